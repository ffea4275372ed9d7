// Stand-in for the UMeng social SDK (com.umeng.socialize.controller.UMSocialService), which no registry serves.
// There is no share board to draw: the service keeps what it is given to share and whether the
// board is open, and tells the board listener when it opens and closes.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners.UMShareBoardListener;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {
	private final SocializeConfig config = new SocializeConfig();
	private final List<BaseShareContent> shareMedia = new ArrayList<BaseShareContent>();
	private String shareContent;
	private UMImage shareImage;
	private UMShareBoardListener boardListener;
	private boolean boardOpen;

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	/** The text that the share board would share. */
	public String getShareContent() {
		return shareContent;
	}

	public void setShareMedia(BaseShareContent media) {
		shareMedia.add(media);
	}

	public void setShareImage(UMImage image) {
		shareImage = image;
	}

	public void setShareBoardListener(UMShareBoardListener listener) {
		boardListener = listener;
	}

	public void openShare(Activity activity, boolean forceLogin) {
		boardOpen = true;
		if (boardListener != null) {
			boardListener.onShow();
		}
	}

	public void dismissShareBoard() {
		boardOpen = false;
		if (boardListener != null) {
			boardListener.onDismiss();
		}
	}
}
