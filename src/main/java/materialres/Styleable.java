package materialres;

import com.miredor.mivebex.R;

/** Attribute arrays of the themed views and their indices. */
public final class Styleable {
    private Styleable() {}

    public static final int[] ThemedCheckedTextView = R.styleable.ThemedCheckedTextView;
    public static final int ThemedCheckedTextView_tint =
        R.styleable.ThemedCheckedTextView_android_checkMarkTint;
    public static final int ThemedCheckedTextView_useMaterialThemeColors =
        R.styleable.ThemedCheckedTextView_useMaterialThemeColors;

    public static final int[] ThemeOverlay = R.styleable.ThemeOverlay;
    public static final int ThemeOverlay_materialThemeOverlay =
        R.styleable.ThemeOverlay_materialThemeOverlay;
}
