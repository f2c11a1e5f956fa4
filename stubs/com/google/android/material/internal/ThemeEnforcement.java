// Stand-in for Material Components' theme attribute helper (not served here).
package com.google.android.material.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public final class ThemeEnforcement {
    private ThemeEnforcement() {}

    /** Obtains the styled attributes of the set, as Context.obtainStyledAttributes does. */
    public static TypedArray obtainStyledAttributes(Context context, AttributeSet set, int[] attrs, int defStyleAttr,
            int defStyleRes) {
        // The real helper first throws unless the theme is Material.
        return context.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes);
    }
}
