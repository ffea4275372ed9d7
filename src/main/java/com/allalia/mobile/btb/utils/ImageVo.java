/*
 * Serializable value object holding an image URI string and an optional description, so it can be
 * placed in a Bundle or Intent extra; the one-argument constructor leaves the description null.
 */
package com.allalia.mobile.btb.utils;

import java.io.Serializable;

/**
 * 显示图片用到的imageVo
 */
public class ImageVo implements Serializable
{
	private String uri;

	private String descripe;

	private static final long serialVersionUID = 1L;
	
	public ImageVo(String uri)
	{
		this.uri = uri;
	}

	public ImageVo(String uri, String descripe)
	{
		this(uri);
		this.descripe = descripe;
	}

	public String getUri()
	{
		return uri;
	}

	public void setUri(String uri)
	{
		this.uri = uri;
	}

	public String getDescripe()
	{
		return descripe;
	}

	public void setDescripe(String descripe)
	{
		this.descripe = descripe;
	}
}
