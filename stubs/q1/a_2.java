// Stand-in for the Google Mobile Ads app-open ad (not served here): a load always yields an ad
// (reported on the main looper) and showing it reports "shown" then "dismissed" at once.
package q1;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class a_2 {
    private o1.l_2 contentCallback;

    private a_2() {}

    /** Load callback. */
    public abstract static class a_3 {
        /** The load failed. */
        public void a(o1.m_2 loadAdError) {}

        /** The ad was loaded. */
        public void b(a_2 ad) {}
    }

    /** Loads an app-open ad and reports it to the callback on the main looper. */
    public static void b(Context context, String adUnitId, o1.f_2 request, int orientation,
            a_3 callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.b(new a_2()));
    }

    /** Sets the full-screen content callback. */
    public void c(o1.l_2 callback) {
        contentCallback = callback;
    }

    /** Shows the ad over the activity. */
    public void d(Activity activity) {
        if (contentCallback != null) {
            contentCallback.e();
            contentCallback.b();
        }
    }
}
