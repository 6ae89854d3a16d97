/*
 * Exception that merges the stack traces of several throwables, including each one's cause chain,
 * into one flat trace. It passes no message to the superclass. A null or empty list leaves the
 * trace captured at construction.
 */
package util.errors;

import java.util.ArrayList;
import java.util.List;

public class CompositeException extends Exception {
    public CompositeException(List<Throwable> throwables) {
        if (throwables != null && !throwables.isEmpty()) {
            List<StackTraceElement> stackTraceList = new ArrayList<>();
            for (Throwable throwable : throwables) {
                collectStackTrace(throwable, stackTraceList);
            }
            setStackTrace(stackTraceList.toArray(new StackTraceElement[stackTraceList.size()]));
        }
    }

    /**
     * Recurses through getCause. A throwable with an empty stack trace adds no frames, and its
     * message is dropped with them.
     */
    public final void collectStackTrace(Throwable throwable, List<StackTraceElement> stackTrace) {
        if (throwable == null) {
            return;
        }
        StackTraceElement[] stackTraceElements = throwable.getStackTrace();
        for (int i = 0; i < stackTraceElements.length; i++) {
            StackTraceElement stackTraceElement = stackTraceElements[i];
            if (i == 0) {
                String message = throwable.getMessage();
                if (message == null) {
                    message = "";
                }
                // The message is folded into the top frame's class name, so a printed trace shows
                // it inline. For example, message "boom" with top class a.B becomes class
                // "boom\n\ta.B". A null message becomes "", giving "\n\ta.B".
                stackTrace.add(new StackTraceElement(
                        message + "\n\t" + stackTraceElement.getClassName(),
                        stackTraceElement.getMethodName(),
                        stackTraceElement.getFileName(),
                        stackTraceElement.getLineNumber()
                ));
            } else {
                stackTrace.add(stackTraceElement);
            }
        }
        collectStackTrace(throwable.getCause(), stackTrace);
    }
}
