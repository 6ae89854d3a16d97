package app.update;

/** Key of a task's full package: Pair of its url and UpdatePackage. */
public final class FullPackageEvent {
}
