// Stand-in for the UMeng social SDK (com.umeng.socialize.sso.UMQQSsoHandler), which no registry serves.
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {
	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
	}
}
