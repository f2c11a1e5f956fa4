/*
 * Plays level 1 through MainActivity as a player would. TestApp taps the cells and keys, and the
 * paused main looper, advanced only by idleMillis, drives the game clock, the half-second reveal
 * delay and the score count-up. Each test starts from playLevel1, fills cells with enter and
 * solve, and then checks the info bar, the saved 1.gamedata, the score screen's tiles and the
 * user.db row. The outcome of each step depends on how long the looper runs between taps. The
 * pinch and drag helpers build single- and two-pointer MotionEvents by hand to zoom and pan the
 * ZoomScrollView.
 */
package app.mivebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miredor.mivebex.MainActivity;
import com.miredor.mivebex.R;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The game's flow: leaving and resuming a game, the clock, the win, the score
 * screen and the board's zoom, played on level 1 of mivebex.sql (4x4; white cells 5, 6, 9, 10,
 * 11, 14, 15 with answers 9, 7, 4, 2, 9, 1, 3).
 */
@RunWith(RobolectricTestRunner.class)
public class GameFlowTest {

    /** The menu key and the back key save 1.gamedata and show the menu; Play resumes. */
    @Test
    public void menuAndBackKeysSaveTheGameAndPlayResumesIt() {
        MainActivity a = playLevel1();
        enter(a, 5, 1);                     // wrong: the answer is 9
        enter(a, 9, 1);                     // wrong: the answer is 4
        TestApp.tap(TestApp.key(a, -3));            // check: two errors, one check
        TestApp.tap(cell(a, 6));
        TestApp.tap(TestApp.key(a, 1002));          // candidate 3
        // 30.3 s rather than 30 s makes sure the thirtieth tick has run, so the resumed clock
        // reads exactly 0:30.
        idleMillis(30_300);
        // The menu key is id -2. The save file must exist as soon as the menu is shown, which the
        // next two checks rely on.
        TestApp.tap(TestApp.key(a, -2));            // menu key
        assertTrue(FileUtils.hasFileNamed(a, "1.gamedata"));
        assertNotNull(TestApp.screen(a).findViewById(R.id.play_button));

        TestApp.click(a, R.id.play_button);
        assertEquals("1", cell(a, 5).getString());
        assertEquals(Arrays.asList(3), cell(a, 6).getCandidateNumbers());
        assertEquals("1", TestApp.info(a).getRowString());  // cell 6's across run: 1 and empty
        assertEquals("No.1", TestApp.info(a).getIndexString());
        // The elapsed time is restored with the save, so the clock carries on from 30 instead of
        // starting again at 0:00.
        assertEquals("0:30", TestApp.info(a).getTimeString());
        idleMillis(10_300);
        assertEquals("0:40", TestApp.info(a).getTimeString());

        // A full press, down then up, followed by idle so the switch back to the menu has run
        // before the checks.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        TestApp.idle();
        assertNotNull(TestApp.screen(a).findViewById(R.id.play_button));
        // The save written by the back key holds the clock at 40 s, as shown just before leaving,
        // plus the two wrong digits and the one check from the start of the test.
        GameState saved = FileUtils.loadPuzzle(a, "1.gamedata");
        assertEquals(2, saved.getErrorCount());
        assertEquals(1, saved.getCheckCount());
        assertEquals(40, saved.getElapsedTime());
    }

    /** The info bar counts the elapsed time, m:ss and then h:mm:ss. */
    @Test
    public void clockCountsTheElapsedTime() {
        MainActivity a = playLevel1();
        assertEquals("0:00", TestApp.info(a).getTimeString());
        idleMillis(65_300);
        assertEquals("1:05", TestApp.info(a).getTimeString());
        // Adding (3725 - 65) s makes the total 3725 s = 1 h 2 min 5 s, past the hour, where an
        // hour field is added.
        idleMillis((3725 - 65) * 1000L);
        assertEquals("1:02:05", TestApp.info(a).getTimeString());
    }

    /** A full board that breaks a clue is not a win; meeting every clue reveals and scores. */
    @Test
    public void boardMeetingEveryClueIsRevealedAndOpensTheScoreScreen() {
        MainActivity a = playLevel1();
        idleMillis(5_300);
        // Cell 15's answer is 3, so with every other cell solved the board is full, yet the bottom
        // run sums to 1 + 4 = 5.
        enter(a, 15, 4);                    // 1 + 4 breaks the across clue 4
        solve(a, 15);
        idleMillis(3_000);
        assertNull(a.findViewById(R.id.home_button));

        // Correcting cell 15 to its answer 3 meets every clue. The score screen then waits out the
        // delay before opening.
        enter(a, 15, 3);
        idleMillis(400);                    // the reveal waits half a second
        assertNull(a.findViewById(R.id.home_button));
        idleMillis(2_000);
        assertNotNull(a.findViewById(R.id.home_button));
    }

    /** Leaving a won board before the reveal's half second is up cancels the reveal. */
    @Test
    public void leavingWithinTheRevealDelayCancelsTheReveal() {
        MainActivity a = playLevel1();
        // No cell has id -1, so every cell is filled and the board is won.
        solve(a, -1);
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idleMillis(1_000);
        assertNotNull(TestApp.screen(a).findViewById(R.id.play_button));
        // No task is left on the main looper, so the cancelled reveal cannot open the score screen
        // later.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    /** The score screen's score, tiles and record; Next opens the next level, Home the menu. */
    @Test
    public void scoreScreenShowsAndStoresTheResultThenLeadsOn() {
        MainActivity a = playLevel1();
        enter(a, 5, 1);
        enter(a, 9, 1);
        TestApp.tap(TestApp.key(a, -3));            // two errors, one check
        idleMillis(100_300);
        solve(a, -1);
        // Polls in 10 ms steps, for at most 3 s, so the tiles are read the moment the screen
        // appears, before the count-up changes them.
        for (int i = 0; i < 300 && a.findViewById(R.id.home_button) == null; i++) {
            idleMillis(10);                 // until the score screen opens, before it counts up
        }
        assertEquals("digital_0 digital_0 digital_0", tiles(a, R.id.score_container));
        idleMillis(2_000);
        // 300 s limit: 0.1 * 300 + (300 / 100) * 100 - 5 * 2 errors - 2 * 1 check
        assertEquals("digital_8 digital_1 digital_3", tiles(a, R.id.score_container));
        assertEquals("digital_white_1", tiles(a, R.id.no_container));
        assertEquals("digital_blue_0 digital_blue_4 digital_clock_colon digital_blue_1 digital_blue_0",
                tiles(a, R.id.clock_container));
        assertEquals("digital_red_2", tiles(a, R.id.error_container));
        assertEquals("digital_yellow_1", tiles(a, R.id.hints_container));
        UserDatabase users = new UserDatabase(a);
        // The stored row matches the screen: score 318, the raw 100 s, 2 errors, and the 1 check
        // counted as a hint.
        assertEquals(318, users.getScore(1));
        assertEquals(100, users.getPlayingTime(1));
        assertEquals(2, users.getFails(1));
        assertEquals(1, users.getHints(1));
        Cursor updated = users.getReadableDatabase().rawQuery(
                "select last_update from users where ref_question_id = ?", new String[] {"1"});
        updated.moveToFirst();
        // last_update is stored in seconds, and a 60 s tolerance absorbs the time the test takes
        // to run.
        assertEquals(System.currentTimeMillis() / 1000, updated.getLong(0), 60);  // seconds since the epoch
        updated.close();
        users.close();

        // Next opens level 2, and an ad is shown on the way. Only its log line proves it.
        TestApp.click(a, R.id.next_button);
        assertEquals("No.2", TestApp.info(a).getIndexString());
        assertTrue(ShadowLog.getLogsForTag("TAG").stream().anyMatch(l -> l.msg.equals("The ad was shown.")));

        idleMillis(5_300);
        solve(a, -1);
        idleMillis(3_000);
        TestApp.click(a, R.id.home_button);
        assertNotNull(TestApp.screen(a).findViewById(R.id.play_button));
        assertNull(a.findViewById(R.id.home_button));
        // After level 1 was won and level 2 was finished through Home, no save of level 1 is left.
        assertFalse(FileUtils.hasFileNamed(a, "1.gamedata"));
    }

    /** Pinch zooms the board within 0.5..2.5 and snaps back at 1 or below; drag pans it. */
    @Test
    public void pinchZoomsAndDragPansTheBoard() {
        MainActivity a = playLevel1();
        ZoomScrollView board = TestApp.find(TestApp.screen(a), ZoomScrollView.class).get(0);
        board.draw(new Canvas());
        // The board's resting position, which the pan checks compare against.
        float x = board.getX();
        float y = board.getY();
        // 2500 px, then 2400 px, then 600 px gives a scale of 600 / 2400 = 0.25, held at the 0.5
        // floor during the gesture.
        pinch(board, 2500, 600);            // x0.25 from 1: held at 0.5 ...
        assertEquals(0.5f, board.getScaleX(), 0.01f);
        board.draw(new Canvas());           // ... and back at 1 on the next frame
        assertEquals(1f, board.getScaleX(), 0.01f);
        // 500 px, then 600 px, then 1200 px gives 1200 / 600 = 2.
        pinch(board, 500, 1200);            // x2
        assertEquals(2f, board.getScaleX(), 0.01f);
        drag(board, 40, 30);
        assertEquals(x + 40, board.getX(), 0.5f);
        assertEquals(y + 30, board.getY(), 0.5f);
        // Another x2 from 2 would make 4, which is held at the 2.5 ceiling.
        pinch(board, 500, 1200);            // x2 again: held at 2.5
        assertEquals(2.5f, board.getScaleX(), 0.01f);
        // 2.5 * 0.25 = 0.625, which is below 1, so the next frame restores scale 1 and the resting
        // position.
        pinch(board, 2500, 600);            // below 1: back at 1, the pan undone
        board.draw(new Canvas());
        assertEquals(1f, board.getScaleX(), 0.01f);
        assertEquals(x, board.getX(), 0.5f);
        assertEquals(y, board.getY(), 0.5f);
    }

    // ---- rules ----

    /** Score = 0.1 * limit + 100 per whole time that fits the limit - 5 per error - 2 per check. */
    @Test
    public void scoreComesFromTheLevelsTimeLimitTimeErrorsAndChecks() {
        MainActivity a = TestApp.start();
        // Stacks two score screens in the container. The tile check at the end reads the first one
        // added, level 8's.
        a.getSupportFragmentManager().beginTransaction().add(R.id.container, ScoreFragment.newInstance(8, 2000, 4, 40, 0, 4)).commit();
        a.getSupportFragmentManager().beginTransaction().add(R.id.container, ScoreFragment.newInstance(7, 250, 1, 3, 1, 3)).commit();
        // Five seconds lets both screens finish counting up and store their rows.
        idleMillis(5_000);
        UserDatabase users = new UserDatabase(a);
        // 0.1 * 1800 = 180. 2000 s is over the limit, so no whole time fits and the bonus is 0. 40
        // errors * 5 = 200. The score is -20.
        assertEquals(180 + 0 - 200, users.getScore(8));       // 1800 s limit, 2000 s: no bonus
        // 0.1 * 600 = 60. 250 s fits twice into 600, which adds 200. 3 errors cost 15 and 1 check
        // costs 2, giving 243.
        assertEquals(60 + 200 - 15 - 2, users.getScore(7));  // 600 s limit, 250 s
        users.close();
        // the first screen's tiles: a negative score gets a minus in front
        assertEquals("digital_0 digital_2 digital_minus", tiles(a, R.id.score_container));
    }

    /** A save unlike its level's data starts a new game. */
    @Test
    public void restoreReplacesASaveThatNoLongerMatchesTheLevel() throws Exception {
        MainActivity a = playLevel1();
        enter(a, 5, 9);
        TestApp.tap(TestApp.key(a, -2));
        MiveBexDatabase levels = new MiveBexDatabase(a);  // level 3's board in level 1's place
        levels.getWritableDatabase().execSQL(
                "update cs set cs = (select cs from cs where rowid = ?) where rowid = ?", new Object[] {3, 1});
        levels.close();
        TestApp.click(a, R.id.play_button);
        // The save was dropped. Cell 5 is empty, and its answer is now level 3's 6.
        assertEquals("", cell(a, 5).getString());
        assertEquals("6", cell(a, 5).getAnswerString());

        enter(a, 5, 6);
        TestApp.tap(TestApp.key(a, -2));
        levels = new MiveBexDatabase(a);    // the level's difficulty changes under the save
        // This time only column c of row 1 changes while the board stays the same.
        levels.getWritableDatabase().execSQL("update cs set c = ? where rowid = ?", new Object[] {2, 1});
        levels.close();
        TestApp.click(a, R.id.play_button);
        // A change to c alone also makes the save be dropped.
        assertEquals("", cell(a, 5).getString());
    }

    // ---- helpers ----

    private static MainActivity playLevel1() {
        MainActivity a = TestApp.start();
        TestApp.click(a, R.id.play_button);
        return a;
    }

    private static void idleMillis(long ms) {
        // Runs every task that falls due within ms on the paused main looper, moving its clock
        // forward by ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static CellView cell(MainActivity a, int id) {
        // View ids are the board positions listed in the class comment. get() throws if no cell
        // has that id.
        return TestApp.find(TestApp.screen(a), CellView.class).stream()
                .filter(c -> c.getId() == id).findFirst().get();
    }

    private static void enter(MainActivity a, int cellId, int digit) {
        // The cell must be selected first, because the key press goes to the selected cell.
        TestApp.tap(cell(a, cellId));
        TestApp.tap(TestApp.key(a, digit));
    }

    /** Enters every white cell's answer, but the one with id skip. */
    private static void solve(MainActivity a, int skip) {
        for (CellView c : TestApp.find(TestApp.screen(a), CellView.class)) {
            // An empty answer marks a black cell, which takes no digit.
            if (!c.getAnswerString().isEmpty() && c.getId() != skip) {
                enter(a, c.getId(), Integer.parseInt(c.getAnswerString()));
            }
        }
    }

    /** The drawable names of a score-screen container's tiles, in the order they were added. */
    private static String tiles(MainActivity a, int containerId) {
        // findViewById returns the first view with this id, so with stacked screens the earliest
        // one is read.
        ViewGroup container = a.findViewById(containerId);
        StringBuilder names = new StringBuilder();
        for (ImageView tile : TestApp.find(container, ImageView.class)) {
            // The resource id the tile's drawable was loaded from, turned into its entry name and
            // joined with single spaces.
            int id = shadowOf(tile.getDrawable()).getCreatedFromResId();
            names.append(names.length() > 0 ? " " : "").append(a.getResources().getResourceEntryName(id));
        }
        return names.toString();
    }

    /**
     * Two fingers from px apart, then from +-100 (where the scaling begins), then to px apart: a
     * scale of to / (from +-100), e.g. 500, 600, 1200 is x2. Then the board draws a frame.
     */
    private static void pinch(View view, float from, float to) {
        // Both fingers sit symmetrically around x = 1300 at y = 300, so the pinch centre stays
        // fixed.
        float c = 1300;
        send(view, MotionEvent.ACTION_DOWN, c - from / 2, c + from / 2, 1);
        // POINTER_DOWN with index 1 in the index bits adds the second finger.
        send(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                c - from / 2, c + from / 2, 2);
        // The first move changes the spread by only 100 px, which by the comment above is where
        // scaling begins. The ratio is therefore to / mid.
        float mid = from + (from < to ? 100 : -100);
        send(view, MotionEvent.ACTION_MOVE, c - mid / 2, c + mid / 2, 2);
        send(view, MotionEvent.ACTION_MOVE, c - to / 2, c + to / 2, 2);
        send(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                c - to / 2, c + to / 2, 2);
        // The last UP carries one pointer, at the first finger's final x.
        send(view, MotionEvent.ACTION_UP, c - to / 2, c, 1);
        view.draw(new Canvas());
    }

    private static void drag(View view, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            float d = action == MotionEvent.ACTION_DOWN ? 0 : 1;
            // Down at (200, 200), then the move and the up both at (200 + dx, 200 + dy), timed 10
            // ms after the down time t.
            MotionEvent e = MotionEvent.obtain(t, t + 10, action, 200 + d * dx, 200 + d * dy, 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
        // A frame is drawn, so the pan applied from the move is in place before the position is
        // read.
        view.draw(new Canvas());
    }

    private static void send(View view, int action, float x0, float x1, int count) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Pointer ids 0 and 1 match the indices used by the POINTER_DOWN and POINTER_UP
            // actions in pinch.
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? x0 : x1;
            coords[i].y = 300;
        }
        long t = SystemClock.uptimeMillis();
        // The two 1s are the x and y precision, and every flag, state and device field is 0.
        MotionEvent e = MotionEvent.obtain(t, t, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }
}
