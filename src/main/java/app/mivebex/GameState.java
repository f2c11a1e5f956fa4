package app.mivebex;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * GameState class represents the state of the game at any given moment,
 * including the state of cells, the score, and other factors that can persist
 * across saving/loading the game.
 */
public class GameState implements Serializable {
    /**
     * Every field, CellState values included, is written by Java serialization in save(); a field
     * type that cannot be serialized makes writeObject throw, and the save is lost.
     */
    private int levelIndex;
    private float cellSize;
    private List<CellState> cells;
    private CellState selectedCell;
    private int emptyCount;
    private int symbolCount;
    private int level;
    private int score;
    private long elapsedTime;
    private int width;
    private int height;


    /**
     * Constructs a GameState object based on the current state of the game.
     *
     * @param gameFragment The GameFragment instance representing the current game.
     */
    public GameState(GameFragment gameFragment) {
        // Each field takes the fragment getter on its own line, and the names differ: width holds
        // getGameDifficulty(), height holds getMaxMistakes(), score holds getHistoryIndex().
        this.level = gameFragment.getTotalCells();
        this.cellSize = gameFragment.getCellSize();
        this.width = gameFragment.getGameDifficulty();
        this.height = gameFragment.getMaxMistakes();
        this.elapsedTime = gameFragment.getSavedElapsed();
        this.symbolCount = gameFragment.getErrorCount();
        this.emptyCount = gameFragment.getCheckCount();
        this.levelIndex = gameFragment.getLevelIndex();
        this.score = gameFragment.getHistoryIndex();


        CellView selectedCellView = gameFragment.getSelectedCell();
        if (selectedCellView != null) {
            // A separate CellState object from the matching entry in cells, so serialization
            // stores it as its own copy.
            this.selectedCell = new CellState(selectedCellView);
        } else {
            this.selectedCell = null;
        }

        // Keeps the fragment's cell order, which getCells(Context) returns in.
        this.cells = new ArrayList<>();
        for (CellView cellView : gameFragment.getCells()) {
            this.cells.add(new CellState(cellView));
        }
    }

    /**
     * Loads a GameState object from the specified file.
     *
     * @param context         The context from which to load the file.
     * @param stateSaveFilename The filename from which to load the GameState.
     * @return The loaded GameState object, or null if an error occurs during loading.
     */
    public static GameState load(Context context, String stateSaveFilename) {
        GameState gameState = null;

        // A missing file throws FileNotFoundException, an IOException, so loading with no earlier
        // save returns null. Both streams are closed on every path, the object stream first.
        try (FileInputStream fileInputStream = context.openFileInput(stateSaveFilename);
             ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream)) {
            gameState = (GameState) objectInputStream.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }

        return gameState;
    }


    public int getWidth() {
        return width;
    }

    public int getEmptyCount() {
        // Returns levelIndex, which the constructor fills from getLevelIndex().
        return levelIndex;
    }

    public int getErrorCount() {
        return symbolCount;
    }

    public int getCheckCount() {
        // Returns emptyCount, which the constructor fills from getCheckCount().
        return emptyCount;
    }

    public int getHeight() {
        return height;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public int getScore() {
        return score;
    }

    public int getLevel() {
        return level;
    }


    /**
     * Converts the cell states in the GameState to CellView objects.
     *
     * @param context The context used to create CellView objects.
     * @return An ArrayList of CellView objects representing the cells.
     */
    public ArrayList<CellView> getCells(Context context) {
        // Builds a new list on each call, in stored cell order.
        ArrayList<CellView> cellViews = new ArrayList<>();

        for (CellState cellState : cells) {
            cellViews.add(cellState.toCellView(context));
        }

        return cellViews;
    }

    /**
     * Saves the GameState to a specified file.
     *
     * @param context         The context from which to save the file.
     * @param stateSaveFilename The filename to which to save the GameState.
     */
    public void save(Context context, String stateSaveFilename) {
        // MODE_PRIVATE replaces any earlier file of this name. Errors are only printed, so the
        // caller cannot tell that a save failed. Both streams are closed on every path.
        try (FileOutputStream fileOutputStream = context.openFileOutput(stateSaveFilename, Context.MODE_PRIVATE);
             ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream)) {
            objectOutputStream.writeObject(this);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
