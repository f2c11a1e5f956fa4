/*
 * Runs one level of a grid puzzle in which clue cells carry a left sum checked down their column
 * and a right sum checked along their row, and free cells hold one digit 1 to 9 or a set of
 * candidate digits. onCreate either takes a level index from the arguments or loads a saved state
 * from 1.gamedata. onCreateView then builds the board in startNewGame, or rebuilds it in
 * restoreSavedGame, and each path adds the info panel and keypad and starts a one-second timer.
 * Touching a cell selects it and highlights the free-cell runs through it, and keypad keys change
 * the selection and push a pipe-separated board snapshot onto gameStore for undo and redo. Once
 * every free cell is filled and validateSolution accepts the board, the timer stops, the rows flip
 * one after another and ScoreFragment is shown.
 */
package app.mivebex;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.miredor.mivebex.MainActivity;
import com.miredor.mivebex.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class GameFragment extends androidx.fragment.app.Fragment implements View.OnTouchListener {
  /**
   * Returns a new instance of this fragment.
   */
  public static GameFragment newInstance() {
    GameFragment fragment = new GameFragment();
    return fragment;
  }

  /**
   * Puts indexKey into the argument bundle, so onCreate takes the new-game path for that level
   * instead of loading 1.gamedata.
   */
  public static GameFragment newInstanceForLevel(int indexKey) {
    GameFragment fragment = new GameFragment();
    Bundle bundle = new Bundle();
    // This key string must match the one onCreate reads back. Otherwise the level index is not picked
    // up.
    bundle.putInt("com.miredor.indexKey", indexKey);
    fragment.setArguments(bundle);
    return fragment;
  }

  /**
   * Keeps the seconds counted so far in savedElapsed, so that after the next startTime the tick
   * adds them back. Removing the callback ends the one-second repost loop of timerTick.
   */
  private void stopTimer() {
    savedElapsed = elapsedSeconds;
    timerHandler.removeCallbacks(timerTick);
  }

  /**
   * onTouch replaces this on every touch event with a detector bound to the touched cell.
   */
  private GestureDetector gestureDetector;

  public float getCellSize() {
    return cellSize;
  }

  public int getGameDifficulty() {
    return gameDifficulty;
  }

  public int getLevelIndex() {
    return levelIndex;
  }

  public int getErrorCount() {
    return wrongCount;
  }

  public int getCheckCount() {
    return checkCount;
  }

  /**
   * Returns the fragment's own list in row-major order, so a cell's index is columnCount * row +
   * col.
   */
  public List<CellView> getCells() {
    return cells;
  }

  public int getMaxMistakes() {
    return maxMistakes;
  }

  public long getSavedElapsed() {
    return savedElapsed;
  }

  public int getHistoryIndex() {
    return historyIndex;
  }


  public CellView getSelectedCell() {
    return selectedCell;
  }

  public int getTotalCells() {
    return totalCells;
  }

  /**
   * validateSolution sets this. flipCell then paints every filled cell black instead of red once
   * the board has been accepted.
   */
  private boolean solutionValid = false;
  /**
   * columnCount and rowCount are always set together from the square root of totalCells, so the
   * board is square.
   */
  private int columnCount;
  /**
   * Non-null only when onCreate loaded 1.gamedata. onCreateView uses it to choose between the
   * restore path and a fresh start.
   */
  private GameState saveData = null;
  private PointF touchPoint = new PointF();
  private int rowCount;
  private float cellSize;
  private ZoomScrollView boardView;
  private int lastTouchedId;
  private Interpolator animInterpolator;
  private GridLabelView infoPanel;
  private ExampleView statusBar;
  /**
   * Filled row by row, so in startNewGame each cell's id equals its index here.
   */
  private List<CellView> cells;
  /**
   * After highlightPeers this holds the sorted row run of the selection, followed by its column
   * run, which highlightColumnGroup appends.
   */
  private List<CellView> rowGroupCells;
  /**
   * A copy of the row run taken before the column run is appended. Row sums, candidate removal and
   * erase stepping read this list.
   */
  private List<CellView> rowGroupSnapshot;
  /**
   * The column run through the selection, sorted by id, which highlightColumnGroup replaces on
   * each selection.
   */
  private List<CellView> columnGroupCells;
  /**
   * Holds only the nine small candidate keys, in digit order, so digit d sits at index d - 1.
   */
  private List<KeyboardKey> keyButtons;
  private KeyboardKey eraseButton;
  private KeyboardKey clearButton;
  private KeyboardKey menuButton;
  private KeyboardKey undoButton;
  private KeyboardKey redoButton;
  private KeyboardKey restartButton;
  private CellView selectedCell;
  /**
   * switchSelectionGroup flips this between 0 and 1. Any other value makes that method return
   * without re-highlighting.
   */
  private int candidateMode;
  private MiveBexDatabase levelRepository;
  private StackDatabase gameStore;
  /**
   * The decoded level layout, with one field per cell separated by "|". A field is "." for a
   * blocked cell, "a,b" for a clue whose left or right sum may be empty, and otherwise the answer
   * digit.
   */
  private String solutionCells = "";
  private Handler delayHandler;
  private Handler timerHandler;
  private Runnable timerTick;
  /**
   * startTime, elapsedSeconds and savedElapsed are all whole seconds from
   * SystemClock.uptimeMillis() / 1000.
   */
  private long startTime;
  private int selectedIndex;
  /**
   * A step offset into gameStore that undo and redo move. saveProgress resets it to 0 after
   * pushing.
   */
  private int historyIndex;
  private int levelIndex;
  private int totalCells;
  private int wrongCount;
  private int checkCount;
  private String placeholderText = "";
  /**
   * Holds the pending reveal task, so onDestroyView can remove it if the view goes away during the
   * 500 ms delay.
   */
  private Runnable deferredRunnable;
  private int maxMistakes;
  private long elapsedSeconds;
  private long savedElapsed;
  private int gameDifficulty;
  private FirebaseAnalytics analytics;
  private boolean gameStarted = false;

  /**
   * A new instance is built on every cell touch, capturing the cell's fixed flag and hint type at
   * that moment.
   */
  private class GameGestureListener extends GestureDetector.SimpleOnGestureListener {
    private CellView cell;
    private int cellId;
    private int hintType;
    private boolean locked;

    public GameGestureListener(CellView cell, int cellId, boolean isFixed, int cellHintType) {
      this.cell = cell;
      this.cellId = cellId;
      this.locked = isFixed;
      this.hintType = cellHintType;

    }

    /**
     * Returns false, so the fling is not reported as handled.
     */
    public boolean onFling(MotionEvent e1, MotionEvent e2, float v, float v1) {

      return false;
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float v, float v1) {

      return false;
    }

    /**
     * Returning false makes onTouch report the down event as unconsumed, so Android does not
     * deliver the rest of this gesture to the cell. Selection work therefore happens entirely on
     * the down event.
     */
    @Override
    public boolean onDown(MotionEvent e) {
      // An id outside the board clears the selection. Blocked and clue cells are ignored on the
      // next line and leave the current selection as it is.
      if (cellId < 0 || cellId >= rowCount * columnCount) {
        selectedCell = null;
        return false;
      }
      if (locked || hintType > 0) return false;

      // Touching the selected cell again toggles the run mode. Touching another free cell makes it
      // the selection and rebuilds its row and column highlights.
      if (selectedCell != null && cellId == selectedCell.getId()) {
        lastTouchedId = selectedCell.getId();
        switchSelectionGroup();
      } else {
        selectedIndex = 0;
        selectedCell = cell;
        lastTouchedId = selectedCell.getId();
        highlightPeers(selectedCell);
      }

      // Candidate keys and both run sums are refreshed on every accepted touch, whichever branch
      // ran.
      highlightCandidates(selectedCell);
      updateColumnSums();
      updateRowSums();
      return false;
    }
  }

  // Method to redo an action
  private void redoMove() {
    // canRedo guarantees that historyIndex + 1 is below the stack size before the pre-increment,
    // so getEntry reads an existing entry. The stored target id restores the selection that went
    // with it.
    if (canRedo()) {
      applyBoardState(gameStore.getEntry(++historyIndex), gameStore.getTargetViewTagId(historyIndex));
    }
  }

  /**
   * First resets all nine candidate keys to white with black text. Then each candidate d of the
   * given cell turns key d - 1 blue; for example, candidates [2, 7] light keys 1 and 6. Candidates
   * must stay within 1 to 9, or the lookup falls outside keyButtons.
   */
  private void highlightCandidates(CellView selectedCell) {
    int blue = Color.rgb(1, 93, 230);
    for (KeyboardKey b : keyButtons) {
      b.setBackgroundColor(Color.WHITE);
      b.setKeyColor(Color.BLACK);
      b.setIsSelected(false);
    }


    if (selectedCell != null) {
      if (selectedCell.getCandidateNumbers() != null) {
        if (selectedCell.getCandidateNumbers().size() > 0) {
          for (int i = 0; i < selectedCell.getCandidateNumbers().size(); i++) {
            KeyboardKey keypadButton = keyButtons.get(selectedCell.getCandidateNumbers().get(i) - 1);
            keypadButton.setBackgroundColor(blue);
            keypadButton.setIsSelected(true);
            keypadButton.setIsSelected(true);
            keypadButton.setKeyColor(Color.WHITE);
          }
        }
      }
    }
  }

  /**
   * Adds up the non-empty cells of the column run and shows the total as the column label. For
   * example, "3", "" and "5" show "8", and an empty run shows "0".
   */
  private void updateColumnSums() {
    int sum = 0;
    for (CellView item : columnGroupCells) {
      if (item.getString() != null && item.getString().length() > 0)
        sum += Integer.valueOf(item.getString());
    }
    infoPanel.setColString(String.valueOf(sum));
  }

  /**
   * Called after a digit is placed, so that digit stops being a candidate anywhere in the
   * selection's row run and column run.
   */
  private void removeCandidateEverywhere(Integer k) {
    for (CellView item : rowGroupSnapshot) {

      List<Integer> candidates = item.getCandidateNumbers();
      if (candidates != null) {
        if (candidates.size() > 0) {
          // k is an Integer, so remove(Object) drops the value k and not the element at index k.
          candidates.remove(k);
        }
      }
      item.invalidate();
    }
    for (CellView item : columnGroupCells) {

      List<Integer> candidates = item.getCandidateNumbers();
      if (candidates != null) {
        if (candidates.size() > 0) {
          candidates.remove(k);
        }
      }
      item.invalidate();
    }
  }

  /**
   * Same as updateColumnSums but over rowGroupSnapshot, writing the row label.
   */
  private void updateRowSums() {
    int sum = 0;
    for (CellView item : rowGroupSnapshot) {
      if (item.getString() != null && item.getString().length() > 0)
        sum += Integer.valueOf(item.getString());
    }
    infoPanel.setRowString(String.valueOf(sum));
  }

  // Helper: applies a game state string to cells and updates UI
  private void applyBoardState(String state, int focusId) {
    // With a positive limit the split never returns more than rowCount * columnCount fields, and
    // any extra separators stay inside the last field. Only a snapshot with too few fields is
    // rejected on the next line, and it leaves the board untouched.
    List<String> cellStates = Arrays.asList(state.split("\\|", (rowCount * columnCount)));
    if (cellStates.size() != (rowCount * columnCount)) return;
    // The -1 limit keeps trailing empty fields, so every cell has a solution entry even when the
    // last fields are empty.
    String[] solutions = solutionCells.split("\\|", -1);
    selectedCell = null;
    for (int row = 0; row < rowCount; row++) {
      for (int col = 0; col < columnCount; col++) {
        CellView cell = cells.get((columnCount * row) + col);
        // A focus id of 0 never selects anything, so cell 0 cannot come back as the selection.
        if (focusId == cell.getId()) {
          if (focusId > 0) {
            selectedCell = cell;
          }
        }
        String cellState = cellStates.get((columnCount * row) + col);
        String solutionChar = solutions[(columnCount * row) + col];
        // Existing candidates are cleared first, so the snapshot's bracket field replaces them
        // rather than adding to them.
        if (cell.getCandidateNumbers() != null) {
          if (cell.getCandidateNumbers().size() > 0) {
            cell.getCandidateNumbers().clear();
            cell.invalidate();
            highlightCandidates(cell);
          }
        }
        if (solutionChar.equalsIgnoreCase(".")) {
          if (cell.isFixed() == false) {
            cell.setIsFixed(true);
          }
        } else if (cellState.matches("\\[.*\\]") && !solutionChar.matches(".*,.*")) {
          cell.setString("");
          String str = cellState.replaceAll("[\\[\\]]", "");
          if (str != null) {
            if (str.length() > 0) {
              List<String> numbers = Arrays.asList(str.split(",", -1));
              if (numbers.size() > 0) {
                for (int c = 0; c < numbers.size(); c++) {
                  String s = numbers.get(c);
                  cell.getCandidateNumbers().add(Integer.valueOf(s));
                }
              }
            }
          }

          cell.invalidate();
          highlightCandidates(cell);
        } else if (solutionChar.matches(".*,.*")) {
          String[] hints = solutionChar.split(",", -1);

          String left;
          String right;
          if (hints.length == 1) {
            left = hints[0];
            right = "";
          } else if (hints.length == 2) {
            left = hints[0];
            right = hints[1];
          } else {
            left = "";
            right = "";
          }

          // A cell that already has a hint type only gets its strings updated. A cell without one
          // gets type 3 when both sums are present, 1 for left only and 2 for right only; for
          // example, "12," gives type 1 with left "12".
          if (cell.getHintType() > 0) {
            if (!left.equalsIgnoreCase(cell.getHintLeftString())) {
              cell.setHintLeftString(left);
            }

            if (!right.equalsIgnoreCase(cell.getHintRightString())) {
              cell.setHintRightString(right);
            }
          } else {
            if (left != null && left.length() > 0 && right != null && right.length() > 0) {
              cell.setHintRightString(right);
              cell.setHintLeftString(left);
              cell.setHintType(3);
            } else if (left != null && left.length() > 0) {
              cell.setHintLeftString(left);
              cell.setHintType(1);
            } else if (right != null && right.length() > 0) {
              cell.setHintRightString(right);
              cell.setHintType(2);
            }
          }
          cell.invalidate();
        } else {
          cell.setIsFixed(false);
          if (cell.getString() != null || !cellState.equalsIgnoreCase("")) {
            cell.getString().equalsIgnoreCase("");
            if (!cell.getString().equalsIgnoreCase(cellState)) {
              if (cellState.equalsIgnoreCase(".") || cellState.matches(".*,.*")) {
                cell.setString("");
              } else {
                cell.setString(cellState);
              }
              cell.invalidate();
            }
          }
        }
      }
    }
    // A restored selection is re-highlighted and its sums recomputed. Without a selection, focus 0
    // clears every highlight and recomputes the sums of the runs last shown.
    if (selectedCell != null && selectedCell.getId() > 0) {
      highlightCandidates(selectedCell);
      highlightPeers(selectedCell);
      updateRowSums();
      updateColumnSums();
    } else if (focusId == 0) {
      selectedCell = null;
      for (CellView cell : cells) {
        cell.setIsHighLight(false);
        cell.setIsTargeted(false);
        cell.invalidate();
      }
      updateRowSums();
      updateColumnSums();
    }
    // Undo, redo and restart availability change whenever historyIndex moves, so the buttons are
    // refreshed after every replay.
    updateButtonStates();
  }


  /**
   * Splits whole seconds into hours, minutes and seconds. For example, 3725 gives 1 hour,
   * floor(62.08 - 60) = 2 minutes and 3725 - 120 - 3600 = 5 seconds, shown as "1:02:05", while 125
   * gives "2:05". Values above 10 * 60 * 1000 show "0:00".
   */
  private String formatElapsedTime(long elapsedSeconds) {
    if ((10 * 60 * 1000) < elapsedSeconds) return "0:00";
    float hours = (float) Math.floor(elapsedSeconds / 3600.0);
    float minutes = (float) Math.floor((elapsedSeconds / 60.0) - (hours * 60));
    float seconds = (float) Math.floor((elapsedSeconds - (minutes * 60.0) - (hours * 60.0 * 60.0)));
    if (hours > 0) {
      return String.format("%.0f:%02.0f:%02.0f", hours, minutes, seconds);
    } else {
      return String.format("%.0f:%02.0f", minutes, seconds);
    }
  }

  private void undo() {
    // canUndo guarantees historyIndex > 0, so the pre-decrement gives an index of at least 0
    // before getEntry reads it.
    if (canUndo()) {
      applyBoardState(gameStore.getEntry(--historyIndex), gameStore.getTargetViewTagId(historyIndex));

      // Ensure historyIndex stays within valid bounds
      if (historyIndex < 0) {
        historyIndex = 0;
      }
    }
  }

  /**
   * The result depends only on historyIndex; the stack size plays no part.
   */
  private boolean canUndo() {
    int size = gameStore.getStackSize();
    return historyIndex > 0;
  }

  /**
   * Each button is enabled from its matching predicate and then redrawn. The restart button
   * follows the same predicate as redo.
   */
  private void updateButtonStates() {
    if (canRedo()) {
      redoButton.setEnabled(true);
    } else {
      redoButton.setEnabled(false);
    }
    redoButton.invalidate();

    if (canUndo()) {
      undoButton.setEnabled(true);
    } else {
      undoButton.setEnabled(false);
    }
    undoButton.invalidate();

    if (canRestart()) {
      restartButton.setEnabled(true);
    } else {
      restartButton.setEnabled(false);
    }
    restartButton.invalidate();
  }

  private boolean canRestart() {
    return canRedo();
  }

  /**
   * Returns false at the first free non-clue cell whose digit is null or empty. Blocked and clue
   * cells never count, so a board without free cells counts as filled.
   */
  private boolean isBoardFilled() {
    boolean result = true;
    for (CellView cell : cells) {
      // Return false if the cell is not fixed, is empty, and has no hints of any type (1, 2, or 3)
      boolean hasHint = cell.getHintType() == 1 || cell.getHintType() == 2 || cell.getHintType() == 3;
      if (!cell.isFixed() && !hasHint && (cell.getString() == null || cell.getString().length() == 0)) {
        return false; // Board is not fully filled
      }
    }
    return result;
  }

  /**
   * For example, with 3 entries, historyIndex 1 allows a redo because 3 > 2, and historyIndex 2
   * does not.
   */
  private boolean canRedo() {
    int size = gameStore.getStackSize();

    return size > (historyIndex + 1);
  }

  /**
   * Every press adds one to checkCount. Each filled free cell that differs from its answer adds
   * one to wrongCount, so a wrong cell left in place is counted again on the next check. The wrong
   * cells are then flipped, and flipCell turns them red when the animation ends.
   */
  private void checkEntries() {
    ++checkCount;
    List<CellView> wrongCells = new ArrayList<CellView>();
    for (CellView cell : cells) {
      if (cell.isFixed()) continue;
      if (cell.getString() == null) continue;
      if (cell.getString().length() == 0) continue;
      if (cell.getHintType() > 0) continue;
      if (cell.getString().equalsIgnoreCase(cell.getAnswerString())) continue;
      wrongCells.add(cell);
      wrongCount++;
    }
    for (CellView wrongCell : wrongCells) {
      flipCell(wrongCell);
    }
  }

  /**
   * Walks each column from top to bottom. A clue with a left sum (type 1 or 3) opens a run with
   * that target, while a blocked cell or a right-only clue closes it. Each free cell adds its
   * digit and flags a repeat within the run. For example, a clue of 4 over the digits 1 and 3
   * matches, and a run with no clue above it is never checked. Every free cell must hold digits,
   * or Integer.valueOf throws, which is why callers test isBoardFilled first.
   */
  private boolean areColumnsValid() {
    boolean result = true;
    boolean success = true;
    boolean error = false;
    int SumZahlen = 0;
    int SumHints = 0;
    List<Integer> list = new ArrayList<Integer>();
    for (int col = 0; col < columnCount; col++) {
      for (int row = 0; row < rowCount; row++) {
        // rowCount equals columnCount, so this is the row-major index of (row, col).
        CellView cell = cells.get((rowCount * row) + col);
        if (cell.getHintType() == 3 || cell.getHintType() == 1) {
          // A new clue straight after a run checks that run before starting the next one.
          if (SumHints > 0) {
            if (!(SumHints == SumZahlen)) {
              success = false;
              list.clear();
              SumZahlen = 0;
              SumHints = Integer.valueOf(cell.getHintLeftString());
              continue;
            }
          }
          SumZahlen = 0;
          list.clear();
          SumHints = Integer.valueOf(cell.getHintLeftString());
        } else if (cell.isFixed() || cell.getHintType() == 2) {
          if (SumHints > 0) {
            if (!(SumHints == SumZahlen)) {
              success = false;
            }
          }
          list.clear();
          SumZahlen = 0;
          SumHints = 0;
        } else {
          Integer i = Integer.valueOf(cell.getString());
          SumZahlen += i;
          if (list.contains(i)) {
            error = true;
          }

          list.add(i);
        }
      }
      // The run that reaches the bottom edge is checked here, because no closing cell follows it.
      if (SumHints > 0) {
        if (!(SumHints == SumZahlen)) {
          success = false;
          list.clear();
          SumZahlen = 0;
          SumHints = 0;
        } else {
          list.clear();
          SumZahlen = 0;
          SumHints = 0;
        }
      } else {
        list.clear();
        SumZahlen = 0;
        SumHints = 0;
      }
    }
    list.clear();
    // The columns pass only when every checked run hits its target and no run repeats a digit.
    result = (success) ? !error : false;
    return result;
  }

  /**
   * Both directions are always evaluated, and the board wins only if both pass.
   */
  private boolean checkWin() {
    boolean result = false;
    boolean winningRows;
    boolean winningColumns;
    winningRows = areRowsValid();
    winningColumns = areColumnsValid();
    result = winningRows && winningColumns;
    return result;
  }

  /**
   * Reads the cells as one row-major sequence, so a run ends only at a blocked or clue cell, not
   * at the edge of the board. A right sum (type 2 or 3) opens a run, while a blocked cell or a
   * left-only clue closes and checks it. For example, a clue of 10 followed by 2, 3 and 5 matches,
   * but 2, 3 and 3 sets the repeat flag.
   */
  private boolean areRowsValid() {
    boolean result = true;
    boolean errors = false;
    boolean success = true;
    int SumZahlen = 0;
    int SumHints = 0;
    List<Integer> list = new ArrayList<Integer>();
    for (CellView cell : cells) {
      if (cell.getHintType() == 3 || cell.getHintType() == 2) {
        if (SumHints > 0) {
          if (!(SumHints == SumZahlen)) {
            success = false;
            SumHints = Integer.valueOf(cell.getHintRightString());
            SumZahlen = 0;
            list.clear();
            continue;
          }
        }
        SumZahlen = 0;
        SumHints = Integer.valueOf(cell.getHintRightString());
        list.clear();
      } else if (cell.isFixed() || cell.getHintType() == 1) {
        if (SumHints > 0) {
          if (!(SumHints == SumZahlen)) {
            success = false;
            SumHints = 0;
            SumZahlen = 0;
            list.clear();
            continue;
          }
        }
        SumHints = 0;
        list.clear();
      } else {
        Integer i = Integer.valueOf(cell.getString());
        if (list.contains(i)) {
          errors = true;
        }
        list.add(i);
        SumZahlen += i;
        // The continue skips the reset on the last line of the loop, so free-cell sums keep
        // growing across the run.
        continue;
      }
      SumZahlen = 0;
    }
    // The run still open after the last cell is checked here.
    if (SumHints > 0) {
      if (!(SumHints == SumZahlen)) {
        success = false;
      }
      list.clear();
    } else {
      list.clear();
    }
    result = (success) ? !errors : false;
    return result;
  }

  /**
   * Pairs with hexToBytes to turn the hex text stored for a level into its layout string.
   */
  public static String bytesToUtf8(byte[] utf8Bytes) {
    String value = "";
    try {
      value = new String(utf8Bytes, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      // Successful encoding guaranteed by spec
    }
    return value;
  }

  /**
   * Erase calls this when the selection is already empty. It moves the selection one cell back in
   * the row run, wrapping from the first cell to the last, and clears that cell's digit and
   * candidates. For example, in a four-cell run index 2 moves to 1, and index 0 moves to 3.
   */
  private void selectNextCandidateCell() {
    if (selectedCell != null) {
      if (rowGroupCells != null) {
        // This size includes the column run appended by highlightColumnGroup, while the stepping
        // below uses only rowGroupSnapshot.
        if (rowGroupCells.size() > 1) {
          // Find the position of the selected cell in its row group

          for (int r = 0; r < rowGroupSnapshot.size(); r++) {
            CellView cell = rowGroupSnapshot.get(r);
            if (r < rowGroupSnapshot.size() - 1) {
              CellView nextCell = rowGroupSnapshot.get(r + 1);
              if (cell.getId() != nextCell.getId()) {
                if (cell.getId() == selectedCell.getId()) {
                  selectedIndex = r;
                  break;
                }
              }
            } else {
              if (cell.getId() == selectedCell.getId()) {
                selectedIndex = r;
                break;
              }
            }
          }
          // A selectedIndex of 0 would give -1 here, so the next line replaces it with the last
          // index.
          int index = (selectedIndex - 1) % rowGroupSnapshot.size();
          if (selectedIndex == 0) {
            index = rowGroupSnapshot.size() - 1;
          }
          CellView newSelectedCell = rowGroupSnapshot.get(index);
          selectedCell.setIsHighLight(true);
          selectedCell.setIsTargeted(false);
          selectedCell.invalidate();
          newSelectedCell.setIsTargeted(true);
          newSelectedCell.setIsHighLight(false);
          newSelectedCell.setString("");
          newSelectedCell.getCandidateNumbers().clear();
          newSelectedCell.invalidate();
          highlightCandidates(newSelectedCell);
          selectedCell = newSelectedCell;
          selectedIndex = index;
          highlightPeers(selectedCell);
          updateColumnSums();
          updateRowSums();
        }
      }
    }
  }

  /**
   * Scales by display density; for example, 30 dp at density 2.0 gives 60 px.
   */
  private float dpToPx(float dp) {
    return dp * getResources().getDisplayMetrics().density;
  }

  /**
   * Splits the cells into rows, then flips one row every 150 ms on a Handler. 500 ms after the
   * last row it opens the result screen. For example, five rows flip at 0, 150, 300, 450 and 600
   * ms, and the result appears at about 1100 ms.
   */
  private void revealAllCells() {
    // Group the cells into rows

    List<ArrayList<CellView>> rows = new ArrayList<>();
    for (int r = 0; r < rowCount; r++) {
      ArrayList<CellView> rowItems = new ArrayList<>();
      for (int c = 0; c < columnCount; c++) {
        // Since rowCount equals columnCount, r * rowCount + c is the row-major index.
        rowItems.add(cells.get((r * rowCount)
            + c));
      }
      rows.add(rowItems);
    }
    Handler handler = new Handler();

    handler.post(new Runnable() {
      int r = 0;

      @Override
      public void run() {
        for (final CellView cell : rows.get(r)) {
          flipCell(cell);
        }
        r++;
        if (r < rowCount) {
          handler.postDelayed(this, 150);
        } else {
          handler.removeCallbacks(this); // Stop the handler once all rows are processed
          if (handler != null) {
            handler.postDelayed(new Runnable() {
              public void run() {
                // If getActivity() returns null, the timer is stopped and the result screen is not opened.
                if (getActivity() == null) {
                  stopTimer();
                  return;
                }
                goToResultScreen();
                return;
              }
            }, 500);
          }
        }
      }
    });
  }

  /**
   * Builds a rotation from 0 to 180 degrees, a rotation from -180 to 0, and two 100 ms fades, each
   * delayed by 50 ms. All four start together with no sequencing between them.
   */
  private void flipCell(CellView cell) {
    int duration = 100;

    // Animate the first part of the flip
    final ObjectAnimator halfFlip1 = ObjectAnimator.ofFloat(cell, "rotationY", 0.0f, 180.0f);
    halfFlip1.setDuration(duration);
    halfFlip1.setInterpolator(animInterpolator);

    final ObjectAnimator fade1 = ObjectAnimator.ofFloat(cell, "alpha", 1.0f, 0.0f);
    fade1.setDuration(duration);
    fade1.setStartDelay(duration / 2);

    // Animate the second part of the flip
    final ObjectAnimator halfFlip2 = ObjectAnimator.ofFloat(cell, "rotationY", -180.0f, 0.0f);
    halfFlip2.setDuration(duration);
    halfFlip2.setInterpolator(animInterpolator);

    final ObjectAnimator fade2 = ObjectAnimator.ofFloat(cell, "alpha", 0.0f, 1.0f);
    fade2.setDuration(duration);
    fade2.setStartDelay(duration / 2);

    // Recolor the cell when the last part of the flip is done
    fade2.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
      }

      @Override
      public void onAnimationRepeat(Animator animation) {
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        // Wrong entries turn red unless the solution was accepted
        if (cell.getString() != null && cell.getString().length() > 0) {
          cell.setColor(cell.getString().equalsIgnoreCase(cell.getAnswerString())
              || solutionValid
              ? Color.BLACK : Color.RED);
        }
        cell.invalidate();
      }

      @Override
      public void onAnimationCancel(Animator animation) {
      }
    });

    // Start the animations
    halfFlip1.start();
    fade1.start();
    halfFlip2.start();
    fade2.start();
  }


  /**
   * Needs the fragment to be attached, since getActivity() is dereferenced. The returned metrics
   * give the pixel width and height used for all layout.
   */
  private DisplayMetrics getScreenMetrics() {
    Display display = getActivity().getWindowManager().getDefaultDisplay();
    Point size = new Point();
    DisplayMetrics metrics = new DisplayMetrics();
    display.getSize(size);
    display.getMetrics(metrics);
    return metrics;
  }

  /**
   * Reads two hex digits per byte, with the high digit first; for example, "4a" gives (4 << 4) +
   * 10 = 74. The input length must be even, or the second charAt reads past the end.
   */
  public static byte[] hexToBytes(String str) {
    int len = str.length();
    byte[] buffer = new byte[len / 2];
    for (int i = 0; i < len; i += 2) {
      buffer[i / 2] = (byte) ((Character.digit(str.charAt(i), 16) << 4) + Character.digit(str.charAt(i + 1), 16));
    }
    return buffer;
  }

  /**
   * Walks down from the cell in steps of columnCount to a blocked cell, a clue or the board edge,
   * then walks up the same way. The cells found are sorted by id; the touched cell is targeted and
   * the rest are highlighted. For example, on a 5 by 5 board, cell 7 walks 7, 12, 17, 22 downward
   * and 2 upward. highlightRowGroup must run first, because it clears flags and rowGroupCells
   * before this method appends.
   */
  private boolean highlightColumnGroup(CellView cell) {
    int idx = cell.getId();
    if (cell.isFixed() || cell.getHintType() > 0) {
      return false;
    }
    List<CellView> group = new ArrayList<CellView>();
    // forward+
    for (; idx < columnCount * rowCount; idx += columnCount) {
      CellView item = cells.get(idx);
      if (item.getId() == cell.getId()) {
        selectedCell = item;
      } else if (item.isFixed() || item.getHintType() > 0) {
        break;
      }
      group.add(item);
    }
    // backwards
    idx = cell.getId();
    for (; idx >= 0; idx -= columnCount) {
      CellView item = cells.get(idx);
      if (item.getId() == cell.getId()) {

      } else if (item.isFixed() || item.getHintType() > 0) {
        break;
      } else group.add(item);
    }
    ArrayList<CellView> tempList = new ArrayList<CellView>();
    tempList.addAll(group);
    Collections.sort(tempList, new Comparator<CellView>() {
      public int compare(CellView s1, CellView s2) {
        return (s1.getId() - s2.getId());
      }
    });
    for (CellView item : tempList) {
      if (item.getId() == cell.getId()) {
        item.setIsTargeted(true);
      } else {
        item.setIsHighLight(true);
      }
      item.invalidate();
    }

    // The column run is appended to the row run here, while columnGroupCells is replaced.
    rowGroupCells.addAll(tempList);
    columnGroupCells.clear();
    columnGroupCells.addAll(tempList);
    if (tempList.size() < 1) {
      cell.setIsTargeted(false);
      cell.setIsHighLight(false);
      cell.invalidate();
      return false;
    }
    return true;
  }

  /**
   * Row before column is required, because highlightRowGroup clears every highlight and resets
   * rowGroupCells. Both calls always run, since neither is short-circuited.
   */
  private boolean highlightPeers(CellView cell) {
    boolean result = false;
    boolean rowSuccess = false;
    boolean colSuccess = false;

    rowSuccess = highlightRowGroup(cell);
    colSuccess = highlightColumnGroup(cell);
    result = rowSuccess || colSuccess;
    return result;
  }

  /**
   * Clears every cell's highlight, then walks right from the cell to the row end and left from id
   * - 1 to the row start, stopping at blocked or clue cells. For example, with 5 columns, id 7 is
   * in row 1, which spans ids 5 to 9. Blocked and clue cells return before the clearing, so old
   * highlights stay.
   */
  private boolean highlightRowGroup(CellView cell) {
    int idx = cell.getId();
    int row = (cell.getId() / rowCount);
    if (cell.isFixed() || cell.getHintType() > 0) {
      return false;
    }
    for (CellView item : cells) {
      item.setIsHighLight(false);
      item.setIsTargeted(false);
      item.invalidate();
    }
    List<CellView> group = new ArrayList<CellView>();
    // forward+
    for (idx = idx; idx < columnCount + (row * columnCount); idx++) {
      CellView item = cells.get(idx);
      if (item.getId() == cell.getId()) {
        selectedCell = item;
      } else if (item.isFixed() || item.getHintType() > 0) {
        break;
      }
      group.add(item);
    }
    // backwards
    idx = cell.getId() - 1;
    for (; idx >= (row * columnCount); idx--) {
      CellView item = cells.get(idx);
      if (item.getId() == cell.getId()) {

      } else if (item.isFixed() || item.getHintType() > 0) {
        break;
      } else group.add(item);
    }
    rowGroupCells.clear();
    rowGroupCells.addAll(group);
    Collections.sort(rowGroupCells, new Comparator<CellView>() {
      public int compare(CellView s1, CellView s2) {
        return (s1.getId() - s2.getId());
      }
    });
    // Snapshot taken before highlightColumnGroup appends the column run to rowGroupCells.
    rowGroupSnapshot.clear();
    rowGroupSnapshot.addAll(rowGroupCells);
    for (CellView item : rowGroupCells) {
      if (item.getId() == cell.getId()) {
        item.setIsTargeted(true);
      } else {
        item.setIsHighLight(true);
      }
      item.invalidate();
    }
    if (rowGroupCells.size() < 1) {
      cell.setIsTargeted(false);
      cell.setIsHighLight(false);
      cell.invalidate();
      return false;
    }
    return true;
  }

  /**
   * The board is accepted when every free cell matches its stored answer, or when checkWin finds
   * every run sum right with no repeats. A board that differs from the stored answers but
   * satisfies every run is therefore also accepted. Free cells must be non-null, which
   * isBoardFilled ensures for callers.
   */
  private boolean validateSolution() {
    boolean result = false;
    boolean allCellsFilled = true;
    boolean validSolution = false;

    solutionValid = false;
    // check if all cells match their answers
    for (CellView cell : cells) {
      if (!(cell.isFixed()
          || cell.getHintType() == 1
          || cell.getHintType() == 2
          || cell.getHintType() == 3)) {
        if (!(cell.getString().equalsIgnoreCase(cell.getAnswerString()))) {
          allCellsFilled = false;
          break;
        }
      }
    }
    // check for valid solution by sum
    validSolution = checkWin();
    if (allCellsFilled == false && validSolution) {
      Log.d("GameFragment","answer is not unique");
    } else if (allCellsFilled == true && validSolution == false) {
      Log.d("GameFragment","my answer is not correct");
    }  else Log.d("GameFragment","answer is uniq and correct");
    // solutionValid gets the same value as the result, so later flips colour the board by
    // acceptance.
    solutionValid = (allCellsFilled || validSolution);
    result = (allCellsFilled ? true : validSolution);
    return result;
  }

  /**
   * First asks gameStore to drop historyIndex entries from its top. The board is then written row
   * by row as "." for blocked cells, "a,", ",b" or "a,b" for clues, "[1,3]" for candidates, or the
   * digit, which may be empty, with "|" between fields. For example, a 2 by 2 board could give
   * ".|3,|[1,4]|7". After pushing, historyIndex returns to 0 and the state is written to
   * 1.gamedata.
   */
  private void saveProgress() {
    if (historyIndex > 0) gameStore.removeTop(historyIndex);
    String here = "";
    for (int row = 0; row < rowCount; row++) {
      for (int col = 0; col < columnCount; col++) {
        CellView cell = cells.get((columnCount * row) + col);

        if (cell.isFixed()) {
          here += ".";
        } else if (cell.getHintType() == 1) {
          here += cell.getHintLeftString() + ",";
        } else if (cell.getHintType() == 2) {
          here += ("," + cell.getHintRightString());
        } else if (cell.getHintType() == 3) {
          here += (cell.getHintLeftString() + "," + cell.getHintRightString());
        } else {
          if (cell.getCandidateNumbers().size() > 0) {

            // The bracket list is built on a copy of the whole string so far, which then replaces
            // it.
            String str = here + "[";
            for (int c = 0; c < cell.getCandidateNumbers().size(); c++) {
              Integer n = cell.getCandidateNumbers().get(c);
              str = (c == cell.getCandidateNumbers().size() - 1) ? (str + Integer.toString(n)) : (str + Integer.toString(n) + ",");
            }

            here = str + "]";


          } else if (cell.getString() != null) {
            if (cell.getString().length() > 0) {
              here += cell.getString();
            } else here += "";
          }

        }
        if (((row * columnCount) + col) < (rowCount * columnCount) - 1) {
          here += "|";
        }
      }
    }
    if (selectedCell != null) {
      // The selected id is stored with the snapshot, so applyBoardState can restore the selection.
      gameStore.pushWithTarget(here, selectedCell.getId());
    } else gameStore.push(here);
    historyIndex = 0;
    // Despite its name, deleteSavedGame writes the current state to 1.gamedata.
    deleteSavedGame();
  }

  /**
   * Reloads 1.gamedata and takes the level, difficulty, mistake limit, cell count, history offset
   * and elapsed time from its getters. The timer continues from savedElapsed. The board is laid
   * out the same way as in startNewGame, but uses the saved cells and reapplies the level layout
   * to them. A board that is already filled and accepted schedules the reveal after 500 ms.
   */
  private void restoreSavedGame(View view) {
    GameState state = FileUtils.loadPuzzle(getActivity(), "1.gamedata");
    DisplayMetrics metrics = getScreenMetrics();
    levelIndex = state.getEmptyCount();
    wrongCount = state.getErrorCount();
    checkCount = state.getCheckCount();
    savedElapsed = state.getElapsedTime();
    elapsedSeconds = savedElapsed;
    startTime = SystemClock.uptimeMillis() / 1000;
    delayHandler = new Handler();
    timerHandler = new Handler();
    animInterpolator = new AccelerateDecelerateInterpolator();
    gameDifficulty = state.getWidth();
    maxMistakes = state.getHeight();
    totalCells = state.getLevel();
    historyIndex = state.getScore();
    // For example, 81 cells give a 9 by 9 board.
    columnCount = rowCount = (int) Math.sqrt(totalCells);
    cells = state.getCells(getActivity());
    Bundle params = new Bundle();
    params.putLong("level", levelIndex);
    analytics.logEvent("level_start", params);
    ViewGroup boardLayout = view.findViewById(R.id.game_layout);
    int statusBarHeight = (int) dpToPx(30);

    // The keypad area gets a third of the height left after dpToPx(MainActivity.adHeight). Example: 2000
    // px height and 200 px reserved give 600 px.
    int infoPanelHeight = (int) ((metrics.heightPixels - dpToPx(MainActivity.adHeight)) / 3.0f);
    int remainingHeight = metrics.heightPixels - infoPanelHeight - statusBarHeight - (int) dpToPx(MainActivity.adHeight);
    // The board is the largest square that fits both the screen width and the remaining height.
    // For example, a width of 1080 with 1200 px remaining gives 1080, with offsetY of (1200 -
    // 1080) / 2 = 60.
    int boardSize = (metrics.widthPixels >= remainingHeight) ? remainingHeight : metrics.widthPixels;
    float boardOffsetX = (Math.abs(metrics.widthPixels - boardSize)) / 2f;
    float boardOffsetY = (Math.abs(remainingHeight - boardSize)) / 2f;
    boardView = new ZoomScrollView(getActivity(), levelIndex, boardOffsetX, boardOffsetY);
    boardView.setSmoothScrollingEnabled(true);
    boardView.setVerticalScrollBarEnabled(true);
    boardView.setHorizontalScrollBarEnabled(true);
    RelativeLayout.LayoutParams boardParams = new RelativeLayout.LayoutParams(boardSize, boardSize);

    boardView.setLayoutParams(boardParams);
    boardLayout.addView(boardView);

    RelativeLayout layout = new RelativeLayout(getActivity());
    layout.setBackgroundColor(Color.TRANSPARENT);
    layout.setLayoutParams(boardParams);

    // A 2 px margin on each side; for example, (1080 - 4) / 9 is about 119.6 px per cell.
    this.cellSize = (boardSize - 4.0f) / this.columnCount;
    boardView.addView(layout);
    RelativeLayout.LayoutParams cellParams = new RelativeLayout.LayoutParams((int) cellSize, (int) cellSize);
    final HashMap cellMap = levelRepository.getCellMap(levelIndex);
    solutionCells = bytesToUtf8(hexToBytes((String) cellMap.get("cs")));
    String[] solutions = solutionCells.split("\\|", -1);
    float h = 2;
    for (int row = 0; row < rowCount; row++) {
      float w = 2;
      for (int col = 0; col < columnCount; col++) {
        CellView cell = cells.get((columnCount * row) + col);
        // The saved targeted flag tells which cell to select again.
        if (cell.isTargeted()) selectedCell = cell;
        cell.setLayoutParams(cellParams);
        cell.setDimension(0.5f * cellSize);
        cell.setHintDimension(0.5f * 0.8f * cellSize);
        cell.setOnTouchListener(this);

        cell.setX(w);
        cell.setY(h);
        cell.setOnTouchListener(this);

        layout.addView(cell, cellParams);
        w += cellSize;

        String solutionChar = solutions[(columnCount * row) + col];

        if (solutionChar.equalsIgnoreCase(".")) {
          if (cell.isFixed() == false) {
            cell.setIsFixed(true);
            cell.setString(".");
          }
        } else if (solutionChar.matches(".*,.*")) {
          // The split limit of 2 keeps any later commas in the right part. For example, "12,7"
          // gives left "12" and right "7".
          List<String> hints = Arrays.asList(solutionChar.split(",", 2));
          String left = hints.get(0);
          String right = hints.get(1);
          if (cell.getHintType() > 0) {
            if (!left.equalsIgnoreCase(cell.getHintLeftString())) {
              // Only digits and dots are kept in a hint string.
              left = left.replaceAll("[^\\d.]", "");
              cell.setHintLeftString(left);
            }

            if (!right.equalsIgnoreCase(cell.getHintRightString())) {
              right = right.replaceAll("[^\\d.]", "");
              cell.setHintRightString(right);
            }
            // The hint type is recomputed from the strings: both present give 3, left only gives
            // 1, right only gives 2, and neither gives 0.
            if (cell.getHintLeftString() != null && cell.getHintLeftString().length() > 0 && cell.getHintRightString() != null && cell.getHintRightString().length() > 0) {
              cell.setHintType(3);
            } else {
              if (cell.getHintLeftString() != null && cell.getHintLeftString().length() > 0) {
                cell.setHintType(1);
              } else cell.setHintType((cell.getHintRightString() != null && cell.getHintRightString().length() > 0) ? 2 : 0);
            }
          } else {
            if (left != null && left.length() > 0 && right != null && right.length() > 0) {
              right = right.replaceAll("[^\\d.]", "");
              left = left.replaceAll("[^\\d.]", "");
              cell.setHintRightString(right);
              cell.setHintLeftString(left);
              cell.setHintType(3);
            } else if (left != null && left.length() > 0) {
              left = left.replaceAll("[^\\d.]", "");
              cell.setHintLeftString(left);
              cell.setHintType(1);
            } else if (right != null && right.length() > 0) {
              right = right.replaceAll("[^\\d.]", "");
              cell.setHintRightString(right);
              cell.setHintType(2);
            }
          }
          cell.invalidate();
        } else {
          cell.setIsFixed(false);
          // Answers come from the level layout rather than the save file.
          if (cell.getAnswerString() == null || !solutionChar.equalsIgnoreCase(cell.getAnswerString())) {
            solutionChar = solutionChar.replaceAll("[^\\d.]", "");
            cell.setAnswerString(solutionChar);
          }

        }

      }
      h += cellSize;
    }
    // The panel and keypad must exist before updateButtonStates and the sum updates, which
    // dereference them.
    createInfoPanel(view, infoPanelHeight, statusBarHeight);
    createKeyPad(view, infoPanelHeight);
    updateButtonStates();
    if (selectedCell != null) {
      highlightPeers(selectedCell);
      highlightCandidates(selectedCell);
      updateRowSums();
      updateColumnSums();
    }
    infoPanel.setTimeString(formatElapsedTime(elapsedSeconds));
    // Each tick computes seconds since startTime plus savedElapsed and reposts itself after 1000
    // ms. For example, 90 saved seconds plus 30 running seconds show "2:00". Past 10 * 60 * 1000
    // it shows "0:00" and stops reposting.
    timerTick = new Runnable() {
      @Override
      public void run() {
        elapsedSeconds = (SystemClock.uptimeMillis() / 1000) - startTime + savedElapsed;
        if ((10 * 60 * 1000) < elapsedSeconds) {
          timerHandler.removeCallbacks(this);
          infoPanel.setTimeString("0:00");
          infoPanel.invalidate();
          return;
        }
        float hours = (float) Math.floor(elapsedSeconds / 3600.0);
        float mins = (float) Math.floor((elapsedSeconds / 60.0) - (hours * 60));
        float secs = (float) Math.floor((elapsedSeconds - (mins * 60) - (hours * 60 * 60)));
        if (hours > 0) {
          infoPanel.setTimeString(String.format("%.0f:%02.0f:%02.0f", hours, mins, secs));
        } else infoPanel.setTimeString(String.format("%.0f:%02.0f", mins, secs));
        infoPanel.invalidate();
        timerHandler.postDelayed(this, 1000);
        return;
      }
    };
    startTimer();

    if (isBoardFilled() && validateSolution()) {
      delayHandler.postDelayed(deferredRunnable = new Runnable() {
        public void run() {
          stopTimer();
          revealAllCells();
        }
      }, 500);
    }
  }

  /**
   * Confirming clears every digit, candidate and highlight. clearStack then empties the history,
   * and saveProgress pushes the blank board as the new base entry. The message is formatted with
   * levelIndex.
   */
  private void showRestartDialog() {
    // Show the restart game menu-> ask for confirmation
    AlertDialog restartDialog = new AlertDialog.Builder(getActivity())
        .setTitle(getString(R.string.Restart))
        .setMessage(
            String.format(getString(R.string.restartMessage), levelIndex)
        )
        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        })
        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            selectedIndex = 0;
            selectedCell = null;
            for (CellView cell : cells) {
              cell.setIsTargeted(false);
              cell.setIsHighLight(false);
              cell.setString("");
              cell.getCandidateNumbers().clear();
              cell.invalidate();
              highlightCandidates(cell);

            }
            updateColumnSums();
            updateRowSums();
            historyIndex = 0;
            gameStore.clearStack();
            saveProgress();
            updateButtonStates();
            dialog.dismiss();
          }
        })
        .create();
    restartDialog.show();
  }

  /**
   * Resets startTime so that paused time is not counted, while savedElapsed keeps the earlier
   * total. For example, after a pause at 100 seconds the clock counts on from 100.
   */
  private void resumeTimer() {
    startTime = SystemClock.uptimeMillis() / 1000;
    timerHandler.postDelayed(timerTick, 1000);
  }

  /**
   * Writes a GameState built from this fragment's getters to 1.gamedata.
   */
  private void deleteSavedGame() {
    new GameState(this).save(getActivity(), "1.gamedata");
  }

  /**
   * Hides the action bar and sets the fullscreen flags. The listener sets them again whenever the
   * fullscreen flag gets cleared.
   */
  private void hideSystemUi() {
    if (getActivity().getActionBar() != null)
      getActivity().getActionBar().hide();
    View decorView = getActivity().getWindow().getDecorView();
    decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
      @Override
      public void onSystemUiVisibilityChange(int flags) {
        if ((flags & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
          decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
      }
    });
    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
  }

  /**
   * A full-width strip statusBarHeight tall, placed directly above the keypad area, which itself
   * sits above the area reserved by MainActivity.adHeight.
   */
  private void createInfoPanel(View view, int infoPanelHeight, int statusBarHeight) {
    DisplayMetrics metrics = getScreenMetrics();
    ViewGroup boardLayout = view.findViewById(R.id.game_layout);
    RelativeLayout.LayoutParams horizontalParams = new RelativeLayout.LayoutParams(
        metrics.widthPixels, statusBarHeight);
    infoPanel = new GridLabelView(getActivity());
    infoPanel.setBackgroundColor(Color.rgb(255, 193, 47));
    infoPanel.setX(0);
    infoPanel.setY(metrics.heightPixels - dpToPx(MainActivity.adHeight) - infoPanelHeight - (float) statusBarHeight);
    boardLayout.addView(infoPanel, horizontalParams);
    infoPanel.setTimeString("0:00");
    infoPanel.setIndexString("No." + Integer.toString(levelIndex));
    infoPanel.setHintDimension(0.6f * statusBarHeight);
  }

  /**
   * Splits the keypad area into five columns. Menu, restart and redo sit in column 0, digits 1 to
   * 9 in columns 1 to 3, and erase, check and undo in column 4; a row of nine half-height
   * candidate keys follows. For example, with infoPanelHeight 600 and width 1080, keys are 2 * 580
   * / 7 = 165 px tall and (1080 - 20) / 5 = 212 px wide. Key ids are -2 menu, -1 erase, -3 check,
   * -4 restart, -5 redo, -6 undo, 1 to 9 digits, and 1000 to 1008 candidates.
   */
  private void createKeyPad(View view, int infoPanelHeight) {
    DisplayMetrics metrics = getScreenMetrics();
    ViewGroup boardLayout = view.findViewById(R.id.game_layout);

    RelativeLayout.LayoutParams cellParams = new RelativeLayout.LayoutParams(
        (int) cellSize, (int) cellSize);
    RelativeLayout.LayoutParams statusBarRes = new RelativeLayout.LayoutParams(
        metrics.widthPixels, infoPanelHeight);
    statusBar = new ExampleView(getActivity());
    statusBar.setBackgroundColor(Color.rgb(170, 170, 170));
    statusBar.setX(0);
    statusBar.setY(metrics.heightPixels - infoPanelHeight - dpToPx(MainActivity.adHeight));
    boardLayout.addView(statusBar, statusBarRes);
    int div = 5;
    int divS = 7;
    int height = 2 * (infoPanelHeight - (4 * div)) / divS;
    int width = (metrics.widthPixels - (4 * div)) / 5;
    RelativeLayout.LayoutParams keypadRes = new RelativeLayout.LayoutParams(
        width, height);
    float x = 0f;
    float y = metrics.heightPixels - infoPanelHeight - dpToPx(MainActivity.adHeight) + div;
    // Menu button
    int barColor = Color.rgb(220, 223, 226);
    menuButton = new KeyboardKey(getActivity(), -2);
    menuButton.setBackgroundColor(barColor);
    menuButton.setX(x);
    menuButton.setY(y);
    menuButton.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View input, MotionEvent event) {
        final KeyboardKey button = (KeyboardKey) input;
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            // Pressed
            button.setBackgroundColor(Color.WHITE);
            break;

          case MotionEvent.ACTION_UP:
            // Released
            exitToMenu();
            button.setBackgroundColor(barColor);
            break;
        }
        return true;
      }

    });
    boardLayout.addView(menuButton, keypadRes);
    // erase button
    eraseButton = new KeyboardKey(getActivity(), -1);
    eraseButton.setBackgroundColor(barColor);
    eraseButton.setX(x + (4 * width) + (4 * div));
    eraseButton.setY(y);
    eraseButton.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View input, MotionEvent event) {
        final KeyboardKey button = (KeyboardKey) input;
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            // Pressed
            button.setBackgroundColor(Color.WHITE);
            break;

          case MotionEvent.ACTION_UP:
            // Released
            // If the selected cell already has a value
            if (selectedCell != null) {
              if (selectedCell.getString().length() > 0) {
                selectedCell.setString("");
                selectedCell.invalidate();
                button.setBackgroundColor(barColor);
                updateRowSums();
                updateColumnSums();
                saveProgress();
                break;
              } else if (selectedCell.getCandidateNumbers() != null) {
                if (selectedCell.getCandidateNumbers().size() > 0) {
                  selectedCell.getCandidateNumbers().clear();

                  highlightCandidates(selectedCell);
                  selectedCell.setString("");
                  selectedCell.invalidate();
                  button.setBackgroundColor(barColor);
                  updateRowSums();
                  updateColumnSums();
                  saveProgress();
                  break;
                } else selectNextCandidateCell();
              } else selectNextCandidateCell();
              button.setBackgroundColor(barColor);
              updateRowSums();
              updateColumnSums();
              if (selectedCell != null) {
                saveProgress();
                break;
              }
              break;
            } else break;
        }
        return true;
      }

    });
    boardLayout.addView(eraseButton, keypadRes);
    // restart button
    restartButton = new KeyboardKey(getActivity(), -4);
    restartButton.setBackgroundColor(barColor);
    restartButton.setX(x);
    restartButton.setY(y + height + div);
    restartButton.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View input, MotionEvent event) {
        final KeyboardKey button = (KeyboardKey) input;
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            // When restart is unavailable, both press and release are consumed without any visual
            // feedback.
            if (!canRestart()) return true;
            // Pressed
            button.setBackgroundColor(Color.WHITE);
            break;

          case MotionEvent.ACTION_UP:
            if (!canRestart()) return true;
            // Released
            showRestartDialog();
            button.setBackgroundColor(barColor);
            break;
        }
        return true;
      }

    });
    boardLayout.addView(restartButton, keypadRes);
    //check button
    clearButton = new KeyboardKey(getActivity(), -3);
    clearButton.setBackgroundColor(barColor);
    clearButton.setX((x + (4 * width) + (4 * div)));
    clearButton.setY(y + height + div);
    clearButton.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View input, MotionEvent event) {
        final KeyboardKey button = (KeyboardKey) input;
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            // Pressed
            button.setBackgroundColor(Color.WHITE);
            break;

          case MotionEvent.ACTION_UP:
            // Released
            checkEntries();
            button.setBackgroundColor(barColor);
            break;
        }
        return true;
      }

    });
    boardLayout.addView(clearButton, keypadRes);

    // redo button
    redoButton = new KeyboardKey(getActivity(), -5);
    redoButton.setBackgroundColor(barColor);
    redoButton.setX(x);
    redoButton.setY(y + (2 * height) + (2 * div));
    redoButton.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View input, MotionEvent event) {
        final KeyboardKey button = (KeyboardKey) input;
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            if (!canRedo()) return true;
            // Pressed
            button.setBackgroundColor(Color.WHITE);
            break;

          case MotionEvent.ACTION_UP:
            if (!canRedo()) return true;
            // Released
            redoMove();

            button.setBackgroundColor(barColor);
            break;
        }
        return true;
      }
    });
    boardLayout.addView(redoButton, keypadRes);

    // undo button
    undoButton = new KeyboardKey(getActivity(), -6);
    undoButton.setBackgroundColor(barColor);
    undoButton.setX((x + (4 * width) + (4 * div)));
    undoButton.setY(y + 2 * (height) + (2 * div));
    undoButton.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View input, MotionEvent event) {
        final KeyboardKey button = (KeyboardKey) input;
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            if (!canUndo()) return true;
            // Pressed
            button.setBackgroundColor(Color.WHITE);
            break;

          case MotionEvent.ACTION_UP:
            if (!canUndo()) return true;
            // Released
            undo();
            button.setBackgroundColor(barColor);
            break;
        }
        return true;
      }
    });
    boardLayout.addView(undoButton, keypadRes);

    int i = 0;
    int rowLength = 3;

    for (int row = 0; row < 3; row++) {
      float left = x + width + div;
      for (int col = 0; col < 3; col++) {
        // row * 3 + col + 1 numbers the keys 1 to 9 row by row.
        i = (row * rowLength) + col + 1;
        KeyboardKey keyButton;
        // Add digits to the keypad row
        keyButton = new KeyboardKey(getActivity(), i);
        keyButton.setBackgroundColor(Color.WHITE);
        keyButton.setX(left);
        keyButton.setY(y);
        keyButton.setKeyDimension(0.5f * height);
        keyButton.setKeyString(String.valueOf(i));
        keyButton.setOnTouchListener(new View.OnTouchListener() {
          @Override
          public boolean onTouch(View input, MotionEvent event) {
            int blue = Color.rgb(1, 93, 230);
            switch (event.getAction()) {
              case MotionEvent.ACTION_DOWN:
                // Pressed
                final KeyboardKey button = (KeyboardKey) input;
                button.setBackgroundColor(blue);
                button.setKeyColor(Color.WHITE);
                break;

              case MotionEvent.ACTION_UP:
                // Released

                // If the selected cell already has a value
                final KeyboardKey btn2 = (KeyboardKey) input;
                btn2.setBackgroundColor(Color.WHITE);
                btn2.setKeyColor(Color.BLACK);
                // Placing a digit clears the cell's candidates, sets the digit in black, refreshes
                // the sums and removes the digit as a candidate from both runs. checkWinAndReveal
                // defers the reveal by 500 ms, so saveProgress records the final board first.
                if (selectedCell != null) {
                  selectedCell.getCandidateNumbers().clear();
                  highlightCandidates(selectedCell);
                  selectedCell.setColor(Color.BLACK);
                  selectedCell.setString(btn2.getKeyString());
                  selectedCell.invalidate();
                  updateColumnSums();
                  updateRowSums();
                  removeCandidateEverywhere(Integer.valueOf(btn2.getKeyString()));
                  checkWinAndReveal();
                  saveProgress();
                  updateButtonStates();
                }
                break;
            }

            return true;
          }

        });
        boardLayout.addView(keyButton, keypadRes);
        left += (width + div);
      }
      // y ends below the third digit row, which is where the candidate row is placed.
      y += (height + div);
    }
    // Draw the row of candidate keys
    div = 5;
    divS = 9;
    height = ((height) / 2);
    // For example, a 1080 px width gives (1080 - 40) / 9 = 115 px per candidate key.
    width = (metrics.widthPixels - (8 * div)) / divS;
    x = 0;
    RelativeLayout.LayoutParams smallButton = new RelativeLayout.LayoutParams(
        width, height);
    for (i = 0; i < 9; i++) {
      KeyboardKey keyButton;

      // Add digits to the keypad row

      keyButton = new KeyboardKey(getActivity(), 1000 + i);
      keyButton.setBackgroundColor(Color.WHITE);
      keyButton.setX(x);
      keyButton.setY(y);
      keyButton.setKeyDimension(0.4f * height);
      keyButton.setKeyString(String.valueOf(i + 1));
      keyButton.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View input, MotionEvent event) {
          int blue = Color.rgb(1, 93, 230);
          final KeyboardKey childButton = (KeyboardKey) input;
          // Maps the key id to its digit; for example, id 1004 gives 5. Candidate keys act on the
          // press, not the release.
          int zeroIndex = (childButton.getId() + 1) - 1000;
          switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
              if (selectedCell == null) break;
              // Pressed

              if (childButton.isSelected()) {
                if (selectedCell != null) {
                  for (Integer c : selectedCell.getCandidateNumbers()) {
                    if (zeroIndex == c) {
                      selectedCell.getCandidateNumbers().remove(c);
                      break;
                    }
                  }
                  selectedCell.invalidate();
                }
                childButton.setBackgroundColor(Color.WHITE);
                childButton.setKeyColor(Color.BLACK);
                childButton.setIsSelected(false);

              } else {
                selectedCell.getCandidateNumbers().add(zeroIndex);
                selectedCell.setString("");
                selectedCell.invalidate();
                updateRowSums();
                updateColumnSums();
                childButton.setBackgroundColor(blue);
                childButton.setIsSelected(true);
                childButton.setKeyColor(Color.WHITE);
              }

              // Save the current progress
              saveProgress();
              updateButtonStates();
              break;

          }
          return true;
        }

      });
      boardLayout.addView(keyButton, smallButton);
      keyButtons.add(keyButton);
      x += (width + div);
    }
  }

  /**
   * Clears the history and stops the clock, then adds ScoreFragment on top of R.id.container with
   * the level, time, mistake limit, error and check counts, and difficulty.
   */
  private void goToResultScreen() {
    gameStore.clearStack();
    stopTimer();
    ScoreFragment scoreFragment = ScoreFragment.newInstance(levelIndex, elapsedSeconds, maxMistakes, wrongCount, checkCount, gameDifficulty);
    getActivity().getSupportFragmentManager().beginTransaction()
        .add(R.id.container, scoreFragment)
        .commit();
  }

  /**
   * Resets the counters, history and handlers, reads the level from levelRepository and creates
   * each cell with id columnCount * row + col. It then builds the panel and keypad, saves the
   * blank board as the first history entry and starts the timer. The map is looked up by the
   * levelIndex field, and indexKey is only logged.
   */
  private void startNewGame(View view, int indexKey) {
    Bundle params = new Bundle();
    params.putLong("level", indexKey);
    analytics.logEvent("level_start", params);
    gameStore.clearStack();
    DisplayMetrics metrics = getScreenMetrics();
    wrongCount = 0;
    checkCount = 0;
    savedElapsed = 0;
    elapsedSeconds = 0;
    delayHandler = new Handler();
    timerHandler = new Handler();
    historyIndex = 0;
    animInterpolator = new AccelerateDecelerateInterpolator();
    final HashMap cellMap = levelRepository.getCellMap(levelIndex);
    String totalCharacters = (String) cellMap.get("tc");
    String borderC = (String) cellMap.get("bc");
    String hintC = (String) cellMap.get("hc");
    String difficulty = (String) cellMap.get("c");
    String maxError = (String) cellMap.get("r");
    String cellStr = (String) cellMap.get("cs");
    // Fields "c", "r" and "tc" must hold integer text, or parseInt throws.
    gameDifficulty = Integer.parseInt(difficulty);
    maxMistakes = Integer.parseInt(maxError);
    totalCells = Integer.parseInt(totalCharacters);

    columnCount = rowCount = (int) Math.sqrt(totalCells);
    solutionCells = bytesToUtf8(hexToBytes(cellStr));
    String[] solutions = solutionCells.split("\\|", -1);
    // Place the game board in the RelativeLayout
    ViewGroup boardLayout = view.findViewById(R.id.game_layout);
    int statusBarHeight = (int) dpToPx(30);
    int infoPanelHeight = (int) ((metrics.heightPixels - dpToPx(MainActivity.adHeight)) / 3.0f);
    int remainingHeight = metrics.heightPixels - infoPanelHeight - statusBarHeight - (int) dpToPx(MainActivity.adHeight);
    int boardSize = (metrics.widthPixels >= remainingHeight) ? remainingHeight : metrics.widthPixels;
    float boardOffsetX = (Math.abs(metrics.widthPixels - boardSize)) / 2f;
    float boardOffsetY = (Math.abs(remainingHeight - boardSize)) / 2f;
    boardView = new ZoomScrollView(getActivity(), levelIndex, boardOffsetX, boardOffsetY);
    boardView.setSmoothScrollingEnabled(true);
    boardView.setVerticalScrollBarEnabled(true);
    boardView.setHorizontalScrollBarEnabled(true);

    RelativeLayout.LayoutParams boardParams = new RelativeLayout.LayoutParams(boardSize, boardSize);
    boardView.setLayoutParams(boardParams);
    boardLayout.addView(boardView);
    RelativeLayout parentLayout = new RelativeLayout(getActivity());
    parentLayout.setBackgroundColor(Color.TRANSPARENT);
    parentLayout.setLayoutParams(boardParams);
    this.cellSize = (boardSize - 4.0f) / this.columnCount;
    boardView.addView(parentLayout);
    RelativeLayout.LayoutParams cellParams = new RelativeLayout.LayoutParams((int) cellSize, (int) cellSize);
    float y = 2;
    for (int row = 0; row < rowCount; row++) {
      float x = 2;
      for (int col = 0; col < columnCount; col++) {
        CellView cell = new CellView(getActivity(), (columnCount * row) + col, levelIndex);
        cell.setLayoutParams(cellParams);
        cell.setDimension(0.5f * cellSize);
        cell.setHintDimension(0.5f * 0.8f * cellSize);
        cell.setOnTouchListener(this);
        String solutionChar = solutions[(columnCount * row) + col];
        if (solutionChar.equalsIgnoreCase(".")) {
          cell.setIsFixed(true);
        } else if (solutionChar.matches(",.*")) {
          solutionChar = solutionChar.split(",", -1)[1];
          solutionChar = solutionChar.replaceAll("[^\\d.]", "");
          cell.setHintRightString(solutionChar);
          cell.setHintType(2);
          cell.invalidate();
        } else if (solutionChar.matches(".*,")) {
          solutionChar = solutionChar.split(",", -1)[0];
          solutionChar = solutionChar.replaceAll("[^\\d.]", "");
          cell.setHintType(1);
          cell.setHintLeftString(solutionChar);
          cell.invalidate();
        } else if (solutionChar.matches(".*,.*")) {
          String[] hints = solutionChar.split(",", -1);
          String left = hints[0];
          String right = hints[1];
          right = right.replaceAll("[^\\d.]", "");
          left = left.replaceAll("[^\\d.]", "");
          cell.setHintRightString(right);
          cell.setHintLeftString(left);
          cell.setHintType(3);
          cell.invalidate();
        } else {
          cell.setAnswerString(solutionChar.replaceAll("[^\\d.]", ""));
          cell.setIsFixed(false);
        }
        cell.setX(x);
        cell.setY(y);
        parentLayout.addView(cell, cellParams);
        cells.add(cell);
        x += cellSize;
      }
      y += cellSize;
    }
    createInfoPanel(view, infoPanelHeight, statusBarHeight);
    createKeyPad(view, infoPanelHeight);
    // Pushes the empty board, so the history starts with a base entry.
    saveProgress();
    startTime = SystemClock.uptimeMillis() / 1000;
    timerTick = new Runnable() {
      @Override
      public void run() {
        elapsedSeconds = (SystemClock.uptimeMillis() / 1000) - startTime + savedElapsed;
        if ((10 * 60 * 1000) < elapsedSeconds) {
          timerHandler.removeCallbacks(this);
          infoPanel.setTimeString("0:00");
          infoPanel.invalidate();
          return;
        }
        float hours = (float) Math.floor(elapsedSeconds / 3600.0); //3600 = 60 minutes x 60 seconds
        float mins = (float) Math.floor((elapsedSeconds / 60.0) - (hours * 60));   //60 seconds = 1 minute
        float secs = (float) Math.floor((elapsedSeconds - (mins * 60) - (hours * 60 * 60)));
        if (hours > 0) {
          infoPanel.setTimeString(String.format("%.0f:%02.0f:%02.0f", hours, mins, secs));
        } else infoPanel.setTimeString(String.format("%.0f:%02.0f", mins, secs));
        infoPanel.invalidate();
        timerHandler.postDelayed(this, 1000);
        return;
      }
    };
    startTimer();
  }

  private void startTimer() {
    startTime = SystemClock.uptimeMillis() / 1000;
    timerHandler.postDelayed(timerTick, 1000);
  }

  /**
   * Records the selection's position in the column run or row run and flips candidateMode between
   * 0 and 1. selectedIndex is reset to 0 after highlightPeers, so only the mode flip and the
   * refreshed highlight persist.
   */
  private void switchSelectionGroup() {
    if (selectedCell == null) return;

    switch (candidateMode) {
      case 0:
        int index = 0;
        for (CellView item : columnGroupCells) {
          if (item.getId() == selectedCell.getId()) {
            candidateMode = 1;
            selectedIndex = index;
            break;
          }
          index++;
        }
        candidateMode = 1;
        break;
      case 1:
        int i = 0;
        for (CellView item : rowGroupSnapshot) {
          if (item.getId() == selectedCell.getId()) {
            candidateMode = 0;
            selectedIndex = i;
            break;
          }
          i++;
        }
        candidateMode = 0;
        break;
      default:
        return;

    }
    highlightPeers(selectedCell);
    selectedIndex = 0;
  }

  /**
   * A level index in the arguments starts that level. With no arguments the game is resumed from
   * 1.gamedata; if that cannot be loaded, the file is deleted before the back stack is popped.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    analytics = FirebaseAnalytics.getInstance(getActivity());
    Log.d("GameFragment", "onCreate");
    if (getArguments() != null) {
      // An empty argument bundle falls back to loading the save, the same as having no arguments.
      if (getArguments().size() > 0) {
        Log.d("GameFragment", "index-key: " + getArguments().getInt("com.miredor.indexKey"));
        levelIndex = getArguments().getInt("com.miredor.indexKey");
      } else {
        saveData = FileUtils.loadPuzzle(getActivity(), "1.gamedata");
        if (saveData == null) {
          FileUtils.deleteFileNamed(getActivity(), "1.gamedata");
          getActivity().getSupportFragmentManager().popBackStack();
        }
      }
    } else {
      saveData = FileUtils.loadPuzzle(getActivity(), "1.gamedata");
      if (saveData == null) {
        FileUtils.deleteFileNamed(getActivity(), "1.gamedata");
        getActivity().getSupportFragmentManager().popBackStack();
      }
    }
  }

  /**
   * Stops the clock and writes the current state to 1.gamedata before getParentFragmentManager().popBackStack() runs.
   */
  public void exitToMenu() {
    stopTimer();
    deleteSavedGame();
    getParentFragmentManager().popBackStack();
  }

  /**
   * Opens both databases. Without a save, a fresh board starts. With a save, the file is reloaded
   * and compared with the level repository; a mismatch in cell count, difficulty, field count or
   * any single-digit answer starts the saved level over instead of restoring it. For example, a
   * saved size of 81 against a level size of 49 starts a new game.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                 Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_game, container, false);
    Log.d("GameFragment", "onCreateView");
    levelRepository = new MiveBexDatabase(getActivity());
    gameStore = new StackDatabase(getActivity());
    if (saveData == null) {
      cells = new ArrayList<CellView>();
      rowGroupCells = new ArrayList<CellView>();
      columnGroupCells = new ArrayList<CellView>();
      rowGroupSnapshot = new ArrayList<CellView>();
      keyButtons = new ArrayList<KeyboardKey>();
      startNewGame(rootView, levelIndex);
    } else {
      rowGroupCells = new ArrayList<CellView>();
      columnGroupCells = new ArrayList<CellView>();
      rowGroupSnapshot = new ArrayList<CellView>();
      keyButtons = new ArrayList<KeyboardKey>();
      GameState state = FileUtils.loadPuzzle(getActivity(), "1.gamedata");
      int myLevelIndex = state.getEmptyCount();
      int gameDifficulty = state.getWidth();
      int totalCells = state.getLevel();
      final HashMap cellMap = levelRepository.getCellMap(myLevelIndex);
      String totalCharacters = (String) cellMap.get("tc");
      String difficulty = (String) cellMap.get("c");
      String maxError = (String) cellMap.get("r");
      String cellStr = (String) cellMap.get("cs");
      boolean isSolved = false;
      int mTotalCells = Integer.parseInt(totalCharacters);
      int mGameDifficulty = Integer.parseInt(difficulty);
      if (totalCells == mTotalCells && gameDifficulty == mGameDifficulty) {
        ArrayList<CellView> mList = state.getCells(getActivity());
        String solutionCellsString = bytesToUtf8(hexToBytes(cellStr));
        String[] sols = solutionCellsString.split("\\|", -1);
        if (sols.length == mList.size()) {
          isSolved = true;
          // Fields that are not exactly one digit, such as blocked or clue fields, are skipped.
          // isSolved ends false only when the break runs on a mismatched answer.
          for (int i = 0, j = 0; i < sols.length; i++, j++) {
            String c = sols[i];
            c = c.trim();
            if (c.matches("^\\d$")) {
              if (!(c.equalsIgnoreCase(mList.get(j).getAnswerString()))) {
                isSolved = false;
                break;
              } else {
                isSolved = true;
                continue;
              }
            }
            isSolved = true;
          }
        }
        if (isSolved) {
          restoreSavedGame(rootView);
        } else {
          cells = new ArrayList<CellView>();
          levelIndex = myLevelIndex;
          startNewGame(rootView, levelIndex);
        }
      } else {
        cells = new ArrayList<CellView>();
        levelIndex = myLevelIndex;
        startNewGame(rootView, levelIndex);
      }
    }
    return rootView;
  }

  @Override
  public void onDestroy() {
    // Closes both databases and stops the timer repost, so no tick runs after destruction.
    if (levelRepository != null) {
      levelRepository.close();
    }
    if (gameStore != null) {
      gameStore.close();
    }
    timerHandler.removeCallbacks(timerTick);
    super.onDestroy();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Cancels a reveal still waiting on its 500 ms delay.
    delayHandler.removeCallbacks(deferredRunnable);
  }

  // main method to validate the board and initiate reveal animation
  public void checkWinAndReveal() {
    // The runnable is kept in deferredRunnable, so onDestroyView can cancel it if the view is torn
    // down first.
    if (isBoardFilled() && validateSolution()) {
      delayHandler.postDelayed(deferredRunnable = new Runnable() {
        public void run() {
          stopTimer();
          revealAllCells();
        }
      }, 500);
    }
  }

  /**
   * The clock stops here, and onResume resumes it.
   */
  @Override
  public void onPause() {
    super.onPause();
    stopTimer();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Also posts timerTick again with a fresh startTime.
    hideSystemUi();
    resumeTimer();
    // Focus is needed so the key listener receives the back key. On release it stops the clock and
    // saves the state. Returning false lets the default back handling continue.
    getView().setFocusableInTouchMode(true);
    getView().requestFocus();
    getView().setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_UP) {
          if (keyCode == KeyEvent.KEYCODE_BACK) {
            stopTimer();
            deleteSavedGame();
          }
        }
        return false;
      }
    });
  }

  @Override
  public boolean onTouch(View v, MotionEvent e) {
    // Builds a detector for the touched cell on every event, reading its fixed flag and hint type
    // now. Views other than cells return false.
    if (v instanceof CellView) {
      final CellView cell = (CellView) v;
      gestureDetector = new GestureDetector(getActivity(), new GameGestureListener(cell, cell.getId(), cell.isFixed(), cell.getHintType()));
      return gestureDetector.onTouchEvent(e);
    }
    return false;


  }
}
