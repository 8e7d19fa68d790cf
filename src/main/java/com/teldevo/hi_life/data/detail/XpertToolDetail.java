package com.teldevo.hi_life.data.detail;

import android.content.Context;
import android.content.res.Resources;

import com.google.gson.annotations.SerializedName;

import priv.liten.v3_hbg_utils.HBGStringUtils;

public class XpertToolDetail
{
	// <editor-fold desc="fields">
	@SerializedName("IDX")
	private Integer mIDX;
	@SerializedName("Title")
	private String mTitle;
	@SerializedName("ContentType")
	private Integer mContentType;
	/**
	 * Either key spelling fills this field.
	 */
	@SerializedName(value = "URL", alternate = "Url")
	private String mUrl;
	@SerializedName("ImageURL")
	private String mImageUrl;
	/**
	 * The class has an implicit no-arg constructor that Gson can use, so when the key is absent
	 * this keeps its default of true; the same holds for mWebNavigation.
	 */
	@SerializedName("Enable")
	private boolean mEnable = true;
	@SerializedName("WebNavigation")
	private boolean mWebNavigation = true;
	private Integer mFunctionCodeForWebView;
	// </editor-fold>

	// region property
	public Integer getIDX()
	{
		return mIDX;
	}

	public void setIDX(Integer value)
	{
		mIDX = value;
	}

	public String getTitle()
	{
		return mTitle;
	}

	public void setTitle(String value)
	{
		mTitle = value;
	}

	public Integer getContentType()
	{
		return mContentType;
	}

	public void setContentType(Integer value)
	{
		mContentType = value;
	}

	public String getUrl()
	{
		return mUrl;
	}

	public void setUrl(String value)
	{
		mUrl = value;
	}

	public String getImageUrl()
	{
		return mImageUrl;
	}

	public void setImageUrl(String value)
	{
		mImageUrl = value;
	}

	public boolean isEnable()
	{
		return mEnable;
	}

	public void setEnable(boolean value)
	{
		mEnable = value;
	}

	public boolean isWebNavigation()
	{
		return mWebNavigation;
	}

	public void setWebNavigation(boolean value)
	{
		mWebNavigation = value;
	}

	public Integer getFunctionCodeForWebView()
	{
		return mFunctionCodeForWebView;
	}

	public void setFunctionCodeForWebView(Integer value)
	{
		mFunctionCodeForWebView = value;
	}
	// endregion

	public void update(Context context)
	{
		// title
		String title = HBGStringUtils.getNoNull(getTitle());
		if(title.startsWith("string://"))
		{
			Resources resources = context.getResources();
			int resId = resources.getIdentifier(title.substring(9), "string", context.getPackageName());
			setTitle(resources.getString(resId));
		}
		// image
		String imageUrl = HBGStringUtils.getNoNull(getImageUrl());
		if(imageUrl.startsWith("drawable://"))
		{
			Resources resources = context.getResources();
			int resId = resources.getIdentifier(imageUrl.substring(11), "drawable", context.getPackageName());
			setImageUrl(String.format("drawable://%d", resId));
		}
	}

	/**
	 * The copy is field by field, so the two objects share the same String and Integer references
	 * afterwards.
	 */
	public void from(XpertToolDetail data)
	{
		setIDX(data.getIDX());
		setContentType(data.getContentType());
		setTitle(data.getTitle());
		setUrl(data.getUrl());
		setImageUrl(data.getImageUrl());
		setWebNavigation(data.isWebNavigation());
		setEnable(data.isEnable());
		setFunctionCodeForWebView(data.getFunctionCodeForWebView());
	}
}
