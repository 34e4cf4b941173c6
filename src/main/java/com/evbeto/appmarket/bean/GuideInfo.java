/*
 * Describes one onboarding guide page by Android resource ids for its image, title and summary,
 * plus whether it shows the enter text. Values come only from the four-argument constructor. The
 * no-argument form leaves the ids at 0 and the flag false.
 */
package com.evbeto.appmarket.bean;

public class GuideInfo {
	/**
	 * 引导图资源Id
	 */
	private int imgId;
	/**
	 * 引导标题文本资源Id
	 */
	private int titleId;
	/**
	 * 引导摘要文本资源Id
	 */
	private int summaryId;
	/**
	 * 是否显示最后一页的进入文本
	 */
	private boolean isShowEnter;
	
	public GuideInfo() {
		
	}
	
	public GuideInfo(int imgId, int titleId, int summaryId, boolean isShowEnter) {
		this.imgId = imgId;
		this.titleId = titleId;
		this.summaryId = summaryId;
		this.isShowEnter = isShowEnter;
	}
	
	public int getImgId() {
		return imgId;
	}
	public int getTitleId() {
		return titleId;
	}
	public int getSummaryId() {
		return summaryId;
	}
	public boolean isShowEnter() {
		return isShowEnter;
	}
}
