package com.allalia.mobile.btb;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.allalia.mobile.btb.activitys.ACT_About;
import com.allalia.mobile.btb.activitys.ACT_Login;
import com.allalia.mobile.btb.activitys.ACT_NewsModule;
import com.allalia.mobile.btb.activitys.ACT_QuotesModule;
import com.allalia.mobile.btb.activitys.ACT_SettingModule;
import com.allalia.mobile.btb.activitys.ACT_SocialModule;
import com.allalia.mobile.btb.activitys.ACT_StartFlash;
import com.allalia.mobile.btb.activitys.ACT_Viewpage;
import com.allalia.mobile.btb.activitys.MainTabActivity;
import com.allalia.mobile.btb.utils.LogicUtils;
import com.allalia.mobile.btb.utils.SocialUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start path, the main tabs and the view injection the pages rest on. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstAndLaterRunsReachTheQuotesTab() {
		MainTabActivity main = Start.startApp(); // first run: through the guide
		assertTrue(main.getLocalActivityManager().getActivity("Module1") instanceof ACT_QuotesModule);
		// A second launch in the same test keeps this process's singletons and saved state, so the
		// splash sees a later run.
		TestApp.launch(ACT_StartFlash.class, new Intent(Intent.ACTION_MAIN));
		TestApp.advance(1500);
		assertTrue(TestApp.follow() instanceof MainTabActivity); // later run: no guide
	}

	@Test
	public void splashIsUpWhileAFirstRunFillsTheQuotesDatabase() {
		LogicUtils.btcWirte2DB = LogicUtils.ltcWirte2DB = LogicUtils.szcWrite2DB = false; // a new process
		TestApp.server();
		ACT_StartFlash splash = Robolectric.buildActivity(ACT_StartFlash.class, new Intent(Intent.ACTION_MAIN)).create().get();
		assertFalse(LogicUtils.btcWirte2DB && LogicUtils.ltcWirte2DB && LogicUtils.szcWrite2DB); // not waited for on the main thread
		// Each pass moves the looper 100 ms, the splash's own check interval, until the splash
		// finishes.
		assertTrue(TestApp.runUntil(() -> {
			TestApp.advance(100);
			return splash.isFinishing();
		}, 20000));
		// A first run leads to the guide.
		assertTrue(TestApp.follow() instanceof ACT_Viewpage);
	}

	@Test
	public void eachTabOpensItsPage() {
		MainTabActivity main = Start.startApp();
		// These tabs are pages held inside MainTabActivity under their Module names, not started
		// activities.
		main.findViewById(R.id.rl_news_module).performClick();
		assertTrue(main.getLocalActivityManager().getActivity("Module2") instanceof ACT_NewsModule);
		main.findViewById(R.id.rl_setting_module).performClick();
		assertTrue(main.getLocalActivityManager().getActivity("Module4") instanceof ACT_SettingModule);
		// keys reach the tab's page: Enter on its focused row (the key takes the window out of touch mode) opens it
		assertTrue(main.getLocalActivityManager().getActivity("Module4").findViewById(R.id.layout_setting_about_us).requestFocusFromTouch());
		TestApp.advance(100); // a frame: the page is laid out
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertTrue(TestApp.follow() instanceof ACT_About);
		main.findViewById(R.id.rl_quotes_module).performClick();
		assertTrue(main.getLocalActivityManager().getActivity("Module1") instanceof ACT_QuotesModule);
		// social: the room for a user (the app registers a guest at its start), else the log-in page
		Class<?> social = SocialUtils.isLogined(main) ? ACT_SocialModule.class : ACT_Login.class;
		// This tab starts an activity of its own, so it is taken from the started queue.
		main.findViewById(R.id.rl_analysis_module).performClick();
		assertTrue(social.isInstance(TestApp.follow()));
	}

	@Test
	public void injectionFillsAPagesFields() {
		ACT_About about = TestApp.launch(ACT_About.class, new Intent());
		// Read by reflection whatever its access; it has to be the very view the layout holds.
		Object field = TestApp.field(about, "tv_about_version");
		assertNotNull(field);
		assertSame(about.findViewById(R.id.tv_about_version), field);
	}
}
