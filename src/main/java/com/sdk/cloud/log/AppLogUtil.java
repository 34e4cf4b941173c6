/*
 * Wraps EventLogger calls for page, click, ad, crash and app lifecycle events, and supplies the
 * AppLogAction code for each kind. The download, install-start and installed helpers first look
 * for an ad behind the download. If the listener's extra class name is AdAppData and it carries
 * JSON, Gson parses that JSON and the result is reported through AdRequestUtil. Otherwise the
 * package name is reported, but only when AdRequestUtil already knows it. Every helper except
 * clickLog runs inside one try block that prints and swallows any exception, so a failure in the
 * ad report also drops the event log that follows it.
 */
package com.sdk.cloud.log;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sdk.lib.log.event.EventLogger;
import com.sdk.lib.log.delegate.IDownloadLogListener;
import com.evbeto.appmarket.App;
import com.evbeto.appmarket.ad.AdAppData;
import com.evbeto.appmarket.ad.AdImpTaskManager;
import com.evbeto.appmarket.ad.AdRequestUtil;
import com.evbeto.appmarket.widget.AdImpressionData;

/**
 * App行为的日志记录工具
 */
public class AppLogUtil{
    
    /**
     * Unlike the other overloads, this one passes no name or extra fields to EventLogger.
     */
    public static void addOpenViewLog(Context context, int pageId, int index){
        try {
            EventLogger.addOpenViewLog(context, AppLogAction.ACTION_OPEN_VIEW, pageId, index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the three trailing string fields with "-1" when only a name is known.
     */
    public static void addOpenViewLog(Context context, int pageId, int index, String name){
        try {
            EventLogger.addOpenViewLog(context, AppLogAction.ACTION_OPEN_VIEW, pageId, index, name,"-1","-1","-1");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The package goes into the last field, and the two fields before it stay "-1".
     */
    public static void addOpenViewLog(Context context, int pageId, int index, String name, String pkg){
        try {
			EventLogger.addOpenViewLog(context, AppLogAction.ACTION_OPEN_VIEW, pageId, index, name, "-1", "-1", pkg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Here the package moves to the first extra field and the keyword takes the last slot, so pkg
     * lands in a different position than in the five-argument overload.
     */
    public static void addOpenViewLog(Context context, int pageId, int index, String name, String pkg, String keyWord){
        try {
            EventLogger.addOpenViewLog(context, AppLogAction.ACTION_OPEN_VIEW, pageId, index, name, pkg, "-1", keyWord);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes no action code, so EventLogger.addClickViewLog receives only the page and item
     * fields.
     */
    public static void addClickViewLog(Context context, int pageId, int index,
            String value, String valueId, String name, String pkg){
        try {
            EventLogger.addClickViewLog(context, pageId, index,value, valueId, name, pkg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns without logging when either argument is null; otherwise it unpacks the impression
     * data into the field-by-field overload.
     */
    public static void addAdShownViewLog(Context context, AdImpressionData adImpressionData) {
	    if (context != null &&adImpressionData != null) {
	        addAdShownViewLog(context, adImpressionData.getPageId(), adImpressionData.getIndex(),
	                adImpressionData.getValue(), adImpressionData.getValueId(), adImpressionData.getTs(),
	                adImpressionData.getPkg(), adImpressionData.getKeyword(), adImpressionData.getContentType(),
	                adImpressionData.getAdId());
		}
    }
    
    public static void addAdShownViewLog(Context context, int pageId, int index,
            String value, String valueId, String ts, String pkg, String keyword, String content_type
            , int adId) {
        try {
	      // The impression is recorded with AdImpTaskManager, using the application singleton
	      // rather than the passed context, before the event log is written; if this throws, the
	      // ACTION_ADSHOWN_VIEW record is not written.
	      AdImpTaskManager.getInstance(App.getInstance()).addImp(content_type, adId);
            EventLogger.addAdShownViewLog(context, AppLogAction.ACTION_ADSHOWN_VIEW, pageId, index, value, valueId, ts, pkg, keyword);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Has no try block, so any exception from EventLogger.clickLog reaches the caller.
     */
    public static void clickLog(Context context, int pageId, int index,
    		int innerPageId, String searchword, String value, String valueId,
    		String ts, String pkg, int content_type, String keyword){
    	EventLogger.clickLog(context, pageId, index, innerPageId, searchword,
    			value, valueId, ts, pkg, content_type, keyword);
    }
    
    /**
     * Tags the record with ACTION_CRASH_LOG and forwards every other field unchanged.
     */
    public static void addCrashLog(Context context, int pageId, int index,
    		String otherPageId, String ts, String invoker_body,String log_id, 
            int application_extra_begin_time, String stride_stack){
        try {
            EventLogger.addCrashLog(context, AppLogAction.ACTION_CRASH_LOG, 
            		pageId, index, otherPageId, ts,
            		invoker_body, log_id, application_extra_begin_time, stride_stack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Logs ACTION_APP_DOWNLOAD_START without any ad reporting; a null context throws on
     * getApplicationContext and the exception is swallowed, so nothing is logged.
     */
    public static void downloadStartLog(Context context,IDownloadLogListener downloadLogListener){
        try {
            EventLogger.addDownloadStartLog(context.getApplicationContext(), AppLogAction.ACTION_APP_DOWNLOAD_START,downloadLogListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Logs ACTION_ADD_DOWNLOAD through the same EventLogger method as downloadStartLog, after
     * sending a click report for any ad behind the download.
     */
    public static void addDownloadLog(Context context,IDownloadLogListener downloadLogListener){
        try {
        	if (downloadLogListener != null) {
            	AdRequestUtil adRequestUtil = AdRequestUtil.getInstance(App.getInstance());
            	// The ad path needs three conditions: a non-empty extra class name, that name
            	// equal to AdAppData's fully qualified name, and non-empty JSON. An extra class
            	// name naming any other bean falls through to the package check.
            	if (!TextUtils.isEmpty(downloadLogListener.getExtraClassName())
            			&& downloadLogListener.getExtraClassName().equals(AdAppData.class.getName()) 
            			&& !TextUtils.isEmpty(downloadLogListener.getExtraJsonValue())) {
            		adRequestUtil.requestLogClk(new Gson().fromJson(downloadLogListener.getExtraJsonValue(), 
    				        AdAppData.class));
    			} else if (adRequestUtil.isContainsPkg(downloadLogListener.getDownPackageName())) {
    		        adRequestUtil.requestLogClk(downloadLogListener.getDownPackageName());
    			}
            }
            // Runs even when the listener is null, in which case the event log is written without
            // any ad report.
            EventLogger.addDownloadStartLog(context.getApplicationContext(), AppLogAction.ACTION_ADD_DOWNLOAD,downloadLogListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Uses the same ad selection as addDownloadLog, but reports a download-end event and passes
     * toolId and urlValue on to the finish log.
     */
    public static void addDownloadFinishLog(Context context,IDownloadLogListener downloadLogListener,String toolId,String urlValue){
        try {
        	if (downloadLogListener != null) {
            	AdRequestUtil adRequestUtil = AdRequestUtil.getInstance(App.getInstance());
            	if (!TextUtils.isEmpty(downloadLogListener.getExtraClassName())
            			&& downloadLogListener.getExtraClassName().equals(AdAppData.class.getName()) 
            			&& !TextUtils.isEmpty(downloadLogListener.getExtraJsonValue())) {
            		adRequestUtil.requestLogDlend(new Gson().fromJson(downloadLogListener.getExtraJsonValue(),
    						AdAppData.class));
    			} else if (adRequestUtil.isContainsPkg(downloadLogListener.getDownPackageName())) {
    		        adRequestUtil.requestLogDlend(downloadLogListener.getDownPackageName());
    			}
            }
            EventLogger.addDownloadFinishLog(context.getApplicationContext(), AppLogAction.ACTION_APP_DOWNLOAD_FINISH,downloadLogListener, toolId, urlValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    /**
     * Reports install start for the matching ad, chosen the same way as above;
     * EventLogger.startInstallLog takes no action code.
     */
    public static void startInstallLog(Context context,IDownloadLogListener downloadLogListener,String pkg,String originUrl){
        try {
        	if (downloadLogListener != null) {
            	AdRequestUtil adRequestUtil = AdRequestUtil.getInstance(App.getInstance());
    			if (!TextUtils.isEmpty(downloadLogListener.getExtraClassName())
    					&& downloadLogListener.getExtraClassName().equals(AdAppData.class.getName())
    					&& !TextUtils.isEmpty(downloadLogListener.getExtraJsonValue())) {
    				adRequestUtil.requestLogInsbegin(new Gson().fromJson(downloadLogListener.getExtraJsonValue(),
    						AdAppData.class));
    			} else if (adRequestUtil.isContainsPkg(downloadLogListener.getDownPackageName())) {
    		        adRequestUtil.requestLogInsbegin(downloadLogListener.getDownPackageName());
    			}
            }
            EventLogger.startInstallLog(context.getApplicationContext(),downloadLogListener, pkg, originUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Reports an ad install only for a non-zero installType and only when the ad's MD5 matches
     * urlValue ignoring case. For example, installType 3 with MD5 "AB12" and urlValue "ab12" is
     * reported, but installType 0 is not.
     */
    public static void addAppInstalledLog(Context context,IDownloadLogListener downloadLogListener,String fileId,String urlValue,int isStatus,int installType){
        try {
        	if (downloadLogListener != null && installType != AppLogAction.INSTALLED_TYPE_OTHER) {
            	AdRequestUtil adRequestUtil = AdRequestUtil.getInstance(App.getInstance());
    			if (!TextUtils.isEmpty(downloadLogListener.getExtraClassName())
    					&& downloadLogListener.getExtraClassName().equals(AdAppData.class.getName())
    					&& !TextUtils.isEmpty(downloadLogListener.getExtraJsonValue())) {
    				AdAppData adAppData = new Gson().fromJson(downloadLogListener.getExtraJsonValue(),
    						AdAppData.class);
    				// A null MD5 makes equalsIgnoreCase throw; the exception is swallowed, and the
    				// event log below is skipped as well.
    				if (adAppData != null && adAppData.getMd5().equalsIgnoreCase(urlValue)) {
    					adRequestUtil.requestLogIns(adAppData);
    				}
    			} else if (adRequestUtil.isContainsPkg(downloadLogListener.getDownPackageName())) {
    				// In the package path, the ad data is looked up in AdRequestUtil by package
    				// name instead of being parsed from JSON.
    				AdAppData adData = adRequestUtil.getAdData(downloadLogListener.getDownPackageName());
    				if (adData != null && adData.getMd5().equalsIgnoreCase(urlValue)) {
    					adRequestUtil.requestLogIns(adData);
    				}
    			}
            }
            // Written for every installType, including 0, with isStatus and installType forwarded
            // unchanged.
            EventLogger.addAppInstalledLog(context.getApplicationContext(), AppLogAction.ACTION_APP_INSTALLED,downloadLogListener,fileId,urlValue,isStatus,installType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Logs ACTION_DELETE_APP for the package, without any ad reporting.
     */
    public static void addUninstallApp(Context context,String pkg){
        try {
            EventLogger.addUninstallApp(context.getApplicationContext(), AppLogAction.ACTION_DELETE_APP, pkg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Logs ACTION_APP_OPEN with the package, page and value, without any ad reporting.
     */
    public static void addAppOpenLog(Context context,String pkg,int pageId,String value){
        try {
            EventLogger.addAppOpenLog(context.getApplicationContext(), AppLogAction.ACTION_APP_OPEN, pkg, pageId, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}
