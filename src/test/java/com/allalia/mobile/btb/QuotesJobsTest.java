package com.allalia.mobile.btb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.allalia.mobile.btb.activitys.ACT_AddMainQuote;
import com.allalia.mobile.btb.activitys.ACT_Float_Boot;
import com.allalia.mobile.btb.activitys.ACT_QuotesDeatil;
import com.allalia.mobile.btb.activitys.ACT_QuotesModule;
import com.allalia.mobile.btb.activitys.ACT_Quotes_Boot;
import com.allalia.mobile.btb.activitys.ACT_QutesWarn;
import com.allalia.mobile.btb.activitys.ACT_SelectFloatQuotes;
import com.allalia.mobile.btb.activitys.ACT_Setting_Display;
import com.allalia.mobile.btb.activitys.MainTabActivity;
import com.allalia.mobile.btb.adapter.MyViewPagerAdapter;
import com.allalia.mobile.btb.db.QuotesApiDB;
import com.allalia.mobile.btb.fragments.BtcQuotes;
import com.allalia.mobile.btb.fragments.LtcQuotes;
import com.allalia.mobile.btb.fragments.MainQuotes;
import com.allalia.mobile.btb.fragments.SzcQuotes;
import com.allalia.mobile.btb.json.QuotesApiBean;
import com.allalia.mobile.btb.json.QuotesJSON;
import com.allalia.mobile.btb.services.FloatWindowService;
import com.allalia.mobile.btb.services.MainQuotesService;
import com.allalia.mobile.btb.services.QuotesService;
import com.allalia.mobile.btb.stubs.StubServer;
import com.allalia.mobile.btb.utils.SpUtil;
import com.allalia.mobile.btb.widget.FloatWindowSmallView;

import java.util.Arrays;
import java.util.List;
import java.util.function.IntSupplier;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The quotes jobs from the start: the main list, the coin lists, editing, detail, alarm, floating window. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class QuotesJobsTest {

	private static ACT_QuotesModule quotes(MainTabActivity main) {
		return (ACT_QuotesModule) main.getLocalActivityManager().getActivity("Module1");
	}

	/** One of the quotes tab's four pages. */
	@SuppressWarnings("unchecked")
	private static <T> T page(ACT_QuotesModule q, Class<T> c) {
		for (Object f : (List<Object>) TestApp.field(q, "mData"))
			if (c.isInstance(f))
				return (T) f;
		// The class must be one of the quotes tab's pages. Otherwise this throws with the class's
		// name.
		throw new IllegalArgumentException(c.getName());
	}

	/** The texts row i of a page's list shows, drawn by the page's adapter. */
	private static String row(Object page, int i) {
		BaseAdapter a = (BaseAdapter) TestApp.field(page, "mAdapter");
		// Past the end this returns an empty string, so polled conditions can ask for a row the
		// list does not have yet without throwing.
		return i < a.getCount() ? TestApp.texts(a.getView(i, null, (ListView) TestApp.field(page, "mListView"))) : "";
	}

	private static int count(Object page) {
		return ((BaseAdapter) TestApp.field(page, "mAdapter")).getCount();
	}

	/** The page has had a refresh in this run (the rows it shows first are those the database kept). */
	private static boolean refreshed(Object page) {
		return ((TextView) TestApp.field(page, "tv_lastRefreshTime")).getText().toString().startsWith("最近更新时间");
	}

	/** A quick tap, then within the long-press time a finger holding, pulling the list down from its top and letting go. */
	private static void pull(View v) {
		TestApp.advance(100); // a frame: the list is laid out as the user sees it
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 20, 0));
		TestApp.advance(300);
		t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
		TestApp.advance(450); // the tap's long-press check would have come due by now
		// The finger moves down in 10 px steps from y = 30 to y = 400, which makes 38 moves, each
		// stamped t + y ms. It then lifts at t + 500.
		for (int y = 30; y <= 400; y += 10)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
		TestApp.advance(1000);
	}

	/** Opens the next activity of class c the app started, passing over others it started before. */
	private static <T extends Activity> T open(Class<T> c) {
		// follow returns null once no started activity is left. Activities of other classes are
		// used up on the way.
		for (Activity a; (a = TestApp.follow()) != null;)
			if (c.isInstance(a))
				return c.cast(a);
		throw new AssertionError(c.getSimpleName() + " was not started");
	}

	/** The view of row i of a page's list, as its adapter draws it. */
	private static View rowView(Object page, int i) {
		return ((BaseAdapter) TestApp.field(page, "mAdapter")).getView(i, null, (ListView) TestApp.field(page, "mListView"));
	}

	/** Taps row i of a page's list (the list's first position is the pull-down header). */
	private static void tap(Object page, int i) {
		ListView list = (ListView) TestApp.field(page, "mListView");
		// The list position is i offset by the header count. The id passed is i.
		list.performItemClick(rowView(page, i), list.getHeaderViewsCount() + i, i);
	}

	/** Long-presses row i of the main list and taps item n of the menu that opens. */
	private static void menu(MainQuotes page, int i, int n) {
		ListView list = (ListView) TestApp.field(page, "mListView");
		int pos = list.getHeaderViewsCount() + i;
		// The long-click listener is called directly, with the list position as both the position
		// and the id.
		list.getOnItemLongClickListener().onItemLongClick(list, rowView(page, i), pos, pos);
		ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_mainquotes_longOnClick_Dialog);
		// Item n is drawn fresh by the dialog list's adapter and clicked through its text view.
		items.getAdapter().getView(n, null, items).findViewById(R.id.tv_mainquotes_item).performClick();
	}


	private static void press(Dialog d, String button) {
		TestApp.find(d.getWindow().getDecorView(), button).performClick();
	}

	/** Picks the item named name in the latest list dialog. */
	private static void choose(String name) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// name must be one of the dialog's items; the click goes to its index.
		shadowOf(d).clickOnItem(Arrays.asList(shadowOf(d).getItems()).indexOf(name));
	}

	/** The user comes back to a page another one covered (the system pauses and resumes it). */
	private static void back(Activity a) {
		new Instrumentation().callActivityOnResume(a);
		// Runs what the resume posted to the main looper.
		TestApp.advance(0);
	}

	private static void away(Activity a) {
		// This only pauses: the activity is neither stopped nor destroyed, so back can resume it
		// directly.
		new Instrumentation().callActivityOnPause(a);
	}

	/** Waits for the main list's five default quotes. */
	private static MainQuotes mainList(MainTabActivity main) {
		MainQuotes page = page(quotes(main), MainQuotes.class);
		// The refresh check means the five rows came from the exchanges in this run, not from the
		// database alone.
		assertTrue(TestApp.runUntil(() -> refreshed(page) && count(page) == 5, 20000));
		return page;
	}

	@Test
	public void mainListShowsRefreshesAndCountsDown() {
		MainTabActivity main = Start.startApp();
		ACT_QuotesModule q = quotes(main);
		MainQuotes page = page(q, MainQuotes.class);
		assertTrue(TestApp.runUntil(() -> refreshed(page) && count(page) == 5 && row(page, 4).contains("BTS"), 20000));

		// by hand: the user pulls the list down (prices no other test sets)
		StubServer.setPrice(1002, 2345);
		pull((View) TestApp.field(page, "pullDownListView"));
		assertTrue(TestApp.runUntil(() -> row(page, 0).contains("2345.00"), 10000));
		String okcoin = row(page, 0); // buy-one, sell-one, high, low, volume from the exchange
		// Around the price 2345 the stub answers with 2343.83 to buy and 2346.17 to sell.
		assertTrue(okcoin, okcoin.contains("买一 \n2343.83") && okcoin.contains("卖一 \n2346.17")
				&& okcoin.contains("最高 \n2345.00") && okcoin.contains("最低 \n") && okcoin.contains("量 \n1"));
		// a second refresh while the first one's requests are out: only the second round counts
		List<?> answers = (List<?>) TestApp.field(TestApp.service(MainQuotesService.class), "mData");
		// The main looper is idled after each broadcast, so both rounds' requests are sent before
		// the block ends.
		synchronized (StubServer.class) { // the exchanges answer once both rounds have sent their requests
			for (int i = 0; i < 2; i++) {
				q.sendBroadcast(new Intent("action_refresh_quotes_hand"));
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
		settle(answers::size);
		assertTrue(answers.isEmpty());

		// on the countdown: the title button counts 10 s down, then the list refreshes
		Button countdown = (Button) TestApp.field(q, "rightTextBtn");
		// Lets the countdown's first tick show before it is read.
		TestApp.advance(0);
		assertEquals("10", countdown.getText().toString());
		StubServer.setPrice(1002, 2346);
		// 11 s is one more than the 10 s count, so the refresh has started.
		TestApp.advance(11000);
		assertTrue(TestApp.runUntil(() -> row(page, 0).contains("2346.00"), 10000));

		// the interval popup: 5 s restarts the countdown at 5
		((View) TestApp.field(q, "btn_left")).performClick();
		PopupWindow popup = shadowOf(TestApp.app()).getLatestPopupWindow();
		ListView times = (ListView) popup.getContentView().findViewById(R.id.lv_dialog);
		// The first interval in the list is 5 s, which is kept as 5000 ms.
		times.performItemClick(null, 0, 0);
		TestApp.advance(0);
		assertEquals("5", countdown.getText().toString());
		assertEquals(5000, SpUtil.getInstance(q).getFlashTime());

		// no network: when the count runs out the tip shows instead of a refresh
		shadowOf((ConnectivityManager) q.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// 6 s is past the 5 s count.
		TestApp.advance(6000);
		assertEquals("主行情无法刷新,请检查您的网络环境！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void coinListsShowEveryExchangeAndTheGuideShowsOnce() {
		MainTabActivity main = Start.startApp();
		// first use of the quotes tab: the guide, three pages tapped through
		Activity boot = TestApp.follow();
		assertTrue(boot instanceof ACT_Quotes_Boot);
		for (int i = 0; i < 3; i++)
			boot.findViewById(R.id.iv_quotes_boot).performClick();
		assertTrue(boot.isFinishing());
		assertTrue(!SpUtil.getInstance(main).getQuotesBoot());

		ACT_QuotesModule q = quotes(main);
		QuotesApiDB apis = new QuotesApiDB(q);
		int[] tabs = { R.id.tv_tab_2, R.id.tv_tab_3, R.id.tv_tab_4 };
		Class<?>[] pages = { BtcQuotes.class, LtcQuotes.class, SzcQuotes.class };
		// the user runs through the tabs: other coins, and LTC at once, which cuts the first round short
		QuotesService service = (QuotesService) TestApp.service(QuotesService.class);
		q.findViewById(tabs[2]).performClick();
		// Runs one main-looper task at a time, so the LTC tab is tapped right after the
		// other-coins round has sent its requests and before they are answered.
		while (TestApp.field(service, "list") == null) // until its requests have gone out
			shadowOf(Looper.getMainLooper()).runOneTask();
		q.findViewById(tabs[1]).performClick();
		List<?> answers = (List<?>) TestApp.field(service, "mData");
		settle(answers::size); // the second round's answers are in (the first one's requests are cancelled)
		assertTrue(answers.isEmpty()); // and that round alone has completed
		for (int t = 0; t < 3; t++) {
			q.findViewById(tabs[t]).performClick();
			Object page = page(q, pages[t]);
			// Tab t shows type t + 1: 1 for BTC, 2 for LTC and 3 for other coins. Every exchange
			// of that type must appear somewhere in the page's rows.
			List<QuotesApiBean> all = apis.getQuotesApiUrlByType(t + 1);
			assertTrue(pages[t].getSimpleName() + " " + count(page),
					TestApp.runUntil(() -> refreshed(page) && count(page) == all.size(), 20000));
			StringBuilder shown = new StringBuilder();
			for (int i = 0; i < count(page); i++)
				shown.append(row(page, i));
			for (QuotesApiBean b : all)
				assertTrue(b.getName(), shown.toString().contains(b.getName()));
		}
		for (Dialog d : ShadowDialog.getShownDialogs()) // no loading dialog is left over the lists
			assertTrue(!d.isShowing());
	}

	/** Runs until n has not changed for half a second. */
	private static void settle(IntSupplier n) {
		// A lambda cannot reassign locals, so the array holds the time of the last change in [0]
		// and the last value seen in [1]. Wall-clock time is used, so the half second passes in
		// real time.
		long[] last = { System.currentTimeMillis(), n.getAsInt() };
		TestApp.runUntil(() -> {
			if (n.getAsInt() != last[1]) {
				last[1] = n.getAsInt();
				last[0] = System.currentTimeMillis();
			}
			// Settled once the value has stood still for over 500 ms. If it never does, runUntil
			// stops at 10 s and its result is not checked here, so the caller's next assert
			// decides.
			return System.currentTimeMillis() - last[0] > 500;
		}, 10000);
	}

	@Test
	public void editingTheMainList() {
		MainTabActivity main = Start.startApp();
		MainQuotes page = mainList(main);
		// the footer opens the editor: add a row, pick LTC and BTC-E, save
		((View) TestApp.field(page, "QuotesFoot")).performClick();
		ACT_AddMainQuote add = open(ACT_AddMainQuote.class);
		LinearLayout rows = (LinearLayout) add.findViewById(R.id.layout_add_main_quotes);
		assertEquals(5, rows.getChildCount());
		add.findViewById(R.id.btn_add_main_quotes).performClick();
		// The five default rows come first, so the new row is the sixth child.
		View added = rows.getChildAt(5);
		added.findViewById(R.id.tv_quotes_type).performClick();
		choose("莱特币");
		added.findViewById(R.id.tv_quotes_plat).performClick();
		choose("BTC-E");
		add.findViewById(R.id.btn_save_main_quotes).performClick();
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(add.isFinishing());
		assertTrue(TestApp.runUntil(() -> count(page) == 6 && row(page, 5).contains("BTC-E") && row(page, 5).contains("莱特币"), 10000));

		// long press on XRP (fourth row): to the top, one down, onto the floating window, off the list
		menu(page, 3, 0);
		assertTrue(TestApp.runUntil(() -> row(page, 0).contains("XRP"), 5000));
		// After the move XRP is row 0, and item 2 moves it down one.
		menu(page, 0, 2);
		assertTrue(TestApp.runUntil(() -> row(page, 1).contains("XRP"), 5000));
		menu(page, 1, 3);
		assertTrue(SpUtil.getInstance(main).getFloatQuotesIdList(main).contains("3073"));
		menu(page, 1, 4);
		press(ShadowDialog.getLatestDialog(), "确定");
		assertTrue(TestApp.runUntil(() -> count(page) == 5 && !row(page, 1).contains("XRP"), 5000));
		// The ids are kept in order, each followed by "|", and XRP's is gone.
		assertEquals("1002|1015|3075|3027|2090|", SpUtil.getInstance(main).getMainQuotesId());
	}

	@Test
	public void detailShowsTheDepthBookAndKLine() {
		MainTabActivity main = Start.startApp();
		MainQuotes page = mainList(main);
		StubServer.setPrice(1002, 1600);
		tap(page, 0);
		ACT_QuotesDeatil detail = open(ACT_QuotesDeatil.class);
		ListView book = (ListView) detail.findViewById(R.id.list);
		int head = book.getHeaderViewsCount();
		assertTrue(TestApp.runUntil(() -> book.getAdapter().getCount() > head + 1, 10000));
		// best bid and best ask in the first row
		String first = TestApp.texts(book.getAdapter().getView(head, null, book));
		// Around 1600 the best bid and ask lie 1.60 either side, which is 0.1%. The loop below
		// expects 99.90 and 100.10 around 100, the same spread.
		assertTrue(first, first.startsWith("1598.40\n") && first.contains("\n1601.60\n"));
		WebView kline = (WebView) detail.findViewById(R.id.webview_kline);
		assertEquals("https://www.okcoin.cn/market.html?symbol=btc_cny", shadowOf(kline).getLastLoadedUrl());

		// the books the code reads with its own parser: in order, Bitfinex objects, BTC-E (BTC and LTC)
		for (int id : new int[] { 1001, 1071, 1089, 2090 }) {
			StubServer.setPrice(id, 100);
			ListView other = (ListView) detail(id).findViewById(R.id.list);
			assertTrue(id + "", TestApp.runUntil(() -> other.getAdapter().getCount() > head + 1, 10000));
			String row = TestApp.texts(other.getAdapter().getView(head, null, other));
			assertTrue(id + " " + row, row.startsWith("99.90\n") && row.contains("\n100.10\n"));
		}
		// no answer: the no-data button instead of the book
		StubServer.stop();
		try {
			Activity none = detail(1002);
			View noData = none.findViewById(R.id.btn_details_noData);
			ListView lv = (ListView) none.findViewById(R.id.list);
			assertTrue(TestApp.runUntil(() -> noData.getVisibility() == View.VISIBLE, 10000));
			assertEquals(View.GONE, lv.getVisibility());
			// a pull that fails as well ends; once the exchange answers, the next pull brings the book back
			View pullable = none.findViewById(R.id.quotesdetail_list);
			pull(pullable);
			// Lets half a second pass so the failing pull has ended before the server comes back.
			TestApp.runUntil(() -> false, 500);
			TestApp.server();
			pull(pullable);
			assertTrue(TestApp.runUntil(() -> lv.getVisibility() == View.VISIBLE && lv.getAdapter().getCount() > head + 1, 10000));
			assertEquals(View.GONE, noData.getVisibility());
		} finally {
			// The server is restarted whatever happens, so the tests after this one find the
			// exchanges answering.
			TestApp.server();
		}
	}

	/** The detail page of quote id, opened as the lists open it. */
	private static Activity detail(int id) {
		QuotesJSON q = new QuotesJSON();
		q.setID(id);
		q.setName("#" + id);
		return TestApp.launch(ACT_QuotesDeatil.class, new Intent(TestApp.app(), ACT_QuotesDeatil.class).putExtra("quotes", q));
	}

	@Test
	public void priceAlarmRingsWhenThePriceCrossesAndStops() {
		StubServer.setPrice(1002, 1600);
		MainTabActivity main = Start.startApp();
		SpUtil.getInstance(main).setIsWelcomePage(false); // the system destroys the finished splash (its onDestroy)
		MainQuotes page = mainList(main);

		// the bell of the OKCoin row: alarm above 1700 and below 1500
		rowView(page, 0).findViewById(R.id.ll_remind).performClick();
		// The list is paused while the editor covers it; back(main) resumes it, and that sets off
		// the refresh.
		away(main);
		ACT_QutesWarn warn = open(ACT_QutesWarn.class);
		EditText up = (EditText) warn.findViewById(R.id.et_up_prices);
		// The upper price starts out at the current price, 1600.
		assertEquals("1600.0", up.getText().toString());
		up.setText("1700");
		((EditText) warn.findViewById(R.id.et_down_prices)).setText("1500");
		warn.findViewById(R.id.save).performClick();
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(warn.isFinishing());

		// back on the list, which refreshes: the price from the exchange has broken through 1700
		StubServer.setPrice(1002, 1800);
		back(main);
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(TestApp.runUntil(() -> !shadowOf(nm).getAllNotifications().isEmpty(), 10000));
		String text = shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText().toString();
		assertTrue(text, text.contains("OKCoin") && text.contains("现价为：1800") && text.contains("突破：1700"));
		Dialog alarm = ShadowDialog.getLatestDialog();
		assertTrue(alarm.isShowing());
		Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
		// the user stops it
		press(alarm, "取消提示");
		// 3 s after the button is pressed, the vibrator must have been cancelled.
		TestApp.advance(3000);
		assertTrue(shadowOf(vibrator).isCancelled());
		assertTrue(!shadowOf(vibrator).isVibrating());

		// the long-press menu's alarm item: below 1500 only, ringing for 5 s
		menu(page, 0, 5);
		away(main);
		warn = open(ACT_QutesWarn.class);
		// Turns off the upper alarm, leaving only the one below 1500.
		warn.findViewById(R.id.iv_price_up_warning).performClick();
		warn.findViewById(R.id.tv_quotes_type).performClick();
		choose("5秒");
		warn.findViewById(R.id.save).performClick();
		StubServer.setPrice(1002, 1400);
		back(main);
		assertTrue(TestApp.runUntil(() -> shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText().toString()
				.contains("现价为：1400.0跌破：1500.0"), 10000));
		assertTrue(shadowOf(vibrator).isVibrating());
		// 6 s is past the chosen 5 s ring.
		TestApp.advance(6000);
		// Clears the shadow's record, so the zero below means no vibration started in the 3 s
		// after the 5 s ring ended.
		ShadowVibrator.reset();
		TestApp.advance(3000);
		assertEquals(0, shadowOf(vibrator).getMilliseconds()); // it has stopped by itself
	}

	@Test
	public void priceAlarmGoesOnWhenTheSystemRestartsTheQuotesService() {
		StubServer.setPrice(1002, 1600);
		MainTabActivity main = Start.startApp();
		MainQuotes page = mainList(main);
		rowView(page, 0).findViewById(R.id.ll_remind).performClick();
		away(main);
		ACT_QutesWarn warn = open(ACT_QutesWarn.class);
		((EditText) warn.findViewById(R.id.et_up_prices)).setText("1700");
		((EditText) warn.findViewById(R.id.et_down_prices)).setText("1500");
		warn.findViewById(R.id.save).performClick();
		// the user leaves the app with Back; later the system stops the quotes service, which starts again
		importance(RunningAppProcessInfo.IMPORTANCE_CACHED);
		TestApp.advance(0); // what the app has sent reaches its screens first
		new Instrumentation().callActivityOnDestroy(main);
		TestApp.app().stopService(new Intent(TestApp.app(), MainQuotesService.class));
		TestApp.runUntil(() -> false, 1000); // the stopped one's last answers are in
		// it goes on refreshing: the alarm comes when the price breaks through
		StubServer.setPrice(1002, 1800);
		// One refresh interval after the restart, the new service's round must see the 1800 price.
		TestApp.advance(SpUtil.getInstance(main).getFlashTime());
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(TestApp.runUntil(() -> shadowOf(nm).getAllNotifications().stream()
				.anyMatch(n -> shadowOf(n).getContentText().toString().contains("现价为：1800.0突破：1700.0")), 10000));
	}

	@Test
	public void floatingWindowShowsThePickedQuotes() {
		MainTabActivity main = Start.startApp();
		mainList(main);
		// settings, display: the floating-window guide once, then the switch (on by default)
		main.findViewById(R.id.rl_setting_module).performClick();
		Activity settings = main.getLocalActivityManager().getActivity("Module4");
		settings.findViewById(R.id.layout_setting_display).performClick();
		ACT_Setting_Display display = open(ACT_Setting_Display.class);
		ACT_Float_Boot guide = open(ACT_Float_Boot.class);
		guide.findViewById(R.id.ll_once_boot).performClick();
		assertTrue(guide.isFinishing());
		View toggle = display.findViewById(R.id.iv_setting_floatWindow_show);
		assertTrue(toggle.isSelected());
		toggle.performClick();
		assertTrue(!toggle.isSelected());
		toggle.performClick();
		assertTrue(toggle.isSelected() && SpUtil.getInstance(main).getIsShowFloatWindow());

		// pick Huobi (BTC page) and XRP (other coins page) beside OKCoin, and Done
		display.findViewById(R.id.tv_setting_floatwindow_quotes).performClick();
		away(display);
		ACT_SelectFloatQuotes select = open(ACT_SelectFloatQuotes.class);
		pick(select, 0, 1015);
		select.findViewById(R.id.tv_tab_3).performClick();
		pick(select, 2, 3073);
		Button done = (Button) TestApp.field(select, "rightBtn");
		assertEquals(View.VISIBLE, done.getVisibility());
		done.performClick();
		assertTrue(select.isFinishing());
		back(display);
		// Three quotes: the two picked here and the one already chosen.
		assertEquals("3个", ((TextView) display.findViewById(R.id.tv_setting_floatwindow_quotes)).getText().toString());
		SpUtil.getInstance(main).addFloatQuotesId(1999); // saved by a version that had this exchange: dropped from the round

		// Home: the app goes to the background; the small window takes turns showing the three prices
		StubServer.setPrice(1002, 1600);
		StubServer.setPrice(1015, 1650);
		StubServer.setPrice(3073, 0.5);
		away(main);
		// The process is reported as cached, so no app process counts as in front.
		importance(RunningAppProcessInfo.IMPORTANCE_CACHED);
		WindowManager wm = (WindowManager) main.getSystemService(Context.WINDOW_SERVICE);
		assertTrue(frames(wm, "1600.00\n[BTC]OKCoin"));
		assertTrue(frames(wm, "1650.00\n[BTC]火币网"));
		assertTrue(frames(wm, "0.50\n[SZC]瑞波币(比特时代)"));
		// and follows the exchange at the chosen interval
		StubServer.setPrice(1015, 1700);
		assertTrue(frames(wm, "1700.00\n[BTC]火币网"));
		// the system stops the service, which starts again: the new one refreshes the window, the old one's timer and rounds end
		FloatWindowService old = (FloatWindowService) TestApp.service(FloatWindowService.class);
		// Threads named "Timer-" are the ones java.util.Timer starts by default. After the restart
		// the count must come back to this value, so the new service's timer does not add to the
		// old one's.
		long timers = timerThreads();
		SpUtil.getInstance(main).addFloatQuotesId(1999); // again, for the new one's first round
		TestApp.app().stopService(new Intent(TestApp.app(), FloatWindowService.class));
		StubServer.setPrice(1015, 1750);
		assertTrue(frames(wm, "1750.00\n[BTC]火币网"));
		assertTrue(TestApp.runUntil(() -> timerThreads() == timers, 2000));
		int sent = old.getRequestHandles().size();
		// Each poll moves the clock on by a second. Over the 3 s the stopped service must send no
		// further requests.
		assertFalse(TestApp.runUntil(() -> {
			TestApp.advance(1000);
			return old.getRequestHandles().size() > sent;
		}, 3000));

		// back in the app on the display settings (the window stays up): OKCoin alone stands still
		// for some rounds, and with Huobi again the window takes turns once more
		floatChoice(display, 1015, 3073);
		// Three rounds, at 1610, 1620 and 1630: the window must follow the price without turning
		// to another quote.
		for (int p = 1610; p <= 1630; p += 10) {
			StubServer.setPrice(1002, p);
			assertTrue(frames(wm, p + ".00\n[BTC]OKCoin"));
		}
		floatChoice(display, 1015);
		StubServer.setPrice(1015, 1750);
		assertTrue(frames(wm, "1750.00\n[BTC]火币网"));

		// a tap on it opens the app, which takes the window away
		View small = floatWindow(wm);
		long t = SystemClock.uptimeMillis();
		small.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		small.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		// With the process marked as in front, the window must be gone within the next 2 s.
		importance(RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
		assertTrue(TestApp.follow() instanceof MainTabActivity);
		TestApp.advance(2000);
		assertEquals(null, floatWindow(wm));
	}

	/** Back in the app on the display settings: the floating-window choice, each id ticked or unticked, Done, then Home. */
	private static void floatChoice(Activity display, int... ids) {
		importance(RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
		back(display);
		display.findViewById(R.id.tv_setting_floatwindow_quotes).performClick();
		away(display);
		ACT_SelectFloatQuotes select = open(ACT_SelectFloatQuotes.class);
		for (int id : ids)
			pick(select, id / 1000 - 1, id);
		((Button) TestApp.field(select, "rightBtn")).performClick();
		back(display);
		away(display);
		importance(RunningAppProcessInfo.IMPORTANCE_CACHED);
	}

	/**
	 * Between tests the process would die. Here the services of earlier tests live on, and the
	 * FloatWindowService timer of one whose app is gone may put up a window while this test's
	 * process list is still empty (no process counts as in front): fill it, and take such a window away.
	 */
	/** Ticks the quote id on page n of the floating-window choice. */
	private static void pick(ACT_SelectFloatQuotes select, int n, int id) {
		Object page = ((MyViewPagerAdapter) TestApp.field(select, "mAdapter")).getItem(n);
		BaseAdapter a = (BaseAdapter) TestApp.field(page, "mAdapter");
		for (int i = 0; i < a.getCount(); i++)
			if (((QuotesApiBean) a.getItem(i)).getID() == id)
				a.getView(i, null, (ListView) TestApp.field(page, "lv_selectFloat")).findViewById(R.id.rl_all).performClick();
		TestApp.advance(0);
	}

	private static long timerThreads() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
	}

	private static void importance(int importance) {
		// Replaces the shadow ActivityManager's process list with this one process, under the real
		// pid, at the given importance.
		RunningAppProcessInfo p = new RunningAppProcessInfo(TestApp.app().getPackageName(), android.os.Process.myPid(), null);
		p.importance = importance;
		shadowOf((ActivityManager) TestApp.app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(p));
	}

	/** Lets the window be drawn frame by frame (its quotes turn in an animation) until it shows text. */
	private static boolean frames(WindowManager wm, String text) {
		// Each poll advances the clock by 100 ms so the turning animation can move on. It gives up
		// after 20 s.
		return TestApp.runUntil(() -> {
			TestApp.advance(100);
			return floatText(wm).contains(text);
		}, 20000);
	}

	private static View floatWindow(WindowManager wm) {
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews())
			if (v instanceof FloatWindowSmallView)
				return v;
		return null;
	}

	private static String floatText(WindowManager wm) {
		View v = floatWindow(wm);
		// Empty while no small window is up, so frames keeps polling instead of failing.
		return v == null ? "" : TestApp.texts(v);
	}
}
