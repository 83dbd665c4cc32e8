// Stand-in for Google UMP (com.google.android.ump.ConsentForm): only its dismiss callback is used.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
