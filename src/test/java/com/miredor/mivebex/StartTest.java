/*
 * Launches MainActivity on the manifest's application and checks the start state. The
 * launched-once flag goes from false to true, the banner container gets the ad height and the five
 * menu buttons are visible. describe() then lists the visible views under R.id.container, and the
 * whole decor view is drawn into the PNG.
 */
package com.miredor.mivebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, and the README's start command: builds MainActivity with MiveBex made from
 * the manifest, prints what the main menu shows and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void startShowsMainMenuAndStoresLaunchedOnceFlag() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MiveBex);
        String flag = app.getString(R.string.is_launched_Once);
        // Robolectric starts each test with empty shared preferences, so the flag must read false
        // before the launch.
        assertFalse(app.getSharedPreferences(flag, Context.MODE_PRIVATE).getBoolean(flag, false));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work posted to the main looper during setup, such as queued fragment transactions,
        // before the views are checked.
        shadowOf(Looper.getMainLooper()).idle();

        View container = activity.findViewById(R.id.ad_view_container);
        assertTrue(container.getLayoutParams().height > 0);
        // adHeight is in dp and the container in pixels; the 1 px tolerance absorbs rounding, e.g.
        // 50 dp at density 2.625 is 131.25 px, and 131 still passes.
        assertEquals(MainActivity.adHeight * activity.getResources().getDisplayMetrics().density,
                container.getLayoutParams().height, 1f);
        for (int id : new int[] {R.id.play_button, R.id.stat_button, R.id.help_button,
                R.id.info_button, R.id.signin_button}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        assertTrue(app.getSharedPreferences(flag, Context.MODE_PRIVATE).getBoolean(flag, false));

        View root = activity.getWindow().getDecorView();
        StringBuilder shown = new StringBuilder("Main menu shows:");
        describe(activity.findViewById(R.id.container), shown);
        System.out.println(shown);
        // Bitmap.createBitmap throws for a zero width or height, so this relies on setup having
        // laid out the decor view.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory; FileOutputStream throws FileNotFoundException when
        // target does not exist.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getPath());
    }

    /**
     * Depth-first in child order. An invisible or gone view is skipped with its whole subtree. A
     * TextView adds its class and text, and any other view adds its class and content description
     * only when it has one, though its children are still walked.
     */
    private static void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append("\n  [").append(view.getClass().getSimpleName()).append("] ")
                    .append(((TextView) view).getText());
        } else if (view.getContentDescription() != null) {
            out.append("\n  [").append(view.getClass().getSimpleName()).append("] ")
                    .append(view.getContentDescription());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
