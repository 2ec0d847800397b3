package app.concurrent;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import common.CoroutineUtils;

/**
 * Lock-free helper that updates Waiter and ContextCallback fields through
 * AtomicReferenceFieldUpdater.
 */
public final class UnsafeAtomicHelper extends CoroutineUtils {

    public final AtomicReferenceFieldUpdater threadUpdater;

    public final AtomicReferenceFieldUpdater nextUpdater;

    public final AtomicReferenceFieldUpdater headUpdater;

    public final AtomicReferenceFieldUpdater rootUpdater;

    public final AtomicReferenceFieldUpdater stateUpdater;

    /**
     * Each updater must target the field its parameter is named after. Swapping two updaters would
     * write the wrong field.
     */
    public UnsafeAtomicHelper(AtomicReferenceFieldUpdater threadUpdater, AtomicReferenceFieldUpdater nextUpdater, AtomicReferenceFieldUpdater headUpdater, AtomicReferenceFieldUpdater rootUpdater, AtomicReferenceFieldUpdater stateUpdater) {
        super(0);
        this.threadUpdater = threadUpdater;
        this.nextUpdater = nextUpdater;
        this.headUpdater = headUpdater;
        this.rootUpdater = rootUpdater;
        this.stateUpdater = stateUpdater;
    }

    @Override // common.CoroutineUtils
    public final void setNext(Waiter waiter, Waiter next) {
        // lazySet keeps this write ordered after earlier ones but does not make other threads see
        // it at once.
        this.nextUpdater.lazySet(waiter, next);
    }

    @Override // common.CoroutineUtils
    public final void setThread(Waiter waiter, Thread thread) {
        this.threadUpdater.lazySet(waiter, thread);
    }

    @Override // common.CoroutineUtils
    public final boolean casRoot(ContextCallback contextCallback, Completion expected, Completion update) {
        AtomicReferenceFieldUpdater atomicReferenceFieldUpdater;
        // a failed swap is retried only while the field still holds the expected value
        do {
            atomicReferenceFieldUpdater = this.rootUpdater;
            if (atomicReferenceFieldUpdater.compareAndSet(contextCallback, expected, update)) {
                return true;
            }
        } while (atomicReferenceFieldUpdater.get(contextCallback) == expected);
        // False means the field was seen holding something other than expected, compared by
        // identity.
        return false;
    }

    @Override // common.CoroutineUtils
    public final boolean casState(ContextCallback contextCallback, Object expected, Object update) {
        AtomicReferenceFieldUpdater atomicReferenceFieldUpdater;
        // Same retry rule as casRoot. It returns false only after the field is seen to differ from
        // expected.
        do {
            atomicReferenceFieldUpdater = this.stateUpdater;
            if (atomicReferenceFieldUpdater.compareAndSet(contextCallback, expected, update)) {
                return true;
            }
        } while (atomicReferenceFieldUpdater.get(contextCallback) == expected);
        return false;
    }

    @Override // common.CoroutineUtils
    public final boolean casHead(ContextCallback contextCallback, Waiter expected, Waiter update) {
        AtomicReferenceFieldUpdater atomicReferenceFieldUpdater;
        // Same retry rule as casRoot. It returns false only after the field is seen to differ from
        // expected.
        do {
            atomicReferenceFieldUpdater = this.headUpdater;
            if (atomicReferenceFieldUpdater.compareAndSet(contextCallback, expected, update)) {
                return true;
            }
        } while (atomicReferenceFieldUpdater.get(contextCallback) == expected);
        return false;
    }
}
