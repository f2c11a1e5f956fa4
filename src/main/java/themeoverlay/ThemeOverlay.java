/*
 * Looks up a materialThemeOverlay style for a view's attributes and wraps the context in it.
 */
package themeoverlay;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

import com.miredor.mivebex.R;

public final class ThemeOverlay {
    private ThemeOverlay() {}

    /**
     * Wraps the context in the theme overlay named by materialThemeOverlay (in the attributes, the
     * default style or the theme), applied over the context's theme; without one the context is
     * returned as it is.
     */
    public static Context wrap(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(
            attrs, R.styleable.ThemeOverlay, defStyleAttr, defStyleRes);
        int overlay = a.getResourceId(R.styleable.ThemeOverlay_materialThemeOverlay, 0);
        // Recycled once the id is read, so the TypedArray must not be touched after this.
        a.recycle();
        // Zero is getResourceId's default, so it means no overlay was set anywhere.
        return overlay == 0 ? context : new ContextThemeWrapper(context, overlay);
    }
}
