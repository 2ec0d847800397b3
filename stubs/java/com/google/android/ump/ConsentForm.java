// Stand-in for Google UMP consent (not served by the registry here): a consent form; only its dismissal listener is used.
package com.google.android.ump;

/**
 * Unlike the UMP ConsentForm, declares no show method, only the listener.
 */
public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
