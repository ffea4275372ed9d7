// Stand-in for the UMeng social SDK (com.umeng.socialize.sso.SinaSsoHandler), which no registry serves.
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}
