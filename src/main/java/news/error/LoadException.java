package news.error;

/** A part of a feed load that failed or was not asked for, with its code. */
public class LoadException extends Exception {
    private final int code;

    public LoadException(int code, String message) {
        super(message);
        this.code = code;
    }

    /**
     * The code given when the exception was made.
     */
    public int getCode() {
        return code;
    }
}
