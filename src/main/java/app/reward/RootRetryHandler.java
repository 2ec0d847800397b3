/*
 * Restarts the root activity's loading once the consent form is dismissed, whether or not a
 * FormError was passed, by calling startLoading through refresh.
 */
package app.reward;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;
import com.zennomex.ppub.yuehx.ghdfb.activity.RootActivity;

public final class RootRetryHandler implements ConsentForm.OnConsentFormDismissedListener {
    public final RootActivity activity;

    public RootRetryHandler(RootActivity rootActivity) {
        this.activity = rootActivity;
    }

    public final void refresh() {
        RootActivity rootActivity = this.activity;
        rootActivity.startLoading();
    }

    @Override
    public void onConsentFormDismissed(FormError error) {
        refresh();
    }
}
