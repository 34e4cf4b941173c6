/*
 * Error event that holds a crash type and crash text, which build sets together; the one-argument
 * constructor leaves both page ids at 0.
 */
package com.sdk.lib.log.bean;

public class ErrorEvent extends AdEvent {

	private int crashtype;
	
	private String crashInfo;
	
	public ErrorEvent(int action) {
		this(action, 0, 0);
	}
	
	/**
	 * The int page ids widen to long when passed to the super constructor.
	 */
	public ErrorEvent(int action, int currPageId, int fromPageId) {
		super(action, currPageId, fromPageId);
	}

	public ErrorEvent build(int crashtype, String crashInfo) {
		this.crashtype = crashtype;
		this.crashInfo = crashInfo;
		return this;
	}

	public String getCrashInfo() {
		return crashInfo;
	}

	public int getCrashtype() {
		return crashtype;
	}
	
}
