package com.allalia.mobile.btb.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.allalia.mobile.btb.db.DBHelper;
import com.allalia.mobile.btb.db.MainQuotesDb;
import com.allalia.mobile.btb.db.QuotesApiDB;
import com.allalia.mobile.btb.json.QuotesApiBean;
import com.allalia.mobile.btb.json.QuotesDepthBean;
import com.allalia.mobile.btb.json.QuotesJSON;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The quote-API arrays loaded as ACT_StartFlash.checkDB loads them, and QuotesUtils parsing each shape. */
@RunWith(RobolectricTestRunner.class)
public class QuotesUtilsTest {
	private Context ctx;
	private QuotesApiDB db;
	private QuotesUtils utils;

	/** Loads the arrays into QuotesApiDB the way checkDB does: tables anew, three loader threads, then their flags. */
	public static void loadQuotesApi(Context ctx) throws InterruptedException {
		DBHelper helper = DBHelper.getInstance(ctx);
		// Called directly to recreate the tables, so each test starts from the arrays alone.
		helper.onUpgrade(helper.getWritableDatabase(), 6, 7);
		// Cleared first, else the wait below would end at once on a former load's flags.
		LogicUtils.btcWirte2DB = LogicUtils.ltcWirte2DB = LogicUtils.szcWrite2DB = false;
		LogicUtils.checkAllQuotesAPI(ctx);
		// Past 30 s the wait just ends; the tests then see whatever rows were loaded.
		long end = System.currentTimeMillis() + 30000;
		while (!(LogicUtils.btcWirte2DB && LogicUtils.ltcWirte2DB && LogicUtils.szcWrite2DB)
				&& System.currentTimeMillis() < end)
			Thread.sleep(20);
	}

	@Before
	public void setUp() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		loadQuotesApi(ctx);
		db = new QuotesApiDB(ctx);
		utils = QuotesUtils.getInstance(ctx);
	}

	/** A ticker body in the shape the bean's keys describe: under its top key, or at the root. */
	private static String ticker(QuotesApiBean b, double last) throws Exception {
		JSONObject t = new JSONObject();
		// A bean with no last key is priced in RMB, so the value goes under that key.
		t.put(b.getLast().isEmpty() ? b.getLastRmb() : b.getLast(), String.valueOf(last));
		// Worked for 600: sell 601, buy 599, high 610, low 590.
		t.put(b.getSell(), last + 1).put(b.getBuy(), last - 1).put(b.getHigh(), last + 10)
				.put(b.getLow(), last - 10).put(b.getVol(), "1234.5");
		JSONObject root = b.getJsonTop().isEmpty() ? t : new JSONObject().put(b.getJsonTop(), t);
		// The timestamp sits at the root even when the ticker is nested.
		return root.put(b.getTimesamp(), "1418000000").toString();
	}

	@Test
	public void arraysLoadIntoQuotesApiDb() {
		// 24 + 19 + 70 = 113.
		assertEquals(113, db.getAllData().size());
		assertEquals(24, db.getQuotesApiUrlByType(1).size());
		assertEquals(19, db.getQuotesApiUrlByType(2).size());
		assertEquals(70, db.getQuotesApiUrlByType(3).size());
		// the default main-list ids exist, and a response finds its definition by its URL
		for (int id : new int[] { 1001, 1002, 1015, 1166, 2150, 3027, 3073, 3075 }) {
			String url = db.getQuotesApiUrlById(id);
			// Round trip: id to URL, then URL back to the same bean.
			assertEquals(id, db.getBeanByQuotesAPI(url).getID());
		}
		QuotesApiBean bitstamp = db.getQuotesApiById(1001);
		assertEquals("bids", bitstamp.getBids());
		assertEquals("asks", bitstamp.getAsks());
	}

	@Test
	public void tickerAtRootAndNested() throws Exception {
		// With a rate of 6, a last of 600 gives 3600 RMB.
		SpUtil.getInstance(ctx).setExchangeRate(6.0f);
		QuotesApiBean root = db.getQuotesApiById(1001);
		QuotesJSON q = utils.getQuotesApiBean(db, root.getQuotesApi(), ticker(root, 600));
		assertEquals(600f, q.getLast(), 0.001);
		assertEquals(3600f, q.getLastRmb(), 0.01); // filled in from the exchange rate
		assertEquals(599f, q.getAsksprice(), 0.001); // buy-one
		assertEquals(601f, q.getBidsprice(), 0.001); // sell-one
		assertEquals(1234.5, q.getVol(), 0.001);
		assertEquals("1418000000", q.getTimestamp());

		QuotesApiBean nested = db.getQuotesApiById(1002);
		q = utils.getQuotesApiBean(db, nested.getQuotesApi(), ticker(nested, 2400));
		assertEquals(2400f, q.getLastRmb(), 0.001);
		// The RMB price divided back by the rate: 2400 / 6 = 400.
		assertEquals(400f, q.getLast(), 0.001);
		assertEquals(2410f, q.getHigh(), 0.001);
		assertEquals("1418000000", q.getTimestamp());

		// BTC-E's LTC parser: each field in an object of its name, the timestamp a string of the top object
		QuotesApiBean btce = db.getQuotesApiById(2090);
		// The timestamp inside the top object; each field at the root, in an object of its own
		// name.
		JSONObject body = new JSONObject().put(btce.getJsonTop(), new JSONObject().put(btce.getTimesamp(), "1418000000"));
		for (String k : new String[] { btce.getLast(), btce.getLow(), btce.getHigh(), btce.getVol(), btce.getBuy(), btce.getSell() })
			body.put(k, new JSONObject().put(k, "70"));
		q = utils.resLtcBTCE(btce, btce.getQuotesApi(), body.toString());
		assertEquals(70f, q.getLast(), 0.001);
		assertEquals("1418000000", q.getTimestamp());
	}

	@Test
	public void btcqArrayGivesThreeQuotes() throws Exception {
		QuotesApiBean b = db.getQuotesApiById(1166);
		JSONArray arr = new JSONArray();
		// Three rows priced 100, 200, 300: the first is returned as 1166, the others are written
		// to MainQuotesDb as 1167 and 1168.
		for (int i = 0; i < 3; i++)
			arr.put(new JSONObject(ticker(db.getQuotesApiById(1001), 100 * (i + 1)))
					.put(b.getLastRmb(), String.valueOf(100 * (i + 1))).put(b.getTimesamp(), "1"));
		String body = new JSONObject().put(b.getJsonTop(), arr).toString();
		QuotesJSON q = utils.getQuotesApiBean(db, b.getQuotesApi(), body);
		assertEquals(1166, q.getID());
		assertEquals(100f, q.getLastRmb(), 0.001);
		MainQuotesDb main = new MainQuotesDb(ctx);
		assertEquals(200f, main.getQuotesById(1167).getLastRmb(), 0.001);
		assertEquals(300f, main.getQuotesById(1168).getLastRmb(), 0.001);
	}

	@Test
	public void tickerErrorPaths() throws Exception {
		QuotesApiBean root = db.getQuotesApiById(1001);
		QuotesApiBean nested = db.getQuotesApiById(1002);
		// empty body
		assertNull(utils.getQuotesApiBean(db, root.getQuotesApi(), ""));
		// getQuotesJson still gives a quote for an empty body: the id and zero prices.
		QuotesJSON empty = utils.getQuotesJson(root, "");
		assertEquals(1001, empty.getID());
		assertEquals(0f, empty.getLast(), 0);
		// bad JSON: no quote at the root, only the identity when nested
		assertNull(utils.getQuotesApiBean(db, root.getQuotesApi(), "<html>"));
		QuotesJSON bad = utils.getQuotesApiBean(db, nested.getQuotesApi(), "<html>");
		assertEquals(1002, bad.getID());
		assertEquals(0f, bad.getLastRmb(), 0);
		// missing key: that field stays 0, the others are read
		JSONObject noLast = new JSONObject(ticker(root, 600));
		noLast.remove(root.getLast());
		QuotesJSON partial = utils.getQuotesApiBean(db, root.getQuotesApi(), noLast.toString());
		assertEquals(0f, partial.getLast(), 0);
		// 600 + 10, still read though last is missing.
		assertEquals(610f, partial.getHigh(), 0.001);
		// missing top key: identity only
		assertEquals(0f, utils.getQuotesApiBean(db, nested.getQuotesApi(), "{\"x\":1}").getHigh(), 0);
		// a URL no array names
		assertNull(utils.getQuotesApiBean(db, "https://nowhere.example/t", ticker(root, 1)));
	}

	private static JSONArray rows(double... prices) throws Exception {
		// Each row is [price, amount].
		JSONArray a = new JSONArray();
		for (double p : prices)
			a.put(new JSONArray().put(p).put(1.5));
		return a;
	}

	@Test
	public void depthOfEachShape() throws Exception {
		// asks in the given order (Bitstamp), and the default parser reading asks from the end
		QuotesApiBean ordered = db.getQuotesApiById(1001);
		String body = new JSONObject().put(ordered.getAsks(), rows(601, 602, 603))
				.put(ordered.getBids(), rows(599, 598)).toString();
		List<QuotesDepthBean> list = utils.getQuotesDepthListByOrder(ordered, body);
		assertEquals(2, list.size()); // cut to the shorter side
		assertEquals(601, list.get(0).getAskPrice(), 0);
		assertEquals(599, list.get(0).getBidPrice(), 0);
		List<QuotesDepthBean> reversed = utils.getQuotesDepthList(db.getQuotesApiById(1002), body);
		// The same body: this parser takes the last ask first, 603.
		assertEquals(603, reversed.get(0).getAskPrice(), 0);

		// Bitfinex rows are objects
		QuotesApiBean bfx = db.getQuotesApiById(1071);
		JSONArray objs = new JSONArray().put(new JSONObject().put("price", "601").put("amount", "2"));
		String bfxBody = new JSONObject().put(bfx.getAsks(), objs).put(bfx.getBids(), objs).toString();
		assertEquals(601, utils.resBTCBitfinexDepth(bfx, bfxBody).get(0).getAskPrice(), 0);
		// BTC-E keeps its book under the pair's key
		QuotesApiBean btce = db.getQuotesApiById(1089);
		String btceBody = new JSONObject().put("btc_usd", new JSONObject(body)).toString();
		// Index 1 is the second bid, 598.
		assertEquals(598, utils.resBTCBTCEDepth(btce, btceBody).get(1).getBidPrice(), 0);
		// error paths: empty body, bad JSON, a missing side
		assertNull(utils.getQuotesDepthListByOrder(ordered, ""));
		assertNull(utils.getQuotesDepthList(ordered, "not json"));
		// An empty asks side with no bids key gives null.
		assertNull(utils.getQuotesDepthListByOrder(ordered, "{\"asks\":[]}"));
	}
}
