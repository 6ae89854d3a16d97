package app.patch;

/** Step: the patch is downloaded. */
public final class CheckEvent {
}
