/*
 * Common data bean for list items and page navigation. It holds display text and image links, list
 * layout hints (view type, span count, position, selection) and page ids, and can carry a child
 * list and one nested bean. It moves between components as a Parcelable and also acts as its own
 * parser helper. parseDefault copies fields from any IAbsParserHelper, and getParserHelper picks
 * the helper a parse should read from. The Parcel constructor starts from the no-argument defaults
 * before overwriting them.
 */
package com.sdk.lib.ui.abs.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.sdk.lib.ui.abs.delegate.IAbsParserHelper;
import com.sdk.lib.ui.abs.delegate.IParser;
import com.sdk.lib.ui.helper.HelperFactory;
import com.evbeto.appmarket.bean.IntentInfo;

import java.util.ArrayList;
import java.util.List;

public class AbsBean implements Parcelable,IAbsParserHelper,IParser<AbsBean>{

	/**
	 * Required by Parcelable; rebuilds each bean through the protected Parcel constructor.
	 */
	public static final Parcelable.Creator<AbsBean> CREATOR = 
			new Parcelable.Creator<AbsBean>() {

				@Override
				public AbsBean createFromParcel(Parcel in) {
					return new AbsBean(in);
				}

				@Override
				public AbsBean[] newArray(int length) {
					return new AbsBean[length];
				}

			};

	public static enum RunStaus {
		READY, INSTALLING, INSTALLED, RUNNING, DISABLE,STOP,STOPING
	};

	/**
	 * Online view types are positive and their offline counterparts use the negated value, e.g.
	 * 1000 and -1000 for the base game type, 100 and -100 for the base doc type.
	 */
	public static final int ITEM_TYPE_ONLINE_BASE_GAME = 1000;
	public static final int ITEM_TYPE_OFFLINE_BASE_GAME = -1000;
	public static final int ITEM_TYPE_ONLINE_BASE_DOC = 100;
	public static final int ITEM_TYPE_OFFLINE_BASE_DOC = -100;
 
	public static final int ITEM_TYPE_ONLINE_CARD_MINE_1003 = 1003;
	// online
	public static final int ITEM_TYPE_ONLINE_CARD_MINE_USRE_1002 = 1002;	
	public static final int ITEM_TYPE_ONLINE_DOC_MINE_USER_DOC_114 = 114;	
	public static final int ITEM_TYPE_ONLINE_DOC_MINE_CARD_DOC_115 = 115;	
	public static final int ITEM_TYPE_ONLINE_DOC_MINE_UPDATE_DOC_116 = 116;	
	// offline
	public static final int ITEM_TYPE_OFFLINE_GAME_DOWNLOAD_DOWNLOAD = -1002;
	public static final int ITEM_TYPE_OFFLINE_GAME_APK = -1003;
	public static final int ITEM_TYPE_OFFLINE_GAME_INSTALLED = -1004;
	public static final int ITEM_TYPE_OFFLINE_TITLE = -1005;
	public static final int ITEM_TYPE_OFFLINE_GAME_UPDATE = -1006;

	// item选中态
	public static final int UNSELECTED = 0;
	public static final int SELECTED = 1;

	// 0位，需要spancount,负数为本地根据位置放左右列
	public static final int SPANCOUNT_BASE = 0;
	public static final int SPANCOUNT_DISCOVER_METRO_LEFT = -1;
	public static final int SPANCOUNT_DISCOVER_METRO_RIGHT = -2;

	//游戏世界
	public static final int SPANCOUNT_GAMEWORLD_LEFT = -3;
	public static final int SPANCOUNT_GAMEWORLD_RIGHT = -4;

	//0位，操作类型
	public static final int ITEM_OPRATION_NONE = 0;
	public static final int ITEM_OPRATION_DOC_DETAIL = 1;
	public static final int ITEM_OPRATION_GAME_DETAIL = 2;
	public static final int ITEM_OPRATION_GAME_PLAY = 3;
	public static final int ITEM_OPRATION_H5 = 4;


	// 接口预留ID
	protected String id;
	protected String title;
	protected String imageUrl;
	protected String sDesc;
	protected String lDesc;
	protected String fatherId = "";

	//页面跳转
	protected int currentPageId;	//当前页面ID
	protected int fromPageId; 	//上一级页面ID
	protected int targetPageId;	//下一级页面ID
	protected int targetPageTab;	//下一级页面的tab

	//缺省标记
	protected int itemViewType;
	protected int itemSpanCount;
	protected int position;
	// item类型:选中或者未选中
	protected int select;
	// 运营所用字段
	protected String bannerUrl;
	protected int itemOperationType;
	protected String itemOperationValue;
	protected String videoUrl;
	protected long timestamp;
	//预留列表数组和对象
	protected List<AbsBean> infos = new ArrayList<>();

	protected AbsBean info;

	/**
	 * Page ids start at -1 and every other int at 0. id, fatherId and itemOperationValue start as
	 * empty strings, while title, image, description and URL fields stay null.
	 */
	public AbsBean() {
		this.id = "";
		this.fatherId = "";
		this.position = 0;
		this.itemViewType = 0;
		this.itemOperationType = 0;
		this.itemOperationValue = "";
		this.itemSpanCount = 0;
		this.select = 0;
		this.currentPageId = -1;
		this.fromPageId = -1;
		this.targetPageId = -1;
		this.targetPageTab = 0;
	}
	/**
	 * Reads fields in exactly the order writeToParcel writes them, so a change to one must be
	 * mirrored in the other or every later field is misread. Because this() runs first and the
	 * exception is caught, a failed read leaves the remaining fields at their defaults.
	 */
	protected AbsBean(Parcel in) {
		this();
		try {
			id = in.readString();
			title = in.readString();
			imageUrl = in.readString();
			sDesc = in.readString();
			lDesc = in.readString();
			currentPageId = in.readInt();
			fromPageId = in.readInt();
			targetPageId = in.readInt();
			targetPageTab = in.readInt();
			itemViewType = in.readInt();
			itemSpanCount = in.readInt();
			position = in.readInt();
			select = in.readInt();
			fatherId = in.readString();
			bannerUrl = in.readString();
			itemOperationType = in.readInt();
			itemOperationValue = in.readString();
			videoUrl = in.readString();
			timestamp = in.readLong();
			// The nested list and bean are read with this class's loader so AbsBean elements can
			// be recreated.
			infos = in.readArrayList(AbsBean.class.getClassLoader());
			info = in.readParcelable(AbsBean.class.getClassLoader());
 		} catch (Exception e) {
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(imageUrl);
		dest.writeString(sDesc);
		dest.writeString(lDesc);
		dest.writeInt(currentPageId);
		dest.writeInt(fromPageId);
		dest.writeInt(targetPageId);
		dest.writeInt(targetPageTab);
		dest.writeInt(itemViewType);
		dest.writeInt(itemSpanCount);
		dest.writeInt(position);
		dest.writeInt(select);
		dest.writeString(fatherId);
		dest.writeString(bannerUrl);
		dest.writeInt(itemOperationType);
		dest.writeString(itemOperationValue);
		dest.writeString(videoUrl);
		dest.writeLong(timestamp);
		// The list is written next to last and the nested bean last, matching the read order in
		// the Parcel constructor.
		dest.writeList(infos);
		dest.writeParcelable(info, 0);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Returns this bean unchanged; the json argument is not read here.
	 */
	@Override
	public AbsBean parse(Object json) {
		return this;
	}


	/**
	 * Copies the shared display, operation, position, timestamp and target page fields from the
	 * helper and returns this bean for chaining. currentPageId, fromPageId, span count, select,
	 * fatherId, info and infos keep their current values.
	 */
	@Override
	public AbsBean parseDefault(IAbsParserHelper helper) {
		itemViewType = helper.getItemViewType();
		id = helper.getId();
		title = helper.getTitle();
		imageUrl = helper.getImageUrl();
		sDesc = helper.getSDesc();
		lDesc = helper.getLDesc();
		bannerUrl = helper.getBannerUrl();
		itemOperationType = helper.getItemOprationType();
		itemOperationValue = helper.getItemOprationValue();
		videoUrl = helper.getVideoUrl();
		position = helper.getPosition();
		timestamp = helper.getTimestamp();
		targetPageId = helper.getTargetPageId();
		targetPageTab = helper.getTargetPageTab();
		return this;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends IAbsParserHelper> T getParserHelper(Object json){
		if(json instanceof IAbsParserHelper){
			return (T) json;
		}else if(json instanceof String){
			return (T) HelperFactory.newInstance(String.valueOf(json));
		}
		return (T) this;
	}


	/**
	 * params is ignored; the stored bean or list is returned as is.
	 */
	@Override
	public AbsBean getInfo(Object... params) {
		return info;
	}

	@Override
	public List<AbsBean> getInfos(Object... params) {
		return infos;
	}

	@Override
	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public int getItemViewType() {
		return itemViewType;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public String getImageUrl() {
		return imageUrl;
	}

	@Override
	public String getSDesc() {
		return sDesc;
	}

	@Override
	public String getLDesc() {
		return lDesc;
	}

	@Override
	public String getBannerUrl() {
		return bannerUrl;
	}

	@Override
	public String getVideoUrl() {
		return videoUrl;
	}

	@Override
	public int getItemOprationType(){
		return itemOperationType;
	}

	@Override
	public String getItemOprationValue(){
		return itemOperationValue;
	}

	@Override
	public int getTargetPageId() {
		return targetPageId;
	}

	public void setTargetPageId(int pageId) {
		targetPageId = pageId;
	}

	@Override
	public int getTargetPageTab() {
		return targetPageTab;
	}

	/**
	 * The paging values are always 0 for this class.
	 */
	@Override
	public int getPageCount() {
		return 0;
	}
	@Override
	public int getPageSize() {
		return 0;
	}
	@Override
	public int getPageIndex() {
		return 0;
	}
	@Override
	public int getAllCount() {
		return 0;
	}

	@Override
	public int getPosition() {
		return position;
	}

	/**
	 * Always null, since this bean keeps no intent info.
	 */
	@Override
	public IntentInfo getIntentInfo() {
		return null;
	}

	/**
	 * Sets currentPageId and fromPageId, which parseDefault never writes.
	 */
	public void setDownCurrentPageId(int pageId){
		currentPageId = pageId;
	}

	public void setDownFromPageId(int pageId){
		fromPageId = pageId;
	}

	public void setItemViewType(int type){
		itemViewType = type;
	}

	public void setOperationType(int type){
		itemOperationType = type;
	}

	public void setItemSpanCount(int stepCount) {
		itemSpanCount = stepCount;
	}

	public int getItemSpanCount() {
		return itemSpanCount;
	}

	public void setFatherId(String fatherId) {
		this.fatherId = fatherId;
	}

	public String getFatherId() {
		return fatherId;
	}

	/**
	 * Stores the caller's list reference, so later changes to that list show through getInfos.
	 */
	public void setList(List<AbsBean> infos) {
		this.infos = infos;
	}

	public void setInfo(AbsBean bean) {
		this.info = bean;
	}

	public void setPosition(int pos) {
		position = pos;
	}

	public void setSelect(int select) {
		this.select = select;
	}

	public int getSelect() {
		return select;
	}
	
	public void setTitle(String title){
		this.title = title;
	}

	public int getCurrentPageId(){
		return currentPageId;
	}

	public int getFromPageId(){
		return fromPageId;
	}
	
	public void setId(String id){
		this.id = id;
	}

}
