/*
 * One object serves as both the success listener and the failure listener of a consent-info
 * update, and each path ends in the same RootActivity.
 */
package app.reward;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.zennomex.ppub.yuehx.ghdfb.activity.RootActivity;

/**
 * Consent answer of the root activity: after an update the consent form is shown if one is
 * required (RootRetryHandler goes on when it is closed); after a failure loading goes on at once.
 */
public final class RootConsentListener implements ConsentInformation.OnConsentInfoUpdateSuccessListener,
        ConsentInformation.OnConsentInfoUpdateFailureListener {
    public final RootActivity activity;

    public RootConsentListener(RootActivity rootActivity) {
        this.activity = rootActivity;
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        // The UMP library calls RootRetryHandler at once when no form is required, so that handler
        // runs whether or not a form is shown.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, new RootRetryHandler(activity));
    }

    @Override
    public void onConsentInfoUpdateFailure(FormError error) {
        // The error is dropped and startLoading runs directly, so startup goes on without a form.
        activity.startLoading();
    }
}
