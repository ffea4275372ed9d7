/*
 * Checks that two of the app's callers use the stub server: the splash screen's update check and
 * the main list's quote refresh. The splash should store a newer version and its download link
 * through SpUtil. A manual quote refresh should show a stubbed price and store the exchange rate.
 */
package com.allalia.mobile.btb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.allalia.mobile.btb.activitys.ACT_StartFlash;
import com.allalia.mobile.btb.activitys.MainTabActivity;
import com.allalia.mobile.btb.stubs.StubServer;
import com.allalia.mobile.btb.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's own callers reaching the replacement server: its update check, the exchanges and the rate. */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {

	@Test
	public void startFlashStoresANewerVersion() {
		TestApp.server();
		StubServer.setLatest("9.0", "http://api.service.example/download/BTBang-9.0.apk");
		try {
			TestApp.launch(ACT_StartFlash.class, new Intent(Intent.ACTION_MAIN));
			SpUtil sp = SpUtil.getInstance(TestApp.app());
			// The update check does not finish at once, so this polls the stored flag for up to 10
			// seconds.
			assertTrue(TestApp.runUntil(sp::getIsHasNewVersion, 10000));
			assertEquals("9.0", sp.getServerNewVersion());
			assertEquals("http://api.service.example/download/BTBang-9.0.apk", sp.getDownloadUrl());
		} finally {
			// Puts back the stub's default latest version so later tests in this JVM see no
			// update.
			StubServer.setLatest("1.0", "http://api.service.example/download/BTBang.apk");
		}
	}

	@Test
	public void mainListShowsPricesFromTheExchanges() {
		MainTabActivity main = Start.startApp();
		StubServer.setPrice(1015, 3210.5); // Huobi, priced in RMB
		main.sendBroadcast(new Intent("action_refresh_quotes_hand"));
		assertTrue(TestApp.runUntil(() -> TestApp.texts(main.getWindow().getDecorView()).contains("3210.50"), 15000));
		// The expected rate of 6.2 is read back from SpUtil after the refresh.
		assertEquals(6.2f, SpUtil.getInstance(main).getExchangeRate(), 0.001); // the rate came from it too
	}
}
