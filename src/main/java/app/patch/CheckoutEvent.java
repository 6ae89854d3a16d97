package app.patch;

/** Step: the patched files are checked out. */
public final class CheckoutEvent {
}
