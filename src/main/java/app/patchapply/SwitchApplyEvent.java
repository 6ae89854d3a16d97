package app.patchapply;

/** Apply step: the patched version is switched to. */
public final class SwitchApplyEvent {
}
