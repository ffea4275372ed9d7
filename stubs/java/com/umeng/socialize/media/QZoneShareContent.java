// Stand-in for the UMeng social SDK (com.umeng.socialize.media.QZoneShareContent), which no registry serves.
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
