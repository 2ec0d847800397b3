package app.suspend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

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
        assertEquals("performed", continuation.invokeSuspend("value"));
        assertEquals("value", continuation.result);
        assertEquals(Integer.MIN_VALUE, continuation.label);
        assertNull(seen[0]);
        assertSame(continuation, seen[1]);
    }

    @Test
    public void resultContinuationReentersProcess() {
        SuspendResultContinuation continuation = new SuspendResultContinuation();
        assertEquals("value", continuation.invokeSuspend("value"));
        assertEquals(Integer.MIN_VALUE, continuation.label);
    }
}
