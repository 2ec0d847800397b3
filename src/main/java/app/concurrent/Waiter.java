/*
 * Chains waiting threads into a singly linked list through next; both fields are volatile.
 */
package app.concurrent;

/** One waiting thread of a future's waiter list (AbstractResolvableFuture.Waiter). */
public final class Waiter {
    public volatile Thread thread;
    public volatile Waiter next;
}
