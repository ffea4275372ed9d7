package com.allalia.mobile.btb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.allalia.mobile.btb.activitys.ACT_Float_Boot;
import com.allalia.mobile.btb.activitys.ACT_SettingModule;
import com.allalia.mobile.btb.activitys.ACT_StartFlash;
import com.allalia.mobile.btb.activitys.MainTabActivity;
import com.allalia.mobile.btb.services.ChatService;
import com.allalia.mobile.btb.services.FloatWindowService;
import com.allalia.mobile.btb.stubs.StubServer;
import com.allalia.mobile.btb.utils.AndroidUtils;
import com.allalia.mobile.btb.utils.SpUtil;
import com.easemob.chat.EMChatManager;

import cn.jpush.android.api.JPushInterface;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The settings tab's jobs, from the start: display switches, update, feedback, about, boot. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
	/**
	 * The APK the server serves for version 2.1. assertInstalls reads its version.txt entry to
	 * tell it apart.
	 */
	private static final String APK = "http://api.service.example/download/BTBang-2.1.apk";
	/**
	 * The release notes the server sends with 2.1. The dialogs show them line by line, between the
	 * title and the buttons.
	 */
	private static final String NEWS = "比特帮 2.1 版\n行情刷新更快\n修复已知问题\n";
	/**
	 * Order matters: shown() writes one digit per switch in this order, so "011010" reads left to
	 * right as these ids.
	 */
	private static final int[] SWITCHES = { R.id.iv_setting_display_wifi_image, R.id.iv_setting_display_image_show,
			R.id.iv_setting_remind_news, R.id.iv_setting_remind_Socal, R.id.iv_setting_display_social_Status_Bar, R.id.iv_setting_display_social_Shock };

	/** The server, the push stand-in and the float window keep their state in the JVM: back to how the next test expects them. */
	@After
	public void reset() {
		StubServer.stop();
		// The display switches test stops push. Resuming it here lets the next test start with
		// push on.
		JPushInterface.resumePush(TestApp.app());
	}

	private static ACT_SettingModule settings(MainTabActivity main) {
		// Clicking the tab starts the settings page inside MainTabActivity's ActivityGroup under
		// the id "Module4".
		main.findViewById(R.id.rl_setting_module).performClick();
		return (ACT_SettingModule) main.getLocalActivityManager().getActivity("Module4");
	}

	/** Taps a row of a tab page and opens the page it starts; the main screen goes to the background. */
	private static Activity open(MainTabActivity main, Activity tab, int row) {
		tab.findViewById(row).performClick();
		// The tap only queues the started activity. Pausing main by hand does what the system
		// would do when the page covers it.
		new Instrumentation().callActivityOnPause(main);
		return TestApp.follow();
	}

	/** Closes a page: the main screen and its tab come back to the front. */
	private static void back(MainTabActivity main, Activity page) {
		page.finish();
		// Resuming main lets the tab refresh what the page changed; the about test relies on this
		// for its what's-new mark.
		new Instrumentation().callActivityOnResume(main);
	}

	/** Puts the app's process in the foreground or the background, as the system reports it. */
	private static void importance(int importance) {
		ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(TestApp.app().getPackageName(), 1, null);
		p.importance = importance;
		// This single process entry is all the system reports, and it replaces any entry set
		// earlier.
		shadowOf((ActivityManager) TestApp.app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(p));
	}

	/** The switches as the page shows them (selected = on). */
	private static String shown(Activity page) {
		StringBuilder on = new StringBuilder();
		for (int id : SWITCHES)
			on.append(page.findViewById(id).isSelected() ? '1' : '0');
		return on.toString();
	}

	/**
	 * Walks the tree depth-first and collects every view with the id, since a list has one such
	 * view per row.
	 */
	private static void images(View v, int id, List<ImageView> out) {
		if (v.getId() == id)
			out.add((ImageView) v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				images(((ViewGroup) v).getChildAt(i), id, out);
	}

	@Test
	public void displaySwitchesAreKeptShownAgainAndObeyed() {
		MainTabActivity main = Start.startApp();
		ACT_SettingModule tab = settings(main);
		Activity page = open(main, tab, R.id.layout_setting_display);
		// Opening the display page the first time also starts this guide. It is dismissed by its
		// one tap before the switches are used.
		Activity boot = TestApp.follow(); // the floating window's one-time guide
		assertTrue(boot instanceof ACT_Float_Boot);
		boot.findViewById(R.id.ll_once_boot).performClick();
		// hide images on 2G, image mode, news push, chat notices, status-bar notice, vibrate
		assertEquals("011010", shown(page));
		for (int id : SWITCHES)
			page.findViewById(id).performClick();
		// Each tap flips one switch, so the pattern becomes the complement of 011010.
		assertEquals("100101", shown(page));
		back(main, page);
		page = open(main, tab, R.id.layout_setting_display);
		// Reopening the page shows the same pattern, which proves the switches were stored, not
		// only drawn.
		assertEquals("100101", shown(page));

		// obeyed: push stopped, chat notices on and vibrate, no status-bar notice of a chat message in the background
		assertTrue(JPushInterface.isPushStopped(page));
		assertTrue(EMChatManager.getInstance().getChatOptions().getNotificationEnable());
		assertTrue(EMChatManager.getInstance().getChatOptions().getNoticedByVibrate());
		// In the background a chat message would reach the status bar, if the switch allowed it.
		importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND);
		NotificationManager nm = (NotificationManager) page.getSystemService(Context.NOTIFICATION_SERVICE);
		EMChatManager.getInstance().receiveTextMessage(Common.CHATROOM_ID, "btb1001", "hi");
		// A condition that is never true just runs the loopers for 300 ms, giving the message time
		// to raise a notice.
		TestApp.runUntil(() -> false, 300);
		assertNull(shadowOf(nm).getNotification(101));
		page.findViewById(R.id.iv_setting_display_social_Status_Bar).performClick();
		page.findViewById(R.id.iv_setting_remind_news).performClick();
		// Turning news push on again resumes push at once.
		assertFalse(JPushInterface.isPushStopped(page));
		EMChatManager.getInstance().receiveTextMessage(Common.CHATROOM_ID, "btb1001", "hi again");
		assertTrue(TestApp.runUntil(() -> shadowOf(nm).getNotification(101) != null, 3000));
		// Back to the foreground for the rest of this test and for the tests after it.
		importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);

		// no images in the lists: the news tab's live feed keeps the placeholder
		back(main, page);
		main.findViewById(R.id.rl_news_module).performClick();
		View news = main.getLocalActivityManager().getActivity("Module2").getWindow().getDecorView();
		List<ImageView> avatars = new ArrayList<>();
		assertTrue(TestApp.runUntil(() -> {
			images(news, R.id.iv_live_image, avatars);
			return !avatars.isEmpty();
		}, 8000));
		// This is a fixed wait, because nothing signals that an image load would have finished.
		TestApp.runUntil(() -> false, 1000); // time enough for an image to load
		for (ImageView iv : avatars)
			assertEquals(R.drawable.ico_default, shadowOf(iv.getDrawable()).getCreatedFromResId());
	}

	/** Taps the view of a tree that shows text. */
	private static boolean tap(View v, String text) {
		// The whole text must match exactly. The first match in depth-first order is tapped.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v.performClick();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (tap(((ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}

	/** Waits for a new dialog to show. */
	private static Dialog dialog(Dialog last) {
		// last is compared by identity, so a dialog still shown from before is not taken for the
		// new one. Passing null waits for the first dialog.
		assertTrue(TestApp.runUntil(() -> ShadowDialog.getLatestDialog() != last && ShadowDialog.getLatestDialog().isShowing(), 5000));
		return ShadowDialog.getLatestDialog();
	}

	private static String texts(Dialog d) {
		return TestApp.texts(d.getWindow().getDecorView());
	}

	private static void tap(Dialog d, String button) {
		assertTrue(tap(d.getWindow().getDecorView(), button));
	}

	/** Runs until the app starts an activity for action (others started meanwhile are passed over). */
	private static Intent started(String action) {
		// A one-element array, so the lambda can set the result.
		Intent[] found = new Intent[1];
		TestApp.runUntil(() -> {
			Intent i;
			// Each intent is taken off the queue as it is read. Intents with another action are
			// therefore gone for later checks.
			while (found[0] == null && (i = shadowOf(TestApp.app()).getNextStartedActivity()) != null)
				if (action.equals(i.getAction()))
					found[0] = i;
			return found[0] != null;
		}, 8000);
		// Returns null if no matching intent came within 8 s; the caller then fails on it.
		return found[0];
	}

	/** The install prompt opens the APK file that the server serves for version. */
	private static void assertInstalls(Intent install, String version) throws Exception {
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The intent's data is a file path. The APK is a zip whose version.txt holds only the
		// version.
		try (ZipFile apk = new ZipFile(install.getData().getPath())) {
			assertEquals(version, new String(apk.getInputStream(apk.getEntry("version.txt")).readAllBytes(), "UTF-8"));
		}
	}

	@Test
	public void updateFromTheSettingsTab() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainTabActivity main = Start.startApp();
		ACT_SettingModule tab = settings(main);
		tab.findViewById(R.id.layout_setting_version).performClick();
		Dialog d = dialog(null);
		// The server's default latest version is not newer than the app's, so only the notice and
		// its button show.
		assertEquals("已经是最新版本啦。\n我知道了\n", texts(d));
		tap(d, "我知道了");
		assertFalse(d.isShowing());

		StubServer.setLatest("2.1", APK);
		tab.findViewById(R.id.layout_setting_version).performClick();
		d = dialog(d);
		assertEquals("有新版本，立即更新?\n" + NEWS + "取消\n立即更新\n", texts(d));
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// Leaving this block lets the server answer, and then the download finishes.
		synchronized (StubServer.class) { // the server holds its answer while the download shows its progress
			tap(d, "立即更新");
			assertTrue(TestApp.runUntil(() -> shadowOf(nm).getNotification(274) != null, 5000));
			// The notice's custom view is inflated here so its text can be read.
			View progress = shadowOf(nm).getNotification(274).contentView.apply(main, null);
			assertEquals("比特帮更新0%", ((TextView) progress.findViewById(R.id.updata_text)).getText().toString());
		}
		assertInstalls(started(Intent.ACTION_VIEW), "2.1");
		assertNull(shadowOf(nm).getNotification(274));
		// the APK is kept: updating again opens it at once
		tab.findViewById(R.id.layout_setting_version).performClick();
		tap(dialog(d), "立即更新");
		// The second install opens the same kept file, with no new download.
		assertInstalls(started(Intent.ACTION_VIEW), "2.1");
	}

	/** The user starts the app again: the splash checks for an update, then the main tabs open. */
	private static Activity restart() {
		// Empties the started-activity queue, so follow() returns the page this start opens.
		while (shadowOf(TestApp.app()).getNextStartedActivity() != null)
			;
		TestApp.launch(ACT_StartFlash.class, new Intent(Intent.ACTION_MAIN));
		// Waits for the splash's check. Timing out after 5 s is fine when no newer version exists.
		TestApp.runUntil(() -> SpUtil.getInstance(TestApp.app()).getIsHasNewVersion(), 5000);
		// 1500 ms of clock moves the splash on to the next screen.
		TestApp.advance(1500);
		return TestApp.follow();
	}

	@Test
	public void updatePromptAtTheStart() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Start.startApp();
		assertNull(ShadowDialog.getLatestDialog()); // no newer version: no prompt
		StubServer.setLatest("2.1", APK);
		assertTrue(restart() instanceof MainTabActivity);
		Dialog d = dialog(null); // on the mobile network the download is offered
		assertEquals("是否下载最新版本\n" + NEWS + "取消\n确定\n", texts(d));
		tap(d, "取消");
		ConnectivityManager cm = (ConnectivityManager) TestApp.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both the type and the state are set, so the app sees a connected Wi-Fi network.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		Path apk = AndroidUtils.getLocationFile(TestApp.app()).toPath(); // an earlier download left it empty
		Files.createDirectories(apk.getParent());
		// createFile fails if the file already exists. The empty file must be fetched again, not
		// offered for install.
		Files.createFile(apk);
		restart(); // on Wi-Fi it is fetched at once, then its install is offered
		d = dialog(d);
		assertEquals("是否安装最新版本\n" + NEWS + "取消\n确定\n", texts(d));
		tap(d, "确定");
		Intent install = started(Intent.ACTION_VIEW);
		assertInstalls(install, "2.1");
		// The install opens the very file at that place, now filled by the download.
		assertEquals(apk.toString(), install.getData().getPath());
		// no other app may write the package before it is installed
		assertFalse(Files.getPosixFilePermissions(apk).contains(PosixFilePermission.OTHERS_WRITE));
	}

	@Test
	public void feedbackIsCheckedAndSent() {
		MainTabActivity main = Start.startApp();
		Activity page = open(main, settings(main), R.id.layout_setting_feedback);
		EditText text = page.findViewById(R.id.et_feedback), contact = page.findViewById(R.id.ed_Contact);
		page.findViewById(R.id.btn_Submit).performClick();
		// An empty text is rejected before the contact is checked.
		assertEquals("建议内容不能为空！", ShadowToast.getTextOfLatestToast());
		text.setText("行情刷新太慢");
		for (String bad : new String[] { "12ab", "bob@", "0123456" }) {
			contact.setText(bad);
			page.findViewById(R.id.btn_Submit).performClick();
			// bad is the assertion message, so a failure names the input that passed.
			assertEquals(bad, "请输入正确的联系方式(QQ/邮箱/手机号)！", ShadowToast.getTextOfLatestToast());
		}
		contact.setText("bob@example.com");
		page.findViewById(R.id.btn_Submit).performClick();
		assertTrue(TestApp.runUntil(page::isFinishing, 5000));
		assertEquals("建议反馈成功", ShadowToast.getTextOfLatestToast());
		// Exactly one submission reached the server, holding both fields.
		assertEquals(List.of(new StubServer.Feedback("行情刷新太慢", "bob@example.com")), StubServer.getFeedback());
	}

	@Test
	public void aboutShowsVersionSiteWeiboAndWhatsNew() {
		MainTabActivity main = Start.startApp();
		ACT_SettingModule tab = settings(main);
		assertEquals(View.VISIBLE, tab.findViewById(R.id.iv_VersionFertures).getVisibility()); // what's new not seen yet
		Activity about = open(main, tab, R.id.layout_setting_about_us);
		assertEquals("当前版本：V2.0", ((TextView) about.findViewById(R.id.tv_about_version)).getText().toString());
		// the website opens in the browser the device has
		ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("http");
		shadowOf(about.getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(about.getPackageManager()).addIntentFilterForActivity(browser, web);
		shadowOf(TestApp.app()).checkActivities(true);
		about.findViewById(R.id.tv_btbangWebsite).performClick();
		// The website intent is the first one queued since the app started.
		assertEquals("http://www.sample-site.example", shadowOf(TestApp.app()).getNextStartedActivity().getDataString());
		about.findViewById(R.id.tv_btbangWeibo).performClick();
		Activity weibo = TestApp.follow();
		assertEquals("微博", ((TextView) weibo.findViewById(R.id.middle_title_text)).getText().toString());
		assertEquals("http://m.weibo.cn/u/1000000000", shadowOf((WebView) weibo.findViewById(R.id.weibo_webview)).getLastLoadedUrl());
		about.findViewById(R.id.ll_VersionFeature).performClick();
		Activity features = TestApp.follow();
		assertTrue(TestApp.texts(features.getWindow().getDecorView()).contains("比特帮APP2.0功能简要介绍"));
		// Resuming about after the features page lets it clear its mark.
		new Instrumentation().callActivityOnResume(about);
		assertEquals(View.GONE, about.findViewById(R.id.iv_VersionFertures).getVisibility());
		back(main, about);
		// The tab picks up the change when main resumes.
		assertEquals(View.GONE, tab.findViewById(R.id.iv_VersionFertures).getVisibility());
	}

	@Test
	public void bootStartsTheFloatWindowAndChat() {
		TestApp.server();
		// With the float window at its default, the boot broadcast starts both services.
		TestApp.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertTrue(TestApp.runUntil(() -> TestApp.service(FloatWindowService.class) != null && TestApp.service(ChatService.class) != null, 5000));
		// with the float window switched off only the chat starts
		SpUtil.getInstance(TestApp.app()).setIsShowFloatWindow(false);
		TestApp.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Runs the receiver, which the broadcast only queues.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ChatService.class.getName(), shadowOf(TestApp.app()).getNextStartedService().getComponent().getClassName());
		// No second service was started, so the float window stays off.
		assertNull(shadowOf(TestApp.app()).getNextStartedService());
	}
}
