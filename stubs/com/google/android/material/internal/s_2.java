// Stand-in for Material Components' theme attribute helper (not served here).
package com.google.android.material.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public final class s_2 {
    private s_2() {}

    /** Obtains the styled attributes of the set, as Context.obtainStyledAttributes does. */
    public static TypedArray i(Context context, AttributeSet set, int[] attrs, int defStyleAttr,
            int defStyleRes) {
        return context.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes);
    }
}
