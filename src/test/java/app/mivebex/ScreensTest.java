/*
 * Covers the statistics list, the help and info screens, and the UserDatabase queries behind them.
 * Progress is written with saveProgress(score, time, errors, hints, finish, id), and resetProgress
 * puts a level back to unfinished. The tests then read the rendered rows, scroll, and follow the
 * intents that the info buttons start. ListView only holds on-screen rows, so row maps an adapter
 * position to a child index first.
 */
package app.mivebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miredor.mivebex.MainActivity;
import com.miredor.mivebex.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The statistics, help and info screens, and the user.db queries. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View row(ListView list, int position) {
        // A position above the first visible one gives a negative index, and getChildAt then
        // returns null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Title, finished / reset / locked rows, the side index and replay. */
    @Test
    public void statisticsShowRowsJumpAndReplay() {
        MainActivity a = TestApp.start();
        UserDatabase db = new UserDatabase(a);
        // 3725 s is shown below as 1:02:05.
        db.saveProgress(120, 3725, 2, 3, 1, 1);
        db.saveProgress(80, 60, 0, 0, 1, 2);
        db.saveProgress(95, 75, 1, 0, 1, 3);
        // Level 2's score no longer counts: 120 + 95 = 215.
        db.resetProgress(2, 0);
        MiveBexDatabase levels = new MiveBexDatabase(a);  // 40 levels: more rows than the screen holds
        // Each self-insert doubles the rows, from 10 to 20 to 40.
        levels.getWritableDatabase().execSQL("insert into cs select * from cs");
        levels.getWritableDatabase().execSQL("insert into cs select * from cs");
        levels.close();
        TestApp.click(a, R.id.stat_button);

        assertEquals("Total score: 215", text(a.findViewById(R.id.container), R.id.totalScoreTitle));
        ListView list = a.findViewById(android.R.id.list);
        View done = row(list, 0);
        assertEquals("1", text(done, R.id.indexLabel));
        assertEquals("120", text(done, R.id.scoreTextView));
        assertEquals("1:02:05", text(done, R.id.clcokTextView));
        assertEquals("2", text(done, R.id.errorTextView));
        assertEquals("3", text(done, R.id.hintTextView));
        Button replay = done.findViewById(R.id.replay_button);
        assertTrue(replay.getWidth() >= replay.getMinWidth());  // the values leave Replay its width
        assertEquals("1:15", text(row(list, 2), R.id.clcokTextView));
        View reset = row(list, 1);
        assertEquals(View.VISIBLE, reset.findViewById(R.id.replay_button).getVisibility());
        // A reset level keeps Replay but dims its score to 0.3.
        assertEquals(0.3f, reset.findViewById(R.id.scoreTextView).getAlpha(), 0.01f);
        View locked = row(list, 3);
        // Level 4 has no row, so it is locked and its Replay and score are hidden.
        assertEquals(View.INVISIBLE, locked.findViewById(R.id.replay_button).getVisibility());
        assertEquals(View.INVISIBLE, locked.findViewById(R.id.scoreTextView).getVisibility());
        ListAdapter adapter = list.getAdapter();     // a finished row's view recycled for the reset row
        // A finished row's view is passed back as convertView for the reset row. Its score and
        // time must be cleared, not left over.
        View recycled = adapter.getView(1, adapter.getView(0, null, list), list);
        assertEquals("", text(recycled, R.id.scoreTextView));
        assertEquals("", text(recycled, R.id.clcokTextView));

        // Scrolls away from the top so that the side index's jump can be seen.
        list.setSelection(9);
        TestApp.idle();
        assertTrue(list.getFirstVisiblePosition() > 0);
        TextView label = (TextView) ((RelativeLayout) a.findViewById(R.id.side_index)).getChildAt(0);
        assertEquals("1", label.getText().toString());
        label.performClick();
        TestApp.idle();
        assertEquals(0, list.getFirstVisiblePosition());

        // Replay resets level 1's finish to 0 and opens it.
        TestApp.tap(row(list, 0).findViewById(R.id.replay_button));
        assertEquals(0, db.getFinish(1));
        assertEquals("No.1", TestApp.info(a).getIndexString());
    }

    /** The rules page in the WebView. */
    @Test
    public void helpShowsRulesPage() {
        MainActivity a = TestApp.start();
        TestApp.click(a, R.id.help_button);
        WebView web = a.findViewById(R.id.webView);
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // Each heading is followed directly by its string resource in the loaded HTML.
        assertTrue(page.contains("<h1>Rules</h1>" + a.getString(R.string.mivebexRule)));
        assertTrue(page.contains("<h1>How to play</h1>" + a.getString(R.string.instruction)));
    }

    /** Version, then review, feedback and privacy each open their page and close info. */
    @Test
    public void infoButtonsOpenPagesAndCloseInfo() {
        MainActivity a = TestApp.start();
        int[] buttons = {R.id.reviewButton, R.id.feedbackButton, R.id.privacyButton};
        String[] pages = {"market://details?id=com.miredor.mivebex",
                "mailto:feedback@puzzle-studio.example", "https://puzzle-studio.example/privacy"};
        for (int i = 0; i < buttons.length; i++) {
            TestApp.click(a, R.id.info_button);
            assertEquals("Version 1.189", ((TextView) a.findViewById(R.id.version)).getText().toString());
            // Each button must both start its page and close the info screen, which the missing
            // version view shows.
            TestApp.click(a, buttons[i]);
            Intent page = shadowOf(a).getNextStartedActivity();
            assertEquals(pages[i], page.getDataString());
            assertNull(a.findViewById(R.id.version));
            if (buttons[i] == R.id.feedbackButton) {
                assertEquals(Intent.ACTION_SENDTO, page.getAction());
                assertEquals("MiveBex feedback (version 1.189)",
                        page.getStringExtra(Intent.EXTRA_SUBJECT));
            }
            a.onBackPressed();
            TestApp.idle();
        }

        // From now on, startActivity fails when no activity can handle the intent.
        shadowOf(a.getApplication()).checkActivities(true);  // no mail app and no browser
        for (int button : new int[] {R.id.feedbackButton, R.id.privacyButton}) {
            TestApp.click(a, R.id.info_button);
            TestApp.click(a, button);
            // The failure is caught and shown as a toast, and the info screen still closes.
            assertEquals(a.getString(R.string.no_app), ShadowToast.getTextOfLatestToast());
            assertNull(a.findViewById(R.id.version));
            a.onBackPressed();
            TestApp.idle();
        }
    }

    /** The user.db queries the menu, statistics and ad rest on. */
    @Test
    public void userDatabaseCountsNextIdResetAndTotal() {
        UserDatabase db = new UserDatabase(RuntimeEnvironment.getApplication());
        // On an empty database the next id is 1, and a level without a row reports -1.
        assertEquals(1, db.getNextId());
        assertEquals(0, db.getTotalScore());
        assertEquals(-1, db.getLastFinishedId());
        assertEquals(-1, db.getFinish(3));

        db.saveProgress(10, 60, 1, 1, 1, 3);
        // A second save for level 3 replaces the first, so the total is 40 + 25 + 7 = 72 and the
        // time is 90.
        db.saveProgress(40, 90, 0, 2, 1, 3);
        db.saveProgress(25, 30, 0, 0, 1, 5);
        db.saveProgress(7, 30, 0, 0, 1, 0);
        // Three finished rows, one of them id 0, give a count of 2.
        assertEquals(2, db.getFinishedCount());
        assertTrue(db.isBeyondFinishedCount(4));
        assertFalse(db.isBeyondFinishedCount(3));
        assertEquals(72, db.getTotalScore());
        assertEquals(6, db.getNextId());
        assertEquals(90, db.getPlayingTime(3));

        db.resetProgress(5, 0);
        assertEquals(0, db.getFinish(5));
        assertEquals(0, db.getScore(5));
        assertEquals(47, db.getTotalScore());
        // The next id follows the highest finished id, so resetting 5 lowers it from 6 to 4.
        assertEquals(4, db.getNextId());
        assertEquals(Arrays.asList(0, 3), db.getFinishedIds());
    }
}
