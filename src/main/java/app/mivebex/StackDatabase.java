/*
 * Keeps a stack of string entries in the stack table of stack.db, each optionally tagged with a
 * target view tag id, with rowid order standing for push order. Reads address entries from the
 * top: index 0 is the most recently pushed row, 1 the one below it, and so on, through order by
 * rowid desc with an offset limit.
 */
package app.mivebex;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import database.CloseableStore;

public class StackDatabase extends CloseableStore {

    public StackDatabase(Context context) {
        super(context, "stack.db", null, 1);
    }

    public void clearStack() {
        SQLiteDatabase database = getWritableDatabase();
        database.execSQL("delete from stack");
    }

    /**
     * Returns -1 when the stack holds fewer than reverseIndex + 1 rows.
     */
    public int getTargetViewTagId(int reverseIndex) {
        SQLiteDatabase database = getReadableDatabase();
        String query = "select targetViewTagId from stack order by rowid desc limit ?, 1";
        String[] args = new String[]{Integer.toString(reverseIndex)};
        Cursor cursor = database.rawQuery(query, args);
        int result = -1;
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            result = cursor.getInt(0);
        }
        cursor.close();
        return result;
    }

    public int getStackSize() {
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor c = database.rawQuery("select count(*) from stack", null);
        int result = 0;
        c.moveToFirst();
        if (!c.isAfterLast()) {
            result = c.getInt(0);
        }
        c.close();
        return result;
    }

    /**
     * Returns an empty string when no row exists at that depth.
     */
    public String getEntry(int stackIndex) {
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor c = database.rawQuery("select cs from stack order by rowid desc limit ?, 1", new String[]{Integer.toString(stackIndex)});
        String result = "";
        c.moveToFirst();
        if (!c.isAfterLast()) {
            result = c.getString(0);
        }
        c.close();
        return result;
    }

    /**
     * Deletes the howMuch newest rows; a value at or above the stack size empties the table.
     */
    public void removeTop(int howMuch) {
        SQLiteDatabase database = getWritableDatabase();
        String sql = "delete from stack where rowid in (select rowid from stack order by rowid desc limit 0, ?)";
        String[] args = new String[]{Integer.toString(howMuch)};
        database.execSQL(sql, args);
    }

    public void push(String content) {
        SQLiteDatabase database = this.getWritableDatabase();
        // The tag column is not set here, so entries pushed this way take that column's default.
        database.execSQL("insert into stack(cs) values(?)", new String[]{content});
    }

    public void pushWithTarget(String content, int tag) {
        SQLiteDatabase database = getWritableDatabase();
        database.execSQL("insert into stack(cs, targetViewTagId) values(?, ?)", new String[]{content, Integer.toString(tag)});
    }
}
