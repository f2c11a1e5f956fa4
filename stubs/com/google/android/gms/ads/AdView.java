// Stand-in for the Google Mobile Ads banner view (not served here): an empty view that takes the
// banner's height; loading, pausing and destroying do nothing since no ads are fetched.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Sets the size; the view asks for the size's height. */
    public void setAdSize(AdSize adSize) {
        // Can be called again here; the real AdView throws IllegalStateException when a size was
        // already set.
        this.adSize = adSize;
        setMinimumHeight(adSize.getHeightInPixels(getContext()));
    }

    /** Loads an ad: nothing is served, so the banner stays empty. */
    public void loadAd(AdRequest request) {
    }

    /** Destroys the banner. */
    public void destroy() {
    }

    /** Pauses the banner. */
    public void pause() {
    }

    /** Resumes the banner. */
    public void resume() {
    }
}
