// Stand-in for the UMeng social SDK (com.umeng.socialize.sso.QZoneSsoHandler), which no registry serves.
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {
	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
	}
}
