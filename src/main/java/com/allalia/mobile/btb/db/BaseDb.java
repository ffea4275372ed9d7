package com.allalia.mobile.btb.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.allalia.mobile.btb.BTBApplication;

/**
 * 数据库操作基类：所有子类共用DBHelper的同一个数据库连接
 */
public abstract class BaseDb {

	protected SQLiteDatabase db;
	protected Cursor cursor;
	private Context mContext;

	public BaseDb(Context context) {
		// context为null时（如Common.mDialogContext未赋值）使用Application
		mContext = (context == null ? BTBApplication.applicationContext : context)
				.getApplicationContext();
		checkDb();
	}

	abstract String getTableName();

	/**
	 * 删除表中所有数据
	 */
	public void clearAllData() {
		try {
			checkDb();
			db.delete(getTableName(), null, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDbAndCursor();
		}
	}

	/** 数据库未打开时重新打开 */
	void checkDb() {
		if (db == null || !db.isOpen()) {
			db = DBHelper.getInstance(mContext).getWritableDatabase();
		}
	}

	/** 只关闭游标，共用的数据库保持打开（事务中也可调用） */
	void closeDbAndCursor() {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	void beginTransaction() {
		checkDb();
		db.beginTransaction();
	}

	/** 标记成功并提交事务 */
	void endTransaction() {
		db.setTransactionSuccessful();
		db.endTransaction();
	}
}
