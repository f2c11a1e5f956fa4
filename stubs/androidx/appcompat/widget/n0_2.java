// Stand-in for androidx.appcompat's CheckedTextView (androidx is not served here).
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

public class n0_2 extends CheckedTextView {
    public n0_2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
