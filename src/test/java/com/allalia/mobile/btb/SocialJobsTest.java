package com.allalia.mobile.btb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.allalia.mobile.btb.activitys.ACT_ChatRoom_Boot;
import com.allalia.mobile.btb.activitys.ACT_Login;
import com.allalia.mobile.btb.activitys.ACT_Register;
import com.allalia.mobile.btb.activitys.ACT_Search;
import com.allalia.mobile.btb.activitys.ACT_SocialModule;
import com.allalia.mobile.btb.activitys.ACT_Userinfo;
import com.allalia.mobile.btb.activitys.MainTabActivity;
import com.allalia.mobile.btb.db.OtherUserDB;
import com.allalia.mobile.btb.db.PersonalDB;
import com.allalia.mobile.btb.json.HXUserInfo;
import com.allalia.mobile.btb.stubs.StubServer;
import com.allalia.mobile.btb.utils.DateUtils;
import com.allalia.mobile.btb.utils.SocialUtils;
import com.easemob.chat.EMChatManager;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The social jobs from the social tab of the main screen, against the replacement server and the EaseMob stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {
	static final String ROOM = Common.CHATROOM_ID;
	/**
	 * Set by room(). Keeping the controller lets the tests drive the tab's lifecycle by hand:
	 * pause it under a profile, resume it on return, and destroy it to check its receivers.
	 */
	static ActivityController<ACT_SocialModule> social;
	/**
	 * The activity that follows opening the social tab, as recorded by room(); chatRoom() checks
	 * that it is the first-use guide.
	 */
	static Activity boot;

	@Before
	public void reset() {
		// the stand-in chat and the app's database outlive a test in this JVM
		TestApp.server();
		SocialUtils.logout(TestApp.app());
		new OtherUserDB(TestApp.app()).clearAllData();
		// Without this, messages from an earlier test would appear in lv_chat and in the unread
		// badge.
		EMChatManager.getInstance().deleteConversation(ROOM);
		((List<?>) TestApp.field(EMChatManager.getInstance(), "connectionListeners")).clear(); // the former app's chat services went with its process
	}

	@Test
	public void logInFromTheSocialTab() {
		ACT_Login login = loggedOut();
		AutoCompleteTextView user = (AutoCompleteTextView) login.findViewById(R.id.username);
		EditText pwd = (EditText) login.findViewById(R.id.password);
		user.setText("tester@");
		// A partial address brings up the suggestion popup; its first item completes the domain.
		assertTrue(user.isPopupShowing());
		assertEquals("tester@qq.com", user.getAdapter().getItem(0));
		user.setText("");
		// An empty username is rejected by the format check before the empty-field check, so an
		// empty-field message needs a well-formed address.
		assertEquals("用户名不符合邮箱格式", toastAfterClick(login, R.id.btn_login));
		user.setText("tester@btb.example");
		assertEquals("用户名或密码不能为空", toastAfterClick(login, R.id.btn_login));
		user.setText("nobody@btb.example");
		pwd.setText("654321");
		login.findViewById(R.id.btn_login).performClick();
		// The server's answer comes back later, so the test waits for the toast instead of reading
		// it straight after the click.
		assertTrue(TestApp.runUntil(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()), 5000));
		user.setText("tester@btb.example");
		pwd.setText("654321");
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(TestApp.runUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertFalse(SocialUtils.isLogined(login));
		pwd.setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(TestApp.runUntil(login::isFinishing, 5000));
		assertEquals("btb1001", EMChatManager.getInstance().getCurrentUser());
		assertEquals("tester@btb.example", new PersonalDB(login).getAllData().get(0).getEmail());
		// The stored password must differ from what was typed.
		assertNotEquals("123456", new PersonalDB(login).getAllData().get(0).getUserPwd()); // no plain password kept
		assertTrue(TestApp.follow() instanceof ACT_SocialModule);
	}

	@Test
	public void registerFromTheLogInPage() throws Exception {
		ACT_Login login = loggedOut();
		// open() drains pending starts first, so the page returned is the registration page.
		ACT_Register reg = (ACT_Register) open(login.findViewById(R.id.btn_Registration));
		EditText name = (EditText) reg.findViewById(R.id.et_userName), email = (EditText) reg.findViewById(R.id.et_email);
		EditText pwd = (EditText) reg.findViewById(R.id.et_pwd), again = (EditText) reg.findViewById(R.id.et_pwd_again);
		assertEquals("昵称不能为空", toastAfterClick(reg, R.id.btn_Register));
		name.setText("新人");
		email.setText("new@");
		assertEquals("请输入正确的电子邮箱地址", toastAfterClick(reg, R.id.btn_Register));
		email.setText("new@btb.example");
		pwd.setText("123");
		assertEquals("密码不能小于六位", toastAfterClick(reg, R.id.btn_Register));
		pwd.setText("abcdef");
		again.setText("abcdeg");
		assertEquals("两次输入的密码不一致", toastAfterClick(reg, R.id.btn_Register));
		again.setText("abcdef");
		// This reuses a nickname the stub already has, so the server refuses it.
		name.setText("比特帮测试"); // the seeded user's nickname
		reg.findViewById(R.id.btn_Register).performClick();
		assertTrue(TestApp.runUntil(() -> "昵称已存在".equals(ShadowToast.getTextOfLatestToast()), 5000));
		name.setText("新人");
		email.setText("tester@btb.example");
		reg.findViewById(R.id.btn_Register).performClick();
		assertTrue(TestApp.runUntil(() -> "邮箱已存在".equals(ShadowToast.getTextOfLatestToast()), 5000));
		email.setText("new@btb.example");
		reg.findViewById(R.id.btn_Register).performClick();
		assertTrue(TestApp.runUntil(reg::isFinishing, 5000));
		ACT_SocialModule social = (ACT_SocialModule) TestApp.follow();
		// A short run gives the social tab time to pick its starting tab.
		TestApp.runUntil(() -> false, 200);
		assertTrue(social.findViewById(R.id.tv_Socia_tab2).isSelected()); // a new user starts in the personal centre
		assertEquals("新人", ((EditText) social.findViewById(R.id.ed_myName)).getText().toString());
	}

	@Test
	public void guestIsRegisteredOrLoggedInAtStart() throws Exception {
		// a new device whose short guest names (游客 + last 4 of its id + 10..99) are all taken
		device("a1b2c3d4e5f60002");
		for (int n = 10; n < 100; n++)
			post("http://app.exchange.example/api/user/postreg", "username=" + URLEncoder.encode("游客0002" + n, "UTF-8")
					+ "&email=taken" + n + "@btb.example&userpwd=123456");
		MainTabActivity main = Start.startApp();
		assertTrue(TestApp.runUntil(() -> SocialUtils.isLogined(main), 10000));
		HXUserInfo guest = new PersonalDB(main).getAllData().get(0);
		assertEquals("游客5f60002", guest.getScreenname()); // 游客 + last 7 of the id
		assertEquals("a1b2c3d4e5f60002BTB1@exchange.example", guest.getEmail());
		assertEquals("btb" + guest.getID(), EMChatManager.getInstance().getCurrentUser());
		// the user's data is gone (a new install): the next start logs in to the same account
		SocialUtils.logout(main);
		// The server still has this device's account, so the second start logs in to it rather
		// than registering a new guest.
		Start.startApp();
		assertTrue(TestApp.runUntil(() -> SocialUtils.isLogined(main), 10000));
		assertEquals(guest.getID(), new PersonalDB(main).getAllData().get(0).getID());
	}

	@Test
	public void chatRoom() throws Exception {
		MainTabActivity main = Start.startApp();
		assertTrue(TestApp.runUntil(() -> SocialUtils.isLogined(main), 10000));
		String me = EMChatManager.getInstance().getCurrentUser();
		// rows show the time to the minute: the messages below all fall within one
		while (System.currentTimeMillis() % 60000 > 50000)
			Thread.sleep(100);
		// another user writes while the main screen shows: the badge on the social tab
		receive("btb1001", "大家好");
		// The message at the start of this test arrived in a fresh conversation, so the badge
		// shows exactly one unread message.
		TextView badge = (TextView) main.findViewById(R.id.unread_msg_number);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());
		// the room shows the message with its sender and time, and clears the badge
		ACT_SocialModule social = room(main);
		assertTrue(boot instanceof ACT_ChatRoom_Boot && boot.isFinishing()); // the first-use guide, closed by a tap
		View list = social.findViewById(R.id.lv_chat);
		// Computed after waiting out the end of the minute, so it matches every row's time.
		String now = DateUtils.long2Time(System.currentTimeMillis());
		assertEquals("btb1001\n" + now + "\n大家好\n", TestApp.texts(list));
		assertEquals(View.INVISIBLE, badge.getVisibility());
		((EditText) social.findViewById(R.id.ed_chat)).setText("你好");
		social.findViewById(R.id.btn_chat_send).performClick();
		// The list text accumulates, so only its end is checked for the message just sent.
		assertTrue(TestApp.runUntil(() -> TestApp.texts(list).endsWith(me + "\n" + now + "\n你好\n"), 2000));
		receive("btb1001", "欢迎");
		assertTrue(TestApp.runUntil(() -> TestApp.texts(list).endsWith("btb1001\n" + now + "\n欢迎\n"), 2000));
		// in the background: a notification
		ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(main.getPackageName(), 1, null);
		p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		// Reporting the process as background makes the next message raise notification 101
		// instead of only updating the screen.
		shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(p));
		receive("btb1001", "晚安");
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification text is built from the current unread count, whatever it is after three
		// messages.
		assertEquals(SocialUtils.getUnreadMsgsCount() + "条未读消息", shadowOf(shadowOf(nm).getNotification(101)).getContentText());
		// the account logs in elsewhere: logged out, one notice on the page in front, whose OK opens the log-in page
		drain();
		// A "conflict" disconnect stands for the account logging in on another device.
		EMChatManager.getInstance().disconnect("conflict");
		assertFalse(SocialUtils.isLogined(main));
		assertNull(EMChatManager.getInstance().getCurrentUser());
		// Exactly one dialog may show, however many pages react to the disconnect.
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("下线通知", shadowOf(notice).getTitle().toString());
		// The notice must be built on Common.mDialogContext, the page in front.
		assertSame(Common.mDialogContext, ((ContextWrapper) notice.getContext()).getBaseContext());
		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the tasks posted by the OK button, so the log-in page is started before follow()
		// looks for it.
		TestApp.advance(0);
		assertTrue(TestApp.follow() instanceof ACT_Login);
		// A logged-out user tapping the social tab is sent to the log-in page.
		assertTrue(open(main.findViewById(R.id.rl_analysis_module)) instanceof ACT_Login);
	}

	@Test
	public void senderProfileFromTheRoomAndItsStoredCopy() {
		MainTabActivity main = Start.startApp();
		assertTrue(TestApp.runUntil(() -> SocialUtils.isLogined(main), 10000));
		receive("btb1001", "大家好");
		ACT_SocialModule social = room(main);
		ACT_Userinfo info = sender();
		assertTrue(TestApp.runUntil(() -> ((TextView) info.findViewById(R.id.tv_userName)).getText().toString().equals("比特帮测试"), 5000));
		assertEquals("专注数字货币行情", ((TextView) info.findViewById(R.id.tv_Signature)).getText().toString());
		back(info);
		// With the server down, the profile falls back to the copy stored on the first visit and
		// warns with a toast. The finally block restarts the server for later tests.
		StubServer.stop();
		try {
			ACT_Userinfo again = sender();
			assertTrue(TestApp.runUntil(() -> "最新用户信息获取失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
			assertEquals("比特帮测试", ((TextView) again.findViewById(R.id.tv_userName)).getText().toString());
			assertEquals("专注数字货币行情", ((TextView) again.findViewById(R.id.tv_Signature)).getText().toString());
		} finally {
			TestApp.server();
		}
	}

	@Test
	public void searchFromTheRoomFindsASendersMessages() {
		MainTabActivity main = Start.startApp();
		assertTrue(TestApp.runUntil(() -> SocialUtils.isLogined(main), 10000));
		receive("btb1001", "大家好");
		receive("btb1009", "路过");
		ACT_SocialModule social = room(main);
		ACT_Userinfo info = sender(); // the sender's profile is kept on the phone
		// A non-empty name shows the profile was fetched, and so stored, before the search.
		assertTrue(TestApp.runUntil(() -> ((TextView) info.findViewById(R.id.tv_userName)).getText().length() > 0, 5000));
		back(info);
		ACT_Search search = (ACT_Search) open(social.findViewById(R.id.btn_chat_search));
		((EditText) search.findViewById(R.id.ed_name)).setText("比特帮测试");
		search.findViewById(R.id.btn_search).performClick();
		TestApp.runUntil(() -> false, 100);
		assertTrue(TestApp.texts(search.findViewById(R.id.lv_search)).endsWith("\n大家好\n"));
		// Only the message from 比特帮测试 matches; the one from btb1009 is left out.
		assertEquals(1, ((ListView) search.findViewById(R.id.lv_search)).getCount());
		search.findViewById(R.id.btn_search).performClick(); // again: the same message, once
		TestApp.runUntil(() -> false, 100);
		assertEquals(1, ((ListView) search.findViewById(R.id.lv_search)).getCount());
	}

	@Test
	public void personalCentre() throws Exception {
		MainTabActivity main = Start.startApp();
		assertTrue(TestApp.runUntil(() -> SocialUtils.isLogined(main), 10000));
		ACT_SocialModule social = room(main);
		social.findViewById(R.id.tv_Socia_tab2).performClick();
		EditText name = (EditText) social.findViewById(R.id.ed_myName), sign = (EditText) social.findViewById(R.id.ed_Signature);
		// The name is the guest nickname from the start: 游客 plus the device-derived part plus a
		// two-digit number.
		assertTrue(name.getText().toString().matches("游客nown\\d\\d")); // the guest of the start
		name.setText("老王");
		social.findViewById(R.id.ib_name).performClick();
		assertTrue(TestApp.runUntil(() -> "昵称更改成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		sign.setText("只谈行情");
		// The signature is saved by tapping search_clear.
		social.findViewById(R.id.search_clear).performClick();
		assertTrue(TestApp.runUntil(() -> "签名更改成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		HXUserInfo me = new PersonalDB(main).getAllData().get(0);
		assertEquals("老王", me.getScreenname());
		assertEquals("只谈行情", me.getSignname());
		String onServer = new String(get("http://api.service.example/api/user/getuser?username=btb" + me.getID()), "UTF-8");
		assertTrue(onServer.contains("\"Screenname\":\"老王\"") && onServer.contains("\"Signname\":\"只谈行情\""));
		// the avatar from the gallery, then from the camera (and its crop): what they save is uploaded
		byte[] img = { (byte) 0xff, (byte) 0xd8, 0, (byte) 0xff, (byte) 0xd9 };
		// Item 1 is the gallery and item 2 the camera. Setting img[2] to the item number makes
		// each upload's bytes distinct, so the second check cannot pass on the first upload.
		for (int item = 1; item <= 2; item++) {
			social.findViewById(R.id.upload_header).performClick();
			shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
			img[2] = (byte) item;
			// This writes what the picker or camera would have saved at the path the app reads.
			try (FileOutputStream out = new FileOutputStream(Common.HEADER_PHOTO_LOCALHOSTUTL + "Avatar.jpg")) {
				out.write(img);
			}
			// Clears earlier toasts so the first upload's success cannot satisfy the second wait.
			ShadowToast.reset();
			IntentForResult asked;
			// Answers every activity started for a result with RESULT_OK until none is left; the
			// camera path starts a crop after the capture.
			while ((asked = shadowOf(social).getNextStartedActivityForResult()) != null)
				shadowOf(social).receiveResult(asked.intent, Activity.RESULT_OK, new Intent());
			assertTrue(TestApp.runUntil(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
			// The server keeps the avatar under the user's ID, so the bytes read back must equal
			// those just written.
			assertArrayEquals(img, get("http://sample-host.example/upload/" + me.getID() + ".jpg"));
		}
		// the account logs in elsewhere while the page shows (no stored profile left): the user still edits
		EMChatManager.getInstance().disconnect("conflict");
		assertFalse(SocialUtils.isLogined(main));
		name.setText("小王");
		sign.setText("随便看看");
		// the page closes: nothing listens for profile refreshes any more
		Intent refresh = new Intent(Common.ACTION_PERSONAL_REFRESH);
		// The receiver exists while the page is alive and must be gone once the controller
		// destroys it.
		assertTrue(shadowOf(TestApp.app()).hasReceiverForIntent(refresh));
		SocialJobsTest.social.pause().stop().destroy();
		assertFalse(shadowOf(TestApp.app()).hasReceiverForIntent(refresh));
	}

	// ---------------------------------------------------------------- helpers

	/** The log-in page, reached as a user does: the personal centre's log-out, which opens it. */
	private static ACT_Login loggedOut() {
		MainTabActivity main = Start.startApp();
		assertTrue(TestApp.runUntil(() -> SocialUtils.isLogined(main), 10000)); // the guest of the start
		ACT_SocialModule social = room(main);
		social.findViewById(R.id.tv_Socia_tab2).performClick();
		social.findViewById(R.id.btn_signIn).performClick();
		// The log-out asks for confirmation; tapping 确定 starts the log-in page.
		ACT_Login login = (ACT_Login) open(TestApp.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
		assertFalse(SocialUtils.isLogined(main));
		assertTrue(social.isFinishing());
		return login;
	}

	/** The social tab of a logged-in user, past the first-use guide; kept in {@link #social} to pause and resume it. */
	private static ACT_SocialModule room(MainTabActivity main) {
		drain();
		main.findViewById(R.id.rl_analysis_module).performClick();
		// Builds the tab from the intent the click started, so its lifecycle is under this test's
		// control through the stored controller.
		social = Robolectric.buildActivity(ACT_SocialModule.class, shadowOf(TestApp.app()).getNextStartedActivity()).setup();
		boot = TestApp.follow();
		// The guide appears only on first use, so later calls may find some other activity here.
		if (boot instanceof ACT_ChatRoom_Boot) {
			boot.findViewById(R.id.ll_once_boot).performClick();
		}
		// Gives the tab time to load its messages before it is used.
		TestApp.runUntil(() -> false, 100);
		return social.get();
	}

	/** Taps the sender of the first message in the room; the room pauses under the profile. */
	private static ACT_Userinfo sender() {
		ListView lv = (ListView) social.get().findViewById(R.id.lv_chat);
		// Child 0 is the first visible row, the earliest message.
		ACT_Userinfo info = (ACT_Userinfo) open(lv.getChildAt(0).findViewById(R.id.tv_chat_from));
		// Pausing the room reproduces the profile covering it; back() resumes it.
		social.pause();
		return info;
	}

	/** Back from a page opened in the room. */
	private static void back(Activity page) {
		page.finish();
		social.resume();
	}

	/** Clicks v and opens the activity that the click started. */
	private static Activity open(View v) {
		// Without the drain, follow() could return an activity started before this click.
		drain();
		v.performClick();
		return TestApp.follow();
	}

	private static void drain() {
		while (shadowOf(TestApp.app()).getNextStartedActivity() != null)
			;
	}

	/** A message from another user arrives in the room, as the chat server delivers it. */
	private static void receive(String from, String text) {
		EMChatManager.getInstance().receiveTextMessage(ROOM, from, text);
		// Lets the app's message handling run before the caller checks the screen.
		TestApp.runUntil(() -> false, 100);
	}

	private static String toastAfterClick(Activity a, int id) {
		// After the reset, the result is null if the click showed no toast.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	private static void device(String id) {
		// The app derives the guest name and email from ANDROID_ID, so this sets which guest it
		// registers.
		Settings.Secure.putString(TestApp.app().getContentResolver(), Settings.Secure.ANDROID_ID, id);
	}


	private static byte[] get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	private static void post(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		try (OutputStream o = c.getOutputStream()) {
			o.write(form.getBytes("UTF-8"));
		}
		// Reading the response makes the request complete before the next one; its body is
		// discarded.
		c.getInputStream().readAllBytes();
		c.disconnect();
	}
}
