package app.suspend;

/**
 * Type of the argument SuspendResultContinuation keeps for process across a resumption (its class was not in the
 * first commit; nothing here needs more than the type).
 */
public interface ContinuationHolder {
}
