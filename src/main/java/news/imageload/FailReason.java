package news.imageload;

/**
 * Reason of an image loading fail.
 */
public class FailReason {

  /** Describes fail types */
  public static enum FailType {
    /** Failed I/O operation */
    IO_ERROR,
    /** Failed to decode image stream into {@link android.graphics.Bitmap} */
    DECODING_ERROR,
    /** Attempt to load file over network is denied */
    NETWORK_DENIED,
    /** Insufficient memory to complete operations */
    OUT_OF_MEMORY,
    /** Unidentified error */
    UNKNOWN
  }

  /**
   * Neither argument is stored, so an instance carries no type or cause.
   */
  public FailReason(FailType type, Throwable cause) {
  }

}
