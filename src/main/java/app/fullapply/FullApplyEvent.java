package app.fullapply;

/** Apply step: the full package is downloaded. */
public final class FullApplyEvent {
}
