// Stand-in for the Google Mobile Ads initialisation listener (not served here).
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    /** Called once initialisation is done. */
    void onInitializationComplete(InitializationStatus initializationStatus);
}
