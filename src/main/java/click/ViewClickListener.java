/*
 * One listener class serves two back buttons, chosen by kind.
 */
package click;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

/**
 * Back buttons: 6 closes the page (policy), 7 goes back as the back key does (server list).
 */
public final class ViewClickListener implements View.OnClickListener {
    public final int kind;
    public final Activity activity;

    public ViewClickListener(int kind, Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (kind == 7) {
            // Calls onKeyDown directly with a back key-down event, so the activity's own back-key
            // handling runs.
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        } else {
            // Any kind other than 7 ends up here.
            activity.finish();
        }
    }
}
