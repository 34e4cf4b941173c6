/*
 * Describes one tab page by an optional string id, a page index, a title and an icon resource, and
 * can pass between Android components as a Parcelable. Each constructor sets a different subset of
 * fields, and fields it does not take stay null or 0.
 */
package com.evbeto.appmarket.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分页与标题实体
 */
public class TabInfo implements Parcelable {

	private String id;
	
	/** 页签页面索引值 */
	private int pageId;
	/** 页签标题 */
	private String title;
	
	private int iconRes;
	
	public TabInfo() {
		
	}
	
	public TabInfo(int pageId, String title) {
		this.pageId = pageId;
		this.title = title;
	}
	
	public TabInfo(int pageId, String title, int iconRes) {
		this.pageId = pageId;
		this.title = title;
		this.iconRes = iconRes;
	}

    public TabInfo(String id, int pageId, String title) {
        this.id = id;
        this.pageId = pageId;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public int getPageId() {
		return pageId;
	}
	public int getIconRes() {
		return iconRes;
	}
	public String getTitle() {
		return title;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes id, pageId, title and iconRes in that order. The Parcel constructor reads in the same
	 * order, so adding a field means changing both.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
		dest.writeInt(pageId);
		dest.writeString(title);
		dest.writeInt(iconRes);
	}
	
	public static final Parcelable.Creator<TabInfo> CREATOR = new Parcelable.Creator<TabInfo>() {
        @Override
        public TabInfo createFromParcel(Parcel in) {
            return new TabInfo(in);
        }

        @Override
        public TabInfo[] newArray(int size) {
            return new TabInfo[size];
        }
    };
    
    /**
     * Called through CREATOR. A null id or title written with writeString reads back as null.
     */
    protected TabInfo(Parcel in){
        id = in.readString();
		pageId = in.readInt();
		title = in.readString();
		iconRes = in.readInt();
    }

}
