/*
 * Holds an icon resource int and two title strings for a locally built entry. All three are set
 * once in the constructor and have only getters.
 */
package com.evbeto.appmarket.bean;

/**
 * 本地管理的数据
 */
public class LoadInfo {

	/** 标题的icon */
	private int icon;

	/** 标题的文字 */
	private String title;

	/** 副标题文字 */
	private String secondTitle;
	
	public LoadInfo(int icon, String title, String secondTitle) {
		this.icon  = icon;
		this.title = title;
		this.secondTitle = secondTitle;
	}
	
	public String getSecondTitle() {
		return secondTitle;
	}
	
	public int getIcon() {
		return icon;
	}
	
	public String getTitle() {
		return title;
	}
}
