/*
 * Helpers that drive MainActivity under Robolectric the way a player would: start it, tap or click
 * views, and find the game's keys, info bar and cells by walking the view tree. Every action ends
 * with idle, so work already posted to the paused main looper has run before the caller asserts.
 * Delayed tasks still wait for the callers' own idleFor.
 */
package app.mivebex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.miredor.mivebex.MainActivity;
import com.miredor.mivebex.R;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/** Drives the app as a player does: starts MainActivity, taps views, lets the main looper run. */
final class TestApp {
    private TestApp() {}

    static MainActivity start() {
        // setup takes the activity through create, start and resume.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(MainActivity activity, int id) {
        // performClick fires the view's click listener without sending any touch events.
        activity.findViewById(id).performClick();
        idle();
    }

    static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // One event at (1, 1), inside the view's top-left corner, with no meta state.
        MotionEvent event = MotionEvent.obtain(now, now, action, 1, 1, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A press and a release on the view, then the main looper runs. */
    static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN);
        touch(view, MotionEvent.ACTION_UP);
        idle();
    }

    /** The root view of the screen shown in the activity's container. */
    static View screen(MainActivity activity) {
        // Only child 0 is taken, so with several screens stacked the first one added is returned.
        return ((ViewGroup) activity.findViewById(R.id.container)).getChildAt(0);
    }

    /** The game's key with that id: a digit, 1000 + i a candidate key, below 0 a command. */
    static KeyboardKey key(MainActivity activity, int id) {
        for (KeyboardKey key : find(screen(activity), KeyboardKey.class)) {
            if (key.getId() == id) return key;
        }
        // Returns null when no key has that id, and the caller's tap then fails.
        return null;
    }

    /** The game's info bar: level, row and column sums, time. */
    static GridLabelView info(MainActivity activity) {
        // get(0) throws when the game screen is not shown.
        return find(screen(activity), GridLabelView.class).get(0);
    }

    /** Every view of the given type below root, in layout order. */
    static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Depth-first, with each root before its children, which keeps the views in layout order.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
