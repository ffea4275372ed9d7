/*
 * Stores friend profiles from HXUserInfo in table_myfriends and reads them back through
 * cursor2Model. insert adds one row at a time, and insertFriendsForList adds a batch inside a
 * transaction. Neither checks for an existing id, so repeated imports add duplicate rows. Lookups
 * by id, email or screen name return the first matching row or null, getAllData returns every row,
 * and cleanAllData empties the table. The query and delete methods call checkDb first and
 * closeDbAndCursor in finally, using the inherited db and cursor fields.
 */
package com.allalia.mobile.btb.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.allalia.mobile.btb.json.HXUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Friend rows in table_myfriends; id is stored as text. Queries close their cursor when they
 * finish; the shared db stays open.
 */
public class MyFriendsDB extends BaseDb {

	public static final String TABLE_NAME = "table_myfriends";

	/** 唯一编号 */
	public static final String ID = "id";
	/** 邮箱 */
	public static final String EMAIL = "email";
	/** 用户名 */
	public static final String USER_NAME = "userName";
	/** 密码 */
	public static final String PWD = "pwd";
	/** 头像 */
	public static final String AVATARIMG = "avatarImg";
	/** 签名 */
	public static final String SIGNATURE = "signature";
	/** 粉丝盈利百分比 */
	public static final String F_A_PERCENT = "f_a_percent";
	/** 粉丝总数 */
	public static final String F_Count = "f_count";
	/** 用户发表的文章总数 */
	public static final String ARTICLE_COUNT = "article_count";
	/** 评论总数 */
	public static final String COMMENT_COUNT = "comment_count";
	/** 用户昵称 */
	public static final String SCREENNAME = "screenName";
	/** 签名昵称 */
	public static final String SIGNAME = "sigName";
	/** 用户昵称编码 */
	public static final String SCREENNAMEENCODE = "ScreenNameEncode";

	/**
	 * IF NOT EXISTS, like the quotes table, since DBHelper runs it again on each upgrade. The pwd
	 * column stores only a hash of the password (BaseDb.hashPwd).
	 */
	public static final String CREATE_TABLE = "create table IF NOT EXISTS table_myfriends"
			+ "(_id INTEGER primary key" + " autoincrement," + "id varchar(20),"
			+ "email varchar(50)," + "userName varchar(20),"
			+ "pwd varchar(20)," + "avatarImg varchar(50),"
			+ "signature varchar(50),"
			+ "f_a_percent varchar(20)," + "f_count INTEGER,"
			+ "article_count INTEGER," + "comment_count INTEGER,"
			+ "screenName varchar(20)," + "sigName varchar(20),"
			+ "ScreenNameEncode varchar(50)" + ");";

	@Override
	String getTableName() {
		return TABLE_NAME;
	}

	public MyFriendsDB(Context context) {
		super(context);
	}

	/**
	 * insert a friend.
	 * 
	 * @param friends
	 *            HXUserInfo
	 * */
	public boolean insert(HXUserInfo friends) {
		// friends must be non-null, because its getters are called without a check. The password
		// passes through hashPwd before it is stored, and getSignname is written to both the
		// signature and sigName columns. Like the quotes insert, this skips checkDb and relies on
		// db being open. Failures are printed, and the method returns false.
		boolean rtn = false;
		ContentValues cv = new ContentValues();
		cv.put(ID, friends.getID());
		cv.put(EMAIL, friends.getEmail());
		cv.put(USER_NAME, friends.getUserName());
		cv.put(PWD, hashPwd(friends.getUserPwd()));
		cv.put(AVATARIMG, friends.getProfileimg());
		cv.put(SIGNATURE, friends.getSignname());
		cv.put(F_A_PERCENT, friends.getF_A_Percent());
		cv.put(F_Count, friends.getF_Count());
		cv.put(ARTICLE_COUNT, friends.getArticle_Count());
		cv.put(COMMENT_COUNT, friends.getComment_Count());
		cv.put(SCREENNAME, friends.getScreenname());
		cv.put(SIGNAME, friends.getSignname());
		cv.put(SCREENNAMEENCODE, friends.getScreenNameEncode());

		try {
			if (db.insert(TABLE_NAME, null, cv) != -1) {
				rtn = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rtn;
	}

	/**
	 * 数据库的事务回执 插入多条数据
	 */
	public void insertFriendsForList(List<HXUserInfo> list) {
		// Opens db before beginTransaction. The list and each of its elements must be non-null,
		// because insert dereferences them. A failed insert returns false and is ignored, so the
		// loop continues.
		checkDb();
		beginTransaction();
		for (HXUserInfo info : list) {
			insert(info);
		}
		endTransaction();
		closeDbAndCursor();
	}

	/**
	 * 根据账号ID 查询用户数据
	 * 
	 * @param id
	 * @return HXUserInfo if not find , return null
	 */
	public HXUserInfo getUserInfoById(String id) {
		HXUserInfo result = null;

		// id is bound as a string parameter, matching the varchar id column. The first matching
		// row is returned.
		String sql = "select * from " + TABLE_NAME + " where " + ID + "=?";

		try {
			checkDb();
			cursor = db.rawQuery(sql, new String[] { id });

			if (cursor.moveToNext()) {
				result = cursor2Model(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDbAndCursor();
		}
		return result;
	}

	/**
	 * 根据邮箱 查询用户数据
	 * 
	 * @param email
	 * @return HXUserInfo if not find , return null
	 */
	public HXUserInfo getUserInfoByEmail(String email) {
		HXUserInfo result = null;

		String sql = "select * from " + TABLE_NAME + " where " + EMAIL + "=?";

		try {
			checkDb();
			cursor = db.rawQuery(sql, new String[] { email });

			if (cursor.moveToNext()) {
				result = cursor2Model(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDbAndCursor();
		}
		return result;
	}

	/**
	 * 根据用户名 查询用户数据
	 * 
	 * @param userName
	 * @return HXUserInfo if not find , return null
	 */
	public HXUserInfo getUserInfoByUserName(String userName) {
		HXUserInfo result = null;

		// Matches the screenName column, not userName, despite the parameter name.
		String sql = "select * from " + TABLE_NAME + " where " + SCREENNAME + "=?";

		try {
			checkDb();
			cursor = db.rawQuery(sql, new String[] { userName });

			if (cursor.moveToNext()) {
				result = cursor2Model(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDbAndCursor();
		}
		return result;
	}

	public HXUserInfo cursor2Model(Cursor cursor) {
		HXUserInfo result = null;
		if (cursor != null) {
			result = new HXUserInfo();
			result.setID(cursor.getString(cursor.getColumnIndex(ID)));
			result.setEmail(cursor.getString(cursor.getColumnIndex(EMAIL)));
			result.setUserName(cursor.getString(cursor
					.getColumnIndex(USER_NAME)));
			// The pwd value read back is the stored hashPwd output, not the password that was
			// passed to insert.
			result.setUserPwd(cursor.getString(cursor.getColumnIndex(PWD)));
			result.setProfileimg(cursor.getString(cursor
					.getColumnIndex(AVATARIMG)));
			result.setSignname(cursor.getString(cursor
					.getColumnIndex(SIGNATURE)));
			result.setF_A_Percent(cursor.getString(cursor
					.getColumnIndex(F_A_PERCENT)));
			// f_count, article_count and comment_count are INTEGER columns read with getString, so
			// the model receives their text form; for example, 12 becomes "12".
			result.setF_Count(cursor.getString(cursor.getColumnIndex(F_Count)));
			result.setArticle_Count(cursor.getString(cursor
					.getColumnIndex(ARTICLE_COUNT)));
			result.setComment_Count(cursor.getString(cursor
					.getColumnIndex(COMMENT_COUNT)));
			result.setScreenname(cursor.getString(cursor
					.getColumnIndex(SCREENNAME)));
			// setSignname is called twice: the signature column is set first and then overwritten
			// by sigName, so the model keeps the sigName value.
			result.setSignname(cursor.getString(cursor.getColumnIndex(SIGNAME)));
			result.setScreenNameEncode(cursor.getString(cursor
					.getColumnIndex(SCREENNAMEENCODE)));
		}
		return result;
	}

	/**
	 * clean all data from table table_myfriends
	 * */
	public void cleanAllData() {
		// Deletes all rows but keeps the table. Only SQLException is caught.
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
	 * 取数据库中的全部 好友数据
	 */
	public List<HXUserInfo> getAllData() {
		// Returns an empty list when the table has no rows, but null when the query throws.
		List<HXUserInfo> nlist = null;
		String sql = "select * from " + TABLE_NAME;
		nlist = new ArrayList<HXUserInfo>();
		try {
			checkDb();
			cursor = db.rawQuery(sql, null);

			while (cursor.moveToNext()) {
				nlist.add(cursor2Model(cursor));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			closeDbAndCursor();
		}
		return nlist;
	}

}
