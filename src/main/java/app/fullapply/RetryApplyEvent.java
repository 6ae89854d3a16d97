package app.fullapply;

/** Apply step: the install is retried. */
public final class RetryApplyEvent {
}
