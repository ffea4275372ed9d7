/*
 * One news item as the server sends it, read by Jackson through setters annotated with the
 * server's key names, ignoring unknown keys. It is Serializable so it can be written with Java
 * serialization. getCreateTimeLong turns the CreateTime text into milliseconds through DateUtils.
 */
package com.allalia.mobile.btb.json;

import com.allalia.mobile.btb.utils.DateUtils;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 一条资讯（新闻/分析），列表和详情共用
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NewsJSON implements Serializable {
	/**
	 * Fixed, so the serialized form stays readable as long as the fields do not change.
	 */
	private static final long serialVersionUID = 1L;

	int ID;
	String Title;
	String Source;// 来源
	String Description;// 摘要
	String Content;// 正文HTML
	String SmallSrc;// 缩略图地址
	String CreateTime;// yyyy-MM-ddTHH:mm:ss
	int Click;// 浏览次数

	public int getId() {
		return ID;
	}

	@JsonProperty("ID")
	public void setId(int id) {
		this.ID = id;
	}

	public String getTitle() {
		return Title;
	}

	@JsonProperty("Title")
	public void setTitle(String title) {
		this.Title = title;
	}

	public String getSource() {
		return Source;
	}

	@JsonProperty("Source")
	public void setSource(String source) {
		this.Source = source;
	}

	public String getDescription() {
		return Description;
	}

	@JsonProperty("Description")
	public void setDescription(String description) {
		this.Description = description;
	}

	public String getContent() {
		return Content;
	}

	@JsonProperty("Content")
	public void setContent(String content) {
		this.Content = content;
	}

	public String getSmallSrc() {
		return SmallSrc;
	}

	@JsonProperty("SmallSrc")
	public void setSmallSrc(String smallSrc) {
		this.SmallSrc = smallSrc;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	@JsonProperty("CreateTime")
	public void setCreateTime(String createTime) {
		this.CreateTime = createTime;
	}

	public int getClick() {
		return Click;
	}

	@JsonProperty("Click")
	public void setClick(int click) {
		this.Click = click;
	}

	/**
	 * 创建时间转为毫秒，没有时间时返回0
	 */
	public long getCreateTimeLong() {
		long createTime = 0;
		if(CreateTime != null) {
			// Turns yyyy-MM-ddTHH:mm:ss into yyyy-MM-dd HH:mm:ss for DateUtils; only the T
			// separator is replaced, since the pattern has no other T.
			String time = CreateTime.replace("T"," ") ;
			createTime = DateUtils.strToDateLong(time);
		}
		return createTime;
	}
}
