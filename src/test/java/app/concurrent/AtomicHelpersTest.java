/*
 * Runs one contract check against both AtomicHelper implementations. The plain setters must write
 * a Waiter's thread and next fields. Each compare-and-set on FutureState's head, root and state
 * must succeed only while the field holds the expected reference. The updater-based variant gets
 * its five AtomicReferenceFieldUpdaters built here, and newUpdater throws unless each name and
 * type matches a declared volatile field.
 */
package app.concurrent;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;
import org.junit.Test;

/** Both atomic helpers write a waiter's fields and swap a future's fields only from the expected value. */
public class AtomicHelpersTest {
    private static void check(AtomicHelper helper) {
        Waiter waiter = new Waiter();
        Waiter next = new Waiter();
        helper.setThread(waiter, Thread.currentThread());
        helper.setNext(waiter, next);
        assertSame(Thread.currentThread(), waiter.thread);
        assertSame(next, waiter.next);

        FutureState future = new FutureState();
        // head starts null, so expecting next fails and leaves it null, while expecting null then
        // succeeds.
        assertFalse(helper.casHead(future, next, waiter));
        assertTrue(helper.casHead(future, null, waiter));
        assertSame(waiter, future.head);
        Listener listener = new Listener();
        // A different Listener instance fails even though it is of the same class, because the
        // swap compares references, not equality.
        assertFalse(helper.casRoot(future, new Listener(), listener));
        assertTrue(helper.casRoot(future, null, listener));
        assertSame(listener, future.root);
        Object value = new Object();
        assertFalse(helper.casState(future, "other", value));
        assertTrue(helper.casState(future, null, value));
        // The repeated CAS from null fails because state already holds value, so a set state
        // cannot be replaced by expecting null again.
        assertFalse(helper.casState(future, null, "again"));
        assertSame(value, future.state);
    }

    @Test
    public void synchronizedHelperSwapsOnlyTheExpectedValue() {
        check(new SynchronizedAtomicHelper());
    }

    @Test
    public void unsafeHelperSwapsOnlyTheExpectedValue() {
        check(new UnsafeAtomicHelper(
                AtomicReferenceFieldUpdater.newUpdater(Waiter.class, Thread.class, "thread"),
                AtomicReferenceFieldUpdater.newUpdater(Waiter.class, Waiter.class, "next"),
                AtomicReferenceFieldUpdater.newUpdater(FutureState.class, Waiter.class, "head"),
                AtomicReferenceFieldUpdater.newUpdater(FutureState.class, Listener.class, "root"),
                AtomicReferenceFieldUpdater.newUpdater(FutureState.class, Object.class, "state")));
    }
}
