// Stand-in for the UMeng social SDK (com.umeng.socialize.sso.EmailHandler), which no registry serves.
package com.umeng.socialize.sso;

public class EmailHandler extends UMSsoHandler {
}
