package app.suspend;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import app.store.SuspendAction;

/**
 * State for one suspended SuspendAction.perform call, kept across resumptions.
 */
public final class SuspendCallContinuation extends ContinuationImpl {
    public Object result;
    public int label;

    public Object context;
    public final SuspendAction owner;
    public SuspendCallContinuation(SuspendAction owner, Continuation<Object> completion) {
        super(completion);
        this.owner = owner;
    }
    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // Set the sign bit so the suspend function sees this call as a resumption.
        this.label |= Integer.MIN_VALUE;
        // Re-enters perform with a null first argument; result and label travel in this object.
        return owner.perform(null, this);
    }
}
