/*
 * Base for table helpers: each instance keeps a database handle obtained from DBHelper's shared
 * instance and reopens it whenever it finds it closed. Subclasses name their table, run queries
 * through db and cursor, and wrap batches between beginTransaction and endTransaction.
 */
package com.allalia.mobile.btb.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.allalia.mobile.btb.BTBApplication;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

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
			// A null where-clause deletes every row; any error is printed and swallowed.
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
		// Always marks success, so everything done since beginTransaction is committed.
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * 密码只保存加盐散列（PBKDF2，"盐:散列"，Base64），不保存明文；没有密码时为null。
	 * 保存的密码没有地方读回使用（登录用的是SpUtil里的密码）。
	 */
	static String hashPwd(String pwd) {
		if (pwd == null) {
			return null;
		}
		try {
			byte[] salt = new byte[16];
			new SecureRandom().nextBytes(salt);
			// Uses 10000 rounds and a 160-bit key. The 16-byte salt gives 24 Base64 characters and
			// the 20-byte hash gives 28, so the result is 53 characters with the colon; a fresh
			// salt makes each call give a different string.
			byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
					.generateSecret(new PBEKeySpec(pwd.toCharArray(), salt, 10000, 160)).getEncoded();
			return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			return null;
		}
	}
}
