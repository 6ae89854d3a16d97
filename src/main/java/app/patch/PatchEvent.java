package app.patch;

/** Step: the patch is applied. */
public final class PatchEvent {
}
