package app.suspend;

/**
 * Type of the argument SuspendResultContinuation keeps for process across a resumption; nothing here needs more
 * than the type.
 */
public interface ContinuationHolder {
}
