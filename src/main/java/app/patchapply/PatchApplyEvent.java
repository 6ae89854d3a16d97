package app.patchapply;

/** Apply step: the patch is applied. */
public final class PatchApplyEvent {
}
