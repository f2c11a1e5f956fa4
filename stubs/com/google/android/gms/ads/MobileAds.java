// Stand-in for the Google Mobile Ads SDK entry point (not served here): initialising reports a
// status at once and the request configuration is only kept; nothing goes to the network.
package com.google.android.gms.ads;

import android.content.Context;

import o1.u_2;
import u1.b_2;
import u1.c_2;

public class MobileAds {
    private static u_2 configuration;

    private MobileAds() {}

    /** Initialises the (absent) ad service and reports to the listener straight away. */
    public static void a(Context context, c_2 listener) {
        if (listener != null) {
            listener.a(new b_2());
        }
    }

    /** Keeps the request configuration. */
    public static void b(u_2 requestConfiguration) {
        configuration = requestConfiguration;
    }
}
