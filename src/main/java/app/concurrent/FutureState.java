/*
 * The three swapped fields are volatile, so a value written by one thread is visible to the
 * others.
 */
package app.concurrent;

/**
 * The fields of a future (AbstractResolvableFuture) that the atomic helpers swap: head of the waiter list, root of the
 * listener list, and its state (value).
 */
public class FutureState {
    public volatile Waiter head;
    public volatile Listener root;
    public volatile Object state;
}
