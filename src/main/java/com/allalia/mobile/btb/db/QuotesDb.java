/*
 * Stores market quote rows in one SQLite table through the db and cursor fields inherited from
 * BaseDb. Writes build ContentValues from a QuotesJSON, and reads map cursor rows back into
 * QuotesJSON through cursor2Model or cursor2List. Most methods call checkDb before using db and
 * call closeDbAndCursor in a finally block, so each call sets up and releases its own handle.
 * insertQuotes does neither and works on db as its caller left it. insertInTransaction empties the
 * table and then writes each entity by id inside one transaction.
 */
package com.allalia.mobile.btb.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.allalia.mobile.btb.Common;
import com.allalia.mobile.btb.json.QuotesJSON;
import com.allalia.mobile.btb.utils.YLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 行情数据表的读写
 */
public class QuotesDb extends BaseDb {
	/**
	 * Log tag used only for the timing message in insertInTransaction.
	 */
	private static final String TAG = "Q";
	public static final String TABLE_NAME = "table_quotes";
	/**
	 * Column holding the quote's own id, separate from the autoincrement _id key.
	 */
	public static final String ID = "id";
	public static final String Name = "name";
	public static final String High = "high";
	public static final String Low = "low";
	public static final String Vol = "vol";
	public static final String Last = "last";
	public static final String LastRmb = "last_rmb";
	public static final String Drift = "drift";
	public static final String Type = "type";
	public static final String isMain = "is_main";
	public static final String CHANGE = "change";
	public static final String ASKSPRICE = "Asksprice";
	public static final String BIDSPRICE = "Bidsprice";
	public static final String Short = "Short";
	public static final String TWS = "TWS";
	public static final String OldPrice = "old_price";
	public static final String NewPrice = "new_price";

	
	public static final String TIMESTAMP = "timestamp";
	

	/**
	 * Only _id is a key; the id column has no unique constraint, so lookups, updates and deletes
	 * by id act on every row that shares that id.
	 */
	public static final String CREATE_TABLE = "create table " 
	+ " IF NOT EXISTS " + TABLE_NAME + "(_id INTEGER primary key autoincrement," 
	+ ID + " INTEGER," 
	+ Name + " varchar(20)," 
	+ High + " float," 
	+ Low + " float,"
	+ Vol + " float,"
	+ Last + " float,"
	+ LastRmb + " float,"
	+ Drift + " INTEGER,"
	+ Type + " INTEGER,"
	+ isMain + " INTEGER,"
	+ CHANGE + " varchar(20),"
	+ ASKSPRICE + " float,"
	+ BIDSPRICE + " float,"
	+ Short + " varchar(20),"
	+ TWS + " varchar(20),"
	+ OldPrice + " float,"
	+ NewPrice + " float,"
	+ TIMESTAMP + " varchar(120));";

	public QuotesDb(Context context) {
		super(context);
	}
	
	
	/**
	 * Updates every row whose id matches the entity and writes the full column set, including
	 * type, isMain and timestamp, straight from the entity. It returns true only when at least one
	 * row changed, so an id with no row gives false and nothing is inserted.
	 */
	public boolean updataMianQuotes(QuotesJSON entity){
		boolean isSuccess = false;
		ContentValues cv = new ContentValues();
		cv.put(QuotesDb.ID, entity.getID());
		cv.put(QuotesDb.Name, entity.getName());
		cv.put(QuotesDb.High, entity.getHigh());
		cv.put(QuotesDb.Low, entity.getLow());
		cv.put(QuotesDb.Vol, entity.getVol());
		cv.put(QuotesDb.Last, entity.getLast());
		cv.put(QuotesDb.LastRmb, entity.getLastRmb());
		cv.put(QuotesDb.Drift, entity.getDrift());
		cv.put(QuotesDb.Type, entity.getType());
		cv.put(QuotesDb.isMain, entity.getIsMain());
		cv.put(QuotesDb.CHANGE, entity.getChange());
		cv.put(QuotesDb.ASKSPRICE, entity.getAsksprice());
		cv.put(QuotesDb.BIDSPRICE, entity.getBidsprice());
		cv.put(QuotesDb.Short, entity.getShort());
		cv.put(QuotesDb.TWS, entity.getTWS());
		
		// Reads the stored row first so its previous last_rmb becomes old_price and the incoming
		// last_rmb becomes new_price. For example, stored 100.0 and incoming 105.0 give old_price
		// 100.0 and new_price 105.0; with no stored row the entity's own old price is kept.
		QuotesJSON saved = getQuotesById(entity.getID());
		cv.put(QuotesDb.OldPrice, saved == null ? entity.getOldPrice() : saved.getLastRmb());
		cv.put(QuotesDb.NewPrice, entity.getLastRmb());
		
		cv.put(QuotesDb.TIMESTAMP, entity.getTimestamp());
		
		try {
			// checkDb runs again after the lookup because getQuotesById ends with
			// closeDbAndCursor.
			checkDb();
			String[] args = { entity.getID() + "" };
			int rowId = db.update(TABLE_NAME, cv, "id = ? ", args);
			// update returns the number of rows it changed, so 0 means no row had this id.
			if (rowId == -1 || rowId == 0) {
				isSuccess = false;
			} else {
				isSuccess = true;
			}
		} catch (Exception e) {
			isSuccess = false;
		} finally {
			closeDbAndCursor();
		}
		return isSuccess;
	}

	/**
	 * Runs inside one transaction: it deletes all rows, then for each entity it updates or inserts
	 * by id, and finally commits through endTransaction.
	 */
	public void insertInTransaction(List<QuotesJSON> qutoeList) {

		checkDb();
		long startTime = System.currentTimeMillis();
		beginTransaction();
		// Because the table is emptied first, the check below finds only rows written earlier in
		// this same loop. A second entity with the same id therefore takes the update path, and
		// every other entity is inserted.
		clearAllData();
		for (QuotesJSON entity : qutoeList) {
			// Null list entries are skipped; a null list itself throws when the loop starts.
			if (entity == null) {
				continue;
			} else{
				
				if(getQuotesById(entity.getID())!=null){
					updataMianQuotes(entity);
				} else{
					insertQuotes(entity);
				}
			}

		}
		
		getAlData();

		endTransaction();
		long endTime = System.currentTimeMillis();
		// Logs the elapsed milliseconds measured from before beginTransaction.
		Log.d(TAG, "insert city in transation period:" + (endTime - startTime));
		closeDbAndCursor();
	}


	/**
	 * Unlike updataMianQuotes, the values here come from getContentValues, so isMain, timestamp,
	 * old_price and new_price stay as stored. A null entity returns false without touching the
	 * database.
	 */
	public boolean updataQuotes(QuotesJSON entity) {
		boolean isSuccess = false;
		ContentValues cv = getContentValues(entity);
		if (cv != null) {
			String[] args = { entity.getID() + "" };

			try {
				checkDb();
				int rowId = db.update(TABLE_NAME, cv, "id=?", args);
				Log.d("DEBUG", "rowid = " + rowId);
				// Only -1 is treated as failure here, so an update that matches no row still
				// returns true.
				if (rowId == -1) {
					isSuccess = false;
				} else {
					isSuccess = true;
				}
			} catch (Exception e) {
				isSuccess = false;
			} finally {
				closeDbAndCursor();
			}
		}
		return isSuccess;
	}

	/**
	 * Builds the values written by updataQuotes. It returns null for a null entity and sets type
	 * from the id range instead of from the entity.
	 */
	public ContentValues getContentValues(QuotesJSON entity) {
		if (null == entity) {
			return null;
		}
		ContentValues cv = new ContentValues();
		cv.put(QuotesDb.ID, entity.getID());
		cv.put(QuotesDb.Name, entity.getName());
		cv.put(QuotesDb.High, entity.getHigh());
		cv.put(QuotesDb.Low, entity.getLow());
		cv.put(QuotesDb.Vol, entity.getVol());
		cv.put(QuotesDb.Last, entity.getLast());
		cv.put(QuotesDb.LastRmb, entity.getLastRmb());
		cv.put(QuotesDb.Drift, entity.getDrift());
		cv.put(QuotesDb.CHANGE, entity.getChange());
		cv.put(QuotesDb.ASKSPRICE, entity.getAsksprice());
		cv.put(QuotesDb.BIDSPRICE, entity.getBidsprice());
		cv.put(QuotesDb.Short, entity.getShort());
		cv.put(QuotesDb.TWS, entity.getTWS());
		
		// For example, an id of 1500 gives BTC_TYPE, 2500 gives LTC_TYPE and 3001 gives SZC_TYPE.
		// Ids of 1000 or less, or exactly 2000 or 3000, put no type, so an update leaves the
		// stored type unchanged.
		if (entity.getID() > 1000 && entity.getID() < 2000) {
			cv.put(Type, Common.BTC_TYPE);
		} else if (entity.getID() > 2000 && entity.getID() < 3000) {
			cv.put(Type, Common.LTC_TYPE);
		} else if (entity.getID() > 3000) {
			cv.put(Type, Common.SZC_TYPE);
		}
		return cv;
	}

	/**
	 * 插入
	 * 
	 * @return boolean 如果插入成功-> true 失败 ->false
	 */
	public boolean insertQuotes(QuotesJSON entity) {
		// Builds the same columns and id-derived type as getContentValues, plus isMain. It does
		// not write timestamp, old_price or new_price, so those columns start empty. It returns
		// true when insert gives a row id other than -1; an exception is printed and the result
		// stays false.
		boolean isSuccess = false;
		ContentValues cv = new ContentValues();
		cv.put(QuotesDb.ID, entity.getID());
		cv.put(QuotesDb.Name, entity.getName());
		cv.put(QuotesDb.High, entity.getHigh());
		cv.put(QuotesDb.Low, entity.getLow());
		cv.put(QuotesDb.Vol, entity.getVol());
		cv.put(QuotesDb.Last, entity.getLast());
		cv.put(QuotesDb.LastRmb, entity.getLastRmb());
		cv.put(QuotesDb.Drift, entity.getDrift());
		cv.put(QuotesDb.CHANGE, entity.getChange());
		cv.put(QuotesDb.ASKSPRICE, entity.getAsksprice());
		cv.put(QuotesDb.BIDSPRICE, entity.getBidsprice());
		cv.put(QuotesDb.Short, entity.getShort());
		cv.put(QuotesDb.TWS, entity.getTWS());
		
		if (entity.getID() > 1000 && entity.getID() < 2000) {
			cv.put(Type, Common.BTC_TYPE);
		} else if (entity.getID() > 2000 && entity.getID() < 3000) {
			cv.put(Type, Common.LTC_TYPE);
		} else if (entity.getID() > 3000) {
			cv.put(Type, Common.SZC_TYPE);
		}
		
		cv.put(QuotesDb.isMain, entity.getIsMain());


		try {
			long returnId = 0;

			returnId = db.insert(TABLE_NAME, null, cv);

			if (returnId == -1) {
				isSuccess = false;
			} else {
				isSuccess = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccess;
	}
	
	/**
	 * 根据条件查询
	 * 
	 * @param  quotes_id
	 * @return QuotesJSON
	 */
	public QuotesJSON getQuotesById(int quotes_id) {
		// The id is joined into the SQL text. Only the first matching row is mapped, and the
		// result is null when there is no match or the query throws.
		String sql = "select * from " + TABLE_NAME + " where " + ID + "="
				+ quotes_id;
		QuotesJSON entity = null;
		try {
			checkDb();
			cursor = db.rawQuery(sql, null);
			if (cursor.moveToNext()) {
				entity = cursor2Model(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDbAndCursor();
		}
		return entity;
	}
	
	/**
	 * 根据条件查询
	 * 
	 * @param  quotes_name
	 * @return QuotesJSON
	 */
	public QuotesJSON getQuotesByName(String quotes_name) {
		// The name is bound as a query argument. The first matching row is returned, or null.
		String sql = "select * from " + TABLE_NAME + " where " + Name + "=?";
		QuotesJSON entity = null;
		try {
			checkDb();
			cursor = db.rawQuery(sql, new String[] { quotes_name });
			if (cursor.moveToNext()) {
				entity = cursor2Model(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDbAndCursor();
		}
		return entity;
	}
	
	/**
	 * Returns the row for this id only when its last_rmb lies outside the band. For example, with
	 * high 110 and low 90, a stored 120 or 80 returns the row, while 100 returns null.
	 */
	public QuotesJSON getWraningQuotesById(int id, float high, float low) {
		String sql = "select * from " + TABLE_NAME + " where " + ID + "="
				+ id + " and (" + LastRmb + ">" + high + " or " + LastRmb+ "<" +low +")" ;
		YLog.i(this, sql);
		QuotesJSON entity = null;
		try {
			checkDb();
			cursor = db.rawQuery(sql, null);
			if (cursor.moveToNext()) {
				entity = cursor2Model(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDbAndCursor();
		}
		return entity;
	}

	/**
	 * cursor 转化为 QuotesJSON
	 * 
	 * @param cursor
	 */
	public QuotesJSON cursor2Model(Cursor cursor) {
		// Maps only the row the cursor is on, so the caller must have moved it there first.
		// old_price, new_price and timestamp are not read back. A null cursor gives null.
		QuotesJSON entity = null;
		if (null != cursor) {
			entity = new QuotesJSON();
			entity.setID(cursor.getInt(cursor.getColumnIndex(ID)));
			entity.setName(cursor.getString(cursor.getColumnIndex(Name)));
			entity.setHigh(cursor.getFloat(cursor.getColumnIndex(High)));
			entity.setLow(cursor.getFloat(cursor.getColumnIndex(Low)));
			entity.setLast(cursor.getFloat(cursor.getColumnIndex(Last)));
			entity.setLastRmb(cursor.getFloat(cursor.getColumnIndex(LastRmb)));
			entity.setVol(cursor.getFloat(cursor.getColumnIndex(Vol)));
			entity.setDrift(cursor.getInt(cursor.getColumnIndex(Drift)));
			entity.setType(cursor.getInt(cursor.getColumnIndex(Type)));
			entity.setIsMain(cursor.getInt(cursor.getColumnIndex(isMain)));
			entity.setChange(cursor.getString(cursor.getColumnIndex(CHANGE)));
			entity.setAsksprice(cursor.getInt(cursor.getColumnIndex(ASKSPRICE)));
			entity.setBidsprice(cursor.getInt(cursor.getColumnIndex(BIDSPRICE)));
			entity.setShort(cursor.getString(cursor.getColumnIndex(Short)));
			entity.setTWS(cursor.getString(cursor.getColumnIndex(TWS)));
			
		}
		return entity;
	}

	/**
	 * 读取列表
	 * 
	 * @param cursor
	 */
	public List<QuotesJSON> cursor2List(Cursor cursor) {
		// Walks forward from the cursor's current position to the end. It returns null, not an
		// empty list, when the cursor is null or has no rows.
		if (null != cursor && cursor.getCount() > 0) {
			List<QuotesJSON> list = new ArrayList<QuotesJSON>();
			while (cursor.moveToNext()) {
				QuotesJSON entity = new QuotesJSON();
				entity.setID(cursor.getInt(cursor.getColumnIndex(ID)));
				entity.setName(cursor.getString(cursor.getColumnIndex(Name)));
				entity.setHigh(cursor.getFloat(cursor.getColumnIndex(High)));
				entity.setLow(cursor.getFloat(cursor.getColumnIndex(Low)));
				entity.setLast(cursor.getFloat(cursor.getColumnIndex(Last)));
				entity.setLastRmb(cursor.getFloat(cursor.getColumnIndex(LastRmb)));
				entity.setVol(cursor.getFloat(cursor.getColumnIndex(Vol)));
				entity.setDrift(cursor.getInt(cursor.getColumnIndex(Drift)));
				entity.setType(cursor.getInt(cursor.getColumnIndex(Type)));
				entity.setIsMain(cursor.getInt(cursor.getColumnIndex(isMain)));
				entity.setChange(cursor.getString(cursor.getColumnIndex(CHANGE)));
				entity.setAsksprice(cursor.getInt(cursor.getColumnIndex(ASKSPRICE)));
				entity.setBidsprice(cursor.getInt(cursor.getColumnIndex(BIDSPRICE)));
				entity.setShort(cursor.getString(cursor.getColumnIndex(Short)));
				entity.setTWS(cursor.getString(cursor.getColumnIndex(TWS)));
				
				list.add(entity);
			}
			return list;
		}
		return null;
	}
	
	/**
	 * 读取表中第一条记录
	 * 
	 * @return List<QuotesJSON>
	 */
	public List<QuotesJSON> getAlData() {
		// Maps only the first row, so the list holds at most one entry. It is empty when the table
		// has no rows and null when the query throws.
		String sql = "select * from " + TABLE_NAME;
		QuotesJSON entity = null;
		List<QuotesJSON> list = new ArrayList<QuotesJSON>();
		try {
			checkDb();
			cursor = db.rawQuery(sql, null);
			if (cursor.moveToNext()) {
				entity = cursor2Model(cursor);
				list.add(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			closeDbAndCursor();
		}
		return list;
	}

	public List<QuotesJSON> getMainQuotes() {
		// Returns rows whose is_main equals 1, through cursor2List, so the result is null when no
		// row matches.
		String sql = "select * from " + TABLE_NAME + " where " + isMain + "=1" ;
		List<QuotesJSON> list = null;
		try {
			checkDb();
			cursor = db.rawQuery(sql, null);
			list = cursor2List(cursor);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDbAndCursor();
		}
		return list;
	}

	public List<QuotesJSON> getQuotesByType(int type) {
		// Filters on the type column set from the id range at insert or update. It returns null
		// when no row has that type.
		String sql = "select * from " + TABLE_NAME + " where " + Type + "="
				+ type;
		List<QuotesJSON> list = null;
		try {
			checkDb();
			cursor = db.rawQuery(sql, null);
			list = cursor2List(cursor);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDbAndCursor();
		}
		return list;
	}

	/**
	 * 清空数据
	 */
	@Override
	public void clearAllData() {
		// Deletes every row but keeps the table. A SQLException is printed rather than thrown.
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
	 * 根据id删除数据
	 */
	public void delectQuotesByID(int quotesID) {
		try {
			checkDb();
			// The id is joined into the SQL text, and every row sharing that id is removed.
			String sql = "delete from " + TABLE_NAME + " where " + ID + " = "
					+ quotesID + ";";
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
