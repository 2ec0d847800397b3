/*
 * Implements the AtomicHelper operations without locks, by delegating to five field updaters that
 * the caller supplies. The Waiter setters use lazySet, which is an ordered write that other
 * threads may not see at once. Each compare-and-swap on a FutureState field loops until it either
 * succeeds or sees a value other than the expected one. The result is that false always means
 * another write changed the field first.
 */
package app.concurrent;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * Lock-free helper that updates Waiter and FutureState fields through
 * AtomicReferenceFieldUpdater.
 */
public final class UnsafeAtomicHelper extends AtomicHelper {

    /**
     * The updaters are raw-typed. Each must target the matching field: thread and next on Waiter,
     * and head, root and state on FutureState. Nothing here checks the field types.
     */
    public final AtomicReferenceFieldUpdater threadUpdater;

    public final AtomicReferenceFieldUpdater nextUpdater;

    public final AtomicReferenceFieldUpdater headUpdater;

    public final AtomicReferenceFieldUpdater rootUpdater;

    public final AtomicReferenceFieldUpdater stateUpdater;

    /**
     * Stores the five updaters exactly as given, without null or type checks.
     */
    public UnsafeAtomicHelper(AtomicReferenceFieldUpdater threadUpdater, AtomicReferenceFieldUpdater nextUpdater, AtomicReferenceFieldUpdater headUpdater, AtomicReferenceFieldUpdater rootUpdater, AtomicReferenceFieldUpdater stateUpdater) {
        this.threadUpdater = threadUpdater;
        this.nextUpdater = nextUpdater;
        this.headUpdater = headUpdater;
        this.rootUpdater = rootUpdater;
        this.stateUpdater = stateUpdater;
    }

    @Override
    public final void setNext(Waiter waiter, Waiter next) {
        // lazySet is not reordered with earlier writes by this thread, but it gives no immediate
        // visibility to other threads.
        this.nextUpdater.lazySet(waiter, next);
    }

    @Override
    public final void setThread(Waiter waiter, Thread thread) {
        this.threadUpdater.lazySet(waiter, thread);
    }

    @Override
    public final boolean casRoot(FutureState future, Listener expected, Listener update) {
        AtomicReferenceFieldUpdater atomicReferenceFieldUpdater;
        // a failed swap is retried only while the field still holds the expected value
        do {
            atomicReferenceFieldUpdater = this.rootUpdater;
            if (atomicReferenceFieldUpdater.compareAndSet(future, expected, update)) {
                return true;
            }
        } while (atomicReferenceFieldUpdater.get(future) == expected);
        // Reaching here means the field was read holding something other than expected, so another
        // thread's write won.
        return false;
    }

    @Override
    public final boolean casState(FutureState future, Object expected, Object update) {
        AtomicReferenceFieldUpdater atomicReferenceFieldUpdater;
        do {
            atomicReferenceFieldUpdater = this.stateUpdater;
            if (atomicReferenceFieldUpdater.compareAndSet(future, expected, update)) {
                return true;
            }
        } while (atomicReferenceFieldUpdater.get(future) == expected);
        return false;
    }

    @Override
    public final boolean casHead(FutureState future, Waiter expected, Waiter update) {
        AtomicReferenceFieldUpdater atomicReferenceFieldUpdater;
        do {
            atomicReferenceFieldUpdater = this.headUpdater;
            if (atomicReferenceFieldUpdater.compareAndSet(future, expected, update)) {
                return true;
            }
        } while (atomicReferenceFieldUpdater.get(future) == expected);
        return false;
    }
}
