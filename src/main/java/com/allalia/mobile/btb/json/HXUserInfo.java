/*
 * Carries one user's profile as deserialized by Jackson, and unknown keys are ignored. Each
 * annotated setter names the JSON key it reads. Several of those keys differ from the field they
 * fill, so match server output by the annotation, not by the field name. Every count or percentage
 * except unReaderCount is held as a String, so callers must parse those values themselves.
 */
package com.allalia.mobile.btb.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HXUserInfo implements Serializable {
	public String ID;
	public String UserName;
	public String UserPwd;
	public String Screenname;
	public String Profileimg;
	public String Email;
	public String Signname;
	public String Header;
	public String F_A_Percent;
	public String F_Count;
	public String Article_Count;
	public String Comment_Count;
	public String Rownum;
	public String ScreenNameEncode;
	public String NicknameCode;
	public int unReaderCount;
	public String getNicknameCode() {
		return NicknameCode;
	}

	/**
	 * Reads the lowercase key nicknameCode, unlike the capitalised keys used by the other setters.
	 */
	@JsonProperty("nicknameCode")
	public void setNicknameCode(String nicknameCode) {
		NicknameCode = nicknameCode;
	}

	public int getUnReaderCount() {
		return unReaderCount;
	}

	public void setUnReaderCount(int unReaderCount) {
		this.unReaderCount = unReaderCount;
	}

	public String getHeader() {
		return Header;
	}

	public void setHeader(String header) {
		this.Header = header;
	}



	public String getID() {
		return ID;
	}

	@JsonProperty("ID")
	public void setID(String iD) {
		this.ID = iD;
	}

	public String getUserName() {
		return UserName;
	}

	@JsonProperty("UserName")
	public void setUserName(String userName) {
		this.UserName = userName;
	}

	public String getUserPwd() {
		return UserPwd;
	}

	@JsonProperty("UserPwd")
	public void setUserPwd(String userPwd) {
		this.UserPwd = userPwd;
	}

	public String getScreenname() {
		return Screenname;
	}

	@JsonProperty("Screenname")
	public void setScreenname(String screenname) {
		this.Screenname = screenname;
	}

	public String getProfileimg() {
		return Profileimg;
	}

	@JsonProperty("Profileimg")
	public void setProfileimg(String profileimg) {
		this.Profileimg = profileimg;
	}

	public String getEmail() {
		return Email;
	}

	@JsonProperty("Email")
	public void setEmail(String email) {
		this.Email = email;
	}

	public String getSignname() {
		return Signname;
	}

	@JsonProperty("Signname")
	public void setSignname(String signname) {
		this.Signname = signname;
	}

	public String getF_A_Percent() {
		return F_A_Percent;
	}

	/**
	 * Key Accuracy fills F_A_Percent, and the value stays a string.
	 */
	@JsonProperty("Accuracy")
	public void setF_A_Percent(String f_A_Percent) {
		this.F_A_Percent = f_A_Percent;
	}

	public String getF_Count() {
		return F_Count;
	}

	/**
	 * Key Number fills F_Count.
	 */
	@JsonProperty("Number")
	public void setF_Count(String f_Count) {
		this.F_Count = f_Count;
	}

	public String getArticle_Count() {
		return Article_Count;
	}

	/**
	 * Key Concount fills Article_Count.
	 */
	@JsonProperty("Concount")
	public void setArticle_Count(String article_Count) {
		Article_Count = article_Count;
	}

	public String getComment_Count() {
		return Comment_Count;
	}

	/**
	 * Key Comcount fills Comment_Count.
	 */
	@JsonProperty("Comcount")
	public void setComment_Count(String comment_Count) {
		Comment_Count = comment_Count;
	}

	public String getRownum() {
		return Rownum;
	}

	@JsonProperty("Rownum")
	public void setRownum(String rownum) {
		Rownum = rownum;
	}

	public String getScreenNameEncode() {
		return ScreenNameEncode;
	}

	/**
	 * The key Screennameencode is all lowercase after its first letter, unlike the field's camel
	 * case.
	 */
	@JsonProperty("Screennameencode")
	public void setScreenNameEncode(String screenNameEncode) {
		ScreenNameEncode = screenNameEncode;
	}

}
