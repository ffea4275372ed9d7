// Stand-in for the EaseMob SDK 2.x (com.easemob.chat.EMContactManager), which no registry serves.
// The stand-in user has no contacts.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {
	private static final EMContactManager instance = new EMContactManager();

	public static EMContactManager getInstance() {
		return instance;
	}

	public List<String> getContactUserNames() {
		return new ArrayList<String>();
	}
}
