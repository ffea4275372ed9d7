// Stand-in for the UMeng social SDK (com.umeng.socialize.media.QQShareContent), which no registry serves.
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
