package app.reward;

import android.view.View;

/**
 * Click listener that does nothing.
 */
public final class MainNoOpClickListener implements View.OnClickListener {
    /**
     * Accepts a click and does nothing, so taps trigger no action.
     */
    @Override
    public final void onClick(View view) {
    }
}
