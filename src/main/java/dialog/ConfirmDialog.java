/*
 * Built entirely in its constructor with fixed English text; the caller only decides what the
 * positive button does.
 */
package dialog;

import android.app.Activity;
import android.app.AlertDialog;

import kotlin.jvm.functions.Function0;

/**
 * Asks whether to add time to the connection; the button runs onConfirm.
 */
public final class ConfirmDialog extends AlertDialog {
    public ConfirmDialog(Activity activity, Function0 onConfirm) {
        super(activity);
        setTitle("Add Time");
        setMessage("Watch a short ad to add 30 minutes to your connection?");
        setButton(BUTTON_POSITIVE, "Add Time", (dialog, which) -> onConfirm.invoke());
        // Cancel only dismisses the dialog; onConfirm never runs from it.
        setButton(BUTTON_NEGATIVE, "Cancel", (dialog, which) -> dismiss());
    }
}
