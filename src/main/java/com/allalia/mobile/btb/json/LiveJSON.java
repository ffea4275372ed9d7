/*
 * Holds one live-feed item bound from JSON by Jackson. Besides its own text and author fields, it
 * carries a second, Ret-prefixed set of text, screen name and user id. The creation timestamp is
 * stored as a raw string and converted to a long only on demand by getCreateTimeLong through
 * DateUtils.
 */
package com.allalia.mobile.btb.json;

import com.allalia.mobile.btb.utils.DateUtils;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LiveJSON implements Serializable {
	private static final long serialVersionUID = 1L;
	int ID;
	int Type;
	String Title;
	String Text;
	String Screen_name;
	String Profile_image_url;
	String Create_at;
	String Ret_text;
	String Ret_screen_name;
	String Userid;
	String RetUserid;

	/**
	 * The accessor pair is named getId/setId, while the field and the JSON key are ID.
	 */
	public int getId() {
		return ID;
	}

	@JsonProperty("ID")
	public void setId(int id) {
		this.ID = id;
	}

	public int getType() {
		return Type;
	}

	@JsonProperty("Type")
	public void setType(int type) {
		this.Type = type;
	}

	public String getTitle() {
		return Title;
	}

	@JsonProperty("Title")
	public void setTitle(String title) {
		this.Title = title;
	}

	public String getText() {
		return Text;
	}

	@JsonProperty("Text")
	public void setText(String text) {
		this.Text = text;
	}

	public String getScreen_name() {
		return Screen_name;
	}

	@JsonProperty("Screen_name")
	public void setScreen_name(String screen_name) {
		this.Screen_name = screen_name;
	}

	public String getProfile_image_url() {
		return Profile_image_url;
	}

	@JsonProperty("Profile_image_url")
	public void setProfile_image_url(String profile_image_url) {
		this.Profile_image_url = profile_image_url;
	}

	public String getCreate_at() {
		return Create_at;
	}

	/**
	 * The JSON key is Created_at, with a d, while the field and accessors use Create_at.
	 */
	@JsonProperty("Created_at")
	public void setCreate_at(String create_at) {
		this.Create_at = create_at;
	}

	public String getRet_text() {
		return Ret_text;
	}

	@JsonProperty("Ret_text")
	public void setRet_text(String ret_text) {
		this.Ret_text = ret_text;
	}

	public String getRet_screen_name() {
		return Ret_screen_name;
	}

	@JsonProperty("Ret_screen_name")
	public void setRet_screen_name(String ret_screen_name) {
		this.Ret_screen_name = ret_screen_name;
	}

	@JsonProperty("Userid")
	public void setUserid(String Userid) {
		this.Userid = Userid;
	}

	public String getUserid() {
		return Userid;
	}

	@JsonProperty("RetUserid")
	public void setRetUserid(String RetUserid) {
		this.RetUserid = RetUserid;
	}

	public String getRetUserid() {
		return RetUserid;
	}

	/**
	 * Returns 0 when Create_at is null, so 0 also stands for a missing timestamp. Otherwise it
	 * swaps T for a space, turning a value shaped date T time into date space time, and hands the
	 * result to DateUtils.strToDateLong. That method's parsing decides the final value. Note that
	 * replace changes every T in the string, not only the separator.
	 */
	public long getCreateTimeLong() {
		long createTime = 0;
		if(Create_at != null) {
			String time = Create_at.replace("T"," ") ;
			createTime = DateUtils.strToDateLong(time);
		}
		return createTime;
	}
}
