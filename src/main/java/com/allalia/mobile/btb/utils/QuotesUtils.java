/*
 * Turns exchange ticker and order-book JSON into QuotesJSON and QuotesDepthBean objects. A
 * QuotesApiBean loaded from QuotesApiDB supplies the JSON key to read for each field.
 * getQuotesApiBean is the main entry: it finds the bean for an API string and picks a flat or
 * nested ticker parse. For ID 1166 it re-parses the response as a three-element array and stores
 * two extra records in MainQuotesDb. Every method that opens a database or reads the exchange rate
 * uses the static mContext, so getInstance must be called first. The depth methods cap both
 * order-book sides at depthMaxSize and trim them to equal length. They pair ask i with bid i and
 * express each amount as a percentage of that side's largest amount.
 */
package com.allalia.mobile.btb.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.allalia.mobile.btb.R;
import com.allalia.mobile.btb.db.MainQuotesDb;
import com.allalia.mobile.btb.db.QuotesApiDB;
import com.allalia.mobile.btb.json.QuotesApiBean;
import com.allalia.mobile.btb.json.QuotesDepthBean;
import com.allalia.mobile.btb.json.QuotesJSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuotesUtils {
	/**
	 * Static and replaced on every getInstance call, so the context passed most recently is the
	 * one used by every instance method that opens a database or reads the exchange rate.
	 */
	public static Context mContext = null;
	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	public static QuotesUtils utils = null;
	// 深度数据最多取的条数
	public static int depthMaxSize = 30;

	/**
	 * The instance is created only once, but the context is replaced on every call, so each caller
	 * also refreshes the shared mContext before using the returned object.
	 */
	public static QuotesUtils getInstance(Context context) {
		if (utils == null) {
			utils = new QuotesUtils();
		}
		mContext = context;
		return utils;
	}

	/**
	 * Array resource IDs from R, held in the order written; the contents of each array live in the
	 * app's resources.
	 */
	public int[] AllBTCQuotes = { R.array.BITSTAMP1, R.array.Bitfinex1,
			R.array.BTCE1, R.array.OKCoin1, R.array.OKCoin国际站1,
			R.array.OK期货本周1, R.array.OK期货下周1, R.array.OK期货季度1, R.array.火币网1,
			R.array.BitVC季度1,R.array.BitVC本周1,R.array.BTC796期货1, R.array.比特币国际1,
			R.array.比特时代1, R.array.比特儿1, R.array.中国比特币1, R.array.比特币中国1,
			R.array.比特币交易网1, R.array.云币网1, R.array.币存1, R.array.BTC1001,
			R.array.BTCQ期货本月1, R.array.BTCQ期货下月1, R.array.BTCQ期货本季1 };
	public int[] AllLTCQuotes = { R.array.Bitfinex2, R.array.BTCE2,
			R.array.OKCoin2, R.array.OKCoin国际站2, R.array.OK期货本周2,
			R.array.OK期货下周2, R.array.OK期货季度2, R.array.BitVC本周2, R.array.火币网2,
			R.array.LTC796期货2, R.array.比特币国际2, R.array.比特时代2, R.array.比特儿2,
			R.array.中国比特币2, R.array.比特币中国2, R.array.比特币交易网2, R.array.云币网2,
			R.array.币存2, R.array.BTC1002 };
	public int[] AllSZCQuotes = { R.array.比特股Btc383, R.array.瑞波币Btc383,
			R.array.比特股Bter3, R.array.比利股Btc383, R.array.暗黑币Bter3, R.array.黑币Bter3, R.array.泽塔币Bter3, R.array.狗狗币Bter3, R.array.狗狗币Btc383, R.array.未来币Bter3, R.array.域名币Bter3,
			R.array.质数币Btc383, R.array.质数币Bter3, R.array.阿侬币Btc383 ,R.array.点点币Bter3, R.array.点点币Btc383, R.array.原型股Bter3,R.array.合约币Bter3,
			R.array.夸克币Bter3, R.array.夸克币Btc383, R.array.美卡币Bter3, R.array.美卡币Btc383, R.array.绿币Bter3, R.array.羽毛币Bter3, R.array.无限币Bter3, R.array.世界币Bter3,
			R.array.世界币Btc383, R.array.最大币Bter3, R.array.薄荷币Bter3, R.array.开发币Bter3, R.array.彩币Bter3, R.array.数码币Bter3, R.array.网络币Bter3,
			R.array.运输币Bter3, R.array.招财币Bter3, R.array.招财币Btc383, R.array.安全币Bter3, R.array.安全币Btc383, R.array.极点币Bter3, R.array.帽子币Bter3,
			R.array.奖赏币Bter3, R.array.悬赏币Btc383, R.array.红币Bter3, R.array.比特金Bter3, R.array.烧烤币Bter3, R.array.雅币Bter3, R.array.数据币Bter3,
			R.array.比特券Bter3, R.array.记忆币Bter3, R.array.宇宙币Bter3, R.array.中国币Bter3, R.array.便士币Bter3, R.array.苹果币Btc383,
			R.array.元宝币Btc383, R.array.比奥币Btc383, R.array.联合币Btc383, R.array.黎曼币Btc383, R.array.数码币Btc383, R.array.狗币Btctrade3,
			R.array.恒星币Btc383,R.array.黑币Btc383, R.array.未来币Btc383, R.array.增长币Btc383, R.array.门罗币Bter3, R.array.NXTTY资产Bter3, R.array.维理币Bter3,
			R.array.比特元Bter3, R.array.TOKENBter3, R.array.UNITYBter3, R.array.暗网币3};
	public int[] problemApi = { 1001, 2150, 1133, 1134 };
	public int[] cancelApi = {};

	/**
	 * Returns null for the -1 sentinel or when getInstance has not yet supplied a context;
	 * otherwise it opens a fresh QuotesApiDB on each call and returns the ticker URL stored for
	 * that ID.
	 */
	public String getQuotesAPIById(int apiID) {
		if (apiID == -1 || mContext == null)
			return null;
		QuotesApiDB apiDB = new QuotesApiDB(mContext);
		return apiDB.getQuotesApiUrlById(apiID);
	}
	/**
	 * Same guards as getQuotesAPIById, but returns the depth (order-book) URL stored for the ID.
	 */
	public String getDepthAPIById(int apiID) {
		if (apiID == -1 || mContext == null)
			return null;
		QuotesApiDB apiDB = new QuotesApiDB(mContext);
		return apiDB.getDepthApiUrlById(apiID);
	}

	/**
	 * 根据传入的行情接口JSON数据获取QuotesJSON对象。
	 * 
	 * @param apiBean
	 *            根据解析后的行情接口数据库的bean
	 * @param json
	 *            请求后的接口JSON数据
	 * @return 解析后的接口行情数据对象
	 */
	public QuotesJSON resBTCBitstampQuotes(QuotesApiBean apiBean, String json) {
		// Returns null when the bean is null, the text is empty or the text is not a JSON object;
		// otherwise every value is read from top-level keys. The short name is not copied, and
		// volume is parsed as a float.
		QuotesJSON quotesJSON = null;
		if (apiBean == null || TextUtils.isEmpty(json))
			return quotesJSON;
		JSONObject job = null;
		try {
			job = new JSONObject(json);
		} catch (Exception e) {
			return quotesJSON;
		}
		quotesJSON = new QuotesJSON();
		try {
			quotesJSON.setID(apiBean.getID());
			quotesJSON.setName(apiBean.getName());
			quotesJSON.setType(apiBean.getType());
			// getFloatForJs turns a missing key, an empty key name or a non-numeric value into 0,
			// so none of these price reads throws.
			quotesJSON.setLast(getFloatForJs(apiBean.getLast(), job));
			quotesJSON.setLastRmb(getFloatForJs(apiBean.getLastRmb(), job));
			quotesJSON.setKline(null);
			quotesJSON.setAsksprice(getFloatForJs(apiBean.getBuy(), job));
			quotesJSON.setBidsprice(getFloatForJs(apiBean.getSell(), job));
			quotesJSON.setLow(getFloatForJs(apiBean.getLow(), job));
			quotesJSON.setHigh(getFloatForJs(apiBean.getHigh(), job));
			quotesJSON.setVol(getFloatForJs(apiBean.getVol(), job));
			// getString throws when the timestamp key is absent; because this is the last step,
			// only the timestamp is lost and the fields already set are kept.
			quotesJSON.setTimestamp(job.getString(apiBean.getTimesamp()));
		} catch (Exception e) {
		}
		return quotesJSON;

	}

	/**
	 * 根据传入的行情接口JSON数据获取QuotesJSON对象。
	 * 
	 * @param apiBean
	 *            根据解析后的行情接口数据库的bean
	 * @param json
	 *            请求后的接口JSON数据
	 * @return 解析后的接口行情数据对象
	 */
	public QuotesJSON getQuotesJson(QuotesApiBean apiBean, String json) {
		// Null bean gives null, empty JSON gives an object holding only ID, name, short name and
		// type, and text that is not a JSON object gives null. resBTCOKQuotes instead returns the
		// identity-only object for bad JSON.
		QuotesJSON quotesJSON = null;
		if (apiBean == null) {
			return quotesJSON;
		}
		// For ID 1005 this only writes a debug log line; it has no effect on the result.
		if(apiBean.getID()==1005){
			Log.d("DEBUG", "v");
		};
		// 初始化行情信息对象
		quotesJSON = new QuotesJSON();
		quotesJSON.setID(apiBean.getID());
		quotesJSON.setName(apiBean.getName());
		quotesJSON.setShort(apiBean.getShort());
		quotesJSON.setType(apiBean.getType());
		if (TextUtils.isEmpty(json))
			return quotesJSON;
		JSONObject job = null;
		try {
			job = new JSONObject(json);
		} catch (Exception e) {
			return null;
		}
		// Any exception while reading fields is swallowed, so the fields set before the failure
		// are kept and the rest stay at their defaults. A missing timestamp key only leaves the
		// timestamp unset; the exchange-rate fill-in below still runs.
		try {
			// Sets the same identity values again; they were already set before parsing.
			quotesJSON.setID(apiBean.getID());
			quotesJSON.setName(apiBean.getName());
			quotesJSON.setShort(apiBean.getShort());
			quotesJSON.setType(apiBean.getType());
			quotesJSON.setLast(getFloatForJs(apiBean.getLast(), job));
			quotesJSON.setLastRmb(getFloatForJs(apiBean.getLastRmb(), job));
			quotesJSON.setKline(null);
			quotesJSON.setAsksprice(getFloatForJs(apiBean.getBuy(), job));
			quotesJSON.setBidsprice(getFloatForJs(apiBean.getSell(), job));
			quotesJSON.setLow(getFloatForJs(apiBean.getLow(), job));
			quotesJSON.setHigh(getFloatForJs(apiBean.getHigh(), job));
			// Volume goes through getDoubleForJs, so it keeps double precision, while the price
			// fields are parsed as floats.
			quotesJSON.setVol(getDoubleForJs(apiBean.getVol(), job));
			if (!TextUtils.isEmpty(apiBean.getTimesamp()))
				quotesJSON.setTimestamp(job.optString(apiBean.getTimesamp(), null));
			// Fills whichever of the two prices is zero from the other, using the rate from
			// SpUtil. Example with rate 6.2: last 100 and lastRmb 0 gives lastRmb 620; lastRmb 620
			// and last 0 gives last 100. When both are zero or both are non-zero, neither changes.
			if (quotesJSON.getLastRmb() == 0f && quotesJSON.getLast() != 0f) {
				quotesJSON.setLastRmb((quotesJSON.getLast())
						* SpUtil.getInstance(mContext).getExchangeRate());
			} else if (quotesJSON.getLastRmb() != 0f
					&& quotesJSON.getLast() == 0f) {
				quotesJSON.setLast((quotesJSON.getLastRmb())
						/ SpUtil.getInstance(mContext).getExchangeRate());
			}
		} catch (Exception e) {
		}
		return quotesJSON;
	}

	/**
	 * 根据传入的行情接口JSON数据获取QuotesJSON对象。
	 * 
	 * @param apiBean
	 *            根据解析后的行情接口数据库的bean
	 * @param json
	 *            请求后的接口JSON数据
	 * @return 解析后的接口行情数据对象
	 */
	public QuotesJSON resBTCBitfinexQuotes(QuotesApiBean apiBean, String json) {
		// Same flat top-level parse as resBTCBitstampQuotes. It returns null for empty or
		// non-object JSON, does not copy the short name, and reads volume as a float.
		QuotesJSON quotesJSON = null;
		if (TextUtils.isEmpty(json))
			return quotesJSON;
		JSONObject job = null;
		try {
			job = new JSONObject(json);
		} catch (Exception e) {
			return quotesJSON;
		}
		quotesJSON = new QuotesJSON();
		try {
			quotesJSON.setID(apiBean.getID());
			quotesJSON.setName(apiBean.getName());
			quotesJSON.setType(apiBean.getType());
			quotesJSON.setLast(getFloatForJs(apiBean.getLast(), job));
			quotesJSON.setLastRmb(getFloatForJs(apiBean.getLastRmb(), job));
			quotesJSON.setKline(null);
			quotesJSON.setAsksprice(getFloatForJs(apiBean.getBuy(), job));
			quotesJSON.setBidsprice(getFloatForJs(apiBean.getSell(), job));
			quotesJSON.setLow(getFloatForJs(apiBean.getLow(), job));
			quotesJSON.setHigh(getFloatForJs(apiBean.getHigh(), job));
			quotesJSON.setVol(getFloatForJs(apiBean.getVol(), job));
			// A missing timestamp key throws here and is swallowed, leaving only the timestamp
			// unset.
			quotesJSON.setTimestamp(job.getString(apiBean.getTimesamp()));
		} catch (Exception e) {
		}
		return quotesJSON;

	}

	/**
	 * 根据传入的行情接口JSON数据获取QuotesJSON对象。
	 * 
	 * @param apiBean
	 *            根据解析后的行情接口数据库的bean
	 * @param json
	 *            请求后的接口JSON数据
	 * @return 解析后的接口行情数据对象
	 */
	public QuotesJSON resBTCOKQuotes(QuotesApiBean apiBean, String json) {
		// Ticker values sit inside the object named by getJsonTop, while the timestamp is read
		// from the outer object. Invalid JSON or a missing inner object returns an object carrying
		// only ID, name, short name and type.
		QuotesJSON quotesJSON = null;
		if (TextUtils.isEmpty(json))
			return quotesJSON;
		// 初始化行情信息对象
		quotesJSON = new QuotesJSON();
		quotesJSON.setID(apiBean.getID());
		quotesJSON.setName(apiBean.getName());
		quotesJSON.setShort(apiBean.getShort());
		quotesJSON.setType(apiBean.getType());
		JSONObject job = null;
		try {
			job = new JSONObject(json);
		} catch (Exception e) {
			return quotesJSON;
		}
		JSONObject jsonTop = null;
		try {
			// getJSONObject throws when the key is absent or holds a non-object value such as an
			// array, so the method then returns the identity-only result.
			jsonTop = job.getJSONObject(apiBean.getJsonTop());
		} catch (Exception e) {
			return quotesJSON;
		}
		try {
			// Kept in its own try so that a missing timestamp does not stop the price fields below
			// from being read.
			quotesJSON.setTimestamp(job.getString(apiBean.getTimesamp()));
		} catch (Exception e) {
		}
		try {
			quotesJSON.setID(apiBean.getID());
			quotesJSON.setName(apiBean.getName());
			quotesJSON.setShort(apiBean.getShort());
			quotesJSON.setType(apiBean.getType());
			// Every price is read from the inner object, not from the outer one used for the
			// timestamp.
			quotesJSON.setLast(getFloatForJs(apiBean.getLast(), jsonTop));
			quotesJSON.setLastRmb(getFloatForJs(apiBean.getLastRmb(), jsonTop));
			quotesJSON.setKline(null);
			quotesJSON.setAsksprice(getFloatForJs(apiBean.getBuy(), jsonTop));
			quotesJSON.setBidsprice(getFloatForJs(apiBean.getSell(), jsonTop));
			quotesJSON.setLow(getFloatForJs(apiBean.getLow(), jsonTop));
			quotesJSON.setHigh(getFloatForJs(apiBean.getHigh(), jsonTop));
			quotesJSON.setVol(getDoubleForJs(apiBean.getVol(), jsonTop));
			// Same zero fill-in between last and lastRmb as in getQuotesJson, using the SpUtil
			// exchange rate.
			if (quotesJSON.getLastRmb() == 0f && quotesJSON.getLast() != 0f) {
				quotesJSON.setLastRmb((quotesJSON.getLast())
						* SpUtil.getInstance(mContext).getExchangeRate());
			} else if (quotesJSON.getLastRmb() != 0f
					&& quotesJSON.getLast() == 0f) {
				quotesJSON.setLast((quotesJSON.getLastRmb())
						/ SpUtil.getInstance(mContext).getExchangeRate());
			}
		} catch (Exception e) {
		}
		return quotesJSON;

	}

	/**
	 * 获取JSONObject获得值后判断是否为空，为空则返回0，否则解析后返回数值结果
	 **/
	private Float getFloatForJs(String tag, JSONObject jsonObject) {
		// An empty key name returns 0 without touching the JSON. Otherwise the value is fetched as
		// a string and parsed, so "123.45" gives 123.45 and "abc" or a missing key gives 0. The
		// result is boxed as Float.
		Float reValue = 0f;
		if (!TextUtils.isEmpty(tag))
			try {
				reValue = Float.parseFloat(jsonObject.getString(tag));
			} catch (Exception e) {
				reValue = 0f;
			}
		return reValue;
	}

	/**
	 * Double counterpart of getFloatForJs, used for volumes: an empty key name, a missing key or a
	 * non-numeric value all give 0.
	 */
	private double getDoubleForJs(String tag, JSONObject jsonObject) {
		double reValue = 0f;
		if (!TextUtils.isEmpty(tag))
			try {
				reValue = Double.parseDouble(jsonObject.getString(tag));
			} catch (Exception e) {
				reValue = 0f;
			}
		return reValue;
	}

	/**
	 * Returns null for an empty key name or a missing key; otherwise getString returns the value
	 * as text, with numbers converted.
	 */
	public String getStringForJs(String tag, JSONObject jsonObject) {
		String reValue = null;
		if (!TextUtils.isEmpty(tag))
			try {
				reValue = jsonObject.getString(tag);
			} catch (Exception e) {
				reValue = null;
			}
		return reValue;
	}

	/**
	 * Returns null when the DB, API string or JSON is null or empty. The bean is looked up by the
	 * API string; if none is found the result is null. An empty jsonTop selects the flat parse,
	 * and any other value selects the nested parse.
	 */
	public QuotesJSON getQuotesApiBean(QuotesApiDB mApiDb, String mApi,
			String mJson) {
		QuotesApiBean mApiBean = null;
		QuotesJSON mQuotesJSON = null;
		if (mApiDb == null || TextUtils.isEmpty(mApi)
				|| TextUtils.isEmpty(mJson)) {
			return null;
		}
		mApiBean = mApiDb.getBeanByQuotesAPI(mApi);
		if (mApiBean != null) {
			// With jsonTop empty, values are expected at top level; otherwise they are expected
			// under the jsonTop key.
			if (TextUtils.isEmpty(mApiBean.getJsonTop()))
				mQuotesJSON = getQuotesJson(mApiBean, mJson);
			else {
				mQuotesJSON = resBTCOKQuotes(mApiBean, mJson);
			}
		}
		if (mQuotesJSON != null) {
			// The switch runs only on a non-null first parse. For 1166 that first result is
			// discarded: its jsonTop names an array, which resBTCOKQuotes cannot read as an
			// object. That leaves only identity fields, so resBtcBTCQ re-reads the response.
			switch (mQuotesJSON.getID()) {// switch接口编号，选择是否需要特殊处理
			case 1166:
				mQuotesJSON = resBtcBTCQ(mApiBean, mApi, mJson);
				break;
			default:
				break;
			}
		}
		return mQuotesJSON;
	}

	/**
	 * 处理BTC-Q期货行情数据源数据，第二、三条数据存入主数据表，返回第一条
	 */
	public QuotesJSON resBtcBTCQ(QuotesApiBean apiBean, String mApi,
			String mJson) {
		// Needs the array at jsonTop to hold at least three elements; otherwise it returns null
		// and stores nothing. Element 0 is returned with ID 1166, whatever ID the bean carries.
		// Elements 1 and 2 are written to MainQuotesDb with IDs 1167 and 1168.
		QuotesJSON mQuotesJSON = null;
		if (apiBean == null || TextUtils.isEmpty(mApi)
				|| TextUtils.isEmpty(mJson)) {
			return null;
		}
		// Opened before parsing and built from the shared mContext, so getInstance must have run
		// before this call.
		MainQuotesDb mainQuotesDb = new MainQuotesDb(mContext);
		JSONObject jsonOne = null;// 第一条数据集合,BTC-Q期货本月
		JSONObject jsonTwo = null;// 第二条数据集合,BTC-Q期货下月
		JSONObject jsonThree = null;// 第三条数据集合,BTC-Q期货本季
		// ==============================
		JSONObject job = null;
		try {
			job = new JSONObject(mJson);
			// All three elements are fetched inside the same try, so a missing array or fewer than
			// three elements ends the method with null.
			JSONArray Jsarr = job.getJSONArray(apiBean.getJsonTop());// 存储在数组中
			jsonOne = Jsarr.getJSONObject(0);
			jsonTwo = Jsarr.getJSONObject(1);
			jsonThree = Jsarr.getJSONObject(2);
		} catch (Exception e) {
			return null;
		}
		// ==============================
		mQuotesJSON = new QuotesJSON();
		try {
			// The ID is fixed to 1166 rather than taken from the bean, so the returned record
			// always matches the main-table entry for the first contract.
			mQuotesJSON.setID(1166);// 期货本月，与主表中数据对应
			mQuotesJSON.setName(apiBean.getName());
			mQuotesJSON.setShort(apiBean.getShort());
			mQuotesJSON.setType(apiBean.getType());
			mQuotesJSON.setLast(getFloatForJs(apiBean.getLast(), jsonOne));
			mQuotesJSON.setLastRmb(getFloatForJs(apiBean.getLastRmb(), jsonOne));
			mQuotesJSON.setKline(null);
			mQuotesJSON.setAsksprice(getFloatForJs(apiBean.getBuy(), jsonOne));
			mQuotesJSON.setBidsprice(getFloatForJs(apiBean.getSell(), jsonOne));
			mQuotesJSON.setLow(getFloatForJs(apiBean.getLow(), jsonOne));
			mQuotesJSON.setHigh(getFloatForJs(apiBean.getHigh(), jsonOne));
			mQuotesJSON.setVol(getDoubleForJs(apiBean.getVol(), jsonOne));
			// Uses optString on the element itself, so the timestamp comes from each contract's
			// own entry; a missing key gives null.
			if (!TextUtils.isEmpty(apiBean.getTimesamp()))
				mQuotesJSON.setTimestamp(jsonOne
						.optString(apiBean.getTimesamp(), null));
			if (mQuotesJSON.getLastRmb() == 0f && mQuotesJSON.getLast() != 0f) {
				mQuotesJSON.setLastRmb((mQuotesJSON.getLast())
						* SpUtil.getInstance(mContext).getExchangeRate());
			} else if (mQuotesJSON.getLastRmb() != 0f
					&& mQuotesJSON.getLast() == 0f) {
				mQuotesJSON.setLast((mQuotesJSON.getLastRmb())
						/ SpUtil.getInstance(mContext).getExchangeRate());
			}
		} catch (Exception e) {
		}
		// ==============================
		QuotesJSON mQuotesJSON2 = new QuotesJSON();
		// Reads element 1 with the same bean keys as element 0. If anything in this block throws
		// before addNewData, this record is not stored, but the first record is still returned.
		try {
			mQuotesJSON2.setID(1167);// 期货次月
			// The name and short name are fixed strings because the bean describes only the first
			// contract.
			mQuotesJSON2.setName("BTC-Q期货下月");
			mQuotesJSON2.setShort("BTC-QNEXTM");
			mQuotesJSON2.setType(apiBean.getType());
			mQuotesJSON2.setLast(getFloatForJs(apiBean.getLast(), jsonTwo));
			mQuotesJSON2
					.setLastRmb(getFloatForJs(apiBean.getLastRmb(), jsonTwo));
			mQuotesJSON2.setKline(null);
			mQuotesJSON2.setAsksprice(getFloatForJs(apiBean.getBuy(), jsonTwo));
			mQuotesJSON2
					.setBidsprice(getFloatForJs(apiBean.getSell(), jsonTwo));
			mQuotesJSON2.setLow(getFloatForJs(apiBean.getLow(), jsonTwo));
			mQuotesJSON2.setHigh(getFloatForJs(apiBean.getHigh(), jsonTwo));
			mQuotesJSON2.setVol(getDoubleForJs(apiBean.getVol(), jsonTwo));
			if (!TextUtils.isEmpty(apiBean.getTimesamp()))
				mQuotesJSON2.setTimestamp(jsonTwo.optString(apiBean
						.getTimesamp(), null));
			if (mQuotesJSON2.getLastRmb() == 0f && mQuotesJSON2.getLast() != 0f) {
				mQuotesJSON2.setLastRmb((mQuotesJSON2.getLast())
						* SpUtil.getInstance(mContext).getExchangeRate());
			} else if (mQuotesJSON2.getLastRmb() != 0f
					&& mQuotesJSON2.getLast() == 0f) {
				mQuotesJSON2.setLast((mQuotesJSON2.getLastRmb())
						/ SpUtil.getInstance(mContext).getExchangeRate());
			}
			// 将第二条行情数据添加至主货币数据库表中
			mainQuotesDb.addNewData(mQuotesJSON2);
		} catch (Exception e) {
		}
		// Same as the second record but for element 2 with ID 1168. Its failure affects neither of
		// the other two records.
		QuotesJSON mQuotesJSON3 = new QuotesJSON();
		try {
			mQuotesJSON3.setID(1168);// 期货本季
			mQuotesJSON3.setName("BTC-Q期货本季");
			mQuotesJSON3.setShort("BTC-QTHISQ");
			mQuotesJSON3.setType(apiBean.getType());
			mQuotesJSON3.setLast(getFloatForJs(apiBean.getLast(), jsonThree));
			mQuotesJSON3
					.setLastRmb(getFloatForJs(apiBean.getLastRmb(), jsonThree));
			mQuotesJSON3.setKline(null);
			mQuotesJSON3.setAsksprice(getFloatForJs(apiBean.getBuy(),
					jsonThree));
			mQuotesJSON3.setBidsprice(getFloatForJs(apiBean.getSell(),
					jsonThree));
			mQuotesJSON3.setLow(getFloatForJs(apiBean.getLow(), jsonThree));
			mQuotesJSON3.setHigh(getFloatForJs(apiBean.getHigh(), jsonThree));
			mQuotesJSON3.setVol(getDoubleForJs(apiBean.getVol(), jsonThree));
			if (!TextUtils.isEmpty(apiBean.getTimesamp()))
				mQuotesJSON3.setTimestamp(jsonThree.optString(apiBean
						.getTimesamp(), null));
			if (mQuotesJSON3.getLastRmb() == 0f && mQuotesJSON3.getLast() != 0f) {
				mQuotesJSON3.setLastRmb((mQuotesJSON3.getLast())
						* SpUtil.getInstance(mContext).getExchangeRate());
			} else if (mQuotesJSON3.getLastRmb() != 0f
					&& mQuotesJSON3.getLast() == 0f) {
				mQuotesJSON3.setLast((mQuotesJSON3.getLastRmb())
						/ SpUtil.getInstance(mContext).getExchangeRate());
			}
			// 将第三条行情数据添加至主货币数据库表中
			mainQuotesDb.addNewData(mQuotesJSON3);
		} catch (Exception e) {
		}
		// ================== 将第一条行情数据返回
		return mQuotesJSON;
	}

	/**
	 * Returns null when the bean, API string or JSON is empty or null. It also returns null when
	 * jsonTop or any per-field object is missing, or when a configured timestamp key is absent
	 * from the top object.
	 */
	public QuotesJSON resLtcBTCE(QuotesApiBean apiBean, String mApi, String mJson) {
		QuotesJSON quotesJSON = null;
		if (apiBean == null || TextUtils.isEmpty(mApi)
				|| TextUtils.isEmpty(mJson)) {
			return null;
		}
		JSONObject jsonTop = null;
		JSONObject jsonLast = null;
		JSONObject jsonLow = null;
		JSONObject jsonHigh = null;
		JSONObject jsonVol = null;
		JSONObject jsonBuy = null;
		JSONObject jsonSell = null;
		// ==============================
		JSONObject job = null;
		try {
			job = new JSONObject(mJson);
			jsonTop = job.getJSONObject(apiBean.getJsonTop());
			// Each field name is used as a key for a nested object, and each value is then read by
			// the same name from inside that object. If any key is missing the method returns
			// null; the timestamp, when configured, is a value of the top object.
			jsonLast = job.getJSONObject(apiBean.getLast());
			jsonLow = job.getJSONObject(apiBean.getLow());
			jsonHigh = job.getJSONObject(apiBean.getHigh());
			jsonVol = job.getJSONObject(apiBean.getVol());
			jsonBuy = job.getJSONObject(apiBean.getBuy());
			jsonSell = job.getJSONObject(apiBean.getSell());
			// The value is discarded; the call only confirms the timestamp key exists, so a
			// missing key throws and the method returns null. The later read of the same key
			// cannot then fail.
			if (!TextUtils.isEmpty(apiBean.getTimesamp()))
				jsonTop.getString(apiBean.getTimesamp());

		} catch (Exception e) {
			return null;
		}
		// ==============================
		quotesJSON = new QuotesJSON();
		try {
			quotesJSON.setID(apiBean.getID());
			quotesJSON.setName(apiBean.getName());
			quotesJSON.setShort(apiBean.getShort());
			quotesJSON.setType(apiBean.getType());
			quotesJSON.setLast(getFloatForJs(apiBean.getLast(), jsonLast));
			// lastRmb is read from the same nested object as last, using the lastRmb key name.
			quotesJSON.setLastRmb(getFloatForJs(apiBean.getLastRmb(), jsonLast));
			quotesJSON.setKline(null);
			quotesJSON.setAsksprice(getFloatForJs(apiBean.getBuy(), jsonBuy));
			quotesJSON.setBidsprice(getFloatForJs(apiBean.getSell(), jsonSell));
			quotesJSON.setLow(getFloatForJs(apiBean.getLow(), jsonLow));
			quotesJSON.setHigh(getFloatForJs(apiBean.getHigh(), jsonHigh));
			quotesJSON.setVol(getDoubleForJs(apiBean.getVol(), jsonVol));
			if (!TextUtils.isEmpty(apiBean.getTimesamp()))
				quotesJSON.setTimestamp(jsonTop.getString(apiBean
						.getTimesamp()));
			// Same zero fill-in between last and lastRmb, using the SpUtil exchange rate.
			if (quotesJSON.getLastRmb() == 0f && quotesJSON.getLast() != 0f) {
				quotesJSON.setLastRmb((quotesJSON.getLast())
						* SpUtil.getInstance(mContext).getExchangeRate());
			} else if (quotesJSON.getLastRmb() != 0f
					&& quotesJSON.getLast() == 0f) {
				quotesJSON.setLast((quotesJSON.getLastRmb())
						/ SpUtil.getInstance(mContext).getExchangeRate());
			}
		} catch (Exception e) {
		}
		return quotesJSON;
	}

	public List<QuotesDepthBean> getQuotesDepthListByOrder(
			QuotesApiBean mApiBean, String mJson) {
		// Expects asks and bids as arrays of [price, amount] arrays, both read from index 0
		// upward. Returns null for a null bean, empty text, missing arrays or any malformed row
		// within the kept range. No partial list is returned.
		List<QuotesDepthBean> mList = null;
		if (mApiBean == null || TextUtils.isEmpty(mJson))
			return mList;
		// ===============获取最大量数值===========
		JSONArray jsArrAsks = null;
		JSONArray jsArrBids = null;
		try {
			JSONObject jo = new JSONObject(mJson);
			jsArrAsks = jo.getJSONArray(mApiBean.getAsks());
			jsArrBids = jo.getJSONArray(mApiBean.getBids());
		} catch (Exception e1) {
			return mList;
		}
		// Each side is capped at depthMaxSize. Example with cap 30: 50 asks and 12 bids give
		// asksLen 30 and bidsLen 12.
		int asksLen = 0;
		if (jsArrAsks.length() < depthMaxSize) {
			asksLen = jsArrAsks.length();
		} else {
			asksLen = depthMaxSize;
		}
		int bidsLen = 0;
		if (jsArrBids.length() < depthMaxSize) {
			bidsLen = jsArrBids.length();
		} else {
			bidsLen = depthMaxSize;
		}
		mList = new ArrayList<QuotesDepthBean>();
		// Both lengths are reduced to the shorter one, so in the example both become 12 and the
		// surplus asks are dropped. Only asksLen drives the loops below.
		if (asksLen < bidsLen) {
			bidsLen = asksLen;
		} else if (bidsLen < asksLen) {
			asksLen = bidsLen;
		}
		// 获得最大值
		double maxAskCount = 0;
		double maxBidCount = 0;
		// The first pass finds each side's largest amount among the kept rows only. The maximum
		// starts from row 0, so it never stays at its initial 0 when rows exist.
		for (int i = 0; i < asksLen; i++) {
			try {
				JSONArray arrAsk = jsArrAsks.getJSONArray(i);
				JSONArray arrBid = jsArrBids.getJSONArray(i);
				if (i == 0) {
					maxAskCount = arrAsk.getDouble(1);
					maxBidCount = arrBid.getDouble(1);
				} else {
					if (LogicUtils.compareTo(arrAsk.getDouble(1), maxAskCount) == 1) {// arrAsk.getDouble(1)>maxAskCount
						maxAskCount = arrAsk.getDouble(1);
					}
					if (LogicUtils.compareTo(arrBid.getDouble(1), maxBidCount) == 1) {// arrBid.getDouble(1)>maxBidCount
						maxBidCount = arrBid.getDouble(1);
					}
				}
			} catch (Exception e) {
				return null;
			}
		}
		// ===============生成QuotesDepthBean===========
		for (int i = 0; i < asksLen; i++) {
			QuotesDepthBean db = new QuotesDepthBean();
			try {
				JSONArray arrAsk = jsArrAsks.getJSONArray(i);
				JSONArray arrBid = jsArrBids.getJSONArray(i);

				db.setAskPrice(arrAsk.getDouble(0));
				db.setAskCount(arrAsk.getDouble(1));
				db.setBidPrice(arrBid.getDouble(0));
				db.setBidCount(arrBid.getDouble(1));
				// The amount is expressed as a percentage of the side maximum, with a floor of 1.
				// Example with max 10: amount 2.5 gives 25, and amount 0.05 gives 0.5, which is
				// raised to 1.
				double aPer = arrAsk.getDouble(1) / maxAskCount * 100;
				if (aPer < 1)
					aPer = 1.0f;
				db.setAskPercent(aPer);
				// Bid percentages use the bid-side maximum, so the two sides are scaled
				// independently.
				double bPer = arrBid.getDouble(1) / maxBidCount * 100;
				if (bPer < 1)
					bPer = 1.0f;
				db.setBidPercent(bPer);
				mList.add(db);
			} catch (Exception e) {
				return null;
			}
		}

		return mList;
	}
	
	public List<QuotesDepthBean> getQuotesDepthList(QuotesApiBean mApiBean,
			String mJson) {
		// Same as getQuotesDepthListByOrder, except that asks are taken from the end of the full
		// ask array backwards while bids are taken from the front.
		List<QuotesDepthBean> mList = null;
		if (mApiBean == null || TextUtils.isEmpty(mJson))
			return mList;
		// ===============获取最大量数值===========
		JSONArray jsArrAsks = null;
		JSONArray jsArrBids = null;
		try {
			JSONObject jo = new JSONObject(mJson);
			jsArrAsks = jo.getJSONArray(mApiBean.getAsks());
			jsArrBids = jo.getJSONArray(mApiBean.getBids());
		} catch (Exception e1) {
			return mList;
		}
		int asksLen = 0;
		if (jsArrAsks.length() < depthMaxSize) {
			asksLen = jsArrAsks.length();
		} else {
			asksLen = depthMaxSize;
		}
		int bidsLen = 0;
		if (jsArrBids.length() < depthMaxSize) {
			bidsLen = jsArrBids.length();
		} else {
			bidsLen = depthMaxSize;
		}
		mList = new ArrayList<QuotesDepthBean>();
		if (asksLen < bidsLen) {
			bidsLen = asksLen;
		} else if (bidsLen < asksLen) {
			asksLen = bidsLen;
		}
		// 获得最大值
		double maxAskCount = 0;
		double maxBidCount = 0;
		// 卖单从数组末尾倒序读取
		int jsLength = asksLen;
		if (jsArrAsks.length() > asksLen) {
			jsLength = jsArrAsks.length();
		}
		for (int i = 0; i < asksLen; i++) {
			try {
				// Row i pairs the (i+1)-th ask from the end with the i-th bid from the front.
				JSONArray arrAsk = jsArrAsks.getJSONArray(jsLength - 1 - i);
				JSONArray arrBid = jsArrBids.getJSONArray(i);
				if (i == 0) {
					maxAskCount = arrAsk.getDouble(1);
					maxBidCount = arrBid.getDouble(1);
				} else {
					if (LogicUtils.compareTo(arrAsk.getDouble(1), maxAskCount) == 1) {// arrAsk.getDouble(1)>maxAskCount
						maxAskCount = arrAsk.getDouble(1);
					}
					if (LogicUtils.compareTo(arrBid.getDouble(1), maxBidCount) == 1) {// arrBid.getDouble(1)>maxBidCount
						maxBidCount = arrBid.getDouble(1);
					}
				}
			} catch (Exception e) {
				return null;
			}
		}
		// ===============生成QuotesDepthBean===========
		for (int i = 0; i < asksLen; i++) {
			QuotesDepthBean db = new QuotesDepthBean();
			try {
				// Uses the same reversed index as the first pass, so each percentage is computed
				// against the maximum of the same rows.
				JSONArray arrAsk = jsArrAsks.getJSONArray(jsLength - 1 - i);
				JSONArray arrBid = jsArrBids.getJSONArray(i);
				db.setAskPrice(arrAsk.getDouble(0));
				db.setAskCount(arrAsk.getDouble(1));
				db.setBidPrice(arrBid.getDouble(0));
				db.setBidCount(arrBid.getDouble(1));
				double aPer = arrAsk.getDouble(1) / maxAskCount * 100;
				if (aPer < 1)
					aPer = 1.0f;
				db.setAskPercent(aPer);
				double bPer = arrBid.getDouble(1) / maxBidCount * 100;
				if (bPer < 1)
					bPer = 1.0f;
				db.setBidPercent(bPer);
				mList.add(db);
			} catch (Exception e) {
				return null;
			}
		}

		return mList;
	}

	/**
	 * Rows are JSON objects with "price" and "amount" keys rather than [price, amount] arrays.
	 * Otherwise the capping, equal-length trimming, maxima and percentage floor of 1 match
	 * getQuotesDepthListByOrder.
	 */
	public List<QuotesDepthBean> resBTCBitfinexDepth(QuotesApiBean mApiBean,
			String mJson) {
		List<QuotesDepthBean> mList = null;
		if (mApiBean == null || TextUtils.isEmpty(mJson))
			return mList;
		// ===============获取最大量数值===========
		JSONArray jsArrAsks = null;
		JSONArray jsArrBids = null;
		try {
			JSONObject jo = new JSONObject(mJson);
			jsArrAsks = jo.getJSONArray(mApiBean.getAsks());
			jsArrBids = jo.getJSONArray(mApiBean.getBids());
		} catch (Exception e1) {
			return mList;
		}
		int asksLen = 0;
		if (jsArrAsks.length() < depthMaxSize) {
			asksLen = jsArrAsks.length();
		} else {
			asksLen = depthMaxSize;
		}
		int bidsLen = 0;
		if (jsArrBids.length() < depthMaxSize) {
			bidsLen = jsArrBids.length();
		} else {
			bidsLen = depthMaxSize;
		}
		mList = new ArrayList<QuotesDepthBean>();
		if (asksLen < bidsLen) {
			bidsLen = asksLen;
		} else if (bidsLen < asksLen) {
			asksLen = bidsLen;
		}
		// 获得最大值
		double maxAskCount = 0;
		double maxBidCount = 0;
		for (int i = 0; i < asksLen; i++) {
			try {
				JSONObject joAsks = jsArrAsks.getJSONObject(i);
				JSONObject joBids = jsArrBids.getJSONObject(i);
				if (i == 0) {
					// getDouble accepts a number or a numeric string; a missing "amount" key
					// throws and the method returns null.
					maxAskCount = joAsks.getDouble("amount");
					maxBidCount = joBids.getDouble("amount");
				} else {
					if (LogicUtils.compareTo(joAsks.getDouble("amount"),maxAskCount) == 1) {// joAsks.getDouble("amount")>maxAskCount
						maxAskCount = joAsks.getDouble("amount");
					}
					if (LogicUtils.compareTo(joBids.getDouble("amount"),maxBidCount) == 1) {// joBids.getDouble("amount")>maxBidCount
						maxBidCount = joBids.getDouble("amount");
					}
				}
			} catch (Exception e) {
				return null;
			}
		}
		// ===============生成QuotesDepthBean===========
		for (int i = 0; i < asksLen; i++) {
			QuotesDepthBean db = new QuotesDepthBean();
			try {
				JSONObject joAsks = jsArrAsks.getJSONObject(i);
				JSONObject joBids = jsArrBids.getJSONObject(i);

				db.setAskPrice(joAsks.getDouble("price"));
				db.setAskCount(joAsks.getDouble("amount"));
				db.setBidPrice(joBids.getDouble("price"));
				db.setBidCount(joBids.getDouble("amount"));
				double aPer = joAsks.getDouble("amount") / maxAskCount * 100;
				if (aPer < 1)
					aPer = 1.0f;
				db.setAskPercent(aPer);
				double bPer = joBids.getDouble("amount") / maxBidCount * 100;
				if (bPer < 1)
					bPer = 1.0f;
				db.setBidPercent(bPer);
				mList.add(db);
			} catch (Exception e) {
				return null;
			}
		}

		return mList;
	}

	/**
	 * The asks and bids arrays are read from inside the fixed "btc_usd" object. A null bean, null
	 * or empty text, or a missing object all throw inside the first try and return null. Rows are
	 * [price, amount] arrays.
	 */
	public List<QuotesDepthBean> resBTCBTCEDepth(QuotesApiBean mApiBean,
			String mJson) {
		List<QuotesDepthBean> mList = null;
		// ===============获取最大量数值===========
		JSONArray jsArrAsks = null;
		JSONArray jsArrBids = null;
		try {
			JSONObject jo = new JSONObject(mJson);
			JSONObject joBtc_usd = jo.getJSONObject("btc_usd");
			jsArrAsks = joBtc_usd.getJSONArray(mApiBean.getAsks());
			jsArrBids = joBtc_usd.getJSONArray(mApiBean.getBids());
		} catch (Exception e1) {
			return mList;
		}
		int asksLen = 0;
		if (jsArrAsks.length() < depthMaxSize) {
			asksLen = jsArrAsks.length();
		} else {
			asksLen = depthMaxSize;
		}
		int bidsLen = 0;
		if (jsArrBids.length() < depthMaxSize) {
			bidsLen = jsArrBids.length();
		} else {
			bidsLen = depthMaxSize;
		}
		// The list is created only after both arrays are found, so every early failure returns
		// null rather than an empty list.
		mList = new ArrayList<QuotesDepthBean>();
		if (asksLen < bidsLen) {
			bidsLen = asksLen;
		} else if (bidsLen < asksLen) {
			asksLen = bidsLen;
		}
		// 获得最大值
		double maxAskCount = 0;
		double maxBidCount = 0;
		for (int i = 0; i < asksLen; i++) {
			try {
				JSONArray arrAsk = jsArrAsks.getJSONArray(i);
				JSONArray arrBid = jsArrBids.getJSONArray(i);
				if (i == 0) {
					maxAskCount = arrAsk.getDouble(1);
					maxBidCount = arrBid.getDouble(1);
				} else {
					if (LogicUtils.compareTo(arrAsk.getDouble(1), maxAskCount) == 1) {// arrAsk.getDouble(1)>maxAskCount
						maxAskCount = arrAsk.getDouble(1);
					}
					if (LogicUtils.compareTo(arrBid.getDouble(1), maxBidCount) == 1) {// arrBid.getDouble(1)>maxBidCount
						maxBidCount = arrBid.getDouble(1);
					}
				}
			} catch (Exception e) {
				return null;
			}
		}
		// ===============生成QuotesDepthBean===========
		for (int i = 0; i < asksLen; i++) {
			QuotesDepthBean db = new QuotesDepthBean();
			try {
				JSONArray arrAsk = jsArrAsks.getJSONArray(i);
				JSONArray arrBid = jsArrBids.getJSONArray(i);

				db.setAskPrice(arrAsk.getDouble(0));
				db.setAskCount(arrAsk.getDouble(1));
				db.setBidPrice(arrBid.getDouble(0));
				db.setBidCount(arrBid.getDouble(1));
				// The ask percentage has a floor of 1, as in the other depth parsers.
				double aPer = arrAsk.getDouble(1) / maxAskCount * 100;
				if (aPer < 1)
					aPer = 1.0f;
				db.setAskPercent(aPer);
				double bPer = arrBid.getDouble(1) / maxBidCount * 100;
				if (bPer < 1)
					bPer = 1.0f;
				db.setBidPercent(bPer);
				mList.add(db);
			} catch (Exception e) {
				return null;
			}
		}

		return mList;
	}

	/**
	 * Identical to resBTCBTCEDepth except that the arrays are read from inside the fixed "ltc_usd"
	 * object.
	 */
	public List<QuotesDepthBean> resLTCBTCEDepth(QuotesApiBean mApiBean,
			String mJson) {
		List<QuotesDepthBean> mList = null;
		// ===============获取最大量数值===========
		JSONArray jsArrAsks = null;
		JSONArray jsArrBids = null;
		try {
			JSONObject jo = new JSONObject(mJson);
			JSONObject joLtc_usd = jo.getJSONObject("ltc_usd");
			jsArrAsks = joLtc_usd.getJSONArray(mApiBean.getAsks());
			jsArrBids = joLtc_usd.getJSONArray(mApiBean.getBids());
		} catch (Exception e1) {
			return mList;
		}
		int asksLen = 0;
		if (jsArrAsks.length() < depthMaxSize) {
			asksLen = jsArrAsks.length();
		} else {
			asksLen = depthMaxSize;
		}
		int bidsLen = 0;
		if (jsArrBids.length() < depthMaxSize) {
			bidsLen = jsArrBids.length();
		} else {
			bidsLen = depthMaxSize;
		}
		mList = new ArrayList<QuotesDepthBean>();
		if (asksLen < bidsLen) {
			bidsLen = asksLen;
		} else if (bidsLen < asksLen) {
			asksLen = bidsLen;
		}
		// 获得最大值
		double maxAskCount = 0;
		double maxBidCount = 0;
		for (int i = 0; i < asksLen; i++) {
			try {
				JSONArray arrAsk = jsArrAsks.getJSONArray(i);
				JSONArray arrBid = jsArrBids.getJSONArray(i);
				if (i == 0) {
					maxAskCount = arrAsk.getDouble(1);
					maxBidCount = arrBid.getDouble(1);
					// Logs only the first row's bid amount; the maximum may still rise in later
					// rows.
					Log.d("DEBUG", "maxBidCount = " + maxBidCount);
				} else {
					if (LogicUtils.compareTo(arrAsk.getDouble(1), maxAskCount) == 1) {// arrAsk.getDouble(1)>maxAskCount
						maxAskCount = arrAsk.getDouble(1);
					}
					if (LogicUtils.compareTo(arrBid.getDouble(1), maxBidCount) == 1) {// arrBid.getDouble(1)>maxBidCount
						maxBidCount = arrBid.getDouble(1);
					}
				}
			} catch (Exception e) {
				return null;
			}
		}
		// ===============生成QuotesDepthBean===========
		for (int i = 0; i < asksLen; i++) {
			QuotesDepthBean db = new QuotesDepthBean();
			try {
				JSONArray arrAsk = jsArrAsks.getJSONArray(i);
				JSONArray arrBid = jsArrBids.getJSONArray(i);

				db.setAskPrice(arrAsk.getDouble(0));
				db.setAskCount(arrAsk.getDouble(1));
				db.setBidPrice(arrBid.getDouble(0));
				db.setBidCount(arrBid.getDouble(1));
				// The ask percentage is relative to the largest ask amount among the kept rows,
				// with a floor of 1.
				double aPer = arrAsk.getDouble(1) / maxAskCount * 100;
				if (aPer < 1)
					aPer = 1.0f;
				db.setAskPercent(aPer);
				double bPer = arrBid.getDouble(1) / maxBidCount * 100;
				if (bPer < 1)
					bPer = 1.0f;
				db.setBidPercent(bPer);
				mList.add(db);
			} catch (Exception e) {
				return null;
			}
		}

		return mList;
	}
}
