// Stand-in for androidx.appcompat's CheckedTextView (androidx is not served here).
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

/**
 * Only the three-argument constructor exists here; androidx also has one- and two-argument ones.
 */
public class AppCompatCheckedTextView extends CheckedTextView {
    public AppCompatCheckedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
