// Stand-in for the UMeng social SDK (com.umeng.socialize.controller.listener.SocializeListeners), which no registry serves.
package com.umeng.socialize.controller.listener;

public class SocializeListeners {
	public interface UMShareBoardListener {
		void onShow();

		void onDismiss();
	}
}
