package app.callbacks;

// transform's event is an appcompat widget class; it is taken as Object.

public interface ResultTransformer {
    /**
     * Implementations return an untyped Object that callers must cast themselves.
     */
    Object transform(Object event);
}
