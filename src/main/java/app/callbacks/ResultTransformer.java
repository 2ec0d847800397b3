package app.callbacks;

import androidx.appcompat.widget.h4_2;

public interface ResultTransformer {
    Object transform(h4_2 event);
}
