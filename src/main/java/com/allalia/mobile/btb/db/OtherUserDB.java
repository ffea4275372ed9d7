/*
 * Caches profile details of other users in table_otherUser, where the HXName column holds each
 * entity's nickname code. Rows enter through insertQuotes and are rewritten by updataInfo, which
 * matches on HXName. They are read back by HXName, by Name or all at once, always mapped by
 * cursor2Model. insertQuotes skips checkDb and closeDbAndCursor, and updataInfo calls checkDb
 * without closing afterwards, so both depend on the db field as earlier calls left it.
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
 * 保存其他用户信息
 * 
 */
public class OtherUserDB extends BaseDb {
	public static final String TABLE_NAME = "table_otherUser";
	public static final String Name = "name";
	public static final String HXName = "HXName";
	public static final String Signature = "Signature";
	public static final String AVATARIMG = "avatarImg";
	public static final String F_A_PERCENT = "f_a_percent";
	public static final String F_Count = "f_count";
	public static final String ARTICLE_COUNT = "article_count";
	public static final String COMMENT_COUNT = "comment_count";
	/**
	 * All columns, counts included, are declared varchar, so every value reads back as text.
	 */
	public static final String CREATE_TABLE = "create table  IF NOT EXISTS "
			+ TABLE_NAME + "(_id INTEGER primary key autoincrement," + Name
			+ " varchar(120)," + HXName + " varchar(120)," + Signature
			+ " varchar(120)," + AVATARIMG + " varchar(120)," + F_A_PERCENT
			+ " varchar(80)," + F_Count + " varchar(80)," + ARTICLE_COUNT
			+ " varchar(80)," + COMMENT_COUNT + " varchar(80));";

	public OtherUserDB(Context context) {
		super(context);
	}

	@Override
	String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * 插入一个其他用户
	 * 
	 * @param entity
	 * @return
	 */
	public boolean insertQuotes(HXUserInfo entity) {
		// Returns true when insert yields a row id, and false when it returns -1 or throws. No
		// duplicate check is made on HXName.
		boolean result = false;
		ContentValues cv = new ContentValues();
		cv.put(Name, entity.getScreenname());
		cv.put(HXName, entity.getNicknameCode());
		cv.put(Signature, entity.getSignname());
		cv.put(AVATARIMG, entity.getProfileimg());
		cv.put(F_A_PERCENT, entity.getF_A_Percent());
		cv.put(F_Count, entity.getF_Count());
		cv.put(ARTICLE_COUNT, entity.getArticle_Count());
		cv.put(COMMENT_COUNT, entity.getComment_Count());
		try {
			long rowId = db.insert(TABLE_NAME, null, cv);
			if (rowId == -1) {
			} else {
				result = true;
				Log.d("DEBUG", "插入成功");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * hxname查询其他用户
	 * 
	 * @param hxname
	 * @return
	 */
	public HXUserInfo getUserInfoByHXName(String hxname) {
		HXUserInfo entity = null;
		String sql = "select * from " + TABLE_NAME + " where " + HXName
				+ "=?";
		// The key is upper-cased before matching, so "ab12" becomes "AB12". SQLite's default =
		// comparison is case-sensitive, so only rows whose HXName was stored in upper case match.
		// A null hxname throws here, outside the try.
		String[] selectionArgs = { hxname.toUpperCase() };
		try {
			checkDb();
			cursor = db.rawQuery(sql, selectionArgs);
			if (cursor.moveToNext()) {
				entity = cursor2Model(cursor);
				return entity;
			}
		} catch (Exception e) {
			Log.d("DEBUG", "e = " + e);
			e.printStackTrace();
		} finally {
			closeDbAndCursor();
		}
		return entity;
	}

	/**
	 * 根据nickname查询用户
	 * 
	 * @param nickName
	 * @return
	 */
	public HXUserInfo getUserInfoByNickName(String nickName) {
		HXUserInfo entity = null;
		// Matches the Name column, which insertQuotes fills from the screen name, and returns the
		// first hit or null.
		String sql = "select * from " + TABLE_NAME + " where " + Name + "=?";
		try {
			checkDb();
			cursor = db.rawQuery(sql, new String[] { nickName });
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
	 * 更新信息
	 * 
	 * @param entity
	 * @return
	 */
	public boolean updataInfo(HXUserInfo entity) {
		// Starts as true and drops to false when no row's HXName equals the entity's nickname
		// code, or when the update throws. The matched row's HXName is rewritten to that same
		// code.
		boolean result = true;
		ContentValues cv = new ContentValues();
		cv.put(Name, entity.getScreenname());
		cv.put(HXName, entity.getNicknameCode());
		cv.put(Signature, entity.getSignname());
		cv.put(AVATARIMG, entity.getProfileimg());
		cv.put(F_A_PERCENT, entity.getF_A_Percent());
		cv.put(F_Count, entity.getF_Count());
		cv.put(ARTICLE_COUNT, entity.getArticle_Count());
		cv.put(COMMENT_COUNT, entity.getComment_Count());
		String[] whereArgs = { entity.getNicknameCode() };
		int rowId;
		try {
			checkDb();
			rowId = db.update(TABLE_NAME, cv, HXName + "=?", whereArgs);
			if (rowId == -1 || rowId == 0) {
				result = false;
			} else {
			}
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	public HXUserInfo cursor2Model(Cursor cursor) {
		HXUserInfo info = null;
		if (cursor != null) {
			info = new HXUserInfo();
			info.setScreenname(cursor.getString(cursor.getColumnIndex(Name)));
			info.setScreenNameEncode(cursor.getString(cursor
					.getColumnIndex(HXName)));
			// HXName fills both the encoded screen name and the nickname code, so the two always
			// come back equal.
			info.setNicknameCode(cursor.getString(cursor.getColumnIndex(HXName)));
			info.setSignname(cursor.getString(cursor.getColumnIndex(Signature)));
			info.setProfileimg(cursor.getString(cursor
					.getColumnIndex(AVATARIMG)));
			info.setF_A_Percent(cursor.getString(cursor
					.getColumnIndex(F_A_PERCENT)));
			info.setF_Count(cursor.getString(cursor.getColumnIndex(F_Count)));
			info.setArticle_Count(cursor.getString(cursor
					.getColumnIndex(ARTICLE_COUNT)));
			info.setComment_Count(cursor.getString(cursor
					.getColumnIndex(COMMENT_COUNT)));
		}
		return info;
	}

	/**
	 * 删除所有数据
	 */
	@Override
	public void clearAllData() {
		// As an override of BaseDb's clearAllData, a call through a BaseDb reference lands here
		// and empties the whole table.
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
}
