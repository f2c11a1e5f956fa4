// Stand-in for androidx.core.widget's CheckedTextView helper (androidx is not served here).
package androidx.core.widget;

import android.content.res.ColorStateList;
import android.widget.CheckedTextView;

public final class CheckedTextViewCompat {
    private CheckedTextViewCompat() {}

    /** The check mark's tint, or null. */
    public static ColorStateList getCheckMarkTintList(CheckedTextView view) {
        // Platform calls only, needing API 21; androidx also covers older levels.
        return view.getCheckMarkTintList();
    }

    /** Sets the check mark's tint (null clears it). */
    public static void setCheckMarkTintList(CheckedTextView view, ColorStateList tint) {
        view.setCheckMarkTintList(tint);
    }
}
