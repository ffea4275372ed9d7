/*
 * Keeps a local SQLite table of public chat groups, one row per group id and name, filled from
 * EMGroupInfo objects and read back as PublicGroupsInfo models. Bulk writes go through
 * insertInTransaction, which calls checkDb and then wraps per-row insertPublicGroups calls between
 * beginTransaction and endTransaction. Each read builds a SQL string, runs rawQuery on the
 * inherited db, keeps the result in the inherited cursor field and maps rows with cursor2Model or
 * cursor2List. Read methods swallow exceptions and report them as null, and call closeDbAndCursor
 * in a finally block.
 */
package com.allalia.mobile.btb.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.allalia.mobile.btb.json.PublicGroupsInfo;
import com.easemob.chat.EMGroupInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores public group id and name rows in table_publicGroups; each query opens the database
 * through checkDb and closes its cursor in the shared closeDbAndCursor before returning.
 */
public class PublicGroupsDB extends BaseDb {

    public final static String ID = "id";// ID
    public final static String NAME = "name";// 公共群名

    public final static String TABLE_NAME = "table_publicGroups";

    /**
     * _id is the only key; the group id has no unique constraint, so inserting a group twice
     * leaves two rows and lookups map whichever row the query yields first.
     */
    public final static String CREATE_TABLE = "create table IF NOT EXISTS " + TABLE_NAME
            + "(_id INTEGER primary key autoincrement," + ID + " varchar(20),"
            + NAME + " varchar(50));";

    public PublicGroupsDB(Context context) {
        super(context);
    }

    @Override
    String getTableName() {
        return TABLE_NAME;
    }

    /**
     * 在一个事务中批量插入群信息
     *
     * @param tws
     */
    public void insertInTransaction(List<EMGroupInfo> tws) {
        // insertPublicGroups calls no checkDb of its own, so the database is prepared once here
        // before the batch starts.
        checkDb();
        beginTransaction();

        // Return values are ignored, so a failed row does not stop the loop; an empty list still
        // calls beginTransaction and endTransaction with nothing between.
        for (EMGroupInfo quotesBean : tws) {
            insertPublicGroups(quotesBean);
        }

        endTransaction();
        // Only the cursor is closed here; the shared database stays open.
        closeDbAndCursor();
    }



    /**
     * 插入一条群信息
     *
     * @return true代表插入成功，false代表插入失败
     */
    public boolean insertPublicGroups(EMGroupInfo quotesBean) {
        // Stays false when insert throws. This method never calls checkDb, so db must already be
        // prepared by the caller.
        boolean result = false;
        ContentValues cv = new ContentValues();
        cv.put(ID, quotesBean.getGroupId());
        cv.put(NAME, quotesBean.getGroupName());

        try {
            long flag = db.insert(TABLE_NAME, null, cv);
            // insert gives -1 when no row was written; any new row id, for example 7, reports
            // true.
            if (flag == -1) {
                result = false;
            } else {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    public PublicGroupsInfo getGroupById(int id) {
        PublicGroupsInfo accout = null;
        // The int id is concatenated into the SQL rather than bound; no match and a failed query
        // both return null.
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

    public PublicGroupsInfo getGroupByName(String name) {
        PublicGroupsInfo accout = null;
        String sql = "select * from " + TABLE_NAME + " where " + NAME
                + "=?";
        try {
            checkDb();
            // The name is bound as a parameter, so quotes in it need no escaping; a null name
            // becomes the text "null" through String.valueOf.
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
     * 将游标转换为model
     *
     * @return
     */
    public PublicGroupsInfo cursor2Model(Cursor cursor) {
        // Maps only the row the cursor currently points at, so callers move it first with
        // moveToNext; a null cursor gives null.
        PublicGroupsInfo quotesBean = null;
        if (cursor != null){
            quotesBean = new PublicGroupsInfo();
            quotesBean.setID(cursor.getString(cursor.getColumnIndex(ID)));
            quotesBean.setName(cursor.getString(cursor.getColumnIndex(NAME)));
        }
        return quotesBean;
    }


    /**
     * 将游标转换为列表，无数据时返回null
     *
     * @param cursor
     * @return
     */
    public List<PublicGroupsInfo> cursor2List(Cursor cursor) {
        // A fresh rawQuery cursor sits before the first row, so moveToNext visits every row; zero
        // rows give null, not an empty list.
        if (cursor != null && cursor.getCount() > 0) {
            List<PublicGroupsInfo> users = new ArrayList<PublicGroupsInfo>();
            while (cursor.moveToNext()) {
                PublicGroupsInfo user = new PublicGroupsInfo();
                user.setID(cursor.getString(cursor.getColumnIndex(ID)));
                user.setName(cursor.getString(cursor.getColumnIndex(NAME)));
                users.add(user);
            }
            return users;
        }
        return null;
    }


    /**
     * 得到公共群列表
     */
    public List<PublicGroupsInfo> getPublicGroups() {
        // Stays null both when rawQuery throws and when the table is empty, so callers cannot tell
        // the two apart.
        List<PublicGroupsInfo> list = null;
        String sql = "select * from " + TABLE_NAME;
        try {
            checkDb();
            cursor = db.rawQuery(sql, null);

            list = cursor2List(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            closeDbAndCursor();
        }

        return list;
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
       }catch (SQLException e) {
           e.printStackTrace();
       }finally {
           closeDbAndCursor();
       }
    }

    /**
     * 查询整个表所有数据
     *
     * @return
     */
    public List<PublicGroupsInfo> getAllData() {
        // Unlike getPublicGroups, an empty table yields an empty list; a failure returns null,
        // with closeDbAndCursor still run by finally first.
        List<PublicGroupsInfo> list = new ArrayList<PublicGroupsInfo>();
        String sql = "select * from " + TABLE_NAME;
        try {
            checkDb();
            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                PublicGroupsInfo account = cursor2Model(cursor);
                list.add(account);
            }
        }catch (Exception e) {
            e.printStackTrace();
            return null;
        }finally {
            closeDbAndCursor();
        }
        return list;
    }

}
