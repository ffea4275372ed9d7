/*
 * Wraps a page of live-feed items. The array arrives under key flash, and the count arrives under
 * key total and is stored in field totle.
 */
package com.allalia.mobile.btb.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LivePageJSON {
	LiveJSON[] lives;
	int totle;

	public int getTotle() {
		return totle;
	}

	@JsonProperty("total")
	public void setTotle(int totle) {
		this.totle = totle;
	}

	public LiveJSON[] getLives() {
		return lives;
	}

	@JsonProperty("flash")
	public void setLives(LiveJSON[] lives) {
		this.lives = lives;
	}

}
