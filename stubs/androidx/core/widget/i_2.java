// Stand-in for androidx.core.widget's CheckedTextView helper (androidx is not served here).
package androidx.core.widget;

import android.content.res.ColorStateList;
import android.widget.CheckedTextView;

public final class i_2 {
    private i_2() {}

    /** The check mark's tint, or null. */
    public static ColorStateList b(CheckedTextView view) {
        return view.getCheckMarkTintList();
    }

    /** Sets the check mark's tint (null clears it). */
    public static void d(CheckedTextView view, ColorStateList tint) {
        view.setCheckMarkTintList(tint);
    }
}
