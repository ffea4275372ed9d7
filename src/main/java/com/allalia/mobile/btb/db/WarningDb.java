/*
 * Stores warning settings per id (high and low thresholds, high, low, ring and shake flags, and a
 * count) in one SQLite table, through the db and cursor fields it gets from BaseDb. insertWarning
 * and UpdateWarning write rows from a WarningBean. saveWarning picks between them by first reading
 * the row with getWarning. The read methods map rows back with cursor2Model and call
 * closeDbAndCursor in finally. isShowWarning and getAllWarning only match rows with a high or low
 * flag equal to 1 and also a ring or shake flag equal to 1.
 */
package com.allalia.mobile.btb.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.allalia.mobile.btb.json.WarningBean;

import java.util.ArrayList;
import java.util.List;

public class WarningDb extends BaseDb {
	public static final String TABLE_NAME = "table_warning";
	public static final String ID = "id";
	public static final String High = "high";
	public static final String Low = "low";
	public static final String Low_Warn = "low_warn";
	public static final String High_Warn = "high_warn";
	public static final String Ring_Warn = "ring_warn";
	public static final String Shake_Warn = "shake_warn";
	public static final String Warning_Count = "warning_count";

	/**
	 * The autoincrement _id is the real row key. The id column has no unique constraint, so the
	 * table alone does not stop two rows sharing an id; saveWarning checks for an existing row
	 * before inserting.
	 */
	public static final String CREATE_TABLE = "create table  IF NOT EXISTS "
			+ TABLE_NAME + "(_id INTEGER primary key autoincrement," + ID
			+ " INTEGER," + High + " float," + Low + " float," + High_Warn
			+ " INTEGER," + Low_Warn + " INTEGER," + Shake_Warn + " INTEGER,"
			+ Ring_Warn + " INTEGER," + Warning_Count + " INTEGER);";

	private static final String TAG = "Q";

	public WarningDb(Context context) {
		super(context);
	}

	/**
	 * Each item goes through insertWarning, whose true/false result is ignored here, so a failed
	 * row does not stop the loop. Only the cursor is closed at the end; the shared db stays open.
	 */
	public void insertInTransaction(List<WarningBean> items) {
		checkDb();
		long time1 = System.currentTimeMillis();
		/* 在提交前不要调用endTransaction函数 */
		beginTransaction();
		for (WarningBean item : items) {
			insertWarning(item);
		}
		endTransaction();
		long time2 = System.currentTimeMillis();
		Log.d(TAG, "insert city in transation period:" + (time2 - time1));
		closeDbAndCursor();
	}

	/**
	 * Returns true only when db.insert gives a row id, because insert returns -1 on failure. A
	 * thrown exception is printed and also yields false. The db is left open for the caller, which
	 * lets insertInTransaction loop over many items.
	 */
	public boolean insertWarning(WarningBean item) {
		boolean success = false;
		checkDb();
		ContentValues cv = new ContentValues();
		cv.put(ID, item.id);
		cv.put(High, item.high);
		cv.put(Low, item.low);
		cv.put(High_Warn, item.highWarning);
		cv.put(Low_Warn, item.lowWarning);
		cv.put(Shake_Warn, item.shakeWarning);
		cv.put(Ring_Warn, item.ringWarning);
		cv.put(Warning_Count, item.WarningCount);
		try {
			long result = db.insert(TABLE_NAME, null, cv);
			if (result != -1)
				success = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * The id column is left out of cv, so it is only used to match rows. The result is the number
	 * of rows whose id equals item.id, and 0 means none matched. Exceptions from update are not
	 * caught here.
	 */
	public int UpdateWarning(WarningBean item) {
		int result = 0;
		checkDb();
		ContentValues cv = new ContentValues();
		cv.put(High, item.high);
		cv.put(Low, item.low);
		cv.put(High_Warn, item.highWarning);
		cv.put(Low_Warn, item.lowWarning);
		cv.put(Shake_Warn, item.shakeWarning);
		cv.put(Ring_Warn, item.ringWarning);
		cv.put(Warning_Count, item.WarningCount);
		String[] args = { String.valueOf(item.id) };
		result = db.update(TABLE_NAME, cv, ID + "=?", args);
		return result;
	}

	/**
	 * Acts as an upsert keyed on item.id. getWarning closes db and cursor in its finally block,
	 * and the write that follows calls checkDb again before using db. The write result is
	 * discarded.
	 */
	public void saveWarning(WarningBean item) {
		WarningBean warning = getWarning(item.id);
		if (warning != null) {
			UpdateWarning(item);
		} else {
			insertWarning(item);
		}
	}

	/**
	 * Reads the row the cursor is already on, looking each column up by name, so the caller must
	 * move the cursor first. A null cursor gives null rather than an empty bean.
	 */
	public WarningBean cursor2Model(Cursor cursor) {
		WarningBean item = null;
		if (cursor != null) {
			item = new WarningBean();
			item.id = cursor.getInt(cursor.getColumnIndex(ID));
			item.high = cursor.getFloat(cursor.getColumnIndex(High));
			item.low = cursor.getFloat(cursor.getColumnIndex(Low));
			item.lowWarning = cursor.getInt(cursor.getColumnIndex(Low_Warn));
			item.highWarning = cursor.getInt(cursor.getColumnIndex(High_Warn));
			item.ringWarning = cursor.getInt(cursor.getColumnIndex(Ring_Warn));
			item.shakeWarning = cursor.getInt(cursor
					.getColumnIndex(Shake_Warn));
			item.WarningCount = cursor.getInt(cursor
					.getColumnIndex(Warning_Count));
		}
		return item;
	}

	/**
	 * The int id is concatenated into the SQL, so no quoting is needed. The method returns the
	 * first matching row, or null when there is no row or the query throws.
	 */
	public WarningBean getWarning(int id) {
		String sql = "select * from " + TABLE_NAME + " where " + ID + "=" + id;
		WarningBean item = null;
		try {
			checkDb();
			cursor = db.rawQuery(sql, null);
			// The loop breaks after one pass, so it acts as an if: later rows with the same id are
			// ignored.
			while (cursor.moveToNext()) {
				item = cursor2Model(cursor);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDbAndCursor();
		}
		return item;
	}

	/**
	 * Example: high_warn=1, low_warn=0, ring_warn=0, shake_warn=1 gives true. high_warn=1 with
	 * ring_warn=0 and shake_warn=0 gives false. A missing id or any exception also gives false.
	 */
	public boolean isShowWarning(int id) {
		String sql = "select * from " + TABLE_NAME + " where " + ID + "=" + id
				+ " and ( " + High_Warn + "=1 or " + Low_Warn + "=1 ) and ("
				+ Ring_Warn + "=1 or " + Shake_Warn + "=1 )";
		boolean isShowWarning = false;
		try {
			checkDb();
			cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				isShowWarning = true;
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDbAndCursor();
		}
		return isShowWarning;
	}

	/**
	 * Applies the same flag filter as isShowWarning to every id. It returns an empty list when
	 * nothing matches and null only when the query throws.
	 */
	public List<WarningBean> getAllWarning() {
		String sql = "select * from " + TABLE_NAME + " where ( " + High_Warn
				+ "=1 or " + Low_Warn + "=1 ) and (" + Ring_Warn + "=1 or "
				+ Shake_Warn + "=1 )";
		List<WarningBean> items = null;
		try {
			checkDb();
			cursor = db.rawQuery(sql, null);
			items = new ArrayList<WarningBean>();
			WarningBean item = null;
			while (cursor.moveToNext()) {
				item = cursor2Model(cursor);
				items.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Resetting to null lets callers tell a failed read apart from an empty result.
			items = null;
		} finally {
			closeDbAndCursor();
		}
		return items;
	}

	@Override
	public void clearAllData() {
		String sql = "";
		try {
			checkDb();
			sql = "delete from " + TABLE_NAME + ";";
			db.execSQL(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeDbAndCursor();
		}
	}

	@Override
	String getTableName() {
		return TABLE_NAME;
	}
}
