/*
 * A plain AlertDialog with fixed English text and two buttons, built entirely in the constructor.
 */
package dialog;

import android.app.Activity;
import android.app.AlertDialog;

import kotlin.jvm.functions.Function0;

/**
 * Offers to connect on every start from now on; the button runs onConfirm, which connects and
 * remembers the choice.
 */
public final class ChoiceDialog extends AlertDialog {
    public ChoiceDialog(Activity activity, Function0 onConfirm) {
        super(activity);
        setTitle("Auto Connect");
        setMessage("Connect to the fastest node now and each time the app starts?");
        // AlertDialog closes itself after a button click, so onConfirm runs while the dialog is
        // already dismissing.
        setButton(BUTTON_POSITIVE, "Connect", (dialog, which) -> onConfirm.invoke());
        setButton(BUTTON_NEGATIVE, "Not Now", (dialog, which) -> dismiss());
    }
}
