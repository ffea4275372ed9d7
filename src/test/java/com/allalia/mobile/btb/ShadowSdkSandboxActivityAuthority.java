package com.allalia.mobile.btb;

import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host gap of Robolectric (SDK 35): LocalActivityManager.startActivity, which MainTabActivity's
 * ActivityGroup uses, asks this class and fails there. No activity of the app is a sandbox one.
 */
@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// Always false, so LocalActivityManager goes on to start each tab's activity as an
		// ordinary one.
		return false;
	}
}
