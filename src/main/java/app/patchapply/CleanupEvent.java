package app.patchapply;

/** Apply step: the old files are cleaned up. */
public final class CleanupEvent {
}
