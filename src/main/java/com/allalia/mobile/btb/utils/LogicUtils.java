/*
 * Quote-related helpers. They check for stored warnings, prepare downloaded quote lists before
 * storing them (main flag, old and new price, up/down drift, type derived from ID range), show
 * confirm dialogs for network settings, app update and adding a main quote, and map old IDs into
 * the ranged ID scheme. checkAllQuotesAPI seeds the quote-API table from string-array resources on
 * three threads and raises the volatile flags when each finishes. The remaining methods do double
 * arithmetic through BigDecimal.
 */
package com.allalia.mobile.btb.utils;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.allalia.mobile.btb.Common;
import com.allalia.mobile.btb.db.DBHelper;
import com.allalia.mobile.btb.db.DbOpenHelper;
import com.allalia.mobile.btb.db.MainQuotesDb;
import com.allalia.mobile.btb.db.QuotesApiDB;
import com.allalia.mobile.btb.db.QuotesDb;
import com.allalia.mobile.btb.db.WarningDb;
import com.allalia.mobile.btb.json.QuotesApiBean;
import com.allalia.mobile.btb.json.QuotesJSON;
import com.allalia.mobile.btb.json.WarningBean;
import com.allalia.mobile.btb.services.DownloadService;
import com.allalia.mobile.btb.services.UpdateService;
import com.allalia.mobile.btb.widget.ConfirmDialog;

import java.math.BigDecimal;
import java.util.List;
import java.util.Set;

public class LogicUtils {

    /**
     * 是否有预警
     */
    public static boolean isHasWarning(Context mContext) {
        // A new WarningDb is opened on each call; the result is true only for a non-null,
        // non-empty list.
        WarningDb db = new WarningDb(mContext);
        List<WarningBean> list = db.getAllWarning();
        if (list != null && list.size() > 0) {
            return true;
        } else
            return false;
    }

    /**
     * Returns the text between the first and the last double quote. For x"abc"y, indexOf gives 1
     * and lastIndexOf gives 5, so substring(2, 5) is abc. With no quote the call becomes
     * substring(0, -1), and with a single quote the start passes the end; both throw, the
     * exception is swallowed and the result is "". Null, the literal null and "" also give "".
     */
    public static String getBodyText(String body) {
        String bodyText = "";
        if (body != null && !"null".equals(body) && !"".equals(body)) {
            try {
                bodyText = body.substring(body.indexOf("\"") + 1,
                        body.lastIndexOf("\""));
            } catch (Exception e) {
            }
        } else {
            bodyText = "";
        }
        return bodyText;
    }

    /**
     * onUpgrade is called directly with fixed version pairs (6 to 7 and 1 to 2). The upgrade steps
     * therefore run every time this method is called, not through SQLiteOpenHelper's
     * stored-version check.
     */
    public static void updateDB(Context mContext) {
        SQLiteDatabase db = DBHelper.getInstance(mContext)
                .getWritableDatabase();
        DBHelper.getInstance(mContext).onUpgrade(db, 6, 7);
        SQLiteDatabase db1 = DbOpenHelper.getInstance(mContext)
                .getWritableDatabase();
        DbOpenHelper.getInstance(mContext).onUpgrade(db1, 1, 2);
    }

    public static void showNetUnavailableDialog(final Context mContext) {
        ConfirmDialog confirmDialog = new ConfirmDialog(mContext,
                "您的网络不可用，行情将无法刷新！！", "", true,
                "网络设置", "我知道了", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        }, new View.OnClickListener() {
            // When AndroidUtils.CompareSDK13() is true this listener opens the general settings
            // screen; otherwise it opens wireless settings.
            @Override
            public void onClick(View v) {
                if (AndroidUtils.CompareSDK13()) {
                    mContext.startActivity(new Intent(
                            Settings.ACTION_SETTINGS));
                } else {
                    mContext.startActivity(new Intent(
                            Settings.ACTION_WIRELESS_SETTINGS));
                }
            }

        });
        confirmDialog.setCanceledOnTouchOutside(true);
        // Any exception from show is swallowed, so a failed show just leaves the dialog hidden.
        if (null != confirmDialog && !confirmDialog.isShowing()) {
            try {
                confirmDialog.show();
            } catch (Exception e) {

            }
        }
    }

    public static void setJpushAlias(Context mContext, String alias) {
        JPushInterface.setAlias(mContext, alias, new TagAliasCallback() {

            @Override
            public void gotResult(int arg0, String arg1, Set<String> arg2) {
                Log.d("DEBUG", "arg0 = " + arg0);
            }
        });
    }

    /**
     * Splits the stored update text on the full-width semicolon ； and joins the pieces with
     * newlines, with none after the last. For example, a；b；c gives a, b and c on three lines; an
     * empty stored string gives "".
     */
    public static String getAppUpContentFromArr(Context mContext) {
        String[] arr = SpUtil.getInstance(mContext).getAppUpdContent()
                .split("；");
        String content = "";
        for (int i = 0; i < arr.length; i++) {
            if (i == arr.length - 1) {
                content += arr[i];
            } else {
                content += arr[i] + "\n";
            }
        }
        return content;
    }

    /**
     * The dialog cannot be cancelled, so it closes only through a button. With type 1 the action
     * listener starts the install intent for the local file and stops DownloadService; with any
     * other type it starts UpdateService with the stored download URL.
     */
    public static void showConfirmDialog(final Context mContext,
                                         String title, String msg, final int type) {
        ConfirmDialog mDialog = new ConfirmDialog(mContext, title, msg, true,
                "取消", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    mContext.startActivity(AndroidUtils
                            .getInstallIntent(AndroidUtils
                                    .getLocationFile(mContext)));
                    mContext.stopService(new Intent(mContext,
                            DownloadService.class));
                } else {
                    mContext.startService(UpdateService.getIntent(
                            mContext,
                            SpUtil.getInstance(mContext).getDownloadUrl()));
                }

            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        mDialog.setCancelable(false);
        if (null != mDialog && !mDialog.isShowing()) {
            try {
                mDialog.show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * The dialog is built on Common.mDialogContext, while storage and the broadcast use mContext.
     * It is returned without being shown, so the caller must call show. The result is null when
     * either mContext or db is null.
     */
    public static ConfirmDialog add2MainQuoteDialog(final Context mContext,
                                                    final MainQuotesDb db, final QuotesJSON data) {
        if (mContext != null && db != null) {
            ConfirmDialog confirmDialog = new ConfirmDialog(Common.mDialogContext,
                    "添加到主行情？", "", false, null, "确定", new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // On confirm the quote is inserted, its ID is recorded in SpUtil, and
                    // action_refresh_quotes_hand is broadcast so listeners can reload.
                    db.insertQuotes(data);
                    SpUtil.getInstance(mContext).addMainQuotesId(data.getID());
                    Intent intent = new Intent();
                    intent.setAction("action_refresh_quotes_hand");
                    mContext.sendBroadcast(intent);
                }
            }, null);

            return confirmDialog;
        } else
            return null;
    }

    /**
     * Maps a numeric old ID into the type-ranged ID scheme. Text that is not a number, or an ID
     * with no stored quote, gives "". Otherwise BTC adds 1000, LTC adds 2000 and any other type
     * adds 3000; for example, 5 of LTC type gives 2005.
     */
    public static String oldID2NewID(Context mContext, String oldId) {
        String id = "";
        int oldID;
        try {
            oldID = Integer.parseInt(oldId);
        } catch (Exception e) {
            return "";
        }
        QuotesDb db = new QuotesDb(mContext);
        QuotesJSON json = db.getQuotesById(oldID);
        if (json != null) {
            if (json.getType() == Common.BTC_TYPE) {
                oldID += 1000;
            } else if (json.getType() == Common.LTC_TYPE) {
                oldID += 2000;
            } else {
                oldID += 3000;
            }
            id = oldID + "";
        } else
            return "";
        return id;
    }

    /**
     * Enriches the list in place, then stores all of it. Null entries are removed, and the i--
     * keeps the element that moves into slot i from being skipped. Only entries that already have
     * a stored row get the main flag, prices, drift, type and TWS; entries without one are still
     * inserted unchanged. The caller's list is mutated.
     */
    public static void setMianQuotes2DB(Context mContext,
                                        List<QuotesJSON> mData, MainQuotesDb db) throws Exception {
        if (mData != null && db != null) {
            for (int i = 0; i < mData.size(); i++) {
                QuotesJSON json = mData.get(i);
                if (json == null) {
                    mData.remove(i);
                    i--;
                    continue;
                }

                QuotesJSON jsonForDB = db.getQuotesById(json.getID());
                if (jsonForDB != null) {
                    mData.get(i).setIsMain(0);
                    // The main-ID list is fetched again for every matched entry; IDs are compared
                    // as strings against the quote's ID as text.
                    List<String> mainList = SpUtil.getInstance(mContext)
                            .getMainQuotesIdList2(mContext);
                    for (int j = 0; j < mainList.size(); j++) {
                        if (mainList.get(j).equals(json.getID() + "")) {
                            mData.get(i).setIsMain(1);
                            break;
                        }
                    }
                    // Names starting with 796 compare the last price, all others the RMB price.
                    // Drift is 3 for up, 1 for down and 0 for equal or when the stored price is 0.
                    // For example, stored 100 and new 105 gives old 100, new 105, drift 3.
                    if (json.getName().startsWith("796")) {
                        mData.get(i).setOldPrice(jsonForDB.getLast());
                        mData.get(i).setNewPrice(json.getLast());
                        // 3涨 1跌 0平
                        if (jsonForDB.getLast() == 0
                                || json.getLast() == jsonForDB.getLast()) {
                            mData.get(i).setDrift(0);
                        } else if (json.getLast() > jsonForDB.getLast()) {
                            mData.get(i).setDrift(3);
                        } else if (json.getLast() < jsonForDB.getLast()) {
                            mData.get(i).setDrift(1);
                        }
                    } else {
                        mData.get(i).setOldPrice(jsonForDB.getLastRmb());
                        mData.get(i).setNewPrice(json.getLastRmb());
                        // 3涨 1跌 0平
                        if (jsonForDB.getLastRmb() == 0
                                || json.getLastRmb() == jsonForDB.getLastRmb()) {
                            mData.get(i).setDrift(0);
                        } else if (json.getLastRmb() > jsonForDB.getLastRmb()) {
                            mData.get(i).setDrift(3);
                        } else if (json.getLastRmb() < jsonForDB.getLastRmb()) {
                            mData.get(i).setDrift(1);
                        }
                    }
                    // The bounds are exclusive: IDs 1001 to 1999 are BTC and 2001 to 2999 are LTC.
                    // Everything else, including exactly 1000 and 2000, becomes SZC.
                    if (json.getID() > 1000 && json.getID() < 2000) {
                        mData.get(i).setType(Common.BTC_TYPE);
                    } else if (json.getID() > 2000 && json.getID() < 3000) {
                        mData.get(i).setType(Common.LTC_TYPE);
                    } else {
                        mData.get(i).setType(Common.SZC_TYPE);
                    }
                    // TWS is filled from the entry's own name.
                    mData.get(i).setTWS(mData.get(i).getName());
                }
            }
            // The whole list, matched or not, goes to insertInTransaction in one call.
            db.insertInTransaction(mData);
        }
    }

    /**
     * Same pass as setMianQuotes2DB on a QuotesDb, but without setting the main flag.
     */
    public static void setQuotes2DB(List<QuotesJSON> mData, QuotesDb db) throws Exception {
        if (mData != null && db != null) {
            for (int i = 0; i < mData.size(); i++) {
                QuotesJSON json = mData.get(i);
                if (json == null) {
                    mData.remove(i);
                    i--;
                    continue;
                }

                QuotesJSON jsonForDB = db.getQuotesById(json.getID());
                if (jsonForDB != null) {
                    if (json.getName().startsWith("796")) {
                        mData.get(i).setOldPrice(jsonForDB.getLast());
                        mData.get(i).setNewPrice(json.getLast());
                        // 3涨 1跌 0平
                        if (jsonForDB.getLast() == 0
                                || json.getLast() == jsonForDB.getLast()) {
                            mData.get(i).setDrift(0);
                        } else if (json.getLast() > jsonForDB.getLast()) {
                            mData.get(i).setDrift(3);
                        } else if (json.getLast() < jsonForDB.getLast()) {
                            mData.get(i).setDrift(1);
                        }
                    } else {
                        mData.get(i).setOldPrice(jsonForDB.getLastRmb());
                        mData.get(i).setNewPrice(json.getLastRmb());
                        // 3涨 1跌 0平
                        if (jsonForDB.getLastRmb() == 0
                                || json.getLastRmb() == jsonForDB.getLastRmb()) {
                            mData.get(i).setDrift(0);
                        } else if (json.getLastRmb() > jsonForDB.getLastRmb()) {
                            mData.get(i).setDrift(3);
                        } else if (json.getLastRmb() < jsonForDB.getLastRmb()) {
                            mData.get(i).setDrift(1);
                        }
                    }
                    if (json.getID() > 1000 && json.getID() < 2000) {
                        mData.get(i).setType(Common.BTC_TYPE);
                    } else if (json.getID() > 2000 && json.getID() < 3000) {
                        mData.get(i).setType(Common.LTC_TYPE);
                    } else {
                        mData.get(i).setType(Common.SZC_TYPE);
                    }
                    mData.get(i).setTWS(mData.get(i).getName());
                }
            }
            db.insertInTransaction(mData);
        }
    }

    /**
     * Each flag is set by its loader thread in checkAllQuotesAPI once that thread's loop ends. The
     * flags are never reset here.
     */
    public static volatile boolean btcWirte2DB = false;
    public static volatile boolean ltcWirte2DB = false;
    public static volatile boolean szcWrite2DB = false;

    /**
     * Reads three arrays of string-array resource IDs and starts one thread per array; all three
     * threads share one QuotesApiDB. Each resource must hold at least 18 items in a fixed order; a
     * short array or a non-numeric ID or type throws, and that entry is skipped silently. The
     * threads finish in no fixed order, so callers have to check the three flags rather than
     * assume completion on return.
     */
    public static void checkAllQuotesAPI(final Context mContext) {
        final int[] BTC = QuotesUtils.getInstance(mContext).AllBTCQuotes;
        final int[] LTC = QuotesUtils.getInstance(mContext).AllLTCQuotes;
        final int[] SZC = QuotesUtils.getInstance(mContext).AllSZCQuotes;
        final QuotesApiDB db = new QuotesApiDB(mContext);
        Log.d("DEBUG", "BTC = " + BTC.length);
        Log.d("DEBUG", "LTC = " + LTC.length);
        Log.d("DEBUG", "SZC = " + SZC.length);
        // SZC loader thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                for (int i = 0; i < SZC.length; i++) {
                    String[] ApiStrArr = mContext.getResources().getStringArray(
                            SZC[i]);
                    if (ApiStrArr != null) {
                        QuotesApiBean entity = new QuotesApiBean();
                        try {
                            entity.setID(Integer.parseInt(ApiStrArr[0]));
                            entity.setType(Integer.parseInt(ApiStrArr[1]));
                            entity.setName(ApiStrArr[2]);
                            entity.setShort(ApiStrArr[3]);
                            entity.setQuotesApi(ApiStrArr[4]);
                            entity.setDepthApi(ApiStrArr[5]);
                            entity.setJsonTop(ApiStrArr[6]);
                            entity.setLast(ApiStrArr[7]);
                            entity.setLastRmb(ApiStrArr[8]);
                            entity.setTimesamp(ApiStrArr[9]);
                            entity.setSell(ApiStrArr[10]);
                            entity.setBuy(ApiStrArr[11]);
                            entity.setHigh(ApiStrArr[12]);
                            entity.setLow(ApiStrArr[13]);
                            entity.setVol(ApiStrArr[14]);
                            // Asks are read from index 16 and bids from index 15.
                            entity.setAsks(ApiStrArr[16]);
                            entity.setBids(ApiStrArr[15]);
                            entity.setKLine(ApiStrArr[17]);
                            // Insertion happens only after all 18 fields are set, so an entry that
                            // throws earlier is never written.
                            db.insertQuotes(entity);
                        } catch (Exception e) {
                        }
                    }
                }
                // The flag is raised after the loop even if some entries were skipped.
                szcWrite2DB = true;
            }
        }).start();
        // BTC loader thread, identical in layout to the SZC one.
        new Thread(new Runnable() {

            @Override
            public void run() {
                for (int i = 0; i < BTC.length; i++) {
                    String[] ApiStrArr = mContext.getResources().getStringArray(
                            BTC[i]);
                    if (ApiStrArr != null) {
                        QuotesApiBean entity = new QuotesApiBean();
                        try {
                            entity.setID(Integer.parseInt(ApiStrArr[0]));
                            entity.setType(Integer.parseInt(ApiStrArr[1]));
                            entity.setName(ApiStrArr[2]);
                            entity.setShort(ApiStrArr[3]);
                            entity.setQuotesApi(ApiStrArr[4]);
                            entity.setDepthApi(ApiStrArr[5]);
                            entity.setJsonTop(ApiStrArr[6]);
                            entity.setLast(ApiStrArr[7]);
                            entity.setLastRmb(ApiStrArr[8]);
                            entity.setTimesamp(ApiStrArr[9]);
                            entity.setSell(ApiStrArr[10]);
                            entity.setBuy(ApiStrArr[11]);
                            entity.setHigh(ApiStrArr[12]);
                            entity.setLow(ApiStrArr[13]);
                            entity.setVol(ApiStrArr[14]);
                            entity.setAsks(ApiStrArr[16]);
                            entity.setBids(ApiStrArr[15]);
                            entity.setKLine(ApiStrArr[17]);
                            db.insertQuotes(entity);
                        } catch (Exception e) {
                        }
                    }
                }
                btcWirte2DB = true;
            }
        }).start();
        // LTC loader thread, identical in layout to the SZC one.
        new Thread(new Runnable() {

            @Override
            public void run() {
                for (int i = 0; i < LTC.length; i++) {
                    String[] ApiStrArr = mContext.getResources().getStringArray(
                            LTC[i]);
                    if (ApiStrArr != null) {
                        QuotesApiBean entity = new QuotesApiBean();
                        try {
                            entity.setID(Integer.parseInt(ApiStrArr[0]));
                            entity.setType(Integer.parseInt(ApiStrArr[1]));
                            entity.setName(ApiStrArr[2]);
                            entity.setShort(ApiStrArr[3]);
                            entity.setQuotesApi(ApiStrArr[4]);
                            entity.setDepthApi(ApiStrArr[5]);
                            entity.setJsonTop(ApiStrArr[6]);
                            entity.setLast(ApiStrArr[7]);
                            entity.setLastRmb(ApiStrArr[8]);
                            entity.setTimesamp(ApiStrArr[9]);
                            entity.setSell(ApiStrArr[10]);
                            entity.setBuy(ApiStrArr[11]);
                            entity.setHigh(ApiStrArr[12]);
                            entity.setLow(ApiStrArr[13]);
                            entity.setVol(ApiStrArr[14]);
                            entity.setAsks(ApiStrArr[16]);
                            entity.setBids(ApiStrArr[15]);
                            entity.setKLine(ApiStrArr[17]);
                            db.insertQuotes(entity);
                        } catch (Exception e) {
                        }
                    }
                }
                ltcWirte2DB = true;
            }
        }).start();
    }

    /**
     * Always returns false; the context is not read.
     */
    public static boolean VersionCompare(Context mContext) {
        return false;
    }

    /**
     * 提供（相对）精确的乘法运算。
     *
     * @param v1 被乘数
     * @param v2 乘数
     * @return 两个参数的积
     */
    public static double mul(double v1, double v2) {
        // Double.valueOf is unboxed into BigDecimal's double constructor, which takes the exact
        // binary value. The result is the exact product of the two binary values rounded once back
        // to double.
        BigDecimal b1 = new BigDecimal(Double.valueOf(v1));
        BigDecimal b2 = new BigDecimal(Double.valueOf(v2));
        return b1.multiply(b2).doubleValue();
    }

    /**
     * 提供（相对）精确的减法运算。
     *
     * @param v1 被减数
     * @param v2 减数
     * @return 两个参数的差
     */
    public static double sub(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.valueOf(v1));
        BigDecimal b2 = new BigDecimal(Double.valueOf(v2));
        return b1.subtract(b2).doubleValue();
    }

    /**
     * Same approach as mul: an exact sum of the two binary values, rounded once to double.
     */
    public static double add(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.valueOf(v1));
        BigDecimal b2 = new BigDecimal(Double.valueOf(v2));
        return b1.add(b2).doubleValue();
    }

    /**
     * 提供（相对）精确的除法运算。 当发生除不尽的情况时，由scale参数指定精度，以后的数字四舍五入。
     *
     * @param v1    被除数
     * @param v2    除数
     * @param scale 表示需要精确到小数点以后几位。
     * @return 两个参数的商
     * @throws IllegalAccessException scale小于0时
     */
    public static double div(double v1, double v2, int scale)
            throws IllegalAccessException {
        // A negative scale throws IllegalAccessException; a zero divisor makes BigDecimal.divide
        // throw ArithmeticException.
        if (scale < 0) {
            throw new IllegalAccessException("精确度不能小于0");
        }
        BigDecimal b1 = new BigDecimal(Double.valueOf(v1));
        BigDecimal b2 = new BigDecimal(Double.valueOf(v2));
        // Rounds half up at the given scale; for example, div(2, 3, 2) gives 0.67 and div(10, 3,
        // 2) gives 3.33.
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Returns -1, 0 or 1 from comparing the exact binary values of the two doubles.
     */
    public static int compareTo(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.valueOf(v1));
        BigDecimal b2 = new BigDecimal(Double.valueOf(v2));
        return b1.compareTo(b2);
    }

}
