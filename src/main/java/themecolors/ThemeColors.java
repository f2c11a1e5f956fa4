/*
 * Resolves colours from a view's theme and mixes two ARGB colours, using static helpers with no
 * shared state.
 */
package themecolors;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

public final class ThemeColors {
    private ThemeColors() {}

    /**
     * The colour of a theme attribute of the view's context.
     *
     * @throws IllegalArgumentException when the theme does not set the attribute
     */
    public static int resolveColor(View view, int attr) {
        Context context = view.getContext();
        TypedValue value = new TypedValue();
        // With resolveRefs true, attribute references are followed to a final value; false means
        // no level of the theme defines the attribute.
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            throw new IllegalArgumentException("The theme of " + view.getClass().getName()
                + " sets no colour for attribute "
                + context.getResources().getResourceName(attr));
        }
        // A non-zero resourceId means the attribute names a colour resource, loaded through the
        // context; otherwise the colour was given inline in data.
        return value.resourceId != 0 ? context.getColor(value.resourceId) : value.data;
    }

    /**
     * The overlay colour, its alpha scaled by the given alpha, composited (source over) on the
     * base colour.
     */
    public static int blend(int base, int overlay, float alpha) {
        float fa = Color.alpha(overlay) * alpha / 255f;
        float ba = Color.alpha(base) / 255f;
        float a = fa + ba * (1f - fa);
        // When both colours are fully transparent, the channel formula would divide by zero.
        if (a == 0f) {
            return Color.TRANSPARENT;
        }
        // Example: opaque black overlay at alpha 0.5 on opaque white gives fa 0.5 and a 1, and
        // each channel is round(255 × 0.5 / 1) = 128, so the result is 0xFF808080.
        return Color.argb(
            Math.round(a * 255f),
            channel(Color.red(overlay), fa, Color.red(base), ba, a),
            channel(Color.green(overlay), fa, Color.green(base), ba, a),
            channel(Color.blue(overlay), fa, Color.blue(base), ba, a));
    }

    private static int channel(int over, float overAlpha, int under, float underAlpha, float a) {
        return Math.round((over * overAlpha + under * underAlpha * (1f - overAlpha)) / a);
    }
}
