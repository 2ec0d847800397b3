/*
 * A fixed-text AlertDialog that offers a connection; onConfirm is the caller's connect action.
 */
package dialog;

import android.app.Activity;
import android.app.AlertDialog;

import kotlin.jvm.functions.Function0;

/**
 * Tells that the VPN is not connected; the button runs onConfirm, which connects.
 */
public final class NotConnectedDialog extends AlertDialog {
    public NotConnectedDialog(Activity activity, Function0 onConfirm) {
        super(activity);
        setTitle("Not Connected");
        setMessage("The VPN is not connected. Connect now?");
        // The positive click runs onConfirm, and AlertDialog dismisses the dialog on any button
        // click.
        setButton(BUTTON_POSITIVE, "Connect", (dialog, which) -> onConfirm.invoke());
        setButton(BUTTON_NEGATIVE, "Cancel", (dialog, which) -> dismiss());
    }
}
