/*
 * Holds one market quote read from JSON. Most keys are lowercase, such as id, ticname, high, low,
 * vol, last, lastrmb, ask and bid. Kline, Type, Drift and Change use capitalised keys. Timestamp,
 * OldPrice, NewPrice, TWS and isMain have no annotated setter, so they bind only through Jackson's
 * default names.
 */
package com.allalia.mobile.btb.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class QuotesJSON implements Serializable {
	private static final long serialVersionUID = 1L;

	int ID;
	int Type;
	String Name;
	String Kline;
	float High;
	float Low;
	/**
	 * Vol is the only double among the numeric market values; the prices are floats.
	 */
	double Vol;
	float Last;
	float LastRmb;
	int Drift;
	/**
	 * Change is kept as a string, while Drift beside it is an int.
	 */
	String Change;
	float Asksprice;
	float Bidsprice;
	float OldPrice;
	float NewPrice;
	String TWS;
	String Short;
	String Timestamp;


	public String getTimestamp() {
		return Timestamp;
	}

	public void setTimestamp(String timestamp) {
		Timestamp = timestamp;
	}

	public float getOldPrice() {
		return OldPrice;
	}

	public void setOldPrice(float oldPrice) {
		OldPrice = oldPrice;
	}

	public float getNewPrice() {
		return NewPrice;
	}

	public void setNewPrice(float newPrice) {
		NewPrice = newPrice;
	}

	public String getKline() {
		return Kline;
	}
	@JsonProperty("Kline")
	public void setKline(String kline) {
		Kline = kline;
	}

	/**
	 * isMain defaults to 0 when never set.
	 */
	int isMain = 0;
	public int getIsMain() {
		return isMain;
	}
	public void setIsMain(int isMain) {
		this.isMain = isMain;
	}
	public int getID() {
		return ID;
	}

	/**
	 * The key here is lowercase id, while the other records in this package read ID.
	 */
	@JsonProperty("id")
	public void setID(int id) {
		ID = id;
	}

	public int getType() {
		return Type;
	}

	@JsonProperty("Type")
	public void setType(int type) {
		Type = type;
	}

	public String getName() {
		return Name;
	}

	/**
	 * The quote's name is read from key ticname.
	 */
	@JsonProperty("ticname")
	public void setName(String name) {
		Name = name;
	}

	public float getHigh() {
		return High;
	}

	@JsonProperty("high")
	public void setHigh(float high) {
		High = high;
	}

	public float getLow() {
		return Low;
	}

	@JsonProperty("low")
	public void setLow(float low) {
		Low = low;
	}

	public double getVol() {
		return Vol;
	}

	@JsonProperty("vol")
	public void setVol(double vol) {
		Vol = vol;
	}

	public float getLast() {
		return Last;
	}

	@JsonProperty("last")
	public void setLast(float last) {
		Last = last;
	}

	public float getLastRmb() {
		return LastRmb;
	}

	@JsonProperty("lastrmb")
	public void setLastRmb(float lastRmb) {
		LastRmb = lastRmb;
	}

	public int getDrift() {
		return Drift;
	}

	@JsonProperty("Drift")
	public void setDrift(int drift) {
		Drift = drift;
	}

	public String getChange() {
		return Change;
	}

	@JsonProperty("Change")
	public void setChange(String change) {
		Change = change;
	}

	public float getAsksprice() {
		return Asksprice;
	}

	/**
	 * Key ask fills Asksprice, and key bid below fills Bidsprice.
	 */
	@JsonProperty("ask")
	public void setAsksprice(float asksprice) {
		Asksprice = asksprice;
	}

	public float getBidsprice() {
		return Bidsprice;
	}

	@JsonProperty("bid")
	public void setBidsprice(float bidsprice) {
		Bidsprice = bidsprice;
	}

	public String getTWS() {
		return TWS;
	}

	public void setTWS(String tWS) {
		TWS = tWS;
	}

	public String getShort() {
		return Short;
	}

	@JsonProperty("tws")
	public void setShort(String s) {
		this.Short = s;
	}
}
