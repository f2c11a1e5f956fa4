// Stand-in for the Google Mobile Ads full-screen content callback (not served here): callers
// override the events they want.
package com.google.android.gms.ads;

/**
 * Lacks the real class's onAdClicked and onAdImpression.
 */
public abstract class FullScreenContentCallback {
    /** The ad was dismissed. */
    public void onAdDismissedFullScreenContent() {}

    /** The ad failed to show. */
    public void onAdFailedToShowFullScreenContent(AdError adError) {}

    /** The ad was shown. */
    public void onAdShowedFullScreenContent() {}
}
