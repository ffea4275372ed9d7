/*
 * Reads and writes user or contact rows in the "uers" table through a shared DbOpenHelper. Each
 * method gets a readable or writable SQLiteDatabase from the helper on every call and checks
 * isOpen before it queries or inserts. Cursors are closed after reading, but none of the methods
 * closes the database. cursor2Model maps rows to User, and passwords pass through BaseDb.hashPwd
 * before they are stored.
 */
package com.allalia.mobile.btb.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.allalia.mobile.btb.json.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserDao {
   	
  
    public static final String TABLE_NAME = "uers";
    public static final String COLUMN_NAME_NICK = "nick";
    /**
     * Despite its name, this constant is the "username" column. The user's id lives in the
     * separate "id" column given by ID.
     */
    public static final String COLUMN_NAME_ID = "username";
    
    public static final String ID = "id";
    public static final String Email = "Email";
    public static final String UserPwd = "UserPwd";
    public static final String Profileimg = "Profileimg";
    public static final String Signname = "SigName";
    /**
     * The field name and its column text differ: it stores F_A_Percent values in the "F_A_Count"
     * column.
     */
    public static final String F_A_Percent = "F_A_Count";
    public static final String F_Count = "F_Count";
    public static final String Article_Count = "Article_Count";
    public static final String Comment_Count = "Comment_Count";
    /**
     * Written by both save methods but never read back by cursor2Model.
     */
    public static final String Rownum = "Rownum";
    public static final String Header = "Header";
    public static final String ScreenNameEncode = "ScreenNameEncode";
    public static final String Screenname = "ScreenName";

    public static final String unReaderCount = "unReaderCount";
	private DbOpenHelper dbHelper;

    public UserDao(Context context) {
        dbHelper = DbOpenHelper.getInstance(context);
    }


    /**
     * Maps the row the cursor is on, reading every value as a string except the unread count,
     * which is read as an int. Signname is set twice from the same column, and Rownum is not read.
     * A null cursor gives null.
     */
    public User cursor2Model(Cursor cursor) {
    	User user = null;
    	if (null != cursor) {
    		user = new User();
    		user.setID(cursor.getString(cursor.getColumnIndex(ID)));
    		user.setEmail(cursor.getString(cursor.getColumnIndex(Email)));
    		user.setUserPwd(cursor.getString(cursor.getColumnIndex(UserPwd)));
    		user.setProfileimg(cursor.getString(cursor.getColumnIndex(Profileimg)));
    		user.setSignname(cursor.getString(cursor.getColumnIndex(Signname)));
    		user.setF_A_Percent(cursor.getString(cursor.getColumnIndex(F_A_Percent)));
    		user.setF_Count(cursor.getString(cursor.getColumnIndex(F_Count)));
    		user.setArticle_Count(cursor.getString(cursor.getColumnIndex(Article_Count)));
    		user.setComment_Count(cursor.getString(cursor.getColumnIndex(Comment_Count)));
    		user.setScreenname(cursor.getString(cursor.getColumnIndex(Screenname)));
    		user.setSignname(cursor.getString(cursor.getColumnIndex(Signname)));
    		user.setScreenNameEncode(cursor.getString(cursor.getColumnIndex(ScreenNameEncode)));
    		
    		user.setUsername(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ID)));
            user.setNick(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NICK)));
            user.setHeader(cursor.getString(cursor.getColumnIndex(Header)));
            user.setUnreadMsgCount(cursor.getInt(cursor.getColumnIndex(unReaderCount)));
		}
    	

       return user;
    }
    
    
    /**
     * Replaces the whole table: it deletes all rows, then inserts one row per user, with no
     * transaction around it. Only non-null fields are put, so missing ones are left out of the
     * insert, and the unread count is never written here. If the database is not open, nothing
     * happens.
     */
    public void saveContactList(List<User> contactList) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.delete(TABLE_NAME, null, null);
            for (User user : contactList) {
                ContentValues values = new ContentValues();
                values.put(COLUMN_NAME_ID, user.getUsername());
                if(user.getNick() != null)
                values.put(COLUMN_NAME_NICK, user.getNick());
                if(user.getID() != null)
                values.put(ID, user.getID());
                if(user.getUserPwd() != null)
                values.put(UserPwd, BaseDb.hashPwd(user.getUserPwd()));
                if(user.getScreenname() != null)
                 values.put(Screenname, user.getScreenname());
                if(user.getProfileimg() != null)
                values.put(Profileimg, user.getProfileimg());
                if(user.getEmail()!= null)
                values.put(Email, user.getEmail());
                if(user.getSignname() != null)
                values.put(Signname, user.getSignname());
                if(user.getF_A_Percent() != null)
                values.put(F_A_Percent, user.getF_A_Percent());
                if(user.getF_Count() != null)
                values.put(F_Count, user.getF_Count());
                if(user.getArticle_Count() != null)
                values.put(Article_Count, user.getArticle_Count());
                if(user.getComment_Count() != null)
                values.put(Comment_Count, user.getComment_Count());
                if(user.getRownum() != null)
                values.put(Rownum, user.getRownum());
                if(user.getHeader() != null)
                values.put(Header, user.getHeader());
                
                db.insert(TABLE_NAME, null, values);
            }
        }
    }

  

    /**
     * Keys users by screen name, so a later row with the same screen name replaces an earlier one
     * in the map. A null screen name becomes a null key. The map is empty when the database is not
     * open.
     */
    public Map<String, User> getContactList() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Map<String, User> users = new HashMap<String, User>();
        if (db.isOpen()) {
        	Cursor cursor = db.rawQuery("select * from " + TABLE_NAME ,null);
			while (cursor.moveToNext()) {
	        	User user = cursor2Model(cursor);
	            users.put(user.getScreenname(), user);
			}
            cursor.close();
        }
        return users;
    }
    
    /**
     * Returns null when the database is not open and an empty list when the table has no rows.
     */
    public List<User> getAllData() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<User> list = new ArrayList<User>();
        if (db.isOpen()) {
			Cursor cursor = db.rawQuery("select * from " + TABLE_NAME ,null);
			while (cursor.moveToNext()) {
	        	User user = cursor2Model(cursor);
	            list.add(user);
			}
            cursor.close();
        } else {
        	return null;
        }
        return list;
    }



    /**
     * 删除一个联系人
     * 
     * @param username
     */
    public void deleteContact(String username) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            // Removes every row whose username column equals the argument, which is bound as a
            // query argument.
            db.delete(TABLE_NAME, COLUMN_NAME_ID + " = ?", new String[] { username });
        }
    }

    /**
     * 保存一个联系人
     * 
     * @param user
     */
    public void saveContact(User user) {
        // Adds one row without checking for an existing username, so saving the same user twice
        // leaves two rows. Unlike saveContactList, every field is put even when null, except nick.
        // The values are built before the isOpen check, and the insert is skipped when the
        // database is not open.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID, user.getUsername());
        if(user.getNick() != null)
            values.put(COLUMN_NAME_NICK, user.getNick());
        values.put(ID, user.getID());
        values.put(UserPwd, BaseDb.hashPwd(user.getUserPwd()));
        values.put(Screenname, user.getScreenname());
        values.put(Profileimg, user.getProfileimg());
        values.put(Email, user.getEmail());
        values.put(Signname, user.getSignname());
        values.put(F_A_Percent, user.getF_A_Percent());
        values.put(F_Count, user.getF_Count());
        values.put(Article_Count, user.getArticle_Count());
        values.put(Comment_Count, user.getComment_Count());
        values.put(Rownum, user.getRownum());
        values.put(Header, user.getHeader());
        // The unread count is stored as text, for example 3 becomes "3", and cursor2Model reads it
        // back with getInt.
        values.put(unReaderCount, user.getUnreadMsgCount() + "" );
        if (db.isOpen()) {
            db.insert(TABLE_NAME, null, values);
        }
    }

   

}
