package app.node;

import bb.d_2;

import common.ServiceLocator;

public abstract class AppScope {
    /**
     * Created once, when AppScope is first used, and shared by all callers.
     */
    public static final d_2 scope = ServiceLocator.createDeferred();
}
