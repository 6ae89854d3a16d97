package app.patch;

/** Step: the patched files are verified. */
public final class VerifyEvent {
}
