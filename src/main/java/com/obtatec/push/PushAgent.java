/*
 * Contract for push agents: registration for this app or for a child package, tag changes, message
 * result reporting and status queries. Tag and registration outcomes arrive later as broadcasts
 * handled by AbstractPushReceiver, not as return values.
 */
package com.obtatec.push;

import java.util.Collection;

public interface PushAgent {
	
	/**
	 * 注册推送服务
	 */
	void register();
	
	/**
	 * 为子APP注册推送服务
	 * @param packageName  子APP的包名
	 */
	void register(String packageName);

	/**
	 * 取消注册推送，取消消息推送
	 */
	void unregister();

	/**
	 * 取消为某个子APP的推送服务，停止该子APP的推送
	 * @param packageName  子APP的包名
	 */
	void unregister(String packageName);
	
	public void setTags(String... tags);
	public void setTags(Collection<String> tags);
	public void delTags(String... tags);
	public void delTags(Collection<String> tags);
	public void getAllTags();
	public void delAllTags();
	
	void setResult(String messageId, long clickTime, long effect);
	
	public void setClickResult(String messageId, long clickTime);
	
	/**
	 * timeLength and isEffect are packed into one effect value whose lowest bit holds the flag.
	 */
	public void setNormalResult(String messageId, long clickTime, boolean isEffect, long timeLength);
	
	void setError(String messageId, String errorInfo);
	
	String getRid();
	
	String getVersionName();

	int getVersionCode();

	@Deprecated
	boolean isSupportAllTag();
	
	boolean isAppPushSwitchEnable(String packageName);
}
