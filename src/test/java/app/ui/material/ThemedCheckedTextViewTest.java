/*
 * Checks the check-mark tint that ThemedCheckedTextView takes from the app theme. There is no tint
 * before the view is attached, and the theme's four-state tint once it is. An explicit
 * checkMarkTint attribute takes the theme tint's place, and switching theme colours off, by
 * attribute or by setUseMaterialThemeColors(false), leaves no tint. Each test builds a started
 * activity with activity(), wraps it in the app theme with view(), attaches the view with
 * setContentView and reads one enabled/checked pair back through color().
 */
package app.ui.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import com.miredor.mivebex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The themed checked text view's check-mark tint. */
@RunWith(RobolectricTestRunner.class)
public class ThemedCheckedTextViewTest {

    private static final int GREEN = 0xFF00FF00;

    /** A view in the app theme, made in a started activity, not yet attached. */
    private static ThemedCheckedTextView view(Activity activity, AttributeSet attrs) {
        // The wrapper makes the view resolve its attributes from Theme_MiveBex whatever theme the
        // plain activity has; attrs may be null, as in the first test.
        return new ThemedCheckedTextView(
            new ContextThemeWrapper(activity, R.style.Theme_MiveBex), attrs);
    }

    private static Activity activity() {
        // setup() takes the activity through create, start and resume to visible, so a later
        // setContentView attaches the view to a live window.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static int color(ColorStateList tint, boolean enabled, boolean checked) {
        // A negative attribute id marks a state as absent, so color(tint, false, true) asks for
        // {-state_enabled, state_checked}; the 0 fallback comes back only when no state spec
        // matches, which then fails the assertEquals.
        return tint.getColorForState(new int[] {
            enabled ? android.R.attr.state_enabled : -android.R.attr.state_enabled,
            checked ? android.R.attr.state_checked : -android.R.attr.state_checked}, 0);
    }

    /** Attached in the app theme, the check mark gets the four-state theme tint. */
    @Test
    public void attachedViewTakesFourStateTintFromTheme() {
        Activity activity = activity();
        ThemedCheckedTextView view = view(activity, null);
        // Built but not yet attached: no tint here shows that the theme tint comes on attach, not
        // in the constructor.
        assertNull(view.getCheckMarkTintList());
        activity.setContentView(view);

        TypedValue accent = new TypedValue();
        // With resolveRefs true the attribute is followed to a resource id, and the expected
        // colour is read through that id, so colorControlActivated must resolve to a colour
        // resource.
        view.getContext().getTheme()
            .resolveAttribute(android.R.attr.colorControlActivated, accent, true);
        ColorStateList tint = view.getCheckMarkTintList();
        // colorOnSurface (black) over colorSurface (white) at 54% and 38%.
        assertEquals(view.getContext().getColor(accent.resourceId), color(tint, true, true));
        assertEquals(0xFF757575, color(tint, true, false));
        assertEquals(0xFF9E9E9E, color(tint, false, true));
        assertEquals(0xFF9E9E9E, color(tint, false, false));
    }

    @Test
    public void tintAttributeWinsOverThemeAndTurningOffClearsIt() {
        Activity activity = activity();
        ThemedCheckedTextView view = view(activity, Robolectric.buildAttributeSet()
            .addAttribute(android.R.attr.checkMarkTint, "#FF00FF00").build());
        activity.setContentView(view);
        // Both the default colour and enabled-unchecked give green, so the attribute's one colour
        // replaces all four theme states.
        assertEquals(GREEN, view.getCheckMarkTintList().getDefaultColor());
        assertEquals(GREEN, color(view.getCheckMarkTintList(), true, false));

        // Switching off after attach clears the tint entirely, the attribute's green included.
        view.setUseMaterialThemeColors(false);
        assertNull(view.getCheckMarkTintList());
    }

    @Test
    public void themeColoursOffByAttributeGiveNoTint() {
        Activity activity = activity();
        // Given at construction, false keeps attach from applying any tint.
        ThemedCheckedTextView view = view(activity, Robolectric.buildAttributeSet()
            .addAttribute(R.attr.useMaterialThemeColors, "false").build());
        activity.setContentView(view);
        assertNull(view.getCheckMarkTintList());
    }
}
