/*
 * Wraps the list of quotes that arrives as an array under the uppercase key API. Unknown keys are
 * ignored.
 */
package com.allalia.mobile.btb.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class QuotesPageJSON {
	QuotesJSON qJsons[];

	public QuotesJSON[] getqJsons() {

		return qJsons;
	}

	@JsonProperty("API")
	public void setqJsons(QuotesJSON[] qJsons) {
		this.qJsons = qJsons;
	}

}
