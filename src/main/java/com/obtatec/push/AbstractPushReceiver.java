/*
 * Turns push broadcasts into calls on abstract callbacks that a subclass implements. onReceive
 * routes each broadcast by its action to one of three handlers: registration outcomes, tag
 * operation results and delivered messages. Registration outcomes write or clear the rid held by
 * the agent from PushAgentFactory before the callback runs, so getRid inside a callback already
 * sees the new state. Tag results carry a numeric resultcode that picks which callback runs.
 */
package com.obtatec.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.HashMap;

public abstract class AbstractPushReceiver extends BroadcastReceiver {
	
	private static final String TAG = "PushReceiver";
	
	public abstract void onUnregistered(String rid);
	public abstract void onChildUnregistered(String packageName,String rid);
	public abstract void onError(String error);
	public abstract void onChildError(String error,String packageName);
	@Deprecated
	public abstract void onNotificationMessage(String msg);
	public abstract void onAllTagsFailed(String[] failed_tags);
	public abstract void onSetTagsFailed(String[] failed_tags);
	public abstract void onSetTagsResult(String[] success_tags,String[] failed_tags);
	public abstract void onDelTagsFailed(String[] failed_tags);
	public abstract void onDelTagsResult(String[] success_tags,String[] failed_tags);
	public abstract void onAllTags(String[] tags);
	public abstract void onMessage2(HashMap<String, String> message);
	public abstract void onRegistered(String rid);
	public abstract void onChildRegistered(String packageName,String rid);

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		PushLog.d(TAG, "ACTION: " + action);
		// A null action, or any action other than these three, is logged and otherwise ignored.
		if ("com.obtatec.cloud.intent.REGISTRATION".equals(action)) {
			handleRegistration(context,intent);
		} else if ("com.obtatec.cloud.intent.TAGS".equals(action)) {
			handleTags(intent);
		} 
		else if ("com.obtatec.cloud.intent.RECEIVE".equals(action)) {
			handleReceive(intent);
		}
	}
 
	private void handleReceive(Intent intent) {
		String content = intent.getStringExtra("message");
		String messageID = intent.getStringExtra("messageId");
		// The deprecated callback runs first with the raw text. onMessage2 then gets a map keyed
		// "message" and "messageID", whose values are null when the extras are absent.
		onNotificationMessage(content);
		HashMap <String,String> message2 = new HashMap<String,String>();
		message2.put("message", content);
		message2.put("messageID", messageID);
		onMessage2(message2);
	}
	
	
	private void handleTags(Intent _intent) {
		// A missing resultcode reads as 0 and ends in the default branch. Codes 21 and 22 carry
		// both arrays, 23 to 25 carry only failed_tags, and 26 carries only success_tags. Either
		// array is null when its extra is absent.
		int code = _intent.getIntExtra("resultcode", 0);
		PushLog.d(TAG,"code: "+code);
		switch(code){
		case 21:
			String[] success_tags = _intent.getStringArrayExtra("success_tags");
			String[] failed_tags = _intent.getStringArrayExtra("failed_tags");
			onSetTagsResult(success_tags, failed_tags);
			break;
		case 22:
			String[] success_tags2 = _intent.getStringArrayExtra("success_tags");
			String[] failed_tags2 = _intent.getStringArrayExtra("failed_tags");
			onDelTagsResult(success_tags2, failed_tags2);
			break;
		case 23:
			String[] failed_tags3 = _intent.getStringArrayExtra("failed_tags");
			onSetTagsFailed(failed_tags3);
			break;
		case 24:
			String[] failed_tags4 = _intent.getStringArrayExtra("failed_tags");
			onDelTagsFailed(failed_tags4);
			break;
		case 25:
			String[] failed_tags5 = _intent.getStringArrayExtra("failed_tags");
			onAllTagsFailed(failed_tags5);
			break;
		case 26:
			String[] success_tags3 = _intent.getStringArrayExtra("success_tags");
			onAllTags(success_tags3);
			break;
		default:
			PushLog.d(TAG, "Unknow code.");
    }
	}

	private void handleRegistration(Context context,Intent intent) {
		// The extras are checked in a fixed order: registration_id, then cancel_RID, then error.
		// Only the first one present is acted on, and if none is present nothing happens. An empty
		// or missing child_package_name selects the app's own callback; any other value selects
		// the child callback.
		String rid = intent.getStringExtra("registration_id");
		String childPackageName = intent.getStringExtra("child_package_name");
		if (rid != null) {
			// The cast requires the factory to return a BasePushAgent subclass; otherwise a
			// ClassCastException escapes onReceive.
			BasePushAgent agent = (BasePushAgent)PushAgentFactory.getInstance(context);
			agent.setRid(rid);
			//注册推送成功
			if(TextUtils.isEmpty(childPackageName)){
				onRegistered(rid);
			}else{
				onChildRegistered(childPackageName, rid);
			}
			
		} else {
			String cancelRid = intent.getStringExtra("cancel_RID");
			if (cancelRid != null) {
				BasePushAgent agent = (BasePushAgent)PushAgentFactory.getInstance(context);
				agent.clearRid();
				//取消注册推送成功
				if(TextUtils.isEmpty(childPackageName)){
					onUnregistered(cancelRid);
				}else{
					onChildUnregistered(childPackageName, cancelRid);
				}
				
			} else {
				String error = intent.getStringExtra("error");
				if (error != null) {
					//注册推送失败
					if(TextUtils.isEmpty(childPackageName)){
						onError(error);
					}else{
						onChildError(error, childPackageName);
					}
				}
			}
		}
	}
	
}
