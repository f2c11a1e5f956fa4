/*
 * Opens an SQLite database whose schema and data come from one asset script. prepareDatabase
 * forces the open, and the helper then calls onCreate or onUpgrade as the stored version demands.
 * Both of those hand the work to runScript, which finds the script by name, reads it whole through
 * readAsset and runs it one statement at a time.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * An SQLiteOpenHelper whose database is built from a plain SQL file in the assets named after it:
 * "mivebex.db" runs "mivebex.sql". The file runs on create and again on every upgrade, so it
 * decides what an upgrade keeps (mivebex.sql drops and refills its levels; user.sql and stack.sql
 * only create missing tables).
 */
public class CloseableStore extends SQLiteOpenHelper {

    private final Context context;

    public CloseableStore(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
    }

    /**
     * Opens the database, creating or upgrading it from its SQL file when needed.
     */
    public void prepareDatabase() {
        // The returned database is dropped: the call is made for its side effect of creating or
        // upgrading, and an unreadable script surfaces here as IllegalStateException.
        getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        runScript(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        runScript(db);
    }

    /**
     * Statements end with ';' at a line end; lines starting with "--" are comments.
     */
    private void runScript(SQLiteDatabase db) {
        String name = getDatabaseName();
        // Only a final .db is cut, so user.db gives user.sql, and a name without the suffix, such
        // as stack, gives stack.sql.
        String file = (name.endsWith(".db") ? name.substring(0, name.length() - 3) : name) + ".sql";
        StringBuilder statement = new StringBuilder();
        for (String line : readAsset(file).split("\r?\n")) {
            // Only whole comment lines are skipped; a -- that follows code on the same line is
            // passed on to SQLite.
            if (line.trim().startsWith("--")) continue;
            statement.append(line).append('\n');
            if (line.trim().endsWith(";")) {
                db.execSQL(statement.toString());
                statement.setLength(0);
            }
        }
        // Runs a last statement that lacks its closing semicolon; blank trailing lines on their
        // own are not run.
        if (statement.toString().trim().length() > 0) db.execSQL(statement.toString());
    }

    private String readAsset(String file) {
        try (InputStream in = context.getAssets().open(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the asset " + file, e);
        }
    }
}
