// Stand-in for the UMeng social SDK (com.umeng.socialize.sso.UMSsoHandler), which no registry serves.
// A platform handler; adding it to the SDK does nothing here.
package com.umeng.socialize.sso;

public class UMSsoHandler {
	public void addToSocialSDK() {
	}
}
