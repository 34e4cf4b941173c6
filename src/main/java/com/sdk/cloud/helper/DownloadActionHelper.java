/*
 * Maps each app's download task and install status to a download button's label and background. It
 * also turns taps on that button into start, resume, pause, install or launch actions, in two
 * parallel paths: one for AppBean items and one for AppInfo items. One shared instance registers a
 * TaskProgressListener with DownloadTaskManager when it is built. Listener callbacks pass through
 * ProgressHandler, which keeps only the newest pending message and forwards package, percentage
 * text and state to PlayLib. Button refreshes and clicks both look up the first stored
 * DownloadTask for the package and branch on its numeric state, and release() undoes the
 * registration and clears the shared instance.
 */
package com.sdk.cloud.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.cloud.PlayLib;
import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.widgets.DownloadView;
import com.sdk.lib.database.AppUpdateContent;
import com.sdk.lib.download.download.DownloadException;
import com.sdk.lib.download.download.DownloadService;
import com.sdk.lib.download.download.DownloadTask;
import com.sdk.lib.download.download.DownloadTaskListener;
import com.sdk.lib.download.download.DownloadTaskManager;
import com.sdk.lib.download.install.ApkInstaller;
import com.sdk.lib.download.install.DownloadHelper;
import com.sdk.lib.log.statistics.StatisticsLogger;
import com.sdk.lib.net.NetworkUtil;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.adapter.ListRecyclerAdapter;
import com.sdk.lib.util.SystemUtil;
import com.sdk.lib.util.Util;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.bean.AppInfo;

import java.util.ArrayList;

public class DownloadActionHelper {

	/**
	 * Built lazily by getInstanece and set back to null by release, so the next call after release
	 * builds a fresh helper and registers a new listener.
	 */
	private static DownloadActionHelper instance = null;

	/**
	 * Captured at first construction and used for task lookups and pause requests, even when a
	 * method receives a different context argument.
	 */
	private Context context;
	private ProgressHandler progressHandler;
	private TaskProgressListener taskListener;

	private DownloadActionHelper(Context context) {
		this.context = context;
		// Handler() without arguments binds to the calling thread's Looper. The first getInstanece
		// call must therefore come from a thread with a Looper, and progress messages are handled
		// on that thread.
		this.progressHandler = new ProgressHandler();
		this.taskListener = new TaskProgressListener();
		
		// Stays attached until release removes it; every construction adds one more listener to
		// the manager.
		DownloadTaskManager.getInstance(this.context).addListener(taskListener);
	}

	/**
	 * Double-checked creation. The context of the first call is kept and later arguments are
	 * ignored until release clears the instance.
	 */
	public static DownloadActionHelper getInstanece(Context context) {
		if(instance == null) {
			synchronized (DownloadActionHelper.class) {
				if(instance == null) {
					instance = new DownloadActionHelper(context);
				}
			}
		}

		return instance;
	}

	/**
	 * A bean that is not an AppBean makes the cast throw. The exception is printed and the click
	 * does nothing.
	 */
	public void handleBeanClick(Context context, AbsBean bean) {
		if(bean != null) {
			try {
				toggleBeanDownload(context, (AppBean)bean);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Does nothing for null or non-AppBean items or a null view. Any exception from binding is
	 * printed and swallowed.
	 */
	public void updateBeanView(Context context, AbsBean bean, DownloadView downloadView, ListRecyclerAdapter adapter) {
		try {
			if(bean != null && bean instanceof AppBean) {
				AppBean appBean = (AppBean)bean;
				if(downloadView != null) {
					downloadView.bindAppBean(context, appBean);
					downloadView.invalidate();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Passing 0 as the background makes refreshBeanButton use the default drawable for each state.
	 */
	public void updateBeanButton(Context context, AbsBean bean, final TextView downloadBtn, ListRecyclerAdapter adapter) {
		try {
			if(bean != null && bean instanceof AppBean) {
				AppBean appBean = (AppBean)bean;
				if(downloadBtn != null) {
					refreshBeanButton(context, appBean, downloadBtn, 0);
					downloadBtn.invalidate();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * A non-zero bg replaces the state drawable in every branch, so only the label tells the
	 * states apart.
	 */
	public void updateBeanButtonStyled(Context context, AbsBean bean, final TextView downloadBtn, ListRecyclerAdapter adapter, int bg) {
		try {
			if(bean != null && bean instanceof AppBean) {
				AppBean appBean = (AppBean)bean;
				if(downloadBtn != null) {
					refreshBeanButton(context, appBean, downloadBtn, bg);
					downloadBtn.invalidate();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the first stored task's state into the bean, then picks a label and drawable. An app
	 * installed at this version decides first; otherwise the task state decides. With no task, the
	 * installed package info chooses between update, open and download.
	 */
	private void refreshBeanButton(final Context context, final AppBean appBean, final TextView downloadBtn, int backColor) {
		int BTN_DOWNLOAD_INSTALL = R.drawable.bg_download_btn_efb62d;
		int BTN_DOWNLOAD_OPEN = R.drawable.bg_download_btn_cccccc;
		int BTN_DOWNLOAD_DOWNLOAD = R.drawable.bg_download_btn_24c8af;
		if(downloadBtn != null) {
			try {
				ArrayList<DownloadTask> taskList = DownloadTask.getDownloadTask(this.context, appBean.getPackageName());
				if(taskList != null && taskList.size() > 0) {
					DownloadTask task = taskList.get(0);
					appBean.setDownState(task.state);
					if(ApkInstaller.isInstalledApk(context, appBean.getPackageName(), appBean.getVersionCode())) {
						// True when AppUpdateContent reports an update, or when the bean is this
						// host app with a higher version code than the running one. This branch
						// has no return, so the switch below then sets its own label and
						// background over the update ones.
						if (AppUpdateContent.isUpdate(context.getApplicationContext(), appBean)||
								(appBean.getPackageName().equals(context.getPackageName()) && appBean.getVersionCode() > SystemUtil.getAppVersionCode(context))) {
							downloadBtn.setBackgroundResource(backColor == 0 ? BTN_DOWNLOAD_DOWNLOAD : backColor);
							downloadBtn.setText(R.string.string_fpsdk_title_download_update);
						}else {
							downloadBtn.setBackgroundResource(backColor == 0 ? BTN_DOWNLOAD_OPEN : backColor);
							downloadBtn.setText(R.string.string_fpsdk_title_download_open);
							// Returning keeps the open label; without it the switch would replace
							// it with the label for the task state.
							return;
						}
					}
					// task states: 5 paused, 6 downloaded, 7 installing, 8 installed
					switch(task.state) {
					case 6:
						downloadBtn.setBackgroundResource(backColor == 0 ? BTN_DOWNLOAD_INSTALL : backColor);
						downloadBtn.setText(R.string.string_fpsdk_title_download_install);
						break;
					case 7:
						downloadBtn.setBackgroundResource(backColor == 0 ? R.drawable.bg_download_btn_efb62d : backColor);
						downloadBtn.setText(R.string.string_fpsdk_title_download_installing);
						break;
					case 5:
						downloadBtn.setBackgroundResource(backColor == 0 ? BTN_DOWNLOAD_DOWNLOAD : backColor);
						downloadBtn.setText(R.string.string_fpsdk_title_download_goon);
						break;
					case 8:
						downloadBtn.setBackgroundResource(backColor == 0 ? BTN_DOWNLOAD_OPEN : backColor);
						downloadBtn.setText(R.string.string_fpsdk_title_download_open);
						break;
					default: {
						downloadBtn.setBackgroundResource(backColor == 0 ? BTN_DOWNLOAD_DOWNLOAD : backColor);
						// Progress text is rebuilt only when it is empty or zero. For example,
						// "0%" becomes "0" after the % is stripped and matches, while "35%" keeps
						// the stored text. The rebuilt value comes from the partial file's length
						// on disk against task.size.
						if (TextUtils.isEmpty(appBean.getDownloadProgress()) || (appBean.getDownloadProgress()!=null&&appBean.getDownloadProgress().replaceAll("%", "").equals("0"))){
							long fileLength = DownloadHelper.getDownloadFileLength(DownloadHelper.getDownloadingFilePath(context, task.getDownPackageName(), task.getDownVersionCode()));

							// Logs the on-disk length next to the task and bean totals so the
							// three sizes can be compared.
							StatisticsLogger.info(getClass(), "fileLength:"+ fileLength + "  -----  task totalLength:"+task.getDownSize()+" ---- bean totalLength:"+appBean.getDownSize());
							appBean.setDownloadProgress(DownloadHelper.computeProgress(fileLength, task.size)+"%");
						}
						downloadBtn.setText(appBean.getDownloadProgress());
						break;
					}
					}
				}
				else {
					// With no stored task, the decision rests only on whether and at which version
					// the package is installed.
					PackageInfo packageInfo = ApkInstaller.getInstalledApkInfo(context, appBean.getPackageName());
					if(packageInfo != null) {
						if (AppUpdateContent.isUpdate(context.getApplicationContext(), appBean)||
								(appBean.getPackageName().equals(context.getPackageName()) && appBean.getVersionCode() > SystemUtil.getAppVersionCode(context))) {
							downloadBtn.setBackgroundResource(backColor == 0 ? BTN_DOWNLOAD_DOWNLOAD : backColor);
							downloadBtn.setText(R.string.string_fpsdk_title_download_update);
						}else if(appBean.getVersionCode() > packageInfo.versionCode){
							downloadBtn.setBackgroundResource(backColor == 0 ? BTN_DOWNLOAD_DOWNLOAD : backColor);
							downloadBtn.setText(R.string.string_fpsdk_title_download_update);
						}else{
							downloadBtn.setBackgroundResource(backColor == 0 ? BTN_DOWNLOAD_OPEN : backColor);
							downloadBtn.setText(R.string.string_fpsdk_title_download_open);
						}
					}
					else {
						downloadBtn.setBackgroundResource(backColor == 0 ? BTN_DOWNLOAD_DOWNLOAD : backColor);
						downloadBtn.setText(R.string.string_fpsdk_title_download_download);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Checks run in order. An app installed at this version is launched; missing external storage
	 * or no network shows a toast; only then is a download queued.
	 */
	private void startOrDownloadBean(Context context, final AppBean appBean, boolean isUpdate) {
		try {
			if(ApkInstaller.isInstalledApk(context, appBean.getPackageName(), appBean.getVersionCode())) {
				ApkInstaller.startApp(context, appBean.getPackageName());
			} else if(!Util.isSDCardAvailable()) {
				showToastResource(context, R.string.string_fpsdk_hint_sdcard_notavailable);
			} else {
				if (!NetworkUtil.getInstance(context).isNetworkConnected())
					showToastResource(context, R.string.string_fpsdk_hint_nonet);
				else
					downloadBean(context, appBean, isUpdate);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void downloadBean(Context context, final AppBean appBean, boolean isUpdate) {
		// The toast appears only while the bean's state is still 0. A resumed bean, already set to
		// 3 by toggleBeanDownload, gets none.
		if(appBean.getDownloadState() == 0)
			showToastResource(context, R.string.string_fpsdk_hint_downloading);
		
		// isUpdate is true only on the no-task click path, and the flag is set only when some
		// version of the package is installed.
		if(isUpdate){
			if(ApkInstaller.getInstalledApkInfo(context, appBean.getPackageName()) != null){
				appBean.setIsUpdate(1);
			}
		}
		DownloadService.addDownloadTask(context, 0, DownloadTask.convert(appBean));
		// Setting 3 at once lets the next refresh treat the item as active before any listener
		// callback arrives.
		appBean.setDownState(3);
	}

	private void toggleBeanDownload(Context context, final AppBean appBean) {
		// Looks up tasks by getDownPackageName, while refreshBeanButton looks them up by
		// getPackageName.
		ArrayList<DownloadTask> taskList = DownloadTask.getDownloadTask(this.context, appBean.getDownPackageName());
		if(taskList != null && taskList.size() > 0) {

			final DownloadTask task = taskList.get(0);

			// Each click moves one step: 5 resumes, 6 starts the install, 7 only reports, and any
			// other state either launches the installed app or pauses the download.
			switch(task.state) {
			case 5:
				appBean.setDownState(3);
				// Passes false, so resuming never sets the update flag.
				startOrDownloadBean(context, appBean, false);
				break;
			case 6:
				ApkInstaller.installApk(context, task);
				break;
			case 7:
				showToastText(context, context.getResources().getString(R.string.string_fpsdk_hint_installing, appBean.getTitle()));
				break;
			default:
				if(ApkInstaller.isInstalledApk(context, appBean.getPackageName(), appBean.getVersionCode())) {
					appBean.setDownState(8);
					// The launcher variant here also receives the page id and download id.
					ApkInstaller.startApp(context, 0, appBean.getPackageName(), appBean.getCurrentPageId(), appBean.getDownsId());
				} else {
					appBean.setDownState(5);
					DownloadService.pauseDownloadTask(this.context, 0, DownloadTask.convert(appBean));
				}
				break;
			}
		}
		else {
			// No stored task means a first click, which is treated as a possible update.
			startOrDownloadBean(context, appBean, true);
		}
	}

	public void handleInfoClick(Context context, AppInfo appInfo) {
		if(appInfo != null) {
			try {
				toggleInfoDownload(context, appInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public void updateInfoView(Context context, final AppInfo appInfo, final DownloadView downloadView) {
		if(appInfo != null && downloadView != null) {
			try {
				downloadView.bindAppInfo(context, appInfo);
				downloadView.invalidate();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public void updateInfoButton(Context context, final AppInfo appInfo, final TextView downloadBtn) {
		if(appInfo != null && downloadBtn != null) {
			try {
				refreshInfoButton(context, appInfo, downloadBtn, 0);
				downloadBtn.invalidate();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void updateInfoButtonStyled(Context context, final AppInfo appInfo, final TextView downloadBtn, int bg) {
		if(appInfo != null && downloadBtn != null) {
			try {
				refreshInfoButton(context, appInfo, downloadBtn, bg);
				downloadBtn.invalidate();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Makes the same decisions as refreshBeanButton, with two additions. A task with download type
	 * 8 that is not yet in state 8 shows the plain download label. An item with no task whose
	 * state is -11 shows the waiting label before any package check.
	 */
	private void refreshInfoButton(Context context, final AppInfo appInfo, final TextView downloadBtn, int backColor) {
		int BTN_DOWNLOAD_INSTALL = R.drawable.bg_download_btn_efb62d;
		int BTN_DOWNLOAD_OPEN = R.drawable.bg_download_btn_cccccc;
		int BTN_DOWNLOAD_DOWNLOAD = R.drawable.bg_download_btn_24c8af;
		if(downloadBtn != null) {
			try {
				ArrayList<DownloadTask> taskList = DownloadTask.getDownloadTask(this.context, appInfo.getPackageName());
				if(taskList != null && taskList.size() > 0) {
					DownloadTask task = taskList.get(0);
					appInfo.setDownloadState(task.state);

					if(ApkInstaller.isInstalledApk(context, appInfo.getPackageName(), appInfo.getVersionCode())) {
						if (AppUpdateContent.isUpdate(context.getApplicationContext(), appInfo)||
								(appInfo.getPackageName().equals(context.getPackageName()) && appInfo.getVersionCode() > SystemUtil.getAppVersionCode(context))) {
							downloadBtn.setBackgroundResource(backColor == 0 ? R.drawable.bg_download_btn_24c8af : backColor);
							downloadBtn.setText(R.string.string_fpsdk_title_download_update);
						}else {
							downloadBtn.setBackgroundResource(backColor == 0 ? BTN_DOWNLOAD_OPEN : backColor);
							downloadBtn.setText(R.string.string_fpsdk_title_download_open);
							return;
						}
					}

					// Reached only if the installed check above did not return, so an installed
					// app with no update still shows open.
					if(task.getDownType() == 8 && task.state != 8) {
						downloadBtn.setBackgroundResource(backColor == 0 ? BTN_DOWNLOAD_DOWNLOAD : backColor);

						downloadBtn.setText(R.string.string_fpsdk_title_download_download);
					}
					else {
						switch(task.state) {
						case 6:
							downloadBtn.setBackgroundResource(backColor == 0 ? BTN_DOWNLOAD_INSTALL : backColor);
							downloadBtn.setText(R.string.string_fpsdk_title_download_install);
							break;
						case 7:
							downloadBtn.setBackgroundResource(backColor == 0 ? R.drawable.bg_download_btn_efb62d : backColor);
							downloadBtn.setText(R.string.string_fpsdk_title_download_installing);
							break;
						case 5:
							downloadBtn.setBackgroundResource(backColor == 0 ? BTN_DOWNLOAD_DOWNLOAD : backColor);
							downloadBtn.setText(R.string.string_fpsdk_title_download_goon);
							break;
						case 8:
							downloadBtn.setBackgroundResource(backColor == 0 ? BTN_DOWNLOAD_OPEN : backColor);
							downloadBtn.setText(R.string.string_fpsdk_title_download_open);
							break;
						default: {
							downloadBtn.setBackgroundResource(backColor == 0 ? BTN_DOWNLOAD_DOWNLOAD : backColor);

							if (TextUtils.isEmpty(appInfo
									.getDownloadProgress())
									|| (appInfo.getDownloadProgress() != null && appInfo
											.getDownloadProgress()
											.replaceAll("%", "").equals("0"))) {
								long fileLength = DownloadHelper
										.getDownloadFileLength(DownloadHelper
												.getDownloadingFilePath(context,
														task.getDownPackageName(),
														task.getDownVersionCode()));

								StatisticsLogger.info(getClass(), "fileLength:"+ fileLength + "  -----  task totalLength:"+task.getDownSize()+" ---- bean totalLength:"+appInfo.getApkSize());

								appInfo.setDownloadProgress(DownloadHelper
										.computeProgress(fileLength,
												task.size)
										+ "%");
							}
							downloadBtn.setText(appInfo.getDownloadProgress());
							break;
						}
						}
					}
				}else if(appInfo.getDownloadState() == -11){
					downloadBtn.setBackgroundResource(backColor == 0 ? BTN_DOWNLOAD_DOWNLOAD : backColor);
					downloadBtn.setText(R.string.string_fpsdk_title_download_watting);
				}
				else {
					PackageInfo packageInfo = ApkInstaller.getInstalledApkInfo(context, appInfo.getPackageName());
					if(packageInfo != null) {
						if (AppUpdateContent.isUpdate(context.getApplicationContext(), appInfo)||
								(appInfo.getPackageName().equals(context.getPackageName()) && appInfo.getVersionCode() > SystemUtil.getAppVersionCode(context))) {
							downloadBtn.setBackgroundResource(backColor == 0 ? R.drawable.bg_download_btn_24c8af : backColor);
							downloadBtn.setText(R.string.string_fpsdk_title_download_update);
						}else if(appInfo.getVersionCode() > packageInfo.versionCode){
							downloadBtn.setBackgroundResource(backColor == 0 ? R.drawable.bg_download_btn_24c8af : backColor);
							downloadBtn.setText(R.string.string_fpsdk_title_download_update);
						}
						else {
								downloadBtn.setBackgroundResource(backColor == 0 ? R.drawable.bg_download_btn_cccccc : backColor);
								downloadBtn.setText(R.string.string_fpsdk_title_download_open);
						}
					}
					else {
						downloadBtn.setBackgroundResource(backColor == 0 ? R.drawable.bg_download_btn_24c8af : backColor);
							downloadBtn.setText(R.string.string_fpsdk_title_download_download);

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void startOrDownloadInfo(Context context, final AppInfo appInfo) {
		try {
			if(ApkInstaller.isInstalledApk(context, appInfo.getPackageName(), appInfo.getVersionCode())) {
				ApkInstaller.startApp(context, appInfo.getPackageName());
			} else if(!Util.isSDCardAvailable()) {
				showToastResource(context, R.string.string_fpsdk_hint_sdcard_notavailable);
			} else {
				if (!NetworkUtil.getInstance(context).isNetworkConnected())
					showToastResource(context, R.string.string_fpsdk_hint_nonet);
				else
					downloadInfo(context, appInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void downloadInfo(Context context, final AppInfo appInfo) {

		if(appInfo.getDownloadState() == 0)
			showToastResource(context, R.string.string_fpsdk_hint_downloading);
		
		// Unlike downloadBean, no update flag is set before the item is converted and queued.
		DownloadService.addDownloadTask(context, 0, DownloadTask.convert(appInfo));
		appInfo.setDownloadState(3);
	}

	private void toggleInfoDownload(Context context, final AppInfo appInfo) {
		ArrayList<DownloadTask> taskList = DownloadTask.getDownloadTask(this.context, appInfo.getPackageName());
		if(taskList != null && taskList.size() > 0) {

			final DownloadTask task = taskList.get(0);

			// For download type 8 the manager first sets the task to state 0. If the task's state
			// then reads 3 or 1 the click ends here; otherwise the switch below runs on that
			// state.
			if(task.getDownType() == 8) {
				DownloadTaskManager.getInstance(context).setTaskState(task, 0);
				if(task.state == 3 || task.state == 1) {
					return;
				}
			}

			switch(task.state) {
			case 6:
				ApkInstaller.installApk(context, task);
				break;
			case 7:
				showToastText(context, context.getResources().getString(R.string.string_fpsdk_hint_installing, appInfo.getTitle()));
				break;
			case 5:
				appInfo.setDownloadState(3);
				startOrDownloadInfo(context, appInfo);
				break;
			default:
				if(ApkInstaller.isInstalledApk(context, appInfo.getPackageName(), appInfo.getVersionCode())) {
					// Records download type 8 on the item, where the bean path records state 8.
					appInfo.setDownType(8);
					ApkInstaller.startApp(context, 0, appInfo.getPackageName(), appInfo.getCurrentPageId(), appInfo.getAppId());
				} else {
					appInfo.setDownloadState(5);
					DownloadService.pauseDownloadTask(this.context, 0, DownloadTask.convert(appInfo));
				}
				break;
			}
		}
		else {
			startOrDownloadInfo(context, appInfo);
		}
	}

	/**
	 * Shows a long toast. As with any Toast, the calling thread needs a Looper.
	 */
	public void showToastResource(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
	}

	public void showToastText(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	/**
	 * Undoes the constructor: drops pending progress messages, unregisters the listener from the
	 * manager for the given context, and clears the shared instance. A reference a caller still
	 * holds keeps handling clicks and refreshes but no longer receives progress.
	 */
	public void release(Context context)
	{
		if(progressHandler != null) {
			progressHandler.removeCallbacksAndMessages(null);
		}

		if(taskListener != null) {
			DownloadTaskManager.getInstance(context).removeListener(taskListener);
		}

		if(instance != null)
			instance = null;
	}

	/**
	 * Runs on the Looper captured at construction and turns task snapshots into PlayLib refresh
	 * calls.
	 */
	class ProgressHandler extends Handler {
		public static final int MSG_REFRESH_DOWNLOAD_PROGRESS = 1;

		public static final int MSG_REFRESH_ALL_BTN_STATE = 2;

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case MSG_REFRESH_DOWNLOAD_PROGRESS: {
				if(msg != null && msg.getData() != null) {
					DownloadTask task = msg.getData().getParcelable("task");
					if(task != null) {
						// The percentage is computed from the task's lastModified and size fields
						// and sent with its package name and raw state.
						PlayLib.getInstance().refreshDownloadState(context, task.packageName, DownloadHelper.computeProgress(task.lastModified, task.size) + "%", task.state);
					}
				}
				break;
			}

			default:
				break;
			}
		}

		public void postTaskProgress(final DownloadTask task)
		{
			// Removing first coalesces bursts. A pending message for any task is replaced, so a
			// fast progress stream delivers only the latest task posted.
			removeMessages(MSG_REFRESH_DOWNLOAD_PROGRESS);
			final Message msg = ProgressHandler.this.obtainMessage(MSG_REFRESH_DOWNLOAD_PROGRESS);
			// getData creates the Bundle if it is absent. The "task" key must match the one read
			// in handleMessage.
			msg.getData().putParcelable("task", task);
			sendMessage(msg);
		}
	}

	/**
	 * Bridges DownloadTaskManager callbacks to ProgressHandler on the handler's thread.
	 */
	class TaskProgressListener implements DownloadTaskListener {

		@Override
		public void startConnecting(DownloadTask task) {
			if(task != null) {
				// Writes state 3 onto the callback's task object before posting, so connecting,
				// started and progress callbacks all reach PlayLib as state 3.
				task.state = 3;
				progressHandler.postTaskProgress(task);
			}
		}

		@Override
		public void downloadStarted(DownloadTask task, long filesize) {
			if(task != null) {
				task.state = 3;
				progressHandler.postTaskProgress(task);
			}
		}

		@Override
		public void downloadProgress(DownloadTask task, long bytesRead, long totalSize) {
			if(task != null) {
				task.state = 3;
				progressHandler.postTaskProgress(task);
			}
		}

		/**
		 * downloadEnded, downloadTaskDone and refreshUI do nothing. In this listener, states after
		 * a download reach the UI only through endConnecting or refreshDownloadUI.
		 */
		@Override
		public void downloadEnded(DownloadTask task) {}

		@Override
		public void endConnecting(DownloadTask task, DownloadException e) {
			if(task != null) {

				// Posts with the task's state unchanged, so whatever state the manager set,
				// including after an error, is forwarded.
				progressHandler.postTaskProgress(task);
			}
		}

		@Override
		public void downloadTaskDone(boolean success) {}

		@Override
		public void refreshUI() {}

		@Override
		public void refreshDownloadUI(DownloadTask task) {

			// Forwards the task as it is for each refresh the manager requests.
			if(task != null)
				progressHandler.postTaskProgress(task);
		}
	}
}
