package news.imageload;

/** Source of image loading */
public enum ImageSource {

  /**
   * Image is downloaded from Network
   */
  NETWORK,

  /**
   * Image is got from disc cache
   */
  DISC_CACHE,

  /**
   * Image is got from memory cache
   */
  MEMORY_CACHE
}
