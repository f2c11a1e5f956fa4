/*
 * Seeds UserDatabase with finished levels, launches MainActivity and sends it through
 * background/foreground cycles, reading what AppOpenAdManager logs to see when the app-open ad is
 * loaded, shown and dismissed.
 */
package com.miredor.mivebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.mivebex.UserDatabase;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The app-open ad. */
@RunWith(RobolectricTestRunner.class)
public class AppOpenAdTest {

    private static List<String> adLog() {
        // ShadowLog keeps every message since the test began, so the contains checks below also
        // see messages from earlier foregrounds.
        return ShadowLog.getLogsForTag("AppOpenAdManager").stream()
                .map(item -> item.msg).collect(Collectors.toList());
    }

    private static void foreground(ActivityController<MainActivity> c) {
        // Pause and stop, then restart and resume, make one trip to the background and back;
        // idle() then runs what the lifecycle posted to the main looper.
        c.pause().stop();
        c.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** First foreground: only the flag; later ones: the ad once more than 200 levels are done. */
    @Test
    public void laterForegroundWithMoreThan200FinishedShowsAd() {
        Context app = RuntimeEnvironment.getApplication();
        UserDatabase db = new UserDatabase(app);
        // One saveProgress per id from 1 to 201, the id passed last: 201 levels, one more than
        // 200.
        for (int id = 1; id <= 201; id++) {
            db.saveProgress(10, 60, 0, 0, 1, id);
        }
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        String flag = app.getString(R.string.is_launched_Once);
        assertTrue(app.getSharedPreferences(flag, Context.MODE_PRIVATE).getBoolean(flag, false));
        // The first launch only stores the flag: nothing is logged, not even a load.
        assertEquals(0, adLog().size());

        // With level 201 reset, 200 remain, and the next foreground must log nothing.
        db.resetProgress(201, 0);
        foreground(c);
        assertEquals(0, adLog().size());

        db.saveProgress(10, 60, 0, 0, 1, 201);
        foreground(c);
        assertTrue(adLog().contains("Ad was loaded."));
        // The foreground that loads the ad does not show it; the show comes on the next
        // foreground.
        assertFalse(adLog().contains("Ad showed fullscreen content."));
        foreground(c);
        assertTrue(adLog().contains("Ad showed fullscreen content."));
        assertTrue(adLog().contains("Ad dismissed fullscreen content."));
    }
}
