/*
 * Serializable holder for one price alert: high and low thresholds, current price, an id, and four
 * on/off flags stored as ints. The boolean getters read any non-zero value as on. WarningCount
 * starts at 1.
 */
package com.allalia.mobile.btb.json;

import java.io.Serializable;

public class WarningBean implements Serializable{

	private static final long serialVersionUID = 1L;
	public int highWarning = 0;
	public int lowWarning = 0;
	public int ringWarning = 0;
	public int shakeWarning = 0;
	public int WarningCount = 1;
	public float high;
	public float low;
	public float  curPrice;
	public int id;
	public boolean getHighWarning() {
		// Any non-zero value, for example 2 or -1, reads as true.
		return highWarning == 0 ? false : true;
	}
	public boolean getLowWarning() {
		return lowWarning == 0 ? false : true;
	}

	public boolean getRingWarning() {
		return ringWarning == 0 ? false : true;
	}
	public boolean getShakeWarning() {
		return shakeWarning == 0 ? false : true;
	}
	public int getWarningCount() {
		return WarningCount;
	}
	public void setWarningCount(int warningCount) {
		WarningCount = warningCount;
	}
	
}
