// Stand-in for the Google Mobile Ads initialisation status (not served here): carries nothing,
// since no ad networks are set up.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
