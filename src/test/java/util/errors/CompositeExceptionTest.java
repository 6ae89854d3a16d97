/*
 * Checks that a CompositeException built from two exceptions reports, as its own stack trace, each
 * exception's frames followed by those of its cause. The first frame of every block has the
 * exception's message, a newline and a tab put before its class name.
 */
package util.errors;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class CompositeExceptionTest {
    @Test
    public void carriesEveryTraceWithCausesEachHeadedByItsMessage() {
        Exception cause = new IllegalStateException("root");
        Exception first = new RuntimeException("first", cause);
        Exception second = new IllegalArgumentException();
        StackTraceElement[] trace = new CompositeException(Arrays.<Throwable>asList(first, second)).getStackTrace();

        int firstLength = first.getStackTrace().length;
        int causeLength = cause.getStackTrace().length;
        assertEquals(firstLength + causeLength + second.getStackTrace().length, trace.length);
        assertEquals("first\n\t" + first.getStackTrace()[0].getClassName(), trace[0].getClassName());
        assertEquals(first.getStackTrace()[1], trace[1]);
        assertEquals("root\n\t" + cause.getStackTrace()[0].getClassName(), trace[firstLength].getClassName());
        // second has no message, so its block starts with just the newline and tab.
        assertEquals("\n\t" + second.getStackTrace()[0].getClassName(), trace[firstLength + causeLength].getClassName());
    }
}
