package app.update;

/** Step: the update download starts. */
public final class DownloadStartEvent {
}
