package app.patch;

/** Step: the patched version is switched to. */
public final class SwitchEvent {
}
