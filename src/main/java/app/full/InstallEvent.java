package app.full;

/** Step: the full package is installed. */
public final class InstallEvent {
}
