/*
 * Implements the AtomicHelper swaps on a FutureState by locking that FutureState instance, so the
 * compare and the write happen as one step against any other call here on the same future. The
 * Waiter setters take no lock and write the field directly.
 */
package app.concurrent;

/**
 * Fallback helper. Each swap checks and writes a field while holding the FutureState's own
 * lock.
 */
public final class SynchronizedAtomicHelper extends AtomicHelper {
    public SynchronizedAtomicHelper() {
    }

    @Override
    public final void setNext(Waiter waiter, Waiter next) {
        waiter.next = next;
    }

    @Override
    public final void setThread(Waiter waiter, Thread thread) {
        waiter.thread = thread;
    }

    @Override
    public final boolean casRoot(FutureState future, Listener expected, Listener update) {
        synchronized (future) {
            // Compares by reference with !=, not equals. On a mismatch the field is left unchanged
            // and false is returned.
            if (future.root != expected) {
                return false;
            }
            future.root = update;
            return true;
        }
    }

    @Override
    public final boolean casState(FutureState future, Object expected, Object update) {
        synchronized (future) {
            if (future.state != expected) {
                return false;
            }
            future.state = update;
            return true;
        }
    }

    @Override
    public final boolean casHead(FutureState future, Waiter expected, Waiter update) {
        synchronized (future) {
            if (future.head != expected) {
                return false;
            }
            future.head = update;
            return true;
        }
    }
}
