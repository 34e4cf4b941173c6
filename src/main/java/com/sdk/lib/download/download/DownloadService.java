/*
 * Runs download and package events on a single IntentService worker thread, one intent at a time.
 * Static helpers build an intent tagged with a one-letter "action" extra, plus an optional int
 * "type", a Parcelable "task" or task list, or a "pkg" string. They hand it to startService.
 * onHandleIntent reads the action and forwards the request to the DownloadTaskManager singleton.
 * Install and removal events are first checked against the real install state, then logged through
 * PlayLib, and then reported to the manager.
 */
package com.sdk.lib.download.download;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.sdk.cloud.PlayLib;
import com.sdk.lib.database.AppUpdateContent;
import com.sdk.lib.download.install.ApkInstaller;
import com.sdk.lib.download.install.DownloadHelper;
import com.sdk.lib.net.NetworkUtil;
import com.sdk.lib.util.Crc32Util;
import com.sdk.lib.util.MD5Util;
import com.sdk.lib.util.SPUtil;
import com.sdk.lib.util.Util;

import java.io.File;
import java.util.ArrayList;

public class DownloadService extends IntentService {

	/**
	 * Shares the "action" extra with the one-letter codes "a" to "g" used below, so its value must
	 * stay distinct from them.
	 */
	public static final String ACTION_CONNECTIVITY = "h";
	public static final String ACTION_PACKAGE_ADDED = "ACTION_PACKAGE_ADDED";
	public static final String ACTION_PACKAGE_REMOVED = "ACTION_PACKAGE_REMOVED";
	
	/**
	 * The second argument travels in the "pkg" extra, which the package-added and package-removed
	 * branches read back.
	 */
	public static void actionDownloadService(Context cxt, String action, String pkgOrServerId) {
        Intent msgIntent = new Intent(cxt, DownloadService.class);
        msgIntent.putExtra("action", action);
        msgIntent.putExtra("pkg", pkgOrServerId);
        cxt.startService(msgIntent);
    }
	
	public static void actionDownloadService(Context cxt, String action) {
        Intent msgIntent = new Intent(cxt, DownloadService.class);
        msgIntent.putExtra("action", action);
        cxt.startService(msgIntent);
    }
	
	/** 启动下载服务 */
	public static void startDownload(Context cxt){
		Intent msgIntent = new Intent(cxt, DownloadService.class);
		msgIntent.putExtra("action", "a");
		cxt.startService(msgIntent);
	}
	
	public static void downloadUrlWithPkg(Context cxt, int type, String downUrl, String appPackageName) {
        DownloadService.downloadUrl(cxt, type, downUrl, null, appPackageName, null);
    }
	
	/**
	 * When fName is empty, the title falls back to the file name taken from the URL. lastModified
	 * starts at 0 and downloadTime at the current time.
	 */
	public static void downloadUrl(Context cxt, int type, String downUrl, String serverId, String appPackageName, String fName) {
        String name = fName;
        if (TextUtils.isEmpty(name)) {
            name = Util.getFileNameFromUri(downUrl);
        }
        DownloadTask DownloadTask = new DownloadTask();
        DownloadTask.serverId = serverId;
        DownloadTask.packageName = appPackageName;

        DownloadTask.downType = type;
        DownloadTask.apkUrl = downUrl;
        DownloadTask.title = name;

        DownloadTask.downloadTime = System.currentTimeMillis();
        DownloadTask.lastModified = 0;

        DownloadService.addDownloadTask(cxt, type, DownloadTask);
    }
	

	/**
	 * 更新应用下载
	 */
	public static void downloadApp(Context cxt, int type, String appPackageName, String url, String versionName, int versionCode) {

		// Leaves title, serverId and downType unset; downType is filled in from type when the
		// service handles the intent.
		DownloadTask DownloadTask = new DownloadTask();
		DownloadTask.packageName = appPackageName;

		DownloadTask.apkUrl = url;

		DownloadTask.versionName = versionName;
		DownloadTask.versionCode = versionCode;
		addDownloadTask(cxt, type, DownloadTask);
	}
	
	
	/**
	 * Wraps the single task in a one-element list so that both overloads reach the service through
	 * the same "b" intent.
	 */
	public static void addDownloadTask(Context cxt, int type , DownloadTask task){
		ArrayList<DownloadTask> list = new ArrayList<DownloadTask>();
		list.add(task);
		addDownloadTask(cxt, type, list);
	}
	
	/**
	 * putParcelableArrayListExtra requires DownloadTask to be Parcelable; the service rebuilds the
	 * tasks from the parcel.
	 */
	public static void addDownloadTask(Context cxt, int type, ArrayList<DownloadTask> tasks) {
		Intent msgIntent = new Intent(cxt, DownloadService.class);
		msgIntent.putExtra("action", "b");
		msgIntent.putExtra("type", type);
		msgIntent.putParcelableArrayListExtra("task", tasks);
		cxt.startService(msgIntent);
	}
	
	public static void pauseDownloadTask(Context cxt, int type, DownloadTask task){
		Intent msgIntent = new Intent(cxt, DownloadService.class);
		msgIntent.putExtra("action", "c");
		msgIntent.putExtra("type", type);
		msgIntent.putExtra("task", task);
		cxt.startService(msgIntent);
	}
	
	public static void deleteDownloadTask(Context cxt, int type, DownloadTask task){
		Intent msgIntent = new Intent(cxt, DownloadService.class);
		msgIntent.putExtra("action", "d");
		msgIntent.putExtra("type", type);
		msgIntent.putExtra("task", task);
		cxt.startService(msgIntent);
	}
	
	public static void goOnDownloadTask(Context cxt, int type, DownloadTask task){
		Intent msgIntent = new Intent(cxt, DownloadService.class);
		msgIntent.putExtra("action", "e");
		msgIntent.putExtra("type", type);
		msgIntent.putExtra("task", task);
		cxt.startService(msgIntent);
	}
	
	public static void pauseAllDownloadTask(Context cxt, int type){
		Intent msgIntent = new Intent(cxt, DownloadService.class);
		msgIntent.putExtra("action", "f");
		msgIntent.putExtra("type", type);
		cxt.startService(msgIntent);
	}
	
	public static void goonAllDownloadTask(Context cxt){
		Intent msgIntent = new Intent(cxt, DownloadService.class);
		msgIntent.putExtra("action", "g");
		cxt.startService(msgIntent);
	}


	/**
     * Creates an DownLoadService.
     */
    public DownloadService() {
        super("DownloadService");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onHandleIntent(Intent intent) {
    	
        if (intent != null) {
            final String action = intent.getStringExtra("action");
            
            Log.i("DownloadService", "action=" + action);
            
    		Bundle bundle = intent.getExtras();
    		// Bundle.getInt returns 0 when "type" is absent, as it is for intents built by
    		// startDownload, goonAllDownloadTask or actionDownloadService.
    		int type = bundle.getInt("type");
            
            if ("a".equals(action)) {  // 启动下载
                DownloadTaskManager.getInstance(DownloadService.this).startTask(null);
            } else if ("b".equals(action)) {    // 添加下载任务
            	// Without a network connection or SD card, the whole batch is dropped and none of
            	// its tasks is queued.
            	if(!canDownload())	// 当前没有网络，则退出
            		return;
            	ArrayList<DownloadTask> downTasks = bundle.getParcelableArrayList("task");
            	for (DownloadTask downloadTask : downTasks) {
            		// The intent's type overrides whatever downType the caller set on each task.
            		downloadTask.downType = type;
            		// A stored record for the same package takes priority, so the manager receives
            		// the persisted task and not the freshly built one.
            		ArrayList<DownloadTask> tempList = DownloadTask.getDownloadTask(this, downloadTask.getDownPackageName());
        			if(tempList != null && tempList.size()>0){
        				DownloadTask temp = tempList.get(0);
        				// For type 8, a stored task whose state is neither 1 nor 3 has its state
        				// set through the manager before it is re-added.
        				if(type == 8
        						&& (temp.state != 1 && temp.state != 3)){
        					DownloadTaskManager.getInstance(this).setTaskState(temp, type);
        				}
            			DownloadTaskManager.getInstance(this).addTask(temp);
            		}else{
            			DownloadTaskManager.getInstance(this).addTask(downloadTask);
            		}
				}
			} else if ("c".equals(action)) {    // 暂停任务
				DownloadTask downloadTask = bundle.getParcelable("task");
				// The parcel carries a copy, so downType is reassigned from the intent before the
				// manager uses it.
				downloadTask.downType = type;
				DownloadTaskManager.getInstance(this).pauseTask(downloadTask);
			} else if ("d".equals(action)) {    // 删除任务
				DownloadTask downloadTask = bundle.getParcelable("task");
				downloadTask.downType = type;
				DownloadTaskManager.getInstance(this).deleteTask(downloadTask);
			} else if ("e".equals(action)) {	// 继续下载任务
				if(!canDownload())	// 当前没有网络，则退出
            		return;
				DownloadTask downloadTask = bundle.getParcelable("task");
				downloadTask.downType = type;
				DownloadTaskManager.getInstance(this).retryTask(downloadTask);
			} else if ("f".equals(action)) {	// 暂停所有任务
				DownloadTaskManager.getInstance(this).pauseAllTasks();
			} else if ("g".equals(action)) {	// 继续所有任务
				DownloadTaskManager.getInstance(this).retryFailedTasks();
			} else if (ACTION_CONNECTIVITY.equals(action)) {	// 网络切换
				int networkType = NetworkUtil.getInstance(this).getConnectionType();
				DownloadTaskManager.getInstance(this).onNetworkChanged(networkType);
			}else if (ACTION_PACKAGE_ADDED.equals(action)) {
				String pkg = intent.getStringExtra("pkg");
				handlePackageAdded(pkg);
			}else if (ACTION_PACKAGE_REMOVED.equals(action)) {
				String pkg = intent.getStringExtra("pkg");
				handlePackageRemoved(pkg);
			}
        } 
    }

	/**
	 * Any exception, including a package that disappears between the install check and
	 * getPackageInfo, is printed and ends the handling early.
	 */
	private void handlePackageAdded(final String pkg) {
		try {
			Context mContext = this.getApplicationContext();
			if(TextUtils.isEmpty(pkg))
				return;
			// Acts only when the package is actually present, so a stale added event does nothing.
			if(ApkInstaller.isInstalledApk(mContext, pkg)){	// 这里判断一下下如果应用已卸载，则不处理
				PackageManager pm = mContext.getPackageManager();
				PackageInfo pkgInfo = pm.getPackageInfo(pkg, 0);
				int versionCode = pkgInfo.versionCode;
				String sourceDir = pkgInfo.applicationInfo.sourceDir;
				// Both checksums describe the installed APK at sourceDir and are passed into every
				// install log entry below.
				String apkFileSFCrc32 = Crc32Util.getApkFileSFCrc32(sourceDir);
				String apkFileSFMd5 = MD5Util.getFileMd5(sourceDir);
				
				ArrayList<DownloadTask> tempList = DownloadTask.getDownloadTask(mContext, pkg);
				if(tempList!=null && tempList.size()>0){
					for (DownloadTask temp : tempList) {
						if(temp==null)
							continue;
						// Tasks in states 7, 6 or 8 are removed from storage. They are logged with
						// code 3 when the installed APK's MD5 matches the task's recorded md5, and
						// with code 2 otherwise.
						if(temp.getDownState()==7
								||temp.getDownState()==6
								||temp.getDownState()==8){
							DownloadTask.deleteDownloadTask(mContext, temp);
							if(apkFileSFMd5.equalsIgnoreCase(temp.md5)){
								PlayLib.getInstance().addAppInstalledLog(mContext, temp, apkFileSFCrc32, apkFileSFMd5, 1, 3);
							}else{
								PlayLib.getInstance().addAppInstalledLog(mContext, temp, apkFileSFCrc32, apkFileSFMd5, 1, 2);
							}
							// When the preference read by isAotuDeleteInstall is set, the
							// downloaded APK file for this task is also deleted.
							if(SPUtil.isAotuDeleteInstall(this)){
								DownloadHelper.getInstance(this).deleteApkFiles(new File(DownloadHelper.getDownloadedFilePath(this, temp)));
							}
						}else{
							// Tasks in any other state stay stored and are logged with code 1.
							PlayLib.getInstance().addAppInstalledLog(mContext, temp, apkFileSFCrc32, apkFileSFMd5, 1, 1);
						}
					}
				}else{
					// A package with no stored task is logged through a temporary task that holds
					// only the name and version, with codes 0 and 0.
					DownloadTask task = new DownloadTask();
					task.packageName = pkg;
					task.versionCode = versionCode;
					PlayLib.getInstance().addAppInstalledLog(this.getApplicationContext(), task, apkFileSFCrc32, apkFileSFMd5, 0, 0);
				}
				DownloadTaskManager.getInstance(mContext).notifyPackageAdded(pkg, versionCode);
				//删除更新信息
				AppUpdateContent.deleteItem(mContext, pkg, String.valueOf(versionCode));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void handlePackageRemoved(final String pkg) {
		Context mContext = this.getApplicationContext();
		if(TextUtils.isEmpty(pkg))
			return;
		// A removal event is ignored while the package is still reported as installed.
		if(!ApkInstaller.isInstalledApk(mContext, pkg)){	// 如果应用仍已安装，则不处理
			PlayLib.getInstance().addUninstallApp(mContext, pkg);
			DownloadTaskManager.getInstance(mContext).notifyPackageRemoved(pkg);
		}
	}
	
	private boolean canDownload(){
		// Both the network and the SD card must be available; this gates only adding ("b") and
		// resuming ("e") tasks.
		return NetworkUtil.getInstance(this).isNetworkConnected() && Util.isSDCardAvailable();
	}

}
