/*
 * Holds one article-style resource (an activity, strategy or video entry) as Gson fills it from
 * server JSON, plus two UI flags for a selectable list. The @SerializedName keys map JSON names
 * onto fields. Each field has a plain getter and setter, and no value is checked. The class is
 * Serializable, so whole instances can go through Java serialization.
 */
package com.evbeto.appmarket.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ArticleInfo implements Serializable {

	//活动 /攻略 /视频
	public static final int TYPE_ACTIVITY = 1;
	public static final int TYPE_STRATEGY = 2;
	public static final int TYPE_VIDEO = 3;
	
	/**
	 * The JSON key is resId, not id. toString also prints this field under the name resId,
	 * matching the wire name.
	 */
	@SerializedName("resId")
	private String id;
	
	@SerializedName("title")
	private String title;
	
	@SerializedName("shortDesc")
	private String shortDesc;
	
	@SerializedName("longDesc")
	private String longDesc;
	
	@SerializedName("bannerUrl")
	private String bannerUrl;
	
	@SerializedName("htmlAddress")
	private String htmlAddress;
	
	@SerializedName("createTime")
	private String createTime;
	
	/**
	 * These are UI state for an edit mode: whether a checkbox is shown and whether it is ticked.
	 * Both start false, and neither constructor sets them.
	 */
	private boolean isShowCheckBox;
	
	private boolean isCheckedCheckBox;
	
	/**
	 * Gson uses a no-argument constructor when one exists, so JSON parsing starts from this empty
	 * state.
	 */
	public ArticleInfo() {
	}
	
	public ArticleInfo(String id, String title, String shortDesc,
			String longDesc, String bannerUrl, String htmlAddress,
			String createTime) {
		this.id = id;
		this.title = title;
		this.shortDesc = shortDesc;
		this.longDesc = longDesc;
		this.bannerUrl = bannerUrl;
		this.htmlAddress = htmlAddress;
		this.createTime = createTime;
	}
	
	public boolean isShowCheckBox() {
		return isShowCheckBox;
	}

	public void setShowCheckBox(boolean isShowCheckBox) {
		this.isShowCheckBox = isShowCheckBox;
	}

	public boolean isCheckedCheckBox() {
		return isCheckedCheckBox;
	}

	public void setCheckedCheckBox(boolean isCheckedCheckBox) {
		this.isCheckedCheckBox = isCheckedCheckBox;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getShortDesc() {
		return shortDesc;
	}
	public void setShortDesc(String shortDesc) {
		this.shortDesc = shortDesc;
	}
	public String getLongDesc() {
		return longDesc;
	}
	public void setLongDesc(String longDesc) {
		this.longDesc = longDesc;
	}
	public String getBannerUrl() {
		return bannerUrl;
	}
	public void setBannerUrl(String bannerUrl) {
		this.bannerUrl = bannerUrl;
	}
	public String getHtmlAddress() {
		return htmlAddress;
	}
	public void setHtmlAddress(String htmlAddress) {
		this.htmlAddress = htmlAddress;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/**
	 * Prints every JSON-backed field but leaves out the two checkbox flags.
	 */
	@Override
	public String toString() {
		return "ArticleInfo{" +
				"resId='" + id + '\'' +
				", title='" + title + '\'' +
				", shortDesc='" + shortDesc + '\'' +
				", longDesc='" + longDesc + '\'' +
				", bannerUrl='" + bannerUrl + '\'' +
				", htmlAddress='" + htmlAddress + '\'' +
				", createTime='" + createTime + '\'' +
				'}';
	}
}
