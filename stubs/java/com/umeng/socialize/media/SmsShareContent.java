// Stand-in for the UMeng social SDK (com.umeng.socialize.media.SmsShareContent), which no registry serves.
package com.umeng.socialize.media;

public class SmsShareContent extends BaseShareContent {
}
