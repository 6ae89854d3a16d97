package app.patchapply;

/** Apply step: the patch is downloaded. */
public final class CheckApplyEvent {
}
