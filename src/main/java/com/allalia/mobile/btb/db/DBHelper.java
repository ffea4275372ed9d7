/*
 * Opens one versioned SQLite database file through a single shared helper. The helper creates
 * quote, alert, personal, other-user and quote-API tables, and runs three more create statements
 * taken from other classes. The framework calls onCreate on a new file, and calls onUpgrade or
 * onDowngrade when the stored version differs from 6. Both of those drop only the main-quote and
 * quote-API tables and then rerun the same creation routine, so every other table keeps its rows.
 */
package com.allalia.mobile.btb.db;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {
	/** 数据版本 */
	private static final int DATABASE_VERSION = 6;
	/** 名称 */
	private static final String DB_NAME = "fdd_house_agent_db";

	/**
	 * The process-wide helper is built by the first getInstance call, and mContext holds whatever
	 * context the most recent call passed in.
	 */
	private static DBHelper mDBHelper;
	private static Context mContext;
	
	/**
	 * Builds the helper lazily on the first call. Later calls return that same helper, still tied
	 * to the first context, and only overwrite mContext.
	 */
	public static DBHelper getInstance(Context context) {
	    mContext = context;
		if (mDBHelper == null) {
			mDBHelper = new DBHelper(context);
		}
		return mDBHelper;
	}

	private DBHelper(Context context) {
		// No cursor factory is given. When the file is first opened, SQLiteOpenHelper compares its
		// stored version with 6 and picks onCreate, onUpgrade or onDowngrade.
		super(context, DB_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// This is logged only for a brand-new file; upgrades and downgrades skip this line but
		// still reach createTables.
		Log.i(getTag(), "onCreate");
		createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping first makes the two quote tables come back with the current columns, while the
		// IF NOT EXISTS clauses in createTables skip tables that remain. For example, going from
		// version 5 to 6 clears only table_mainQuotes and table_quotesApi.
		dropTables(db);
		createTables(db);
	}

	/** 删除数据表 **/
	private void dropTables(SQLiteDatabase db) {
		// Only these two tables are dropped. table_quotes, table_warning, table_personal,
		// table_otherUser and the three externally defined tables survive any version change.
		db.execSQL("DROP TABLE IF EXISTS " + "table_mainQuotes");
		db.execSQL("DROP TABLE IF EXISTS " + "table_quotesApi");
	}

	/** 创建数据表 **/
	private void createTables(SQLiteDatabase db) {
	    // IF NOT EXISTS lets this routine run again after dropTables without failing on the tables
	    // that were kept.
	    db.execSQL(
                 "create table " + " IF NOT EXISTS "+"table_quotes"
                 + "(_id INTEGER primary key autoincrement,"

                 +"id"+ " INTEGER,"
                 +"name"+" varchar(20),"                  //品种名称
                 +"high"+" float,"                  //最高
                 +"low"+" float,"                   //最低
                 +"vol"+" float,"                   //成交量
                 +"last"+" float,"                //最新价
                 +"last_rmb"+" float,"            //人民币
                 +"drift"+" INTEGER,"                //涨跌
                 +"type"+" INTEGER,"                 //类型
                 +"is_main"+" INTEGER,"               //是否主要
                 +"change" +" varchar(20),"                 //涨跌率
                 +"Asksprice" +" float,"                 //卖一
                 +"Bidsprice" +" float,"                 //买一
                 +"Short" +" varchar(20),"                 //品种简称
                 +"TWS" +" varchar(20),"
                 +"old_price" +" float,"                 //保存上一次的值
                 +"new_price" +" float,"                 //保存本次的值
                 +"timestamp" +" varchar(120)"                 //时间戳
                 + ");");
	     db.execSQL(
	                 "create table " + " IF NOT EXISTS "+"table_warning"
	                 + "(_id INTEGER primary key autoincrement,"

	                 +"id"+ " INTEGER,"
	                 +"high"+" float,"    //超多少通知
	                 +"low"+" float,"     //低与多少通知
	                 +"high_warn"+" INTEGER,"        //超过多少通知状态
	                 +"low_warn"+" INTEGER,"         //低于多少通知状态
	                 +"shake_warn"+" INTEGER,"         //震动通知状态
	                 +"ring_warn"+" INTEGER,"         //响铃通知状态
	                 +"warning_count"+" INTEGER"
	                 + ");");
	     db.execSQL(
	                 "create table " + " IF NOT EXISTS "+"table_personal"
	                 + "(_id INTEGER primary key autoincrement,"

	                 +"id"+ " varchar(20),"
	                 +"email" +" varchar(50),"
	                 +"userName"+" varchar(20),"   
	                 +"pwd"+" varchar(20),"
	                 +"avatarImg"+" varchar(50),"        
	                 +"signature"+" varchar(50),"         
	                 +"f_a_percent"+" varchar(20),"       
	                 +"f_count"+" INTEGER,"        
	                 +"article_count"+" INTEGER,"         
	                 +"comment_count"+" INTEGER,"         
	                 +"screenName"+" varchar(20),"  
	                 +"sigName"+" varchar(20),"  
	                 +"ScreenNameEncode"+" varchar(50)"  
	                 + ");");
	     
	        // Has the same columns as table_quotes except that vol is double rather than float.
	        // Unlike table_quotes, this table is emptied and rebuilt on every version change.
	        db.execSQL(
                 "create table " + " IF NOT EXISTS "+"table_mainQuotes"
                 + "(_id INTEGER primary key autoincrement,"

                 +"id"+ " INTEGER,"
                 +"name"+" varchar(20),"                  //品种名称
                 +"high"+" float,"                  //最高
                 +"low"+" float,"                   //最低
                 +"vol"+" double,"                   //成交量
                 +"last"+" float,"                //最新价
                 +"last_rmb"+" float,"            //人民币
                 +"drift"+" INTEGER,"                //涨跌
                 +"type"+" INTEGER,"                 //类型
                 +"is_main"+" INTEGER,"               //是否主要
                 +"change" +" varchar(20),"                 //涨跌率
                 +"Asksprice" +" float,"                 //卖一
                 +"Bidsprice" +" float,"                 //买一
                 +"Short" +" varchar(20),"                 //品种简称
                 +"TWS" +" varchar(20),"
                 +"old_price" +" float,"                 //保存上一次的值
                 +"new_price" +" float,"                 //保存本次的值
                 +"timestamp" +" varchar(120)"                 //时间戳
                 + ");");
	        db.execSQL(
	        		"create table " + " IF NOT EXISTS "+"table_otherUser"
	        		+ "(_id INTEGER primary key autoincrement,"
	        		
	        		+"name"+ " varchar(120),"
	        		+"HXName"+" varchar(120),"                  //环信名
	        		+"Signature"+" varchar(120),"
	        		+"avatarImg"+" varchar(120),"
	        		+"f_a_percent"+" varchar(80),"
	        		+"f_count"+" varchar(80),"
	        		+"article_count"+" varchar(80),"
	        		+"comment_count"+" varchar(80)"
	        		+ ");");
	        // Apart from the integer id and type, every column here is varchar, so prices and API
	        // fields are kept as text.
	        db.execSQL(
	        		"create table " + " IF NOT EXISTS "+"table_quotesApi"
	        		+ "(_id INTEGER primary key autoincrement,"
	        		
	        		+"id"+ " INTEGER,"
	        		+"type"+ " INTEGER,"
	        		+"name"+" varchar(20),"                  //品种名称
	        		+"short"+" varchar(20),"                  //品种简称
	        		+"quotesApi"+" varchar(120),"                  //报价API
	        		+"depthApi"+" varchar(120),"
	        		+"jsonTop"+" varchar(20),"                //json头名称
	        		+"high"+" varchar(20),"
	        		+"low"+" varchar(20),"
	        		+"vol"+" varchar(20),"
	        		+"last"+" varchar(20),"
	        		+"lastRmb"+" varchar(20),"
	        		+"buy"+" varchar(20),"
	        		+"sell"+" varchar(20),"
	        		+"timestamp"+" varchar(20),"
	        		+"asks"+" varchar(20),"
	        		+"bids"+" varchar(20),"
	        		+"kline"+" varchar(120)"            //k线
	        		+ ");");
	        // 联系人、好友、公共群的表
	        db.execSQL(MyUserDao.CREATE_TABLE);
	        // Because createTables also runs on upgrades and downgrades, these constant statements
	        // are executed against a file where those tables may already exist.
	        db.execSQL(MyFriendsDB.CREATE_TABLE);
	        db.execSQL(PublicGroupsDB.CREATE_TABLE);
	}
	
    /**
     * onDowngrade exists only from API level 11; like onUpgrade it rebuilds the two quote tables
     * (the inherited handler would throw and leave the database unopened).
     */
    @TargetApi(11)
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        dropTables(db);
        createTables(db);
    }
    
	/**
	 * The tag is the full class string, for example "class com.allalia.mobile.btb.db.DBHelper".
	 */
	private String getTag() {
		return getClass().toString();
	}


}
