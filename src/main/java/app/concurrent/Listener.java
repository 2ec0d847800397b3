package app.concurrent;

/** One entry of a future's listener list (AbstractResolvableFuture.Listener); the helpers compare it by identity. */
public final class Listener {
}
