/*
 * Holds a public group's id and name, each set through its own setter.
 */
package com.allalia.mobile.btb.json;

/**
 * 公开群组（table_publicGroups的一行）
 */
public class PublicGroupsInfo {
	String ID;// 群组id
	String Name;// 群组名称

	public void setID(String iD) {
		this.ID = iD;
	}

	public void setName(String name) {
		this.Name = name;
	}
}
