package materialres;

import com.miredor.mivebex.R;

/** Theme attributes the themed views read. */
public final class Attr {
    private Attr() {}

    public static final int checkedTextViewStyle = android.R.attr.checkedTextViewStyle;
    public static final int colorControlActivated = android.R.attr.colorControlActivated;
    public static final int colorOnSurface = R.attr.colorOnSurface;
    public static final int colorSurface = R.attr.colorSurface;
}
