/*
 * Drives two continuation classes by hand, with no coroutine running, and checks the state they
 * leave behind. The first test builds SuspendCallContinuation over a lambda that records the
 * arguments it is re-entered with and returns a marker. The second gives SuspendResultContinuation
 * a completion that keeps whatever resumeWith passes through to it.
 */
package app.suspend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import org.junit.Test;

/** A resumption keeps the value, flags the label and re-enters the suspend function with a null argument. */
public class SuspendContinuationsTest {
    @Test
    public void callContinuationReentersPerform() {
        Object[] seen = new Object[2];
        SuspendCallContinuation continuation = new SuspendCallContinuation((arg, cont) -> {
            seen[0] = arg;
            seen[1] = cont;
            return "performed";
        }, null);
        // invokeSuspend returns exactly what the re-entered function returned, so "performed"
        // comes back unchanged.
        assertEquals("performed", continuation.invokeSuspend("value"));
        assertEquals("value", continuation.result);
        // Integer.MIN_VALUE has only the sign bit set, so one resumption leaves no other label
        // bits.
        assertEquals(Integer.MIN_VALUE, continuation.label);
        assertNull(seen[0]);
        // Receiving the continuation itself lets the re-entered function find its saved result and
        // label instead of starting afresh.
        assertSame(continuation, seen[1]);
    }

    @Test
    public void resultContinuationReentersProcessAndResumesItsCompletion() {
        Object[] resumed = new Object[1];
        SuspendResultContinuation continuation = new SuspendResultContinuation(new Continuation<Object>() {
            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(Object result) {
                resumed[0] = result;
            }
        });
        // From Java, a successful Result is passed as its plain value, so the string reaches the
        // completion as is.
        continuation.resumeWith("value");
        assertEquals("value", resumed[0]);
        // The label carries the sign bit after resumeWith, as in the call continuation, showing
        // the resumption re-entered the function.
        assertEquals(Integer.MIN_VALUE, continuation.label);
    }
}
