/*
 * Stores and reads market quotes in table_mainQuotes, turning QuotesJSON objects into rows through
 * ContentValues and back through cursor2Model or cursor2List. Writes first check whether a row
 * with the quote id exists: insertOrUpdata, addNewData and insertInTransaction call getQuotesById,
 * then call updataMianQuotes or insertQuotes. Before writing, updataMianQuotes compares the
 * incoming price with the stored one to set drift and the old and new price columns. Readers
 * select by id, name, type, TWS or the main flag, and the warning methods return a row only when
 * its price lies outside the given bounds. Direct queries, updates and deletes call checkDb first
 * and closeDbAndCursor in finally, using the inherited db and cursor fields; insertQuotes calls
 * neither.
 */
package com.allalia.mobile.btb.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.allalia.mobile.btb.Common;
import com.allalia.mobile.btb.json.QuotesJSON;
import com.allalia.mobile.btb.utils.QuotesUtils;
import com.allalia.mobile.btb.utils.YLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of table_mainQuotes keyed by the quote id column, not by the autoincrement _id. Queries
 * close only their cursor in the finally block; the shared db stays open, also inside a
 * transaction.
 */
public class MainQuotesDb extends BaseDb{
	
	private static final String TAG = "Q";
	
	public static final String TABLE_NAME = "table_mainQuotes";	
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

	public MainQuotesDb( Context context ){
		super(context);
	}
	
	/**
	 * The id column has no unique constraint, so the schema allows two rows with the same quote
	 * id; getQuotesById and the other single-row lookups then return only the first row the cursor
	 * yields.
	 */
	public static final String CREATE_TABLE = "create table  IF NOT EXISTS " + TABLE_NAME + "(_id INTEGER primary key" +
			" autoincrement,id INTEGER,name varchar(20),high float,low float,vol double,last float,last_rmb float,drift INTEGER" +
			",type INTEGER,is_main INTEGER,change varchar(20),Asksprice float,Bidsprice float,Short varchar(20)" +
			",TWS varchar(20),old_price float,new_price float,timestamp varchar(120));";

	@Override
	String getTableName() {
		return TABLE_NAME;
	}
	
	/**
	 * insert a quotes
	 * @param  json : QuotesJSON
	 * */
	public boolean insertQuotes( QuotesJSON json ){
		// Returns false for a null json, when insert reports -1, or when insert throws, because
		// the exception is printed and swallowed. It does not call checkDb, so db must already be
		// open when it runs.
		boolean rtn = false;
		if( json != null ){
			ContentValues cv = new ContentValues();
			cv.put(ID, json.getID());
			cv.put(Name, json.getName());
			cv.put(High, json.getHigh());
			cv.put(Low, json.getLow());
			cv.put(Vol, json.getVol());
			cv.put(Last, json.getLast());
			cv.put(LastRmb, json.getLastRmb());
			cv.put(Drift, json.getDrift());// 0 : default, (1 : down / 3 : up)
			cv.put(CHANGE, json.getChange());
			cv.put(ASKSPRICE, json.getAsksprice());
			cv.put(BIDSPRICE, json.getBidsprice());
			cv.put(Short, json.getShort());
			cv.put(TWS, json.getTWS());
			cv.put(isMain, json.getIsMain());
			cv.put(Type, json.getType());
			cv.put(OldPrice, json.getOldPrice());
			cv.put(NewPrice, json.getNewPrice());
			cv.put(TIMESTAMP, json.getTimestamp());
			try {	
				if( db.insert(TABLE_NAME, null, cv) != -1 ){
					rtn = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return rtn;
	}
	
	/**
	 * json must be non-null, because getID() is called before any check.
	 */
	public void insertOrUpdata( QuotesJSON json ){
		// Updates when getQuotesById finds a row with this quote id and inserts otherwise. Unlike
		// addNewData, a null json throws here.
		if( getQuotesById(json.getID()) != null ){
			updataMianQuotes(json);
		}else{
			this.insertQuotes(json);
		}
	}
	
	/**
	 * 在事务回执行 insert 行情数据或者更新
	 * 如果数据库中已有该行情，则 update 如果没有，则insert
	 * @param list QuotesJSON
	 * */
	public void insertInTransaction( List<QuotesJSON> list ){
		// checkDb runs before beginTransaction so the transaction starts on an open db. The list
		// itself must be non-null. Null elements are skipped, and every other element costs a
		// lookup plus an update or an insert.
		checkDb();
		// test for time spent
		long start_time = System.currentTimeMillis();
		beginTransaction();
		for( QuotesJSON json : list ){
			if( json != null ){
				if( getQuotesById(json.getID()) != null ){// the quotes is in the db ,use updateQuotes methord.
					updataMianQuotes(json);
				}else{// insert new data .
					insertQuotes(json);
				}
			}
		}
		endTransaction();
		// test for time spent
		long end_time = System.currentTimeMillis();
		// Logs the elapsed wall-clock milliseconds for the whole batch under tag Q.
		Log.d(TAG, "insert city in transation period:" + (end_time - start_time));
		closeDbAndCursor();
	}
	/**
	 * @param json : QuotesJSON
	 * */
	public boolean updataMianQuotes( QuotesJSON json ){
		boolean rtn = false;
		if( json != null ){
			// Reads the stored row first so the change can be measured against the previous price.
			// json is modified in place: old_price, new_price and drift are set on the caller's
			// object before being written.
			QuotesJSON save_json = getQuotesById(json.getID());
			// drift for 红绿 showing
			if( save_json != null ){
				// Names starting with 796 compare the last column; all other names compare
				// last_rmb. Example: stored last_rmb 10.5 and new last_rmb 11.0 give old_price
				// 10.5, new_price 11.0 and drift 3; a new 10.0 gives drift 1, and an equal value
				// gives 0. A stored price of 0 forces drift 0. getName() must be non-null here,
				// since startsWith runs outside the try.
				if(json.getName().startsWith("796")){
					json.setOldPrice(save_json.getLast());
					json.setNewPrice(json.getLast());
					if( save_json.getLast() != 0 ){
						if( json.getLast() == save_json.getLast() ){
							json.setDrift(0);
						}else if(json.getLast() > save_json.getLast()){
							json.setDrift(3);
						}else if( json.getLast() < save_json.getLast() ){
							json.setDrift(1);
						}
					}else{
						json.setDrift(0);
					}
				}else{
					json.setOldPrice(save_json.getLastRmb());
					json.setNewPrice(json.getLastRmb());
					if( save_json.getLastRmb() != 0 ){
						if( json.getLastRmb() == save_json.getLastRmb() ){
							json.setDrift(0);
						}else if(json.getLastRmb() > save_json.getLastRmb()){
							json.setDrift(3);
						}else if( json.getLastRmb() < save_json.getLastRmb() ){
							json.setDrift(1);
						}
					}else{
						json.setDrift(0);
					}
				}
			}
			// When no stored row exists, the json's own drift and prices are written unchanged.
			// The update then matches zero rows, and the method returns false without inserting.
			ContentValues cv = new ContentValues();
			cv.put(ID, json.getID());
			cv.put(Name, json.getName());
			cv.put(High, json.getHigh());
			cv.put(Low, json.getLow());
			cv.put(Vol, json.getVol());
			cv.put(Last, json.getLast());
			cv.put(LastRmb, json.getLastRmb());
			cv.put(Drift, json.getDrift());
			cv.put(Type, json.getType());
			cv.put(isMain, json.getIsMain());
			cv.put(CHANGE, json.getChange());
			cv.put(ASKSPRICE, json.getAsksprice());
			cv.put(BIDSPRICE, json.getBidsprice());
			cv.put(Short, json.getShort());
			cv.put(TWS, json.getTWS());
			// the prices set on json above: last for "796" names, last_rmb for the others
			cv.put(OldPrice, json.getOldPrice());
			cv.put(NewPrice, json.getNewPrice());
			cv.put(TIMESTAMP, json.getTimestamp());
			try {
				checkDb();
				// The id is bound as a string argument to the where clause. update returns the
				// number of rows changed, so 0 means no row has this id. Exceptions from the
				// update are swallowed and leave rtn false.
				String[] s = new String[]{json.getID() + ""};
				int last = db.update(TABLE_NAME, cv, ID + " = ? ", s);
				if(last == -1 || last == 0){
					rtn = false;
				}else {
					rtn = true;
				}
			} catch (Exception e) {
			}finally{
				closeDbAndCursor();
			}
		}
		return rtn;
		
	}
	
	/**
	 * Follows the same exists-then-update-or-insert path as insertOrUpdata, but ignores a null
	 * json instead of throwing.
	 */
	public void addNewData( QuotesJSON json ){
		if( json != null ){
			if( getQuotesById(json.getID()) != null ){// the quotes is in the db ,use updateQuotes methord.
				updataMianQuotes(json);
			}else{// insert new data .
				insertQuotes(json);
			}	
		}
	}
	
	/**
	 * select a qutes with id 
	 * @param id
	 * @return QutotesJSON object
	 * */
	public QuotesJSON getQuotesById( int id ){
		QuotesJSON json = null;
		// The int id is concatenated into the SQL. Only the first matching row is mapped; null is
		// returned when no row matches or the query throws.
		String sql = "select * from "+TABLE_NAME+" where " + ID + "=" + id;
		try {
			checkDb();
			cursor = db.rawQuery(sql, null);
			if( cursor.moveToNext() ){
				json = cursor2Model(cursor);
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			closeDbAndCursor();
		}
		return json;
	}
	
	/**
	 * select a qutes with name and type
	 * @param name
	 * @param type
	 * @return QutotesJSON object
	 * */
	public QuotesJSON getQuotesByNameAndType( String name , int type){
		QuotesJSON json = null;
		// name is bound as a parameter, while type is concatenated as an int literal. Only the
		// first matching row is returned.
		String sql = "select * from "+TABLE_NAME+" where " + Name + "=?" + " and " + Type + " = " + type;
		try {
			checkDb();
			cursor = db.rawQuery(sql, new String[]{name});
			if( cursor.moveToNext() ){
				json = cursor2Model(cursor);
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			closeDbAndCursor();
		}
		return json;
	}
	
	/**
	 * Matches on name alone, so when several types share a name, the first row the cursor returns
	 * is the one returned.
	 */
	public QuotesJSON getQuotesByName(String name){
		QuotesJSON json = null;
		String sql = "select * from "+TABLE_NAME+" where " + Name + "=?";
		try {
			checkDb();
			cursor = db.rawQuery(sql, new String[]{name});
			if( cursor.moveToNext() ){
				json = cursor2Model(cursor);
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			closeDbAndCursor();
		}
		return json;
	}
	/**
	 * support for warning
	 * @return the quotes if its price is above high, otherwise null
	 * */
	public QuotesJSON getWraningHighById( int id , float high ){
		// Looks up the stored row first to choose the column: the exact name 796期货 compares last,
		// and any other name compares last_rmb. This is an exact match, whereas updataMianQuotes
		// tests startsWith 796. The comparison is strict: with high 100, a stored price of exactly
		// 100 returns null and 100.5 returns the row. An unknown id returns null without a second
		// query.
		QuotesJSON json = null;
		String sql = "";
		QuotesJSON save_json = getQuotesById(id);
		if( save_json != null ){
			if(save_json.getName().equals("796期货") ){
				sql = "select * from "+TABLE_NAME+" where " + ID + "=" + id + " and " + Last + ">" + high;
			}else{
				sql = "select * from "+TABLE_NAME+" where " + ID + "=" + id + " and " + LastRmb + ">" + high;
			}
			try {
				checkDb();
				cursor = db.rawQuery(sql, null);
				if( cursor.moveToNext() ){
					json = cursor2Model(cursor);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				closeDbAndCursor();
			}
		}
		return json;
	}
	
	/**
	 * Mirrors getWraningHighById with a strict less-than. For low 50, a stored price of 49.9
	 * returns the row and 50 returns null.
	 */
	public QuotesJSON getWraningLowById( int id, float low ){
		QuotesJSON json = null;
		String sql = "";
		QuotesJSON save_json = getQuotesById(id);
		if( save_json != null ){
			if(save_json.getName().equals("796期货")){
				sql = "select * from "+TABLE_NAME+" where " + ID + "=" + id + " and " + Last + "<" + low;
			}else{
				sql = "select * from "+TABLE_NAME+" where " + ID + "=" + id + " and " + LastRmb + "<" + low;
			}
			try {
				checkDb();
				cursor = db.rawQuery(sql, null);
				if( cursor.moveToNext() ){
					json = cursor2Model(cursor);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				closeDbAndCursor();
			}
		}
		return json;
	}
	
	/**
	 * Always compares last_rmb, whatever the name, and returns the row when the price lies outside
	 * the band. Example: with high 100 and low 50, last_rmb 120 or 40 returns the row, while 75 or
	 * exactly 100 returns null. If low exceeds high, for example high 50 and low 100, every price
	 * matches one side.
	 */
	public QuotesJSON getWraningQuotesById( int id, float high , float low ){
		QuotesJSON json = null;
		// warning by rmb price
		String sql = "select * from "+TABLE_NAME+" where " + ID + "=" + id + " and ("+LastRmb+">" + high + " or " + LastRmb + "<" + low + ")";
		// Logs the full SQL, with the bounds inlined, before it runs.
		YLog.i(this, sql);
		try {
			checkDb();
			cursor = db.rawQuery(sql, null);
			if( cursor.moveToNext() ){
				json = cursor2Model(cursor);
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			closeDbAndCursor();
		}
		return json;
	}
	
	/**
	 * cursor to model
	 * */
	public QuotesJSON cursor2Model( Cursor curs ){
		// Maps only the cursor's current row, so the caller must have moved the cursor onto a row
		// first. Any non-null cursor yields an object.
		QuotesJSON json = null;
		if( curs != null ){
			json = new QuotesJSON();
			json.setID(curs.getInt(curs.getColumnIndex(ID)));
			json.setName(curs.getString(curs.getColumnIndex(Name)));
			json.setHigh(curs.getFloat(curs.getColumnIndex(High)));
			json.setLow(curs.getFloat(curs.getColumnIndex(Low)));
			json.setLast(curs.getFloat(curs.getColumnIndex(Last)));
			json.setLastRmb(curs.getFloat(curs.getColumnIndex(LastRmb)));
			json.setVol(curs.getFloat(curs.getColumnIndex(Vol)));
			json.setDrift(curs.getInt(curs.getColumnIndex(Drift)));
			json.setType(curs.getInt(curs.getColumnIndex(Type)));
			json.setIsMain(curs.getInt(curs.getColumnIndex(isMain)));
			json.setChange(curs.getString(curs.getColumnIndex(CHANGE)));
			json.setAsksprice(curs.getFloat(curs.getColumnIndex(ASKSPRICE)));
			json.setBidsprice(curs.getFloat(curs.getColumnIndex(BIDSPRICE)));
			json.setShort(curs.getString(curs.getColumnIndex(Short)));
			json.setTWS(curs.getString(curs.getColumnIndex(TWS)));
			json.setOldPrice(curs.getFloat(curs.getColumnIndex(OldPrice)));
			json.setNewPrice(curs.getFloat(curs.getColumnIndex(NewPrice)));
			json.setTimestamp(curs.getString(curs.getColumnIndex(TIMESTAMP)));
		}
		return json;
	}
	
	/**
	 * cursor to list
	 * */
	public List<QuotesJSON> cursor2List( Cursor curs ){
		// Returns null rather than an empty list when the cursor is null or has no rows, so
		// callers of getMainQuotes, getNoMainQuotesByType and the type query must check for null.
		// The field mapping duplicates cursor2Model, so a new column has to be added in both
		// places.
		List<QuotesJSON> list = null;
		if( curs != null && curs.getCount() > 0 ){
			list = new ArrayList<QuotesJSON>();
			QuotesJSON json = null;
			// moveToNext starts from the cursor's current position, so this expects a fresh cursor
			// positioned before the first row.
			while( curs.moveToNext() ){
				json = new QuotesJSON();
				json.setID(curs.getInt(curs.getColumnIndex(ID)));
				json.setName(curs.getString(curs.getColumnIndex(Name)));
				json.setHigh(curs.getFloat(curs.getColumnIndex(High)));
				json.setLow(curs.getFloat(curs.getColumnIndex(Low)));
				json.setLast(curs.getFloat(curs.getColumnIndex(Last)));
				json.setLastRmb(curs.getFloat(curs.getColumnIndex(LastRmb)));
				json.setVol(curs.getFloat(curs.getColumnIndex(Vol)));
				json.setDrift(curs.getInt(curs.getColumnIndex(Drift)));
				json.setType(curs.getInt(curs.getColumnIndex(Type)));
				json.setIsMain(curs.getInt(curs.getColumnIndex(isMain)));
				json.setChange(curs.getString(curs.getColumnIndex(CHANGE)));
				json.setAsksprice(curs.getFloat(curs.getColumnIndex(ASKSPRICE)));
				json.setBidsprice(curs.getFloat(curs.getColumnIndex(BIDSPRICE)));
				json.setShort(curs.getString(curs.getColumnIndex(Short)));
				json.setTWS(curs.getString(curs.getColumnIndex(TWS)));
				json.setOldPrice(curs.getFloat(curs.getColumnIndex(OldPrice)));
				json.setNewPrice(curs.getFloat(curs.getColumnIndex(NewPrice)));
				json.setTimestamp(curs.getString(curs.getColumnIndex(TIMESTAMP)));
				list.add(json);
			}
		}
		return list;
		
	}
	
	public List<QuotesJSON> getMainQuotes(){
		List<QuotesJSON> list = null;	
		// Returns every row flagged is_main=1, or null when no row matches or the query throws.
		String sql = "select * from " + TABLE_NAME +" where " + isMain + "=1";
		try {
			checkDb();
			cursor = db.rawQuery(sql, null);
			list = cursor2List(cursor);	
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			closeDbAndCursor();
		}
		return list;
	}
	
	public List<QuotesJSON> getNoMainQuotesByType( int type ){
		List<QuotesJSON> list = null;	
		// The filter is is_main=0, the rows getMainQuotes leaves out, narrowed by type.
		String sql = "select * from " + TABLE_NAME +" where " + isMain + "=0" + " and " + Type + " = " + type;
		try {
			checkDb();
			cursor = db.rawQuery(sql, null);
			list = cursor2List(cursor);	
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			closeDbAndCursor();
		}
		return list;
	}
	
	/**
	 * @param type  address for quotes type
	 * @return list  if not find , return null
	 * */
	public List<QuotesJSON> getQuotesByType( Context mContext ,  int type ){
		List<QuotesJSON> list = null;	
		// keep the order of the configured quotes arrays
		if( mContext != null ){
			int[] all = null;
			// Each of the three known types picks an array of resource ids from QuotesUtils. Any
			// other type leaves all null and falls through to the plain type query below.
			switch (type) {
			case Common.BTC_TYPE:
				all = QuotesUtils.getInstance(mContext).AllBTCQuotes;
				break;
			case Common.LTC_TYPE:
				all = QuotesUtils.getInstance(mContext).AllLTCQuotes;
				break;
			case Common.SZC_TYPE:
				all = QuotesUtils.getInstance(mContext).AllSZCQuotes;
				break;
			}
			list = new ArrayList<QuotesJSON>();
			if( all != null ){
				for( int i = 0 ; i < all.length ; i ++ ){
					// Each referenced string array holds the quote id as its first element.
					// Entries whose id fails to parse or has no stored row are skipped silently.
					String[] s = mContext.getResources().getStringArray(all[i]);
					try {
						if( getQuotesById(Integer.parseInt(s[0])) != null ){
							// Looks the row up a second time, so each entry is queried twice.
							list.add(getQuotesById(Integer.parseInt(s[0])));
						}
					} catch (Exception e) {
						
					}
				}
				// This path returns a list that may be empty but is never null.
				return list;
			}
		}
	
		// Reached with a null context, an unknown type, or a known type whose array is null.
		// Returns null when no rows match or the query throws.
		String sql = "select * from " + TABLE_NAME +" where " +  Type + "=" + type;
		
		try {
			checkDb();
			cursor = db.rawQuery(sql, null);
			list = cursor2List(cursor);	
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}finally{
			closeDbAndCursor();
		}
		return list;
	}
	
	
	@Override
	public void clearAllData() {
		try {
			checkDb();
			String sql = "delete from " + TABLE_NAME + ";";
			db.execSQL(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}finally{
			closeDbAndCursor();
		}
	}
	
	public QuotesJSON getQuotesByNameAndTWS( String name, String tws){
		QuotesJSON json = null;
		// Both name and tws are bound as parameters. The first row matching both is returned, or
		// null if none does.
		String sql ="select * from " + TABLE_NAME +" where " +  Name + " = ?" + " and " + TWS + " = ?";
		try {
			checkDb();
			cursor = db.rawQuery(sql, new String[]{name, tws});
			if( cursor.moveToNext() ){
				json = cursor2Model(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			closeDbAndCursor();
		}
		return json;
	}
	
	public QuotesJSON getQuotesByTWS(String tws){
		QuotesJSON json = null;
		// Matches on TWS alone and returns the first matching row, or null.
		String sql = "select * from "+TABLE_NAME+" where "+TWS+" = ?";
		try {
			checkDb();
			cursor = db.rawQuery(sql, new String[]{tws});
			if( cursor.moveToNext() ){
				json = cursor2Model(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			closeDbAndCursor();
		}
		return json;
	}
	
	/**
	 * 根据行情ID 删除行情
	 * 
	 */
	public boolean deleteQuotesById(int ID) {
		// The parameter ID hides the column constant ID, so the column name is written as the
		// literal id. Returns true whenever execSQL does not throw, including when no row had this
		// id.
		String sql = "delete  from " + TABLE_NAME + " where " + "id" + " = "+ ID;
		try {
			checkDb();
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			closeDbAndCursor();
		}
		return true;
	}
	
}
