package com.miredor.mivebex;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.mivebex.UserDatabase;

/**
 * Application-wide hook that registers for activity callbacks and observes the process lifecycle,
 * so it can hold an open ad and show it from onStart().
 */
public class MiveBex extends Application implements Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {

    private AppOpenAdManager appOpenAdManager;
    private Activity currentActivity;

    /** Inner class that loads and shows app open ads. */
    private class AppOpenAdManager {

        /**
         * Utility method to check if ad was loaded less than n hours ago.
         *
         */
        private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
            // A loadTime of 0 gives a very large difference, so the time test fails until a load
            // has succeeded.
            long dateDifference = (new Date()).getTime() - this.loadTime;
            long numMilliSecondsPerHour = 3600000;
            return (dateDifference < (numMilliSecondsPerHour * numHours));
        }

        /** Check if ad exists and can be shown. */
        private boolean isAdAvailable() {
            // An ad counts as usable for under 4 hours after loading: 4 * 3600000 = 14,400,000 ms.
            return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
        }

        /**
         * Initialised when the manager is built, which happens at the end of onCreate(), after the
         * Application's resources are available.
         */
        private final String adUnitId = getResources().getString(R.string.open_ad_unit_id);

        private AppOpenAd appOpenAd = null;
        private boolean isLoadingAd = false;
        private boolean isShowingAd = false;

        /** Keep track of the time an app open ad is loaded to ensure you don't show an expired ad. */
        private long loadTime = 0;

        /** Constructor. */
        public AppOpenAdManager(){}

        /**
         * Load an ad.
         *
         * @param context the context of the activity that loads the ad
         */
        private void loadAd(Context context) {
            // Do not load ad if there is an unused ad or one is already loading.
            if (isLoadingAd || isAdAvailable()) {
                return;
            }

            // Set before the request so that another call while it is pending returns early.
            isLoadingAd = true;
            AdRequest request = new AdRequest.Builder().build();
            // 1: portrait orientation
            AppOpenAd.load(context, adUnitId, request, 1,
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        // On failure the flag is cleared so the next showAdIfAvailable() can try
                        // again; any previous appOpenAd is left as it was.
                        @Override
                        public void onAdFailedToLoad(
                                LoadAdError loadAdError) {
                            // Handle the error.
                            isLoadingAd = false;
                            Log.d("AppOpenAdManager", loadAdError.getMessage());
                            isLoadingAd = false;

                        }

                        @Override
                        public void onAdLoaded(AppOpenAd ad) {
                            Log.d("AppOpenAdManager", "Ad was loaded.");
                            appOpenAd = ad;
                            isLoadingAd = false;
                            // The time is stamped on success only; isAdAvailable() measures expiry
                            // from it.
                            loadTime = (new Date()).getTime();

                            Log.d("MiveBex", "onAdLoaded");
                        }
                    });
        }

        /** Shows the ad, if available, without a completion callback. */
        private void showAd(Activity activity) {
            // Used where nothing waits for the ad, so the listener does nothing.
            showAdIfAvailable(
                    activity,
                    new AdCompleteListener() {
                        @Override
                        public void onAdComplete() {}
                    }
            );
        }

        /**
         * Show the ad if one isn't already showing.
         *
         * @param activity the activity that shows the app open ad
         * @param onShowAdCompleteListener the listener to be notified when an app open ad is complete
         */
        public void showAdIfAvailable(
                final Activity activity,
                AdCompleteListener onShowAdCompleteListener) {
            // If the app open ad is already showing, do not show the ad again.
            if (isShowingAd) {
                Log.d("AppOpenAdManager", "The app open ad is already showing.");
                return;
            }

            // If the app open ad is not available yet, invoke the callback then load the ad.
            if (!isAdAvailable()) {
                Log.d("AppOpenAdManager", "The app open ad is not ready yet.");
                // With nothing to show, the caller is released at once and a load starts for a
                // later show.
                onShowAdCompleteListener.onAdComplete();
                loadAd(activity);
                return;
            }

            // Callbacks are registered before show() so that dismissal or failure is always reported.
            appOpenAd.setFullScreenContentCallback(
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            // Set the reference to null so isAdAvailable() returns false.
                            Log.d("AppOpenAdManager", "Ad dismissed fullscreen content.");
                            // The ad is used once: it is cleared, then a new one is loaded for the
                            // next show.
                            appOpenAd = null;
                            isShowingAd = false;

                            onShowAdCompleteListener.onAdComplete();
                            loadAd(activity);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            Log.d("AppOpenAdManager", adError.getMessage());
                            // Called when fullscreen content failed to show.
                            // Set the reference to null so isAdAvailable() returns false.
                            appOpenAd = null;
                            isShowingAd = false;

                            onShowAdCompleteListener.onAdComplete();
                            loadAd(activity);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.
                            Log.d("AppOpenAdManager", "Ad showed fullscreen content.");
                        }
                    });
            // Set before showing so that onActivityStarted() keeps the previous currentActivity
            // while the ad is up.
            isShowingAd = true;
            appOpenAd.show(activity);
        }
    }

    /** Interface definition for a callback to be invoked when an app open ad is complete. */
    public interface AdCompleteListener {
        void onAdComplete();
    }

    /** LifecycleObserver methods */
    @Override
    public void onStart(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);

        // The same string resource is used both as the preferences file name and as the key.
        SharedPreferences prefs =  getSharedPreferences(getString(R.string.is_launched_Once), MODE_PRIVATE);
        // On the very first run only the flag is written and no ad is shown.
        if(!prefs.getBoolean(getString(R.string.is_launched_Once), false)) {
            prefs.edit().putBoolean(getString(R.string.is_launched_Once), true).apply();

        } else {
            UserDatabase userDatabase = new UserDatabase(currentActivity);
            Log.d("MiveBex", "MiveBex: userFinishedCount " + userDatabase.getFinishedCount());
            // Strictly greater, so at least 201 finished games are needed before any ad is shown
            // here.
            if (userDatabase.getFinishedCount() > 200) {
                appOpenAdManager.showAd(currentActivity);
            }
        }
    }

    /** ActivityLifecycleCallback methods */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {
        // Updating the currentActivity only when an ad is not showing.
        if (!appOpenAdManager.isShowingAd) {
            currentActivity = activity;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}


    @Override
    public void onCreate() {
        super.onCreate();

        Log.d("MiveBex", "MiveBex app onCreate");

        registerActivityLifecycleCallbacks(this);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        List<String> testDeviceIds = new ArrayList<>();
        testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
        testDeviceIds.add("CC62EED3CFFC98EC4C9A38D5F614D681");
        testDeviceIds.add("CB4A2D56D196FEE02E744256BBC3BCB9");

        RequestConfiguration configuration =
                new RequestConfiguration.Builder()
                        .setTestDeviceIds(testDeviceIds).build();

        MobileAds.setRequestConfiguration(configuration);

        // observe the whole process so the ad can be shown when the app comes to the foreground
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        // Created last, after the observer is registered; onStart() and onActivityStarted() both depend
        // on it being non-null.
        appOpenAdManager = new AppOpenAdManager();
    }
}
