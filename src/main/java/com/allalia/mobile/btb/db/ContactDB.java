/*
 * Defines a contact table with an autoincrement id and a name column, and supplies its table name
 * to BaseDb through getTableName.
 */
package com.allalia.mobile.btb.db;

import android.content.Context;

public class ContactDB extends BaseDb {
	public static final String TABLE_NAME = "table_contact";
	public static final String NAME = "name";

	/** 创建表 **/
	public final String CREATE_TABLE = "create table table_contact("
			+ "_id INTEGER primary key autoincrement," +
			"name varchar(100)" +
			")";

	public ContactDB(Context context) {
		super(context);
	}

	@Override
	String getTableName() {
		return TABLE_NAME;
	}

}
