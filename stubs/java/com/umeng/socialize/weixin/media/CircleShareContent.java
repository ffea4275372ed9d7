// Stand-in for the UMeng social SDK (com.umeng.socialize.weixin.media.CircleShareContent), which no registry serves.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
}
