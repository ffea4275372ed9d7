package com.allalia.mobile.btb;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.allalia.mobile.btb.activitys.ACT_StartFlash;
import com.allalia.mobile.btb.activitys.ACT_Viewpage;
import com.allalia.mobile.btb.activitys.MainTabActivity;
import com.allalia.mobile.btb.utils.LogicUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (run only when named: mvn test -Dtest=Start): the replacement server, then the app from
 * its manifest: ACT_StartFlash, the splash, the guide on a first run, MainTabActivity. Prints the
 * texts on screen and saves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	/** Runs the app from its launcher to the main tab screen, as a user going through the guide would. */
	public static MainTabActivity startApp() {
		// Server first: it also clears the singletons a former test left, before the splash is
		// created.
		TestApp.server();
		TestApp.launch(ACT_StartFlash.class, new Intent(Intent.ACTION_MAIN));
		// a first run fills the quotes database (the splash checks every 100 ms), then the splash
		TestApp.runUntil(() -> LogicUtils.btcWirte2DB && LogicUtils.ltcWirte2DB && LogicUtils.szcWrite2DB, 20000);
		// The splash's own delay on the main looper, so it has started its next activity before
		// follow().
		TestApp.advance(1600);
		Activity next = TestApp.follow();
		// Only a first run shows the guide; a later run goes straight to the main tabs.
		if (next instanceof ACT_Viewpage) {
			ViewPager pager = (ViewPager) next.findViewById(R.id.vp_guide);
			// Enter is pressed from the last page, where the guide ends.
			pager.setCurrentItem(pager.getAdapter().getCount() - 1);
			next.findViewById(R.id.btn_enter).performClick();
			next = TestApp.follow();
		}
		return (MainTabActivity) next;
	}

	@Test
	public void start() throws Exception {
		MainTabActivity main = startApp();
		TestApp.runUntil(() -> false, 8000); // let the first quotes arrive
		System.out.println("---- BTB: " + main.getClass().getSimpleName() + " ----");
		System.out.print(TestApp.texts(main.getWindow().getDecorView()));
		System.out.println("---- screenshot: " + TestApp.screenshot(main, "start").getAbsolutePath() + " ----");
	}
}
