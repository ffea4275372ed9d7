/*
 * Holds one depth row parsed from JSON: ask and bid prices and counts, plus the two procent
 * values, all as floats. Each value is bound by the exact key in its setter's annotation, and
 * unknown keys are dropped. A float keeps about seven significant digits, so a value like
 * 12345.678 is stored close to, but not exactly at, that number.
 */
package com.allalia.mobile.btb.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class QuotesDetailJSON {
	int ID;
	float Asksprice;
	float Askscount;
	float Bidsprice;
	float Bidscount;
	/**
	 * Asksprocent and Bidsprocent are stored as received; nothing here derives them from the
	 * counts.
	 */
	float Asksprocent;
	float Bidsprocent;

	public int getID() {
		return ID;
	}

	@JsonProperty("ID")
	public void setID(int iD) {
		this.ID = iD;
	}

	public float getAsksprice() {
		return Asksprice;
	}

	@JsonProperty("Asksprice")
	public void setAsksprice(float asksprice) {
		this.Asksprice = asksprice;
	}

	public float getAskscount() {
		return Askscount;
	}

	@JsonProperty("Askscount")
	public void setAskscount(float askscount) {
		this.Askscount = askscount;
	}

	public float getBidsprice() {
		return Bidsprice;
	}

	@JsonProperty("Bidsprice")
	public void setBidsprice(float bidsprice) {
		this.Bidsprice = bidsprice;
	}

	public float getBidscount() {
		return Bidscount;
	}

	@JsonProperty("Bidscount")
	public void setBidscount(float bidscount) {
		this.Bidscount = bidscount;
	}

	public float getAsksprocent() {
		return Asksprocent;
	}

	@JsonProperty("Asksprocent")
	public void setAsksprocent(float asksprocent) {
		this.Asksprocent = asksprocent;
	}

	public float getBidsprocent() {
		return Bidsprocent;
	}

	@JsonProperty("Bidsprocent")
	public void setBidsprocent(float bidsprocent) {
		this.Bidsprocent = bidsprocent;
	}

}
