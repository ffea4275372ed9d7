/*
 * Bundles one quote's depth rows, read from key depthdata, with the quote summary itself, read
 * from key api, into a single response object.
 */
package com.allalia.mobile.btb.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class QuotesDetailPageJSON {
	QuotesDetailJSON details[];
	QuotesJSON quotes;

	public QuotesDetailJSON[] getDetails() {
		return details;
	}

	@JsonProperty("depthdata")
	public void setDetails(QuotesDetailJSON[] details) {
		this.details = details;
	}

	public QuotesJSON getQuotes() {
		return quotes;
	}

	@JsonProperty("api")
	public void setQuotes(QuotesJSON quotes) {
		this.quotes = quotes;
	}

}
