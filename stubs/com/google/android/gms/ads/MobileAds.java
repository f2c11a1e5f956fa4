// Stand-in for the Google Mobile Ads SDK entry point (not served here): initialising reports a
// status at once and the request configuration is only kept; nothing goes to the network.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private static RequestConfiguration configuration;

    private MobileAds() {}

    /** Initialises the (absent) ad service and reports to the listener straight away. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (listener != null) {
            // The listener runs on the calling thread before initialize returns, whereas the real
            // SDK calls it later, once setup finishes.
            listener.onInitializationComplete(new InitializationStatus());
        }
    }

    /** Keeps the request configuration. */
    public static void setRequestConfiguration(RequestConfiguration requestConfiguration) {
        configuration = requestConfiguration;
    }
}
