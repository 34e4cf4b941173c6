/*
 * Click event that adds an operation code, which is 0 until set, and a child id to the ad fields,
 * both set through chained calls.
 */
package com.sdk.lib.log.bean;

public class ClickEvent extends AdEvent {
	private int operation;
	private String childId;

	public ClickEvent(int action, long currPageId, long fromPageId) {
		super(action, currPageId, fromPageId);
	}

	public ClickEvent operation(int operation) {
		this.operation = operation;
		return this;
	}

	public ClickEvent childId(String childId) {
		this.childId = childId;
		return this;
	}

}
