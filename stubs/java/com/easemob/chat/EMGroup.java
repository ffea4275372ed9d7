// Stand-in for the EaseMob SDK 2.x (com.easemob.chat.EMGroup), which no registry serves.
package com.easemob.chat;

public class EMGroup {
	private final String groupId;

	EMGroup(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupId() {
		return groupId;
	}
}
