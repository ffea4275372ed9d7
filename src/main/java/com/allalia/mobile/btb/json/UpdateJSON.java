/*
 * Holds the result of the app update check from JSON: whether an update exists, the description
 * text, the new version read from key Version, and a url. Only url lacks @JsonProperty, so it
 * binds under Jackson's default name.
 */
package com.allalia.mobile.btb.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateJSON implements Serializable {
	private static final long serialVersionUID = 1L;
	
	String AppUpdContent; //更新描述
	String url;
	boolean update;
	String NewVersion;
	
	public String getAppUpdContent() {
		return AppUpdContent;
	}
	
	@JsonProperty("AppUpdContent")
	public void setAppUpdContent(String appUpdContent) {
		AppUpdContent = appUpdContent;
	}
	
	public String getUrl() {
		return url;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	/**
	 * The boolean's getter is named getUpdate, not isUpdate.
	 */
	public boolean getUpdate() {
		return update;
	}
	
	@JsonProperty("update")
	public void setUpdate(boolean update) {
		this.update = update;
	}
	
	public String getNewVersion() {
		return NewVersion;
	}
	
	@JsonProperty("Version")
	public void setNewVersion(String newVersion) {
		NewVersion = newVersion;
	}

}
