// Stand-in for the UMeng social SDK (com.umeng.socialize.bean.SocializeConfig), which no registry serves.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
	public void closeToast() {
	}

	public void setSsoHandler(UMSsoHandler handler) {
	}
}
