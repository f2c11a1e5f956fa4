/*
 * Stores the player's progress per question in a users table keyed by ref_question_id, with score,
 * playing time, fails, hints, a finish flag and a last_update time. Every method that queries
 * closes its cursor before returning, so no cursor leaves this class. saveProgress updates the
 * question's row or inserts one, and resetProgress clears a row back to unfinished. All getters
 * except getFinish look only at rows with finish = 1, and missing rows yield a default of -1 or 0
 * depending on the getter.
 */
package app.mivebex;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import database.CloseableStore;

public class UserDatabase extends CloseableStore {
	/**
	 * Passes the file name user.db and schema version 1 to CloseableStore.
	 */
	public UserDatabase(Context context) {
		super(context, "user.db", null, 1);
	}
	
	/**
	 * Returns the finish flag of the first matching row, or -1 when the question has no row;
	 * StatFragment treats 1, 0 and -1 as three separate row states.
	 */
	public int getFinish(int questionId) {
		SQLiteDatabase db = this.getReadableDatabase();
		
		String query = "select finish from users where ref_question_id = ?";
		Cursor cursor = db.rawQuery(query, new String[] { Integer.toString(questionId) });
		cursor.moveToFirst();
		int result = -1;
		if (!cursor.isAfterLast()) {
			result = cursor.getInt(0);
		}
		cursor.close();
		return result;
	}

	/**
	 * Compares a value with the number of finished rows: with 5 finished questions, 6 returns true
	 * and 5 returns false.
	 */
	public boolean isBeyondFinishedCount(int score) {
		SQLiteDatabase db = this.getReadableDatabase();
		
		String query = "select count(ref_question_id) from users where finish = 1";
		Cursor cursor = db.rawQuery(query, null);
		cursor.moveToFirst();
		int finishedCount = 0;
		if (!cursor.isAfterLast()) {
			finishedCount = cursor.getInt(0);
		}
		cursor.close();
		return score > finishedCount;
	}
	
	/**
	 * Looks up the question's row id, then either updates that row or inserts a new one. Here
	 * last_update is wall-clock seconds since the epoch, unlike the uptime-based value
	 * StatFragment passes to resetProgress.
	 */
	public void saveProgress(int score, int playingTime, int fails, int hints, int finish, int questionId) {
		SQLiteDatabase db = this.getReadableDatabase();
		
		// check for existence
		String query = "select rowid from users where ref_question_id = ?";
		Cursor cursor = db.rawQuery(query, new String[] { Integer.toString(questionId) });
		cursor.moveToFirst();
		int rowId = -1;
		if (!cursor.isAfterLast()) {
			rowId = cursor.getInt(0);
		}
		cursor.close();
		final Calendar calendar = Calendar.getInstance();
		// Seconds since the epoch.
		long lastUpdate = calendar.getTimeInMillis() / 1000;
		// The -1 default from the lookup means no row was found, which leads to an insert.
		if (rowId > 0) {
			// update
			db = this.getWritableDatabase();
			db.execSQL("update users set score = ?, playing_time = ?, fails = ?, "
					+ "hints = ?, finish = ?, last_update = ? where ref_question_id = ?"
					, new String[] { Integer.toString(score), Integer.toString(playingTime), Integer.toString(fails),
						Integer.toString(hints), Integer.toString(finish), 
						Long.toString(lastUpdate), Integer.toString(questionId) });
		} else {
			// insert
			db = this.getWritableDatabase();
			db.execSQL("insert into users(ref_question_id, score, playing_time, fails, "
					+ "hints, finish, last_update) values(?, ?, ?, ?, ?, ?, ?)"
					, new String[] { Integer.toString(questionId), Integer.toString(score), Integer.toString(playingTime), Integer.toString(fails),
						Integer.toString(hints), Integer.toString(finish), 
						Long.toString(lastUpdate) });
		}
	}

	/**
	 * Sets the stats to NULL and finish to 0 instead of deleting the row, so getFinish then
	 * returns 0; now is stored exactly as given. If the question has no row, nothing changes.
	 */
	public void resetProgress(int questionId, long now) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		String query = "update users set score = null, playing_time = null, fails = null, "
				+ "hints = null, finish = 0, last_update = ? where ref_question_id = ?";
		db.execSQL(query, new String[] { Long.toString(now), Integer.toString(questionId) });
	}

	/**
	 * Finished question ids in ascending order, or an empty list when there are none.
	 */
	public List<Integer> getFinishedIds() {
		SQLiteDatabase db = this.getReadableDatabase();
		
		String query = "select ref_question_id from users where finish = 1 order by ref_question_id";
		Cursor cursor = db.rawQuery(query, null);
		cursor.moveToFirst();
		
		List<Integer> result = new ArrayList<Integer>();
		while (!cursor.isAfterLast()) {
			result.add(cursor.getInt(0));
			cursor.moveToNext();
		}
		
		cursor.close();
		return result;
	}

	/**
	 * The finish = 1 filter means an unfinished or missing question yields 0 rather than its
	 * stored value.
	 */
	public int getFails(int questionId) {
		SQLiteDatabase db = this.getReadableDatabase();
		
		String query = "select fails from users where finish = 1 and ref_question_id = ?";
		Cursor cursor = db.rawQuery(query, new String[] { Integer.toString(questionId) });
		cursor.moveToFirst();
		int result = 0;
		if (!cursor.isAfterLast()) {
			result = cursor.getInt(0);
		}
		cursor.close();
		return result;
	}

	/**
	 * Same pattern as getFails: 0 unless the question is finished.
	 */
	public int getHints(int questionId) {
		SQLiteDatabase db = this.getReadableDatabase();
		
		String query = "select hints from users where finish = 1 and ref_question_id = ?";
		Cursor cursor = db.rawQuery(query, new String[] { Integer.toString(questionId) });
		cursor.moveToFirst();
		int result = 0;
		if (!cursor.isAfterLast()) {
			result = cursor.getInt(0);
		}
		cursor.close();
		return result;
	}

	/**
	 * Highest finished id, or -1 when there is none, which leaves every positive question id above
	 * it and so locked in StatFragment.
	 */
	public int getLastFinishedId() {
		SQLiteDatabase db = this.getReadableDatabase();
		
		String query = "select ref_question_id from users where finish = 1 order by ref_question_id desc limit 1";
		Cursor cursor = db.rawQuery(query, null);
		cursor.moveToFirst();
		int result = -1;
		if (!cursor.isAfterLast()) {
			result = cursor.getInt(0);
		}
		cursor.close();
		return result;
	}

	/**
	 * max() always returns exactly one row, so the result comes from the aggregate: with finished
	 * ids up to 7, it returns 8.
	 */
	public int getNextId() {
		SQLiteDatabase db = this.getReadableDatabase();
		
		String query = "select max(ref_question_id) from users where finish = 1";
		Cursor cursor = db.rawQuery(query, null);
		cursor.moveToFirst();
		int result = 0;
		if (!cursor.isAfterLast()) {
			result = cursor.getInt(0);
		}
		cursor.close();
		return result + 1;
	}

	/**
	 * Stored seconds for a finished question, which StatFragment splits into hours, minutes and
	 * seconds; 0 otherwise.
	 */
	public int getPlayingTime(int questionId) {
		SQLiteDatabase db = this.getReadableDatabase();
		
		String query = "select playing_time from users where finish = 1 and ref_question_id = ?";
		Cursor cursor = db.rawQuery(query, new String[] { Integer.toString(questionId) });
		cursor.moveToFirst();
		int result = 0;
		if (!cursor.isAfterLast()) {
			result = cursor.getInt(0);
		}
		cursor.close();
		return result;
	}

	public int getScore(int questionId) {
		SQLiteDatabase db = this.getReadableDatabase();
		
		String query = "select score from users where finish = 1 and ref_question_id = ?";
		Cursor cursor = db.rawQuery(query, new String[] { Integer.toString(questionId) });
		cursor.moveToFirst();
		int result = 0;
		if (!cursor.isAfterLast()) {
			result = cursor.getInt(0);
		}
		cursor.close();
		return result;
	}

	/**
	 * Unlike isBeyondFinishedCount, this count skips rows whose ref_question_id is 0 or negative.
	 */
	public int getFinishedCount() {
		SQLiteDatabase db = this.getReadableDatabase();
		
		String query = "select count(ref_question_id) from users where ref_question_id > 0 and finish = 1";
		Cursor cursor = db.rawQuery(query, null);
		cursor.moveToFirst();
		int result = 0;
		if (!cursor.isAfterLast()) {
			result = cursor.getInt(0);
		}
		cursor.close();
		return result;
	}

	/**
	 * total() sums the scores of finished rows, skips NULL scores and yields 0.0 when there are no
	 * rows; getInt turns the result into an int. Users and users name the same table, since SQLite
	 * table names ignore case.
	 */
	public int getTotalScore() {
		SQLiteDatabase db = this.getReadableDatabase();
		
		String query = "select total(score) from Users where finish = 1";
		Cursor cursor = db.rawQuery(query, null);
		cursor.moveToFirst();
		int result = 0;
		if (!cursor.isAfterLast()) {
			result = cursor.getInt(0);
		}
		cursor.close();
		return result;
	}
}
