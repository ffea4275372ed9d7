package com.allalia.mobile.btb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.allalia.mobile.btb.activitys.ACT_ActivityDetail;
import com.allalia.mobile.btb.activitys.ACT_LiveDetail;
import com.allalia.mobile.btb.activitys.ACT_NewsDetail;
import com.allalia.mobile.btb.activitys.ACT_NewsModule;
import com.allalia.mobile.btb.activitys.ACT_StartFlash;
import com.allalia.mobile.btb.activitys.MainTabActivity;
import com.allalia.mobile.btb.fragments.BaseFragment;
import com.allalia.mobile.btb.json.LiveJSON;
import com.allalia.mobile.btb.json.NewsJSON;
import com.allalia.mobile.btb.stubs.StubServer;
import com.allalia.mobile.btb.utils.UMengSocialUtils;
import com.loopj.android.http.RequestHandle;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The news tab's jobs (live flash, news, analysis, offline events, push), from the start, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {
	private MainTabActivity main;
	private ACT_NewsModule news;

	/** The user is looking at the app: its process is in the foreground (else the float service takes the screen for the desktop). */
	@Before
	public void inForeground() {
		ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(TestApp.app().getPackageName(), android.os.Process.myPid(), null);
		p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		shadowOf((ActivityManager) TestApp.app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(p));
	}

	/** Runs the app to its main screen and opens the news tab (with the server down if asked). */
	private void newsTab(boolean down) {
		main = Start.startApp();
		if (down)
			StubServer.stop();
		main.findViewById(R.id.rl_news_module).performClick();
		// A condition already true with a zero wait, used to let queued work settle before reading
		// views.
		TestApp.runUntil(() -> true, 0);
		// The news tab runs as the embedded activity "Module2" of the main screen.
		news = (ACT_NewsModule) main.getLocalActivityManager().getActivity("Module2");
	}

	/** The page of the news tab behind tab index (0 live, 1 news, 2 analysis, 3 events), after a tap on that tab. */
	private Fragment page(int index) {
		int[] tabs = { R.id.tv_tab_1, R.id.tv_tab_2, R.id.tv_tab_3, R.id.tv_tab_4 };
		news.findViewById(tabs[index]).performClick();
		TestApp.runUntil(() -> true, 0);
		return ((FragmentPagerAdapter) ((ViewPager) news.findViewById(R.id.pager)).getAdapter()).getItem(index);
	}

	private static ListView list(Fragment f) {
		return (ListView) f.getView().findViewById(R.id.list);
	}

	/** Runs until the list shows n rows of data. */
	private static void rows(ListView list, int n) {
		// Counts data rows only; the list's header and footer views are subtracted.
		assertTrue(TestApp.runUntil(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == n, 8000));
		TestApp.runUntil(() -> true, 0);
	}

	/** Runs until a failed request of the page has come back. */
	private static void failed(Fragment f) {
		List<RequestHandle> l = ((BaseFragment) f).getRequestHandles();
		// Waits until every request the page made has finished, whether it failed or not.
		assertTrue(TestApp.runUntil(() -> l.stream().allMatch(RequestHandle::isFinished), 8000));
		TestApp.runUntil(() -> true, 0);
	}

	private static String text(Activity a) {
		return TestApp.texts(a.getWindow().getDecorView());
	}

	private static String weiboUrl(Activity a) {
		return shadowOf((WebView) a.findViewById(R.id.weibo_webview)).getLastLoadedUrl();
	}

	private static String webPage(Activity a, int webView) {
		return shadowOf((WebView) a.findViewById(webView)).getLastLoadDataWithBaseURL().data;
	}

	/** A finger drag on v from y0 to y1, then the release settles. */
	private static void drag(View v, float y0, float y1) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
		// Ten moves 16ms apart, each a tenth of the way, then the release at 176ms. For 10 to 500
		// the moves land at 59, 108 and so on up to 500.
		for (int i = 1; i <= 10; i++) {
			TestApp.advance(16);
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 176, MotionEvent.ACTION_UP, x, y1, 0));
		TestApp.advance(1000);
	}

	/** A JPush broadcast as the push service sends it. */
	private static void push(String action, String extras, String alert) {
		Intent i = new Intent(action).addCategory("com.allalia.mobile.btb");
		i.putExtra(JPushInterface.EXTRA_EXTRA, extras);
		i.putExtra(JPushInterface.EXTRA_ALERT, alert);
		TestApp.app().sendBroadcast(i);
		TestApp.runUntil(() -> true, 0);
	}

	/** Another screen covered the main one and the user came back. */
	private void back() {
		// Pause then resume without a stop, as when a covering screen closes.
		new Instrumentation().callActivityOnPause(main);
		new Instrumentation().callActivityOnResume(main);
	}

	@Test
	public void liveFeedLoadsPullsNewerAndOpensAuthors() {
		newsTab(false);
		Fragment live = page(0);
		ListView list = list(live);
		rows(list, 6);
		assertTrue(TestApp.texts(list).contains("比特币突破新的整数关口"));
		// a row opens its author's page, a forwarded line the forwarded author's
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("http://m.weibo.cn/u/1000000001", weiboUrl(TestApp.follow()));
		list.getChildAt(2).findViewById(R.id.tv_live_forwardContent).performClick();
		assertEquals("http://m.weibo.cn/u/2000000002", weiboUrl(TestApp.follow()));
		// the item's own page, as the manifest lets it be started; handed over without its forwarded text, it gets it from the server
		LiveJSON item = (LiveJSON) list.getItemAtPosition(2);
		String forwarded = item.getRet_text();
		item.setRet_text(null);
		Activity detail = TestApp.launch(ACT_LiveDetail.class, new Intent().putExtra("live", item));
		// Put back at once so the list row keeps its forwarded text for later checks.
		item.setRet_text(forwarded);
		assertTrue(TestApp.runUntil(() -> text(detail).contains("比特帮\n微博\n2015-03-10 09:48:00\n莱特币跟随上涨，涨幅超过百分之三。\n币圈快讯:莱特币短线走强。"), 8000));
		detail.findViewById(R.id.iv_live_image).performClick();
		assertEquals("http://m.weibo.cn/u/1000000002", weiboUrl(TestApp.follow()));
		detail.findViewById(R.id.tv_live_content2).performClick();
		assertEquals("http://m.weibo.cn/u/2000000002", weiboUrl(TestApp.follow()));
		// pulling down puts what came since on top
		long second = System.currentTimeMillis() / 1000;
		// The new flash must carry a later second than the loaded ones to count as newer.
		TestApp.runUntil(() -> System.currentTimeMillis() / 1000 > second, 1500);
		StubServer.addFlash("交易所公告", "新币种今日上线。");
		drag((View) list.getParent(), 10, 500);
		rows(list, 7);
		assertTrue(TestApp.texts(list.getChildAt(1)).startsWith("交易所公告\n刚刚\n新币种今日上线。"));
	}

	@Test
	public void newsListPagerNextPageDetailAndShare() throws Exception {
		newsTab(false);
		Fragment newsPage = page(1);
		ListView list = list(newsPage);
		ViewPager images = (ViewPager) newsPage.getView().findViewById(R.id.vpImage);
		rows(list, 2);
		// page 1: three items in the image pager, the rest in the list
		assertEquals(3, images.getAdapter().getCount());
		assertTrue(TestApp.texts(images).contains("比特币价格今日早盘上涨，成交量明显放大。"));
		assertTrue(TestApp.texts(list).contains("区块链技术研讨会在上海举行\n业内人士探讨区块链应用。\n2015年03月09日 14:20\n浏览 \n64"));
		// the end of the list brings page 2
		drag(list, list.getHeight() - 10, 10);
		// Page 2 adds three rows to the two of page 1.
		rows(list, 2 + 3);
		// an image opens its article, loaded from the server (one more view)
		long t = SystemClock.uptimeMillis();
		// A press and release at one point 50ms apart: a tap, not a swipe.
		images.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		images.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
		Activity first = TestApp.follow();
		assertTrue(TestApp.runUntil(() -> text(first).contains("比特币价格重回高位\n比特帮\n2015-03-10 09:30:00\n浏览 \n129"), 8000));
		assertEquals("<p>比特币价格今日早盘上涨，多家交易平台成交量明显放大。</p>", webPage(first, R.id.tv_news_detail_content));
		back();
		// a row opens its article, whose share button hands title, text, image and link to the share board
		list.performItemClick(list.getChildAt(2), 2, 2);
		Activity row = TestApp.follow();
		assertTrue(TestApp.runUntil(() -> text(row).contains("区块链技术研讨会在上海举行\n比特帮\n2015-03-09 14:20:00\n浏览 \n65"), 8000));
		row.findViewById(R.id.right_image_button).performClick();
		assertEquals("#比特帮比特币社交APP#区块链技术研讨会在上海举行   详情猛戳http://www.newsapp.example/new/detail/4",
				UMengSocialUtils.getSocialService().getShareContent());
		List<?> media = (List<?>) TestApp.field(UMengSocialUtils.getSocialService(), "shareMedia");
		Object qq = media.get(media.size() - 5); // QQ's, the first of the five set per share
		assertEquals("区块链技术研讨会在上海举行|业内人士探讨区块链应用。|http://app.newsapp.example/img/news4.png|http://www.newsapp.example/new/detail/4",
				TestApp.field(qq, "title") + "|" + TestApp.field(qq, "shareContent") + "|" + TestApp.field(TestApp.field(qq, "shareImage"), "url") + "|" + TestApp.field(qq, "targetUrl"));
	}

	@Test
	public void analysisListRefreshNextPageAndDetail() {
		newsTab(false);
		Fragment analysis = page(2);
		ListView list = list(analysis);
		rows(list, 5); // type 7 only, page 1
		assertTrue(TestApp.texts(list).startsWith("本周行情回顾与展望\n震荡上行，关注阻力位。\n2015年03月10日 20:00\n浏览 \n156"));
		// the end of the list brings page 2, a pull from the top brings page 1 back alone
		drag(list, list.getHeight() - 10, 10);
		rows(list, 6);
		assertEquals("月度行情总结", ((NewsJSON) list.getItemAtPosition(6)).getTitle());
		// Scrolls back to the top first, since the refresh pull only starts there.
		drag(list, 10, list.getHeight());
		drag((View) list.getParent(), 10, 500);
		rows(list, 5);
		// a row opens its article
		list.performItemClick(list.getChildAt(2), 2, 2);
		Activity row = TestApp.follow();
		assertTrue(TestApp.runUntil(() -> text(row).contains("莱特币走势技术分析\n分析师小李\n2015-03-09 21:10:00\n浏览 \n89"), 8000));
	}

	@Test
	public void eventsGridNextPageAndDetail() {
		newsTab(false);
		Fragment events = page(3);
		GridView grid = (GridView) events.getView().findViewById(R.id.gridview);
		assertTrue(TestApp.runUntil(() -> grid.getCount() == 5, 8000));
		TestApp.runUntil(() -> true, 0);
		// page 1, newest first
		assertTrue(TestApp.texts(grid).startsWith("比特币支付商户交流会\n广州\n04月18日 15:00\n矿机与挖矿入门工作坊"));
		// pulling the footer brings page 2
		drag(events.getView(), events.getView().getHeight() - 10, 10);
		assertTrue(TestApp.runUntil(() -> grid.getCount() == 7, 8000));
		TestApp.runUntil(() -> true, 0);
		assertTrue(TestApp.texts(grid).endsWith("行情分析交流日\n北京\n05月09日 14:00\n新手入门答疑会\n成都\n04月25日 14:00\n"));
		// a picture opens the event: its details and its page
		grid.getChildAt(3).findViewById(R.id.iv_gridview).performClick();
		Activity detail = TestApp.follow();
		assertTrue(detail instanceof ACT_ActivityDetail);
		assertTrue(TestApp.runUntil(() -> text(detail).contains("区块链技术分享沙龙\n时间：\n2015-03-28 13:30:00\n城市：\n上海\n地址：\n上海市浦东新区世纪大道100号\n费用：\n50.0元\n主办方：\n区块链社区\n联系方式：\n021-87654321\n报名要求：\n每人50元，含茶歇"), 8000));
		assertEquals("<p>邀请开发者分享区块链技术实践。</p>", webPage(detail, R.id.wv_activity_dhbj));
	}

	@Test
	public void failedAnswersLeaveEmptyListsThatALaterTryFills() {
		// the server is down when the news tab opens: live, news and analysis stay empty
		newsTab(true);
		Fragment live = page(0), newsPage = page(1);
		ListView liveList = list(live), newsList = list(newsPage);
		Fragment analysis = page(2);
		ListView analysisList = list(analysis);
		for (Fragment f : new Fragment[] { live, newsPage, analysis })
			failed(f);
		rows(liveList, 0);
		rows(newsList, 0);
		assertTrue(TestApp.texts(news.getWindow().getDecorView()).contains("最近更新时间"));
		// back up: a pull fills live and analysis, the end of the news list its first page
		TestApp.server();
		drag((View) analysisList.getParent(), 10, 500);
		rows(analysisList, 5);
		// The list is empty and so already at its end; a short upward drag is enough.
		drag(newsList, 150, 10);
		rows(newsList, 2);
		assertEquals(3, ((ViewPager) newsPage.getView().findViewById(R.id.vpImage)).getAdapter().getCount());
		page(0);
		drag((View) liveList.getParent(), 10, 500);
		rows(liveList, 6);
		// down again: the next page of news and analysis, and the events' first page, fail
		StubServer.stop();
		page(1);
		drag(newsList, newsList.getHeight() - 10, 10);
		page(2);
		drag(analysisList, analysisList.getHeight() - 10, 10);
		Fragment events = page(3);
		GridView grid = (GridView) events.getView().findViewById(R.id.gridview);
		for (Fragment f : new Fragment[] { newsPage, analysis, events })
			failed(f);
		// No page has loaded, yet the footer still offers a pull.
		assertEquals(0, grid.getCount());
		assertTrue(TestApp.texts(events.getView()).contains("上拉加载更多"));
		// back up: pulling the footer brings the events' page 1, the list ends bring the pages that failed
		TestApp.server();
		drag(events.getView(), events.getView().getHeight() - 10, 10);
		assertTrue(TestApp.runUntil(() -> grid.getCount() == 5, 8000));
		page(2);
		drag(analysisList, analysisList.getHeight() - 10, 10);
		rows(analysisList, 6);
		page(1);
		drag(newsList, newsList.getHeight() - 10, 10);
		rows(newsList, 2 + 3);
	}

	@Test
	public void pushMarksTopicAndOpensNews() {
		main = Start.startApp();
		View mark = main.findViewById(R.id.iv_VersionFertures);
		assertEquals(View.INVISIBLE, mark.getVisibility());
		// a notification with a chat topic marks the social tab
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"Togic\":\"今晚聊聊减半\"}", "新话题");
		assertEquals(View.VISIBLE, mark.getVisibility());
		// opening one with a news id shows that article
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"ID\":\"2\"}", "莱特币社区发布新版钱包");
		Activity detail = TestApp.follow();
		assertTrue(detail instanceof ACT_NewsDetail);
		assertTrue(TestApp.runUntil(() -> text(detail).contains("莱特币社区发布新版钱包\n比特帮\n2015-03-10 08:15:00\n浏览 \n97"), 8000));
		// with the server down the article does not load: its share button has nothing to hand over
		StubServer.stop();
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"ID\":\"3\"}", "比特币挖矿难度上调");
		TestApp.follow().findViewById(R.id.right_image_button).performClick();
		// The article never loaded, so there is no share content.
		assertNull(UMengSocialUtils.getSocialService().getShareContent());
		// one without an id (empty or none) opens the app
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"ID\":\"\"}", "比特帮");
		assertTrue(TestApp.follow() instanceof ACT_StartFlash);
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{}", "比特帮");
		assertTrue(TestApp.follow() instanceof ACT_StartFlash);
	}
}
