// Stand-in for Google UMP consent (not served by the registry here): asks whether consent is needed.
package com.google.android.ump;

import android.app.Activity;

/**
 * Declares only this request; UMP's interface also has queries such as getConsentStatus.
 */
public interface ConsentInformation {
    void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                  OnConsentInfoUpdateSuccessListener onSuccess,
                                  OnConsentInfoUpdateFailureListener onFailure);

    interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }
}
