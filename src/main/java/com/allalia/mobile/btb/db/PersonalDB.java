/*
 * Stores personal profile rows of HXUserInfo in table_personal, including a password passed
 * through hashPwd. Rows are read back by email, by user name or all at once, each via
 * cursor2Model. Updates to the screen name and to the SIGNAME column match rows by screen name,
 * while ChangeSignature writes the SIGNATURE column of every row. insert uses the db field without
 * checkDb or closeDbAndCursor, so it depends on the state that earlier calls left; the other table
 * methods bracket their work with that pair.
 */
package com.allalia.mobile.btb.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.allalia.mobile.btb.json.HXUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存个人信息
 */
public class PersonalDB extends BaseDb {

	public PersonalDB(Context context) {
		super(context);
	}

	public static final String TABLE_NAME = "table_personal";

	public static final String ID = "id";
	public static final String EMAIL = "email";
	public static final String USER_NAME = "userName";
	public static final String PWD = "pwd";
	public static final String AVATARIMG = "avatarImg";
	public static final String SIGNATURE = "signature";
	public static final String F_A_PERCENT = "f_a_percent";
	public static final String F_Count = "f_count";
	public static final String ARTICLE_COUNT = "article_count";
	public static final String COMMENT_COUNT = "comment_count";
	public static final String SCREENNAME = "screenName";
	public static final String SIGNAME = "sigName";
	public static final String SCREENNAMEENCODE = "ScreenNameEncode";

	/**
	 * No column is unique, so insert can add several rows with the same email or user name. The
	 * lookups then return whichever matching row the query yields first.
	 */
	public static final String CREATE_TABLE = "create table  IF NOT EXISTS "
			+ TABLE_NAME + "(_id INTEGER primary key autoincrement," + ID
			+ " varchar(20)," + EMAIL + " varchar(50)," + USER_NAME
			+ " varchar(20)," + PWD + " varchar(20)," + AVATARIMG
			+ " varchar(50)," + SIGNATURE + " varchar(50)," + F_A_PERCENT
			+ " varchar(20)," + F_Count + " INTEGER," + ARTICLE_COUNT
			+ " INTEGER," + COMMENT_COUNT + " INTEGER," + SCREENNAME
			+ " varchar(20)," + SIGNAME + " varchar(20)," + SCREENNAMEENCODE
			+ " varchar(50));";

	@Override
	String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * 插入一条个人信息
	 * 
	 * @param entity
	 * @return
	 */
	public boolean insert(HXUserInfo entity) {
		// Returns true when the insert yields a row id. SQLiteDatabase.insert reports failure as
		// -1, and a thrown exception also leaves false.
		boolean result = false;
		ContentValues cv = new ContentValues();
		cv.put(ID, entity.getID());
		cv.put(EMAIL, entity.getEmail());
		cv.put(USER_NAME, entity.getUserName());
		// Stores the hashPwd output, which cursor2Model later hands back through setUserPwd.
		cv.put(PWD, hashPwd(entity.getUserPwd()));
		cv.put(AVATARIMG, entity.getProfileimg());
		cv.put(SIGNATURE, entity.getSignname());
		cv.put(F_A_PERCENT, entity.getF_A_Percent());
		cv.put(F_Count, entity.getF_Count());
		cv.put(ARTICLE_COUNT, entity.getArticle_Count());
		cv.put(COMMENT_COUNT, entity.getComment_Count());
		cv.put(SCREENNAME, entity.getScreenname());
		cv.put(SIGNAME, entity.getSignname());
		cv.put(SCREENNAMEENCODE, entity.getScreenNameEncode());
		try {
			long rowId = db.insert(TABLE_NAME, null, cv);
			if (rowId != -1)
				result = true;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * email获取信息
	 * 
	 * @param email
	 * @return
	 */
	public HXUserInfo getUserInfoByEmail(String email) {
		HXUserInfo entity = null;
		String sql = "select * from " + TABLE_NAME + " where " + EMAIL + "=?";
		try {
			checkDb();
			cursor = db.rawQuery(sql, new String[] { email });
			if (cursor.moveToNext()) {
				entity = cursor2Model(cursor);
				return entity;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDbAndCursor();
		}
		return entity;
	}

	/**
	 * username获取信息
	 * 
	 * @param userName
	 * @return
	 */
	public HXUserInfo getUserInfoByUserName(String userName) {
		HXUserInfo entity = null;
		String sql = "select * from " + TABLE_NAME + " where " + USER_NAME
				+ "=?";
		try {
			checkDb();
			cursor = db.rawQuery(sql, new String[] { userName });
			if (cursor.moveToNext()) {
				entity = cursor2Model(cursor);
				return entity;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDbAndCursor();
		}
		return entity;
	}

	/**
	 * Maps the current row by column name, so the cursor must be positioned on a row of a select *
	 * query; a null cursor gives null. SIGNAME is applied after SIGNATURE, so getSignname reflects
	 * SIGNAME, the column uodataSignature writes, rather than SIGNATURE, which ChangeSignature
	 * writes.
	 */
	public HXUserInfo cursor2Model(Cursor cursor) {
		HXUserInfo info = null;
		if (cursor != null) {
			info = new HXUserInfo();
			info.setID(cursor.getString(cursor.getColumnIndex(ID)));
			info.setEmail(cursor.getString(cursor.getColumnIndex(EMAIL)));
			info.setUserName(cursor.getString(cursor.getColumnIndex(USER_NAME)));
			info.setUserPwd(cursor.getString(cursor.getColumnIndex(PWD)));
			info.setProfileimg(cursor.getString(cursor.getColumnIndex(AVATARIMG)));
			info.setSignname(cursor.getString(cursor.getColumnIndex(SIGNATURE)));
			info.setF_A_Percent(cursor.getString(cursor
					.getColumnIndex(F_A_PERCENT)));
			info.setF_Count(cursor.getString(cursor.getColumnIndex(F_Count)));
			info.setArticle_Count(cursor.getString(cursor
					.getColumnIndex(ARTICLE_COUNT)));
			info.setComment_Count(cursor.getString(cursor
					.getColumnIndex(COMMENT_COUNT)));
			info.setScreenname(cursor.getString(cursor
					.getColumnIndex(SCREENNAME)));
			info.setSignname(cursor.getString(cursor.getColumnIndex(SIGNAME)));
			info.setScreenNameEncode(cursor.getString(cursor
					.getColumnIndex(SCREENNAMEENCODE)));
		}
		return info;
	}

	/**
	 * 删除所有数据
	 */
	public void cleanAllData() {
		try {
			checkDb();
			String sql = "delete from " + TABLE_NAME + ";";
			db.execSQL(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeDbAndCursor();
		}
	}

	/**
	 * 更新签名
	 * 
	 * @param friendName
	 * @param newSignature
	 * @return
	 */
	public boolean uodataSignature(String friendName, String newSignature) {
		// Writes newSignature to SIGNAME on rows whose screen name equals friendName. The result
		// is true whenever update returns without throwing, even when no row matched and the count
		// is 0. Any exception gives false and is dropped.
		boolean result = false;
		ContentValues cv = new ContentValues();
		cv.put(SIGNAME, newSignature);
		String[] whereArgs = { friendName };
		int rowId;
		try {
			checkDb();
			rowId = db.update(TABLE_NAME, cv, SCREENNAME + "=?", whereArgs);
			if (rowId == -1) {
			} else {
				result = true;
			}
		} catch (Exception e) {
		} finally {
			closeDbAndCursor();
		}
		if (result) {
			getAllData();
		}
		return result;
	}

	/**
	 * 更新screenName
	 * 
	 * @param friendName
	 * @param newScreenName
	 * @return
	 */
	public boolean uodataScreenName(String friendName, String newScreenName) {
		// Renames rows: each row whose screen name equals friendName gets newScreenName, and later
		// updates must use the new name. The result follows the same rule as uodataSignature.
		boolean result = false;
		ContentValues cv = new ContentValues();
		cv.put(SCREENNAME, newScreenName);
		String[] whereArgs = { friendName };
		int rowId;
		try {
			checkDb();
			rowId = db.update(TABLE_NAME, cv, SCREENNAME + "=?", whereArgs);
			if (rowId == -1) {
			} else {
				result = true;
			}
		} catch (Exception e) {
		} finally {
			closeDbAndCursor();
		}
		if (result) {
			getAllData();
		}
		return result;
	}

	/**
	 * 获取全部 data
	 * 
	 * @return
	 */
	public List<HXUserInfo> getAllData() {
		// Returns an empty list for an empty table, and null when the query throws.
		String sql = "select * from " + TABLE_NAME;
		List<HXUserInfo> list = new ArrayList<HXUserInfo>();
		try {
			checkDb();
			cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				list.add(cursor2Model(cursor));
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		} finally {
			closeDbAndCursor();
		}
		return list;
	}

	/**
	 * Sets SIGNATURE on every row, because the where clause is null. The returned count decides
	 * the result.
	 */
	public boolean ChangeSignature(String Signature) {
		ContentValues cv = new ContentValues();
		cv.put(SIGNATURE, Signature);
		try {
			checkDb();
			int rowId = db.update(TABLE_NAME, cv, null, null);
			// getAllData runs its own checkDb and closeDbAndCursor inside this try. On an empty
			// table list.get(0) throws, and a null list gives a NullPointerException; either way
			// the catch returns false even though the update has already run.
			List<HXUserInfo> list = getAllData();
			Log.d("DEBUG", "签名: = " + list.get(0).getSignname());
			if (rowId > 0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDbAndCursor();
		}
		return false;
	}
}
