/*
 * Plays level 1 through the real MainActivity under Robolectric, tapping views as a user would and
 * reading back the cells, the info bar and the keypad. Every test starts from a fresh play screen.
 * The helpers below turn cell ids and key ids into taps.
 */
package app.mivebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.miredor.mivebex.MainActivity;
import com.miredor.mivebex.R;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The game board played on level 1, a 4x4 board (ids row-major):
 * <pre>
 *   .    13,  10,  .        white cells and answers: 5=9 6=7
 *   ,16  9    7    12,                               9=4 10=2 11=9
 *   ,15  4    2    9                                 14=1 15=3
 *   .    ,4   1    3
 * </pre>
 * Keys: digits 1..9, candidates 1000..1008, erase -1, menu -2, check -3, restart -4, and the
 * history keys -5 (counter-clockwise arrow: steps back) and -6 (clockwise arrow: steps forward).
 */
@RunWith(RobolectricTestRunner.class)
public class GameBoardTest {
    /**
     * Action key ids, as listed in the class comment; digit keys and candidate keys use their own
     * ids.
     */
    private static final int ERASE = -1, MENU = -2, CHECK = -3, RESTART = -4, BACK = -5, FORWARD = -6;

    private MainActivity activity;
    private View screen;
    private List<CellView> cells;

    @Before
    public void playLevelOne() {
        activity = TestApp.start();
        TestApp.click(activity, R.id.play_button);
        screen = TestApp.screen(activity);
        // Collected in view order; the first test checks that each index equals its cell's id,
        // which the id-based helpers rely on.
        cells = TestApp.find(screen, CellView.class);
    }

    @Test
    public void newGameBuildsLevelOneWithInfoBarAndKeypad() {
        assertEquals(16, cells.size());
        for (int id : new int[] {0, 3, 12}) assertTrue(cells.get(id).isFixed());
        // Clue cells and their kinds: type 1 holds a down sum in its left string, and type 2 holds
        // an across sum in its right string. For example, cell 1's 13 is 9+4 in cells 5 and 9, and
        // cell 4's 16 is 9+7 in cells 5 and 6.
        int[][] clues = {{1, 1}, {2, 1}, {7, 1}, {4, 2}, {8, 2}, {13, 2}};
        String[] sums = {"13", "10", "12", "16", "15", "4"};
        for (int i = 0; i < clues.length; i++) {
            CellView clue = cells.get(clues[i][0]);
            assertEquals(clues[i][1], clue.getHintType());
            assertEquals(sums[i], clues[i][1] == 1 ? clue.getHintLeftString() : clue.getHintRightString());
        }
        String answers = "";
        for (CellView cell : cells) {
            assertEquals(cell.getId(), cells.indexOf(cell));
            if (!cell.isFixed() && cell.getHintType() == 0) {
                assertEquals("", cell.getString());
                answers += cell.getId() + "=" + cell.getAnswerString() + " ";
            }
        }
        assertEquals("5=9 6=7 9=4 10=2 11=9 14=1 15=3 ", answers);

        GridLabelView info = info();
        assertEquals("No.1", info.getIndexString());
        // Row and column show the sums of the selected cell's across and down runs; with nothing
        // entered, both read 0.
        assertEquals("0", info.getRowString());
        assertEquals("0", info.getColString());
        assertEquals("0:00", info.getTimeString());

        List<KeyboardKey> keys = TestApp.find(screen, KeyboardKey.class);
        assertEquals(24, keys.size());
        for (int id = 1; id <= 9; id++) {
            assertEquals(String.valueOf(id), key(id).getKeyString());
            // Candidate key 999+id shows the same digit as digit key id, so key 1000 shows 1.
            assertEquals(String.valueOf(id), key(999 + id).getKeyString());
        }
        for (int id = -6; id <= -1; id++) assertNotNull(key(id));
    }

    @Test
    public void tappingCellHighlightsItsRunsAndShowsItsCandidates() {
        select(5);
        TestApp.tap(key(1000));
        TestApp.tap(key(1002));
        select(10);
        assertTrue(cells.get(10).isTargeted());
        // Cell 10 lies in the across run 9-10-11 and the down run 6-10-14, so those four cells
        // light up; cells 5 and 15 share no run with it.
        for (int id : new int[] {9, 11, 6, 14}) assertTrue(cells.get(id).isHighlighted());
        for (int id : new int[] {5, 15}) assertFalse(cells.get(id).isHighlighted());
        assertFalse(cells.get(5).isTargeted());
        assertEquals("", selectedCandidateKeys());

        select(5);
        assertTrue(cells.get(5).isTargeted());
        assertTrue(cells.get(6).isHighlighted());
        assertTrue(cells.get(9).isHighlighted());
        assertFalse(cells.get(10).isHighlighted());
        // The candidates set on cell 5 earlier with keys 1000 and 1002 come back as digits 1 and 3
        // when it is selected again.
        assertEquals("1 3 ", selectedCandidateKeys());

        // A second tap on the selected cell switches runs: it stays selected with both runs lit.
        select(5);
        assertTrue(cells.get(5).isTargeted());
        assertTrue(cells.get(6).isHighlighted());
        assertTrue(cells.get(9).isHighlighted());
        assertEquals("1 3 ", selectedCandidateKeys());
    }

    @Test
    public void digitShowsUpdatesSumsStrikesCandidatesAndIsOneHistoryStep() {
        // Sets 9 and 7 as candidates in cell 6, 9 and 4 in cell 9, and 9 alone in cell 10.
        candidates(6, 1008, 1006);
        candidates(9, 1008, 1003);
        candidates(10, 1008);

        select(5);
        TestApp.tap(key(9));
        assertEquals("9", cells.get(5).getString());
        assertEquals(Color.BLACK, cells.get(5).getColor());
        assertEquals("9", info().getRowString());
        assertEquals("9", info().getColString());
        // The 9 is struck from cells 6 and 9, which share a run with cell 5; cell 10 shares none
        // and keeps its 9.
        assertEquals(Arrays.asList(7), cells.get(6).getCandidateNumbers());
        assertEquals(Arrays.asList(4), cells.get(9).getCandidateNumbers());
        assertEquals(Arrays.asList(9), cells.get(10).getCandidateNumbers());

        select(6);
        TestApp.tap(key(7));
        // Across run 5-6 sums 9+7=16, and down run 6-10-14 holds only the 7.
        assertEquals("16", info().getRowString());
        assertEquals("7", info().getColString());

        // Each entry is a history step: going back once takes off the 7 alone.
        TestApp.tap(key(BACK));
        assertEquals("", cells.get(6).getString());
        // The candidate 7 outlives the entry and shows again once the digit is undone.
        assertEquals(Arrays.asList(7), cells.get(6).getCandidateNumbers());
        assertEquals("9", cells.get(5).getString());
    }

    @Test
    public void candidateKeysToggleCandidatesOfSelectedCell() {
        select(5);
        TestApp.tap(key(9));
        TestApp.tap(key(1000));
        TestApp.tap(key(1004));
        // Adding a candidate clears the digit entered in the cell, and the row sum drops back to
        // 0.
        assertEquals("", cells.get(5).getString());
        assertEquals("0", info().getRowString());
        assertEquals(Arrays.asList(1, 5), cells.get(5).getCandidateNumbers());
        assertEquals("1 5 ", selectedCandidateKeys());

        TestApp.tap(key(1000));
        assertEquals(Arrays.asList(5), cells.get(5).getCandidateNumbers());
        assertEquals("5 ", selectedCandidateKeys());
    }

    @Test
    public void eraseClearsValueThenCandidatesThenStepsBackAlongTheRun() {
        select(9);
        TestApp.tap(key(4));
        select(10);
        TestApp.tap(key(2));
        TestApp.tap(key(ERASE));
        assertEquals("", cells.get(10).getString());
        // Erasing the 2 leaves run 9-10-11 holding only the 4.
        assertEquals("4", info().getRowString());
        assertEquals("4", cells.get(9).getString());

        TestApp.tap(key(1004));
        TestApp.tap(key(ERASE));
        // With no digit left, erase clears the candidates and keeps the cell selected.
        assertTrue(cells.get(10).getCandidateNumbers().isEmpty());
        assertTrue(cells.get(10).isTargeted());

        TestApp.tap(key(ERASE));
        // On a cell that is already empty, erase moves the selection to cell 9, the one before 10
        // in its across run, and clears that cell's 4.
        assertTrue(cells.get(9).isTargeted());
        assertFalse(cells.get(10).isTargeted());
        assertEquals("", cells.get(9).getString());
        assertEquals("0", info().getRowString());
    }

    @Test
    public void checkCountsWrongEntriesAndTurnsThemRed() {
        select(5);
        TestApp.tap(key(9));
        select(6);
        TestApp.tap(key(1));
        TestApp.tap(key(CHECK));
        // Runs the main-looper tasks due within one second, so work the check posted with a delay
        // is done before the colours are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Cell 6's answer is 7, so the entered 1 turns red; the correct 9 in cell 5 stays black.
        assertEquals(Color.RED, cells.get(6).getColor());
        assertEquals(Color.BLACK, cells.get(5).getColor());

        TestApp.tap(key(MENU));
        // Leaving through the menu key stores level 1's state in 1.gamedata, with one wrong entry
        // and one check counted.
        GameState saved = FileUtils.loadPuzzle(activity, "1.gamedata");
        assertEquals(1, saved.getErrorCount());
        assertEquals(1, saved.getCheckCount());
    }

    @Test
    public void undoRedoAndRestart() {
        select(5);
        TestApp.tap(key(9));
        select(6);
        TestApp.tap(key(7));

        TestApp.tap(key(BACK));
        assertEquals("", cells.get(6).getString());
        assertEquals("9", cells.get(5).getString());
        // After one step back, there is one step to redo.
        assertTrue(key(FORWARD).isEnabled());
        TestApp.tap(key(FORWARD));
        assertEquals("7", cells.get(6).getString());

        TestApp.tap(key(RESTART));
        // Restart first asks for confirmation, and only the positive button carries it out.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertEquals("", cells.get(5).getString());
        assertEquals("", cells.get(6).getString());
        // A restarted board has no history and nothing left to restart.
        assertFalse(key(BACK).isEnabled());
        assertFalse(key(FORWARD).isEnabled());
        assertFalse(key(RESTART).isEnabled());
    }

    @Test
    public void filledBoardWinsOnlyWhenEveryRunMeetsItsClueWithoutRepeats() {
        fill("9 7 2 4 9 1 3"); // every across run right, two down runs wrong
        // No win yet, so the container still holds only the board screen.
        assertEquals(1, container().getChildCount());
        fill("8 7 5 2 9 1 3"); // every down run right, two across runs wrong
        assertEquals(1, container().getChildCount());
        fill("8 8 5 1 9 1 3"); // every sum right, but 8 twice across and 1 twice down
        assertEquals(1, container().getChildCount());
        fill("9 7 4 2 9 1 3");
        assertEquals(2, container().getChildCount()); // the reveal ran and the score screen came on
    }

    @Test
    public void historyKeysStopAtBothEndsAndANewEntryDropsTheUndoneOnes() {
        assertFalse(key(BACK).isEnabled());
        assertFalse(key(FORWARD).isEnabled());
        select(5);
        TestApp.tap(key(9));
        assertTrue(key(BACK).isEnabled());
        select(6);
        TestApp.tap(key(7));
        // A fresh entry is the latest step, so there is nothing to redo.
        assertFalse(key(FORWARD).isEnabled());

        TestApp.tap(key(BACK));
        TestApp.tap(key(BACK));
        // Two steps back undo both entries and reach the start, where the back key turns off; a
        // further tap there changes nothing.
        assertFalse(key(BACK).isEnabled());
        assertEquals("", cells.get(5).getString());
        assertEquals("0", info().getRowString());
        TestApp.tap(key(BACK));
        assertEquals("", cells.get(5).getString());

        TestApp.tap(key(FORWARD));
        select(14);
        TestApp.tap(key(1));
        // Redoing the 9 and then entering 1 in cell 14 drops the undone 7, so the forward key is
        // off again.
        assertFalse(key(FORWARD).isEnabled());
        TestApp.tap(key(BACK));
        assertEquals("9", cells.get(5).getString());
        // Back now undoes only the 1, and the 7 in cell 6 is gone for good.
        assertEquals("", cells.get(6).getString());
        assertEquals("", cells.get(14).getString());
    }

    /** The keypad's bar view reads its attributes from a layout and redraws on every change. */
    @Test
    public void exampleViewReadsLayoutAttributesAndRedrawsOnEachChange() {
        // Built from attributes alone: green at full alpha and a 20-pixel dimension, read back
        // through the getters.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.exampleColor, "#FF00FF00")
                .addAttribute(R.attr.exampleDimension, "20px")
                .build();
        ExampleView inflated = new ExampleView(activity, attrs);
        assertEquals(Color.GREEN, inflated.getExampleColor());
        assertEquals(20f, inflated.getExampleDimension(), 0.01f);

        // An array, so the anonymous subclass can increment a count that the test holds.
        int[] redraws = {0};
        ExampleView bar = new ExampleView(activity) {
            @Override
            public void invalidate() {
                redraws[0]++;
            }
        };
        // Reset after construction, so only the four setter calls below are counted.
        redraws[0] = 0;
        bar.setExampleString("1");
        bar.setExampleColor(Color.BLUE);
        bar.setExampleDimension(30);
        Drawable drawable = new ColorDrawable(Color.RED);
        bar.setExampleDrawable(drawable);
        assertEquals(4, redraws[0]);
        // Setting the drawable registers the view as its callback, so the drawable's own
        // invalidations reach the view.
        assertSame(bar, drawable.getCallback());
    }

    private void select(int id) {
        TestApp.tap(cells.get(id));
    }

    private void candidates(int id, int... smallKeys) {
        select(id);
        for (int k : smallKeys) TestApp.tap(key(k));
    }

    /** Enters the digits that differ into the white cells 5, 6, 9, 10, 11, 14, 15; 2 s pass. */
    private void fill(String digits) {
        int[] white = {5, 6, 9, 10, 11, 14, 15};
        String[] d = digits.split(" ");
        for (int i = 0; i < white.length; i++) {
            if (d[i].equals(cells.get(white[i]).getString())) continue;
            select(white[i]);
            TestApp.tap(key(Integer.parseInt(d[i])));
        }
        // The two-second wait gives a win's reveal time to run before the container is counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private ViewGroup container() {
        return activity.findViewById(R.id.container);
    }

    private GridLabelView info() {
        return TestApp.info(activity);
    }

    private KeyboardKey key(int id) {
        return TestApp.key(activity, id);
    }

    /**
     * Lists the digits whose candidate keys show as selected, for example "1 3 " for keys 1000 and
     * 1002; the trailing space matches the expected strings.
     */
    private String selectedCandidateKeys() {
        String shown = "";
        for (int i = 0; i < 9; i++) {
            if (key(1000 + i).isSelected()) shown += (i + 1) + " ";
        }
        return shown;
    }
}
