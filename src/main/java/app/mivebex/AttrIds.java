package app.mivebex;

import com.miredor.mivebex.R;

/**
 * Attribute arrays of the app's own views.
 */
final class AttrIds {
    private AttrIds() {}

    /** ExampleView's attributes, in the order color, dimension, drawable. */
    static final int[] exampleView = R.styleable.ExampleView;
}
