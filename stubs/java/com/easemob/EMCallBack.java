// Stand-in for the EaseMob SDK 2.x (com.easemob.EMCallBack), which no registry serves.
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onProgress(int progress, String status);

	void onError(int code, String message);
}
