package app.full;

/** Step: the full package is downloaded. */
public final class FullDownloadEvent {
}
