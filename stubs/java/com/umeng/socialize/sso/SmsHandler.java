// Stand-in for the UMeng social SDK (com.umeng.socialize.sso.SmsHandler), which no registry serves.
package com.umeng.socialize.sso;

public class SmsHandler extends UMSsoHandler {
}
