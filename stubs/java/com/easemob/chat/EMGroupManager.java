// Stand-in for the EaseMob SDK 2.x (com.easemob.chat.EMGroupManager), which no registry serves.
// The "server" knows only the groups joined in this process; blocking changes nothing here.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();
	private final List<EMGroup> groups = new ArrayList<EMGroup>();

	public static EMGroupManager getInstance() {
		return instance;
	}

	public List<EMGroup> getGroupsFromServer() {
		return new ArrayList<EMGroup>(groups);
	}

	public void joinGroup(String groupId) {
		for (EMGroup group : groups) {
			if (group.getGroupId().equals(groupId)) {
				return;
			}
		}
		groups.add(new EMGroup(groupId));
	}

	public void blockGroupMessage(String groupId) {
	}

	public void unblockGroupMessage(String groupId) {
	}
}
