/*
 * Read-only queries over the cs table of mivebex.db. getCellMap returns one row's columns as
 * strings keyed by column name, getCellCount counts the rows, and getCellIds and getCellIdCursor
 * list row ids in ascending order. The constructor passes the file name and 291 to the
 * CloseableStore base, then calls prepareDatabase.
 */
package app.mivebex;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import database.CloseableStore;

public class MiveBexDatabase extends CloseableStore {

  public MiveBexDatabase( Context context ) {
    super( context, "mivebex.db", null, 291 );
    prepareDatabase();
  }

  /**
   * The break limits the loop to the first row. With no match the cursor is already past the last
   * row, so the loop is skipped and an empty map is returned. Integer columns come back as decimal
   * strings, so a tc of 7 becomes "7".
   */
  public HashMap<String, String> getCellMap( int rowID ) {
    SQLiteDatabase r = getReadableDatabase();
    Cursor c = r.rawQuery(
      "select rowid, tc, bc, hc, c, r, cs " +
        "from cs " +
        "where rowid = ?",
      new String[] { Integer.toString( rowID ) }
    );
    c.moveToFirst();

    HashMap<String, String> map = new HashMap();

    while ( !c.isAfterLast() ) {
      int rowid = c.getInt(0);
      int tc = c.getInt(1);
      int bc = c.getInt(2);
      int hc = c.getInt(3);
      int column = c.getInt(4);
      int row = c.getInt(5);
      String correctString = c.getString(6);

      map.put( "rowid", Integer.toString( rowid ) );
      map.put( "tc", Integer.toString( tc ) );
      map.put( "bc", Integer.toString( bc ) );
      map.put( "hc", Integer.toString( hc ) );
      map.put( "c", Integer.toString( column ) );
      map.put( "r", Integer.toString( row ) );
      map.put( "cs", correctString );
        break;
    }

    c.close();

    return map;
  }

  /**
   * rowid is renamed _id, the column name CursorAdapter requires; the caller owns the returned
   * cursor and must close it.
   */
  public Cursor getCellIdCursor() {
    SQLiteDatabase db = getReadableDatabase();
    return db.rawQuery(
        "select rowid as _id from cs order by rowid",
        null
    );
  }

  public int getCellCount() {
    int rv = 0;

    SQLiteDatabase db = getReadableDatabase();
    Cursor c = db.rawQuery(
      "select count(rowid) from cs",
      null
    );

    c.moveToFirst();

    // The break makes this loop act as an if. count always yields one row, so rv ends up holding
    // the number of rows.
    while ( !c.isAfterLast() ) {
      rv = c.getInt(0);
      break;
    }

    c.close();

    return rv;
  }

  public List<Integer> getCellIds() {
    ArrayList<Integer> rv;

    SQLiteDatabase db = getReadableDatabase();
    Cursor c = db.rawQuery(
      "select rowid from cs order by rowid",
      null
    );
    c.moveToFirst();

    rv = new ArrayList();

    while ( !c.isAfterLast() ) {
      rv.add( c.getInt(0) );
      c.moveToNext();
    }

    c.close();

    return rv;
  }
}
