/*
 * Keeps a local SQLite copy of a user list in table_myuserdao, mapping each User field to a column
 * on write and back again on read. Each method that queries or changes the table brackets its work
 * with checkDb and closeDbAndCursor from BaseDb, and goes through the db and cursor fields that
 * class provides. saveContactList replaces the whole table, while saveContact appends one row.
 * Rows come back as a list, as a map keyed by screen name, or singly by the username column. Every
 * one of these reads builds its objects through cursor2Model.
 */
package com.allalia.mobile.btb.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.allalia.mobile.btb.json.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyUserDao extends BaseDb {
	public MyUserDao(Context context) {
		super(context);
	}

	@Override
	String getTableName() {
		return TABLE_NAME;
	}

	public static final String TABLE_NAME = "table_myuserdao";

	public static final String ID = "id";
	public static final String EMAIL = "email";
	public static final String USER_NAME = "userName2";
	public static final String PWD = "pwd";
	public static final String AVATARIMG = "avatarImg";
	public static final String SIGNATURE = "signature";
	public static final String F_A_PERCENT = "f_a_percent";
	public static final String F_Count = "f_count";
	public static final String ARTICLE_COUNT = "article_count";
	public static final String COMMENT_COUNT = "comment_count";
	public static final String SCREENNAME = "ScreenName";
	public static final String SIGNAME = "sigName";
	public static final String SCREENNAMEENCODE = "ScreenNameEncode";
	/**
	 * Column named username, separate from USER_NAME (column userName2); the username lookup, the
	 * unread-count update and deletes all match on this one.
	 */
	public static final String COLUMN_NAME_ID = "username";
	public static final String COLUMN_NAME_NICK = "nick";

	public static final String UNREADERCOUNT = "unReaderCount";

	public static final String HEADER = "header";

	/**
	 * Nothing makes username unique, so duplicate usernames can coexist under distinct _id values.
	 * SQLite does not enforce the varchar lengths. F_Count, ARTICLE_COUNT and COMMENT_COUNT are
	 * declared INTEGER but read back with getString, so a stored 12 returns as "12".
	 */
	public static final String CREATE_TABLE = "create table IF NOT EXISTS " + TABLE_NAME
			+ "(_id INTEGER primary key autoincrement," + ID + " varchar(20),"
			+ EMAIL + " varchar(50)," + USER_NAME + " varchar(20)," + PWD
			+ " varchar(20)," + AVATARIMG + " varchar(50)," + SIGNATURE
			+ " varchar(50)," + F_A_PERCENT + " varchar(20)," + F_Count
			+ " INTEGER," + ARTICLE_COUNT + " INTEGER," + COMMENT_COUNT
			+ " INTEGER," + SCREENNAME + " varchar(20)," + SIGNAME
			+ " varchar(20)," + SCREENNAMEENCODE + " varchar(50),"
			+ COLUMN_NAME_ID + " varchar(50)," + COLUMN_NAME_NICK
			+ " varchar(50)," + UNREADERCOUNT + " INTEGER," + HEADER
			+ " varchar(20));";

	/**
	 * 保存好友list
	 * 
	 * @param contactList
	 */
	public void saveContactList(List<User> contactList) {
		// Replaces the table contents: cleanAllData first deletes every row, with its own checkDb
		// and closeDbAndCursor pair, and then each user is inserted in list order. An empty list
		// leaves the table empty. A null list empties the table and then throws a
		// NullPointerException, which this SQLException catch does not handle.
		try {
			checkDb();
			cleanAllData();
			for (User user : contactList) {
				ContentValues values = new ContentValues();
				values.put(COLUMN_NAME_ID, user.getUsername());
				values.put(COLUMN_NAME_NICK, user.getNick());
				values.put(ID, user.getID());
				values.put(EMAIL, user.getEmail());
				values.put(USER_NAME, user.getUserName());
				// The stored value is the output of hashPwd from BaseDb, and cursor2Model hands
				// that stored value back through setUserPwd.
				values.put(PWD, hashPwd(user.getUserPwd()));
				values.put(AVATARIMG, user.getProfileimg());
				values.put(SIGNATURE, user.getSignname());
				values.put(F_A_PERCENT, user.getF_A_Percent());
				values.put(F_Count, user.getF_Count());
				values.put(ARTICLE_COUNT, user.getArticle_Count());
				values.put(COMMENT_COUNT, user.getComment_Count());
				// Signname is written to both SIGNATURE and SIGNAME; on read, SIGNAME is applied
				// last and wins.
				values.put(SIGNAME, user.getSignname());
				values.put(SCREENNAMEENCODE, user.getScreenNameEncode());
				values.put(SCREENNAME, user.getScreenname());
				values.put(UNREADERCOUNT, user.getUnreadMsgCount());
				values.put(HEADER, user.getHeader());
				db.insert(TABLE_NAME, null, values);
			}
			closeDbAndCursor();
		} catch (SQLException e) {
			e.printStackTrace();
		}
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
	 * Builds a map keyed by screen name. When a row's screen name is null, the encoded screen name
	 * is used both as the key and as the user's screenname. Rows that share a key overwrite each
	 * other, so the last row the query yields for that key is kept. Any exception yields null
	 * rather than a partial map.
	 */
	public Map<String, User> getContactList() {
		String sql = "select * from " + TABLE_NAME;
		HashMap<String, User> users = new HashMap<String, User>();
		User user = new User();
		try {
			checkDb();
			cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				user = cursor2Model(cursor);
				if (user.getScreenname() == null) {
					user.setScreenname(user.getScreenNameEncode());
				}
				users.put(user.getScreenname(), user);
			}
			return users;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDbAndCursor();
		}
		return null;
	}

	/**
	 * Returns the first row whose username column equals the argument, or null when none matches
	 * or the query fails. The early return still runs the finally block.
	 */
	public User getUserByUsername(String Username) {
		User user = null;
		String sql = "select * from " + TABLE_NAME + " where " + COLUMN_NAME_ID
				+ " = ?";
		try {
			checkDb();
			cursor = db.rawQuery(sql, new String[] { Username });
			if (cursor.moveToNext()) {
				user = cursor2Model(cursor);
				return user;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDbAndCursor();
		}
		return user;
	}

	/**
	 * Reads each column by name from the current row, so the cursor must come from a select *
	 * query and already be positioned on a row. A null cursor gives null.
	 */
	public User cursor2Model(Cursor cursor) {
		User user = null;
		if (cursor != null) {
			user = new User();
			user.setID(cursor.getString(cursor.getColumnIndex(ID)));
			user.setEmail(cursor.getString(cursor.getColumnIndex(EMAIL)));
			user.setUserName(cursor.getString(cursor.getColumnIndex(USER_NAME)));
			user.setUserPwd(cursor.getString(cursor.getColumnIndex(PWD)));
			user.setProfileimg(cursor.getString(cursor.getColumnIndex(AVATARIMG)));
			user.setSignname(cursor.getString(cursor.getColumnIndex(SIGNATURE)));
			user.setF_A_Percent(cursor.getString(cursor
					.getColumnIndex(F_A_PERCENT)));
			user.setF_Count(cursor.getString(cursor.getColumnIndex(F_Count)));
			user.setArticle_Count(cursor.getString(cursor
					.getColumnIndex(ARTICLE_COUNT)));
			user.setComment_Count(cursor.getString(cursor
					.getColumnIndex(COMMENT_COUNT)));
			user.setScreenname(cursor.getString(cursor
					.getColumnIndex(SCREENNAME)));
			user.setSignname(cursor.getString(cursor.getColumnIndex(SIGNAME)));
			user.setScreenNameEncode(cursor.getString(cursor
					.getColumnIndex(SCREENNAMEENCODE)));
			user.setUnreadMsgCount(cursor.getInt(cursor
					.getColumnIndex(UNREADERCOUNT)));
			user.setUsername(cursor.getString(cursor
					.getColumnIndex(COLUMN_NAME_ID)));
			user.setNick(cursor.getString(cursor
					.getColumnIndex(COLUMN_NAME_NICK)));

			user.setHeader(cursor.getString(cursor.getColumnIndex(HEADER)));
		}
		return user;
	}

	/**
	 * 保存一个联系人
	 * 
	 * @param user
	 */
	public void saveContact(User user) {
		// Appends a row without checking for an existing username, so saving the same user twice
		// leaves two rows. A null user is ignored without touching the database.
		if (user != null) {
			ContentValues values = new ContentValues();
			values.put(COLUMN_NAME_ID, user.getUsername());
			values.put(COLUMN_NAME_NICK, user.getNick());
			values.put(ID, user.getID());
			values.put(EMAIL, user.getEmail());
			values.put(USER_NAME, user.getUserName());
			values.put(PWD, hashPwd(user.getUserPwd()));
			values.put(AVATARIMG, user.getProfileimg());
			values.put(SIGNATURE, user.getSignname());
			values.put(F_A_PERCENT, user.getF_A_Percent());
			values.put(F_Count, user.getF_Count());
			values.put(ARTICLE_COUNT, user.getArticle_Count());
			values.put(COMMENT_COUNT, user.getComment_Count());
			values.put(SIGNAME, user.getSignname());
			values.put(SCREENNAMEENCODE, user.getScreenNameEncode());
			values.put(SCREENNAME, user.getScreenname());
			values.put(UNREADERCOUNT, user.getUnreadMsgCount());
			values.put(HEADER, user.getHeader());
			try {
				checkDb();
				db.insert(TABLE_NAME, null, values);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDbAndCursor();
			}
		}

	}

	/**
	 * Sets the unread count on every row whose username column equals name. Returns true only if
	 * at least one row changed; no match or an exception gives false.
	 */
	public boolean updataUnReaderByName(String name, int unreader) {
		boolean result = false;
		ContentValues cv = new ContentValues();
		cv.put(UNREADERCOUNT, unreader);
		try {
			checkDb();

			if (db.update(TABLE_NAME, cv, COLUMN_NAME_ID + " = ?", new String[] { name }) > 0) {
				result = true;
				return result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDbAndCursor();
		}
		return result;
	}

	/**
	 * 获取全部 data
	 * 
	 * @return
	 */
	public List<User> getAllData() {
		// Returns one User per row, or an empty list for an empty table. Returns null when the
		// query throws, and that exception is dropped without logging.
		String sql = "select * from " + TABLE_NAME;
		List<User> list = new ArrayList<>();
		try {
			checkDb();
			cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				list.add(cursor2Model(cursor));
			}
		} catch (Exception e) {
			list = null;
		} finally {
			closeDbAndCursor();
		}
		return list;
	}

	/**
	 * 删除一个联系人
	 * 
	 * @param username
	 */
	public void deleteContact(String username) {
		// Deletes every row whose username column matches. A username that is not present changes
		// nothing, and any exception is swallowed silently.
		try {
			checkDb();
			db.delete(TABLE_NAME, COLUMN_NAME_ID + " = ?",
					new String[] { username });
		} catch (Exception e) {
		} finally {
			closeDbAndCursor();
		}
	}
}
