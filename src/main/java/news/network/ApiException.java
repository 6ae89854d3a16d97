/*
 * Checked exception that carries a numeric code and a text reason.
 */
package news.network;

public class ApiException extends Exception{
    private int code;
    private String reason;

    public ApiException(int code, String reason) {
        this.code = code;
        this.reason = reason;
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns the reason given to the constructor, because no message is passed to the Exception
     * superclass.
     */
    @Override
    public String getMessage() {
        return reason;
    }
}
