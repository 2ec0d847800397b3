package app.callbacks;

// transform's event was an R8-renamed appcompat class (androidx.appcompat.widget.h4_2), not identifiable; taken as Object.

public interface ResultTransformer {
    Object transform(Object event);
}
