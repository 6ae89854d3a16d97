package app.patchapply;

/** Apply step: the patched files are checked out. */
public final class CheckoutApplyEvent {
}
