package news.imageload;

/**
 * Queue processing order of image requests.
 */
public enum QueueOrder {

  /**
   * First in - first out
   */
  FIFO,

  /**
   * Last in - first out
   */
  LIFO
}
