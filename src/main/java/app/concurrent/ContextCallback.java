package app.concurrent;

/**
 * The future whose fields the atomic helpers swap (AbstractResolvableFuture): head of the waiter list, root of the
 * listener list, and its state (value).
 */
public class ContextCallback {
    public volatile Waiter head;
    public volatile Completion root;
    public volatile Object state;
}
