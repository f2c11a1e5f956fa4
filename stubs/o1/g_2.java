// Stand-in for the Google Mobile Ads banner size (not served here): an anchored adaptive size
// whose height is 15% of the width, kept between 50 and 90 dp.
package o1;

import android.content.Context;

public class g_2 {
    private final int widthDp;
    private final int heightDp;

    private g_2(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    /** An anchored adaptive banner size for the given width in dp. */
    public static g_2 c(Context context, int widthDp) {
        int height = Math.max(50, Math.min(90, Math.round(widthDp * 0.15f)));
        return new g_2(widthDp, height);
    }

    /** Height in dp. */
    public int a() {
        return heightDp;
    }

    /** Height in pixels for the context's screen density. */
    public int b(Context context) {
        return Math.round(heightDp * context.getResources().getDisplayMetrics().density);
    }
}
