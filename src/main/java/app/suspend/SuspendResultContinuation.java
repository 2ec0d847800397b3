package app.suspend;

import kotlin.jvm.internal.Ref.ObjectRef;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import app.store.SuspendActionKt;

public final class SuspendResultContinuation extends ContinuationImpl {
    public Object result;
    public int label;

    public ContinuationHolder holder;
    public ObjectRef scope;
    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // Set the sign bit so the suspend function sees this call as a resumption.
        this.label |= Integer.MIN_VALUE;
        // Re-enters process with a null first argument; its saved state lives in this object's
        // fields.
        return SuspendActionKt.process(null, this);
    }

    protected SuspendResultContinuation(Continuation<Object> completion) {
        super(completion);
    }
}
