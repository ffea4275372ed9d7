/*
 * Holds the extra fields of a push message; Jackson fills ID and Togic through the annotated
 * setters under exactly those keys and skips any other keys.
 */
package com.allalia.mobile.btb.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 推送附加字段：ID 为资讯id（空串时打开应用），Togic 为聊天话题
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class JPushJson {
	String ID;
	String Togic;

	public String getID() {
		return ID;
	}

	@JsonProperty("ID")
	public void setID(String iD) {
		this.ID = iD;
	}

	public String getTogic() {
		return Togic;
	}

	@JsonProperty("Togic")
	public void setTogic(String togic) {
		this.Togic = togic;
	}
}
