/*
 * Declares two plain writes on a Waiter and three compare-and-set swaps on FutureState fields.
 * Each cas method's boolean reports whether the swap from expected to update took place.
 */
package app.concurrent;

/**
 * Base of the two atomic helpers in app.concurrent: the writes and swaps a resolvable future makes on its waiter
 * list (head), its listener list (root) and its value (state). It is
 * androidx.concurrent.futures.AbstractResolvableFuture.AtomicHelper, which that library keeps private together with
 * Waiter and Listener, so app.concurrent has its own.
 */
public abstract class AtomicHelper {
    public abstract void setThread(Waiter waiter, Thread thread);

    public abstract void setNext(Waiter waiter, Waiter next);

    /**
     * Takes the future as a FutureState, so one helper serves any future that holds these fields.
     */
    public abstract boolean casHead(FutureState future, Waiter expected, Waiter update);

    public abstract boolean casRoot(FutureState future, Listener expected, Listener update);

    public abstract boolean casState(FutureState future, Object expected, Object update);
}
