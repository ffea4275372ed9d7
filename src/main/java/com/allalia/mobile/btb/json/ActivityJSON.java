/*
 * Holds one activity record that Jackson builds from JSON. Each setter's @JsonProperty names the
 * key it reads, and keys with no matching setter are skipped because ignoreUnknown is set. The
 * class is Serializable, so a whole record can be passed on as a serialized object.
 */
package com.allalia.mobile.btb.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ActivityJSON implements Serializable {
	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	int ID;
	String Src;
	/**
	 * Charge holds the numeric amount as a float, while Chargeinfo holds free text about it.
	 */
	float Charge;
	String Chargeinfo;
	String Title;
	String City;
	String Address;
	/**
	 * Begindate and Enddate stay raw strings, with no parsing or range check in this class.
	 */
	String Begindate;
	String Enddate;
	String Content;
	String Organizers;
	String Contactorg;

	public int getID() {
		return ID;
	}

	@JsonProperty("ID")
	public void setID(int iD) {
		this.ID = iD;

	}

	public String getSrc() {
		return Src;
	}

	@JsonProperty("Src")
	public void setSrc(String src) {
		this.Src = src;
	}

	public float getCharge() {
		return Charge;
	}

	@JsonProperty("Charge")
	public void setCharge(float charge) {
		this.Charge = charge;
	}

	public String getChargeinfo() {
		return Chargeinfo;
	}

	@JsonProperty("Chargeinfo")
	public void setChargeinfo(String chargeinfo) {
		this.Chargeinfo = chargeinfo;
	}

	public String getTitle() {
		return Title;
	}

	@JsonProperty("Title")
	public void setTitle(String title) {
		this.Title = title;
	}

	public String getCity() {
		return City;
	}

	@JsonProperty("City")
	public void setCity(String city) {
		this.City = city;
	}

	public String getAddress() {
		return Address;
	}

	@JsonProperty("Address")
	public void setAddress(String address) {
		this.Address = address;
	}

	public String getBegindate() {
		return Begindate;
	}

	@JsonProperty("Begindate")
	public void setBegindate(String begindate) {
		this.Begindate = begindate;
	}

	public String getEnddate() {
		return Enddate;
	}

	@JsonProperty("Enddate")
	public void setEnddate(String enddate) {
		this.Enddate = enddate;
	}

	public String getContent() {
		return Content;
	}

	@JsonProperty("Content")
	public void setContent(String content) {
		this.Content = content;
	}

	public String getOrganizers() {
		return Organizers;
	}

	@JsonProperty("Organizers")
	public void setOrganizers(String organizers) {
		this.Organizers = organizers;
	}

	public String getContactorg() {
		return Contactorg;
	}

	@JsonProperty("Contactorg")
	public void setContactorg(String contactorg) {
		this.Contactorg = contactorg;
	}
}
