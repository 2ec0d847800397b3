/*
 * Pairs an integer type tag with a Component as an immutable holder; both fields are final and set
 * only in the constructor.
 */
package wrappers;

import components.Component;

/**
 * What ProviderFactory branch 4 returns: the given component under a type tag (1 there).
 */
public final class TypedWrapper {
    public final int type;
    public final Component component;

    public TypedWrapper(int type, Component component) {
        this.type = type;
        this.component = component;
    }
}
