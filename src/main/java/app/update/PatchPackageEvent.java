package app.update;

/** Key of a task's patch: Pair of its url and UpdatePackage. */
public final class PatchPackageEvent {
}
