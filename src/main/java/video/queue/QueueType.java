package video.queue;

/** Order in which queued image loads run. */
public enum QueueType {
    /**
     * FIFO runs loads in request order; LIFO runs the newest first.
     */
    FIFO, LIFO
}
