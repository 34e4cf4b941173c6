/*
 * Holds one game gift package for display: the owning app, the gift text and usage, its dates and
 * counts, the claimed code, a state code, and two UI checkbox flags. It has no @SerializedName
 * annotations, so any Gson mapping follows the field names as written. Every field has a getter
 * and setter. The long constructor sets every data field but not the checkbox flags.
 */
package com.evbeto.appmarket.bean;

import java.io.Serializable;

public class GiftInfo implements Serializable {

	/**
	 * State codes run from 1 to 4. GIFT_STATE_OK is also the field default, so a gift built with
	 * the no-argument constructor counts as available until setGiftState runs.
	 */
	public static final int GIFT_STATE_OK = 1;
	/** 已被领完 */
	public static final int GIFT_STATE_EMTPY = 2;
	/** 已过期 */
	public static final int GIFT_STATE_OVERTIME = 3;
	/** 已领取 */
	public static final int GIFT_STATE_GETTED = 4;
	
	/**
	 * These are UI flags for a selectable list. Both start false, and neither constructor sets
	 * them.
	 */
	private boolean isShowCheckBox;
	
	private boolean isCheckedCheckBox;
	
	/**
	 * 礼包Id
	 */
	private String giftId;
	
	/** app详情Id */
	private String appDetailId;
	/** app图标 */
	private String appIcon;
	/** app名称 */
	private String appName;
	/** app包名 */
	private String appPkgName; 
	/** 礼包标题 */
	private String giftTitle;
	/** 礼包内容*/
	private String giftContent;
	/** 礼包使用方法*/
	private String giftUsage;
	/** 礼包截止日期*/
	private long giftDeadline;
	/** 礼包领取日期*/
	private String giftDate;
	/** 礼包总数量*/
	private int giftTotalNum;
	/** 礼包剩余数量*/
	private int giftSurplusNum;
	/** 礼包类型*/
	private int giftType;
	/** 礼包码*/
	private String giftCode;
	/** 礼包状态*/
	private int giftState = GIFT_STATE_OK;
	
	
	/**
	 * Leaves giftState at GIFT_STATE_OK and every other field at its Java default: null, 0 or
	 * false.
	 */
	public GiftInfo() {
		
	}
	
	/**
	 * Arguments follow field order. The three ints come as total, surplus and type, before the
	 * code and state, so passing two int arguments in the wrong order still compiles.
	 */
	public GiftInfo(String giftId, String appDetailId, String appIcon,
			String appName, String appPkgName, String giftTitle,
			String giftContent, String giftUsage, long giftDeadline,
			String giftDate, int giftTotalNum, int giftSurplusNum,
			int giftType, String giftCode, int giftState) {
		this.giftId = giftId;
		this.appDetailId = appDetailId;
		this.appIcon = appIcon;
		this.appName = appName;
		this.appPkgName = appPkgName;
		this.giftTitle = giftTitle;
		this.giftContent = giftContent;
		this.giftUsage = giftUsage;
		this.giftDeadline = giftDeadline;
		this.giftDate = giftDate;
		this.giftTotalNum = giftTotalNum;
		this.giftSurplusNum = giftSurplusNum;
		this.giftType = giftType;
		this.giftCode = giftCode;
		this.giftState = giftState;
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
	public String getAppDetailId() {
		return appDetailId;
	}
	public void setAppDetailId(String appDetailId) {
		this.appDetailId = appDetailId;
	}
	public String getAppIcon() {
		return appIcon;
	}
	public void setAppIcon(String appIcon) {
		this.appIcon = appIcon;
	}
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getAppPkgName() {
		return appPkgName;
	}
	public void setAppPkgName(String appPkgName) {
		this.appPkgName = appPkgName;
	}
	/**
	 * The deadline is kept as a long number while the claim date stays a String, so the two cannot
	 * be compared without converting one of them.
	 */
	public long getGiftDeadline() {
		return giftDeadline;
	}
	public void setGiftDeadline(long giftDeadline) {
		this.giftDeadline = giftDeadline;
	}
	/**
	 * The remaining count is independent of giftTotalNum and giftState. Nothing here keeps it at
	 * or below the total, or sets the state to GIFT_STATE_EMTPY when it reaches 0.
	 */
	public int getGiftSurplusNum() {
		return giftSurplusNum;
	}
	public void setGiftSurplusNum(int giftSurplusNum) {
		this.giftSurplusNum = giftSurplusNum;
	}
	public String getGiftTitle() {
		return giftTitle;
	}
	public void setGiftTitle(String giftTitle) {
		this.giftTitle = giftTitle;
	}
	public String getGiftId() {
		return giftId;
	}
	public void setGiftId(String giftId) {
		this.giftId = giftId;
	}
	public String getGiftContent() {
		return giftContent;
	}
	public void setGiftContent(String giftContent) {
		this.giftContent = giftContent;
	}
	public String getGiftUsage() {
		return giftUsage;
	}
	public void setGiftUsage(String giftUsage) {
		this.giftUsage = giftUsage;
	}
	public String getGiftDate() {
		return giftDate;
	}
	public void setGiftDate(String giftDate) {
		this.giftDate = giftDate;
	}
	public int getGiftTotalNum() {
		return giftTotalNum;
	}
	public void setGiftTotalNum(int giftTotalNum) {
		this.giftTotalNum = giftTotalNum;
	}
	public int getGiftType() {
		return giftType;
	}
	public void setGiftType(int giftType) {
		this.giftType = giftType;
	}
	public String getGiftCode() {
		return giftCode;
	}
	public void setGiftCode(String giftCode) {
		this.giftCode = giftCode;
	}
	public int getGiftState() {
		return giftState;
	}
	public void setGiftState(int giftState) {
		this.giftState = giftState;
	}
}
