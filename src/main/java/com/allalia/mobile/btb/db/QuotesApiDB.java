/*
 * Caches exchange entries in a local SQLite table: each row holds an id, type, name, short name,
 * quote and depth API addresses, a JSON key, and the last quote snapshot (high, low, vol, last,
 * lastRmb, buy, sell, timestamp, asks, bids, kline) as text. QuotesApiBean is the single model
 * both ways: insertQuotes and undataQuotesApi copy its fields into ContentValues, while
 * cursor2Model and cursor2List copy them back. insertQuotesIfPresence picks update or insert by
 * first looking the id up, and insertInTransaction batches many inserts in one transaction.
 * Lookups use the inherited db and cursor fields and call closeDbAndCursor in a finally block.
 */
package com.allalia.mobile.btb.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.allalia.mobile.btb.json.QuotesApiBean;

import java.util.ArrayList;
import java.util.List;

public class QuotesApiDB extends BaseDb {

	public final static String ID = "id";// id
	public final static String TYPE = "type";// 分类类型
	public final static String NAME = "name";// 交易所名称
	public final static String SHORT = "short";// 交易所短名
	public final static String QUOTESAPI = "quotesApi";// 交易所请求行情的API接口
	public final static String DEPTHAPI = "depthApi";// 交易所请求市场深度的API接口
	public final static String JSONTOP = "jsonTop";// 交易所返回数据的key
	// 行情栏位储存专用接口
	public final static String HIGH = "high";// 交易所的最高价
	public final static String LOW = "low";// 交易所的最低价
	public final static String VOL = "vol";// 交易所的成交量
	public final static String LAST = "last";// 交易所的最近成交价
	public final static String LASTRMB = "lastRmb";// 交易所的折合人民币成交价
	public final static String BUY = "buy";// 交易所的买一价
	public final static String SELL = "sell";// 交易所的卖一价
	public final static String TIMESTAMP = "timestamp";// 交易所行情更新时间
	public final static String ASKS = "asks";// 交易所的卖盘列表
	public final static String BIDS = "bids";// 交易所的买盘列表
	public final static String KLINE = "kline";// 交易所的K线

	public final static String TABLE_NAME = "table_quotesApi";

	/**
	 * id is a plain INTEGER with no unique constraint, so several rows may share one id. A new
	 * column must be added here and in insertQuotes, undataQuotesApi, cursor2Model and
	 * cursor2List, which each list the columns separately.
	 */
	public final static String CREATE_TABLE = "create table  IF NOT EXISTS "
			+ TABLE_NAME
			+ "(_id INTEGER primary key autoincrement,"
			+ ID
			+ " INTEGER,"
			+ TYPE
			+ " INTEGER,"
			+ NAME
			+ " varchar(20),"
			+ SHORT
			+ " varchar(20),"
			+ QUOTESAPI
			+ " varchar(120),"
			+ DEPTHAPI
			+ " varchar(120),"
			+ JSONTOP
			+ " varchar(20),"
			+ HIGH
			+ " varchar(20),"
			+ LOW
			+ " varchar(20),"
			+ VOL
			+ " varchar(20),"
			+ LAST
			+ " varchar(20),"
			+ LASTRMB
			+ " varchar(20)," + BUY + " varchar(20)," + SELL
			+ " varchar(20)," + TIMESTAMP + " varchar(20)," + ASKS
			+ " varchar(20)," + BIDS + " varchar(20)," + KLINE
			+ " varchar(120));";

	public QuotesApiDB(Context context) {
		super(context);
	}

	@Override
	String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * 在一个事务中批量插入数据
	 *
	 * @param tws
	 */
	public void insertInTransaction(List<QuotesApiBean> tws) {
		// insertQuotes calls no checkDb of its own, so the database is prepared once here before
		// the batch begins.
		checkDb();
		// Individual inserts close only the cursor, so every row shares this transaction.
		beginTransaction();

		// insertQuotes results are ignored, so a failed row does not stop the loop; an empty list
		// calls beginTransaction and endTransaction with no inserts between.
		for (QuotesApiBean quotesBean : tws) {
			insertQuotes(quotesBean);
		}

		endTransaction();
		closeDbAndCursor();
	}

	/**
	 * 如果存在就更新数据，不存在就新插入数据
	 *
	 * @param quotesBean -
	 * @return true代表成功，false代表失败
	 */
	public boolean insertQuotesIfPresence(QuotesApiBean quotesBean) {

		// getQuotesApiById returns null both for no row and for a failed query, so a failed lookup
		// leads to an insert. Example: a bean with id 3 and a stored row with id 3 goes to
		// undataQuotesApi; with no such row, insertQuotes adds one. Lookup and write each end in
		// their own closeDbAndCursor call.
		QuotesApiBean quotes = getQuotesApiById(quotesBean.getID());
		if (quotes != null){
			return undataQuotesApi(quotesBean);
		}else {
				return insertQuotes(quotesBean);
		}
	}

	/**
	 * 更新
	 *
	 * @param quotesBean -
	 * @return true代表更新成功，false代表更新失败
	 */
	public boolean undataQuotesApi(QuotesApiBean quotesBean) {
		// All eighteen columns, id included, are rewritten from the bean, so a null String field
		// in the bean overwrites the stored value with null.
		boolean result = false;
		ContentValues cv = new ContentValues();
		cv.put(ID, quotesBean.getID());
		cv.put(TYPE, quotesBean.getType());
		cv.put(NAME, quotesBean.getName());
		cv.put(SHORT, quotesBean.getShort());
		cv.put(QUOTESAPI, quotesBean.getQuotesApi());
		cv.put(DEPTHAPI, quotesBean.getDepthApi());
		cv.put(JSONTOP, quotesBean.getJsonTop());
		cv.put(HIGH, quotesBean.getHigh());
		cv.put(LOW, quotesBean.getLow());
		cv.put(VOL, quotesBean.getVol());
		cv.put(LAST, quotesBean.getLast());
		cv.put(LASTRMB, quotesBean.getLastRmb());
		cv.put(BUY, quotesBean.getBuy());
		cv.put(SELL, quotesBean.getSell());
		cv.put(TIMESTAMP, quotesBean.getTimesamp());
		cv.put(ASKS, quotesBean.getAsks());
		cv.put(BIDS, quotesBean.getBids());
		cv.put(KLINE, quotesBean.getKLine());

		// The int id is turned into text for binding; the where clause matches every row with this
		// id, so duplicate rows for one id are all updated together.
		String[] args = new String[] { quotesBean.getID() + "" };
		int flag;
		try {
			checkDb();
			flag = db.update(TABLE_NAME, cv, ID + "=?", args);
		}catch (Exception e) {
			return result;
		}finally {
			closeDbAndCursor();
		}
		// update returns a row count: 0 means no row had this id; an exception instead returns
		// false before reaching here.
		if (flag == -1 || flag == 0) {
			result = false;
		} else {
			result = true;
		}

		return result;
	}

	/**
	 * 插入一条行情信息
	 *
	 * @param quotesBean
	 *            -
	 * @return true代表插入成功，false代表插入失败
	 */
	public boolean insertQuotes(QuotesApiBean quotesBean) {

		// Unlike undataQuotesApi, this never calls checkDb, so db must be prepared by the caller;
		// it also does not look for an existing id, so repeated calls add duplicate rows.
		boolean result = false;
		ContentValues cv = new ContentValues();
		cv.put(ID, quotesBean.getID());
		cv.put(TYPE, quotesBean.getType());
		cv.put(NAME, quotesBean.getName());
		cv.put(SHORT, quotesBean.getShort());
		cv.put(QUOTESAPI, quotesBean.getQuotesApi());
		cv.put(DEPTHAPI, quotesBean.getDepthApi());
		cv.put(JSONTOP, quotesBean.getJsonTop());
		cv.put(HIGH, quotesBean.getHigh());
		cv.put(LOW, quotesBean.getLow());
		cv.put(VOL, quotesBean.getVol());
		cv.put(LAST, quotesBean.getLast());
		cv.put(LASTRMB, quotesBean.getLastRmb());
		cv.put(BUY, quotesBean.getBuy());
		cv.put(SELL, quotesBean.getSell());
		cv.put(TIMESTAMP, quotesBean.getTimesamp());
		cv.put(ASKS, quotesBean.getAsks());
		cv.put(BIDS, quotesBean.getBids());
		cv.put(KLINE, quotesBean.getKLine());
		try {
			long flag = db.insert(TABLE_NAME, null, cv);
			// -1 from insert maps to false and any new row id to true; an exception also leaves
			// false after its stack trace is printed.
			if (flag == -1) {
				result = false;
			} else {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			// Only the cursor is closed, so a surrounding transaction of insertInTransaction goes on.
			closeDbAndCursor();
		}
		return result;
	}

	/**
	 * @param id -
	 * @return 查不到时返回null
	 */
	public QuotesApiBean getQuotesApiById(int id) {
		QuotesApiBean accout = null;
		// The int id is concatenated into the SQL; only the first returned row is mapped, and no
		// row or an exception both give null.
		String sql = "select * from " + TABLE_NAME + " where " + ID + "="
				+ id;

		try {
			checkDb();
			cursor = db.rawQuery(sql, null);
			if (cursor.moveToNext()) {
				accout = cursor2Model(cursor);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			closeDbAndCursor();
		}
		return accout;
	}

	/**
	 * @param type,
	 *            name -
	 * @return 返回数据
	 */
	public QuotesApiBean getQuotesApiByTypeAndName(int type, String name) {
		QuotesApiBean accout = null;
		// type goes into the SQL as a number while name is bound; a null name becomes the text
		// "null" through String.valueOf.
		String sql = "select * from " + TABLE_NAME + " where " + TYPE + "=" + type
				+ " and " + NAME + " = ?";

		try {
			checkDb();
			cursor = db.rawQuery(sql, new String[] { String.valueOf(name) });
			if (cursor.moveToNext()) {
				accout = cursor2Model(cursor);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			closeDbAndCursor();
		}

		return accout;
	}

	/**
	 * @param id -
	 * @return 查不到时返回null，否则返回行情API接口
	 */
	public String getQuotesApiUrlById(int id) {

		// Maps the whole first row through cursor2Model but keeps only its quote API address; null
		// means no row, a failed query or a stored null address.
		String accout = null;
		String sql = "select * from " + TABLE_NAME + " where " + ID + "="
				+ id;

		try {
			checkDb();
			cursor = db.rawQuery(sql, null);
			if (cursor.moveToNext()) {
				QuotesApiBean accouta = cursor2Model(cursor);
				if (accouta != null)
					accout = accouta.getQuotesApi();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			closeDbAndCursor();
		}

		return accout;
	}

	/**
	 * @param id -
	 * @return 查不到时返回null，否则返回市场深度API接口
	 */
	public String getDepthApiUrlById(int id) {

		// Same lookup as getQuotesApiUrlById, keeping the depth API address instead.
		String accout = null;
		String sql = "select * from " + TABLE_NAME + " where " + ID + "="
				+ id;

		try {
			checkDb();
			cursor = db.rawQuery(sql, null);

			if (cursor.moveToNext()) {
				QuotesApiBean accouta = cursor2Model(cursor);
				if (accouta != null)
					accout = accouta.getDepthApi();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			closeDbAndCursor();
		}
		return accout;
	}

	/**
	 * @param uq
	 *            -
	 * @return 查不到时返回-1，否则返回id
	 */
	public int getIDByQuotesApi(String uq) {

		// -1 marks both no match and a failed query; a row whose stored id is itself -1 cannot be
		// told apart from those. The address must match the stored text exactly.
		int accout = -1;
		String sql = "select * from " + TABLE_NAME + " where " + QUOTESAPI
				+ "=?";

		try {
			checkDb();
			cursor = db.rawQuery(sql, new String[] { String.valueOf(uq) });

			if (cursor.moveToNext()) {
				QuotesApiBean accouta = cursor2Model(cursor);
				if (accouta != null)
					accout = accouta.getID();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			closeDbAndCursor();
		}
		return accout;
	}

	/**
	 *
	 * @param uq -
	 * @return 查不到时返回null
	 */
	public QuotesApiBean getBeanByQuotesAPI(String uq) {
		// Same exact-text match as getIDByQuotesApi, returning the whole first matching row
		// instead of its id.
		QuotesApiBean accout = null;
		String sql = "select * from " + TABLE_NAME + " where " + QUOTESAPI
				+ "=?";
		try {
			checkDb();
			cursor = db.rawQuery(sql, new String[] { String.valueOf(uq) });
			if (cursor.moveToNext()) {
				accout = cursor2Model(cursor);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			closeDbAndCursor();
		}
		return accout;
	}

	/**
	 * 按类型获取行情栏目
	 */

	public List<QuotesApiBean> getQuotesApiUrlByType(int type) {
		// Returns full beans for every row of one type, not just addresses; zero rows and a failed
		// query both leave null.
		List<QuotesApiBean> list = null;
		String sql = "select * from " + TABLE_NAME + " where " + TYPE + "="
				+ type;
		try {
			checkDb();
			cursor = db.rawQuery(sql, null);
			list = cursor2List(cursor);
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			closeDbAndCursor();
		}
		return list;
	}

	/**
	 * 将游标转换为model
	 *
	 * @param cursor
	 *            -
	 * @return
	 */
	public QuotesApiBean cursor2Model(Cursor cursor) {
		// Maps only the row the cursor currently points at, so callers move it first; id and type
		// are read with getInt, every other column as a string, and a null cursor gives null.
		QuotesApiBean quotesBean = null;
		if (cursor != null) {

			quotesBean = new QuotesApiBean();
			quotesBean.setID(cursor.getInt(cursor.getColumnIndex(ID)));
			quotesBean.setName(cursor.getString(cursor.getColumnIndex(NAME)));
			quotesBean.setShort(cursor.getString(cursor.getColumnIndex(SHORT)));
			quotesBean.setType(cursor.getInt(cursor.getColumnIndex(TYPE)));
			quotesBean.setQuotesApi(cursor.getString(cursor
					.getColumnIndex(QUOTESAPI)));
			quotesBean.setDepthApi(cursor.getString(cursor
					.getColumnIndex(DEPTHAPI)));

			quotesBean.setJsonTop(cursor.getString(cursor
					.getColumnIndex(JSONTOP)));

			// 储存的快照数据
			quotesBean.setHigh(cursor.getString(cursor.getColumnIndex(HIGH)));
			quotesBean.setLow(cursor.getString(cursor.getColumnIndex(LOW)));
			quotesBean.setVol(cursor.getString(cursor.getColumnIndex(VOL)));
			quotesBean.setLast(cursor.getString(cursor.getColumnIndex(LAST)));
			quotesBean.setLastRmb(cursor.getString(cursor.getColumnIndex(LASTRMB)));
			quotesBean.setBuy(cursor.getString(cursor.getColumnIndex(BUY)));
			quotesBean.setSell(cursor.getString(cursor.getColumnIndex(SELL)));
			quotesBean.setTimesamp(cursor.getString(cursor
					.getColumnIndex(TIMESTAMP)));
			quotesBean.setAsks(cursor.getString(cursor.getColumnIndex(ASKS)));
			quotesBean.setBids(cursor.getString(cursor.getColumnIndex(BIDS)));
			quotesBean.setKLine(cursor.getString(cursor.getColumnIndex(KLINE)));

		}
		return quotesBean;
	}

	/**
	 * 将游标转换为列表，无数据时返回null
	 *
	 * @param cursor
	 * @return
	 */
	public List<QuotesApiBean> cursor2List(Cursor cursor) {
		// Repeats the column mapping of cursor2Model for each row. A fresh rawQuery cursor sits
		// before the first row, so moveToNext visits them all; zero rows give null, not an empty
		// list.
		if (cursor != null && cursor.getCount() > 0) {
			List<QuotesApiBean> users = new ArrayList<QuotesApiBean>();

			while (cursor.moveToNext()) {
				QuotesApiBean user = new QuotesApiBean();
				user.setID(cursor.getInt(cursor.getColumnIndex(ID)));
				user.setType(cursor.getInt(cursor.getColumnIndex(TYPE)));
				user.setName(cursor.getString(cursor.getColumnIndex(NAME)));
				user.setShort(cursor.getString(cursor.getColumnIndex(SHORT)));
				user.setQuotesApi(cursor.getString(cursor
						.getColumnIndex(QUOTESAPI)));
				user.setDepthApi(cursor.getString(cursor
						.getColumnIndex(DEPTHAPI)));
				user.setJsonTop(cursor.getString(cursor
						.getColumnIndex(JSONTOP)));

				// 储存的快照数据
				user.setHigh(cursor.getString(cursor.getColumnIndex(HIGH)));
				user.setLow(cursor.getString(cursor.getColumnIndex(LOW)));
				user.setVol(cursor.getString(cursor.getColumnIndex(VOL)));
				user.setLast(cursor.getString(cursor.getColumnIndex(LAST)));
				user.setLastRmb(cursor.getString(cursor.getColumnIndex(LASTRMB)));
				user.setBuy(cursor.getString(cursor.getColumnIndex(BUY)));
				user.setSell(cursor.getString(cursor.getColumnIndex(SELL)));
				user.setTimesamp(cursor.getString(cursor
						.getColumnIndex(TIMESTAMP)));
				user.setAsks(cursor.getString(cursor.getColumnIndex(ASKS)));
				user.setBids(cursor.getString(cursor.getColumnIndex(BIDS)));
				user.setKLine(cursor.getString(cursor.getColumnIndex(KLINE)));
				users.add(user);
			}
			return users;
		}
		return null;
	}

	/**
	 * 清空整个数据
	 */
	@Override
	public void clearAllData() {
		// Only SQLException is caught; any other runtime exception propagates after the finally
		// block has run.
		try {
			checkDb();
			String sql = "delete from " + TABLE_NAME + ";";
			db.execSQL(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}finally {
			closeDbAndCursor();
		}

	}

	/**
	 * 查询整个表所有数据，无数据时返回null
	 *
	 * @return
	 */
	public List<QuotesApiBean> getAllData() {
		// Stays null for both an empty table and a failed query, unlike PublicGroupsDB.getAllData,
		// which returns an empty list for an empty table.
		List<QuotesApiBean> list = null;
		String sql = "select * from " + TABLE_NAME;

		try {
			checkDb();
			cursor = db.rawQuery(sql, null);
			list = cursor2List(cursor);

		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			closeDbAndCursor();
		}
		return list;
	}

	/**
	 * 按类型清空数据
	 */
	public void clearAllDataByType(int type) {
		// Example: type 2 runs delete from table_quotesApi where type = 2; and keeps rows of other
		// types. A type with no rows deletes nothing and raises no error.
		try {
			checkDb();
			String sql = "delete from " + TABLE_NAME + " where " + TYPE
					+ " = " + type + ";";
			db.execSQL(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}finally {
			closeDbAndCursor();
		}
	}
}
