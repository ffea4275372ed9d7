/*
 * Wraps one page of activity results: the activities array, the page number, and a total count
 * read from key total into field totle. Unknown keys are ignored.
 */
package com.allalia.mobile.btb.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ActivityPageJSON {
	ActivityJSON activities[];
	int totle;
	int page;

	public int getTotle() {
		return totle;
	}

	@JsonProperty("total")
	public void setTotle(int totle) {
		this.totle = totle;
	}

	public ActivityJSON[] getActivities() {
		return activities;
	}

	@JsonProperty("activities")
	public void setActivities(ActivityJSON[] activities) {
		this.activities = activities;
	}

	public int getPage() {
		return page;
	}

	@JsonProperty("page")
	public void setPage(int page) {
		this.page = page;
	}

}
