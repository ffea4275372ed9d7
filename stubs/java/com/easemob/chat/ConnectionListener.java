// Stand-in for the EaseMob SDK 2.x (com.easemob.chat.ConnectionListener), which no registry serves.
package com.easemob.chat;

public interface ConnectionListener {
	void onConnected();

	void onReConnecting();

	void onReConnected();

	void onDisConnected(String errorString);

	void onConnecting(String progress);
}
