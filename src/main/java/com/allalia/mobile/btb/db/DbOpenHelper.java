/*
 * Keeps one SQLite helper whose file name comes from the first stored personal record; the file
 * holds a user table and the new_friends_msgs table. The name is computed once, in the
 * constructor. It therefore changes only after closeDB clears the shared instance and getInstance
 * builds a new helper. Any version change from 2 drops and recreates both tables, discarding their
 * rows.
 */
package com.allalia.mobile.btb.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.allalia.mobile.btb.Common;

/**
 * 数据库
 */
public class DbOpenHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 2;
    private static DbOpenHelper instance;

    /**
     * Keyed by username, so a second row with the same username conflicts; onUpgrade drops it
     * under the same uers name.
     */
    private static final String USERNAME_TABLE_CREATE = "CREATE TABLE uers"
            + " (username TEXT PRIMARY KEY,"
            + "id TEXT, "
            + "nick TEXT, "
            + "UserPwd TEXT, "
            + "ScreenName TEXT, "
            + "Profileimg TEXT, "
            + "ScreenNameEncode TEXT, "
            + "Email TEXT, "
            + "SigName TEXT, "
            + "F_A_Count TEXT, "
            + "F_Count TEXT, "
            + "Article_Count TEXT, "
            + "Comment_Count TEXT, "
            + "Rownum TEXT, "
            + "Header TEXT, "
            + "unReaderCount TEXT "
            + ");";

    private static final String INIVTE_MESSAGE_TABLE_CREATE =
            "CREATE TABLE "
                    + "new_friends_msgs"
                    + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "username TEXT, "
                    + "reason TEXT, "
                    + "status INTEGER, "
                    + "isInviteFromMe INTEGER, "
                    + "time TEXT,"
                    + "header TEXT,"
                    + "ScreenName TEXT"
                    + "); ";

    public static DbOpenHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is kept rather than the caller's, and the database file name
            // is resolved during this construction.
            instance = new DbOpenHelper(context.getApplicationContext());
        }
        return instance;
    }

    private DbOpenHelper(Context context) {
        super(context, getUserDatabaseName(), null, DATABASE_VERSION);
    }

    static PersonalDB personalDB;


    /**
     * Uses the first PersonalDB row: a user name u1 gives u1_demo.db, while a null or empty result
     * gives _demo.db. It reads through Common.mDialogContext, not the context passed to
     * getInstance.
     */
    private static String getUserDatabaseName() {
        personalDB = new PersonalDB(Common.mDialogContext);
        if (personalDB.getAllData() != null && personalDB.getAllData().size() != 0) {
            return personalDB.getAllData().get(0).getUserName() + "_demo.db";
        } else {
            return "_demo.db";
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(USERNAME_TABLE_CREATE);
        db.execSQL(INIVTE_MESSAGE_TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each table is dropped before its create statement runs, because those statements lack IF
        // NOT EXISTS and would fail on an existing table.
        db.execSQL("DROP TABLE IF EXISTS " + "uers");
        db.execSQL(USERNAME_TABLE_CREATE);

        db.execSQL("DROP TABLE IF EXISTS " + "new_friends_msgs");
        db.execSQL(INIVTE_MESSAGE_TABLE_CREATE);

    }

    /**
     * Getting the writable database opens the file if it is not open yet, just so it can be
     * closed. Clearing instance makes the next getInstance recompute the file name.
     */
    public void closeDB() {
        if (instance != null) {
            try {
                SQLiteDatabase db = instance.getWritableDatabase();
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            instance = null;
        }
    }
}
