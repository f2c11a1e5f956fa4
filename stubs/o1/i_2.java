// Stand-in for the Google Mobile Ads banner view (not served here): an empty view that takes the
// banner's height; loading, pausing and destroying do nothing since no ads are fetched.
package o1;

import android.content.Context;
import android.widget.FrameLayout;

public class i_2 extends FrameLayout {
    private String adUnitId;
    private g_2 adSize;

    public i_2(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Sets the size; the view asks for the size's height. */
    public void setAdSize(g_2 adSize) {
        this.adSize = adSize;
        setMinimumHeight(adSize.b(getContext()));
    }

    /** Loads an ad: nothing is served, so the banner stays empty. */
    public void b(f_2 request) {
    }

    /** Destroys the banner. */
    public void a() {
    }

    /** Pauses the banner. */
    public void c() {
    }

    /** Resumes the banner. */
    public void d() {
    }
}
