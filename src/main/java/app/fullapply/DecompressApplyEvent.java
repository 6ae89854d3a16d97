package app.fullapply;

/** Apply step: the full package is unpacked. */
public final class DecompressApplyEvent {
}
