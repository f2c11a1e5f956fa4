// Stand-in for the Google Mobile Ads app-open ad (not served here): a load always yields an ad
// (reported on the main looper) and showing it reports "shown" then "dismissed" at once.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class AppOpenAd {
    private FullScreenContentCallback contentCallback;

    private AppOpenAd() {}

    /** Load callback. */
    public abstract static class AppOpenAdLoadCallback {
        /** The load failed. */
        public void onAdFailedToLoad(LoadAdError loadAdError) {}

        /** The ad was loaded. */
        public void onAdLoaded(AppOpenAd ad) {}
    }

    /** Loads an app-open ad and reports it to the callback on the main looper. */
    public static void load(Context context, String adUnitId, AdRequest request, int orientation,
            AppOpenAdLoadCallback callback) {
        // The arguments are ignored and onAdFailedToLoad is never called here; the real SDK
        // fetches the ad and may fail.
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new AppOpenAd()));
    }

    /** Sets the full-screen content callback. */
    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        contentCallback = callback;
    }

    /** Shows the ad over the activity. */
    public void show(Activity activity) {
        if (contentCallback != null) {
            contentCallback.onAdShowedFullScreenContent();
            contentCallback.onAdDismissedFullScreenContent();
        }
    }
}
