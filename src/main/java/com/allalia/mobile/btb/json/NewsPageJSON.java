/*
 * Wraps one page of news as the array under the key "news"; if that key is absent, getNews returns
 * null.
 */
package com.allalia.mobile.btb.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 一页资讯列表
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NewsPageJSON {
	NewsJSON[] news;

	public NewsJSON[] getNews() {
		return news;
	}

	@JsonProperty("news")
	public void setNews(NewsJSON[] news) {
		this.news = news;
	}

}
