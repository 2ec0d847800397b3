package app.concurrent;

import common.CoroutineUtils;

/**
 * Fallback helper. Each swap checks and writes a field while holding the ContextCallback's own
 * lock.
 */
public final class SynchronizedAtomicHelper extends CoroutineUtils {
    public SynchronizedAtomicHelper() {
        super(0);
    }

    @Override // common.CoroutineUtils
    public final void setNext(Waiter waiter, Waiter next) {
        // Plain write, with no lock or ordering guarantee of its own.
        waiter.next = next;
    }

    @Override // common.CoroutineUtils
    public final void setThread(Waiter waiter, Thread thread) {
        waiter.thread = thread;
    }

    @Override // common.CoroutineUtils
    public final boolean casRoot(ContextCallback contextCallback, Completion expected, Completion update) {
        // All three swaps lock the same object, so they cannot interleave with one another on it.
        // Expected is compared by identity.
        synchronized (contextCallback) {
            if (contextCallback.root != expected) {
                return false;
            }
            contextCallback.root = update;
            return true;
        }
    }

    @Override // common.CoroutineUtils
    public final boolean casState(ContextCallback contextCallback, Object expected, Object update) {
        synchronized (contextCallback) {
            if (contextCallback.state != expected) {
                return false;
            }
            contextCallback.state = update;
            return true;
        }
    }

    @Override // common.CoroutineUtils
    public final boolean casHead(ContextCallback contextCallback, Waiter expected, Waiter update) {
        synchronized (contextCallback) {
            if (contextCallback.head != expected) {
                return false;
            }
            contextCallback.head = update;
            return true;
        }
    }
}
