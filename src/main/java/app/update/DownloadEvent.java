package app.update;

/** Step: the whole update download. */
public final class DownloadEvent {
}
