package app.full;

/** Step: the full package is unpacked. */
public final class DecompressEvent {
}
