// Stand-in for the EaseMob SDK 2.x (com.easemob.chat.EMGroupInfo), which no registry serves.
package com.easemob.chat;

public class EMGroupInfo {
	private String groupId;
	private String groupName;

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}
}
