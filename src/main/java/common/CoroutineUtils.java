package common;

import app.concurrent.Completion;
import app.concurrent.ContextCallback;
import app.concurrent.Waiter;

/**
 * Base of the two atomic helpers in app.concurrent, under the name they extend (not the coroutine helper
 * util.CoroutineUtils): the writes and swaps a resolvable future makes on its waiter list (head), its listener list
 * (root) and its value (state). It is androidx.concurrent.futures.AbstractResolvableFuture.AtomicHelper, which that
 * library keeps private together with Waiter and Listener, so app.concurrent has its own.
 */
public abstract class CoroutineUtils {
    /** The argument is R8's residue of the library's synthetic-access constructor argument; it is not used. */
    protected CoroutineUtils(int unused) {
    }

    public abstract void setThread(Waiter waiter, Thread thread);

    public abstract void setNext(Waiter waiter, Waiter next);

    public abstract boolean casHead(ContextCallback contextCallback, Waiter expected, Waiter update);

    public abstract boolean casRoot(ContextCallback contextCallback, Completion expected, Completion update);

    public abstract boolean casState(ContextCallback contextCallback, Object expected, Object update);
}
