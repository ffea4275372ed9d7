// Stand-in for the UMeng social SDK (com.umeng.socialize.weixin.media.WeiXinShareContent), which no registry serves.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class WeiXinShareContent extends BaseShareContent {
}
