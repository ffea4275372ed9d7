/*
 * Describes how to read one exchange's market feed. Besides the id, type and names, it holds the
 * quote and depth URLs, the K-line page URL, and, for each value, the key under which it sits in
 * the feed's JSON. It has no Jackson annotations and is filled through its plain setters. It is
 * Serializable, and ACT_QuotesDeatil passes one instance to both of its page fragments.
 */
package com.allalia.mobile.btb.json;

import java.io.Serializable;

/**
 * 一个交易所行情接口的定义（R.array中的18项），存于table_quotesApi
 */
public class QuotesApiBean implements Serializable {
	/**
	 * Fixed, so a serialized bean stays readable as long as the fields do not change.
	 */
	private static final long serialVersionUID = 1L;

	int ID;// 行情id：1000*类型+序号
	int Type;// 1 BTC，2 LTC，3 山寨币
	String Name;
	String Short;
	String QuotesApi;// 行情接口地址
	String DepthApi;// 市场深度接口地址
	String JsonTop;// 行情数据所在的key，空串表示在根节点
	String Last;// 以下至Bids为各字段在行情/深度JSON中的key
	String LastRmb;
	String Timesamp;
	String Sell;
	String Buy;
	String High;
	String Low;
	String Vol;
	String Asks;
	String Bids;
	String KLine;// K线页面地址

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		this.ID = iD;
	}

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		this.Type = type;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		this.Name = name;
	}

	public String getShort() {
		return Short;
	}

	/**
	 * The parameter is not named short because that word is a Java keyword.
	 */
	public void setShort(String shortName) {
		this.Short = shortName;
	}

	public String getQuotesApi() {
		return QuotesApi;
	}

	public void setQuotesApi(String quotesApi) {
		this.QuotesApi = quotesApi;
	}

	public String getDepthApi() {
		return DepthApi;
	}

	public void setDepthApi(String depthApi) {
		this.DepthApi = depthApi;
	}

	public String getJsonTop() {
		return JsonTop;
	}

	public void setJsonTop(String jsonTop) {
		this.JsonTop = jsonTop;
	}

	public String getLast() {
		return Last;
	}

	public void setLast(String last) {
		this.Last = last;
	}

	public String getLastRmb() {
		return LastRmb;
	}

	public void setLastRmb(String lastRmb) {
		this.LastRmb = lastRmb;
	}

	public String getTimesamp() {
		return Timesamp;
	}

	public void setTimesamp(String timesamp) {
		this.Timesamp = timesamp;
	}

	public String getSell() {
		return Sell;
	}

	public void setSell(String sell) {
		this.Sell = sell;
	}

	public String getBuy() {
		return Buy;
	}

	public void setBuy(String buy) {
		this.Buy = buy;
	}

	public String getHigh() {
		return High;
	}

	public void setHigh(String high) {
		this.High = high;
	}

	public String getLow() {
		return Low;
	}

	public void setLow(String low) {
		this.Low = low;
	}

	public String getVol() {
		return Vol;
	}

	public void setVol(String vol) {
		this.Vol = vol;
	}

	public String getAsks() {
		return Asks;
	}

	public void setAsks(String asks) {
		this.Asks = asks;
	}

	public String getBids() {
		return Bids;
	}

	public void setBids(String bids) {
		this.Bids = bids;
	}

	public String getKLine() {
		return KLine;
	}

	public void setKLine(String kLine) {
		this.KLine = kLine;
	}
}
