/*
 * Base for the app's activities. onCreate runs a fixed sequence: it stores the saved state,
 * inflates getLayout(), makes the status bar transparent and reads the type and from extras, then
 * calls initView and initData. Subclasses can therefore rely on the content view and on mType and
 * mFrom being set before initData runs. Resume and pause go to the analytics agent only when
 * SPUtil.isFirstEnter reports false. The activity owns one reusable progress dialog and, on
 * destroy, clears pending handler work and that dialog.
 */
package com.sdk.lib.ui.abs.ui;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.sdk.lib.download.download.DownloadTask;
import com.sdk.lib.net.NetworkUtil;
import com.sdk.lib.ui.dialog.ProgressMessageView;
import com.sdk.lib.ui.abs.IBasePresenter;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.delegate.OnFragmentChangeListener;
import com.sdk.lib.ui.delegate.OnFragmentInitedListener;
import com.sdk.lib.util.SPUtil;
import com.sdk.lib.util.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public abstract class BaseActivity<T extends IBasePresenter> extends SwipeBackActivity
		implements OnFragmentChangeListener,OnFragmentInitedListener {

	protected T mPresenter;

	protected Handler mHandler = new Handler();

	protected Bundle savedInstanceState;

	protected int mType;
	protected int mFrom;
	protected AbsBean mInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.savedInstanceState = savedInstanceState;
		setContentView(getLayout());
		setStatusBar();
		getParams_2();
		initView();
		initData();
	}

	protected void setStatusBar() {// 沉浸
		StatusBarUtil.setTransparent(BaseActivity.this);
	}

	/**
	 * Not called from onCreate. On Lollipop and later it lets content lay out behind the status
	 * and navigation bars and paints the status bar transparent; older versions only get a
	 * translucent status bar.
	 */
	public void setSystemStyle() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window localWindow = getWindow();
			localWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			
			localWindow.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|
					View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			
			localWindow.addFlags(Integer.MIN_VALUE);
			localWindow.setStatusBarColor(Color.TRANSPARENT);
		} else {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}
	/**
	 * Missing extras leave both mType and mFrom at 0.
	 */
	protected void getParams_2(){
		if(getIntent() != null) {
			mType = getIntent().getIntExtra("type", 0);
			mFrom = getIntent().getIntExtra("from", 0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(!SPUtil.isFirstEnter(this)) {
			MobclickAgent.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(!SPUtil.isFirstEnter(this)) {
			MobclickAgent.onPause(this);
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the handler callbacks and the dialog before the superclass tears the activity
		// down.
		destory();
		super.onDestroy();
	}

	protected void destory() {
		if(mHandler != null) {
			// A null token removes every pending callback and message on this handler, so delayed
			// posts cannot run after destruction.
			mHandler.removeCallbacksAndMessages(null);
		}
		hideProgress();
		progressDialog = null;
	}

	public T getPresenter(){
		return mPresenter;
	}

	public abstract int getLayout();

	public abstract void initView();

	public abstract void initData();

	@Override
	public void onChanged(AbsBean info) {

	}

	@Override
	public void onInited(int pos) {

	}

	private ProgressMessageView progressDialog;

	public void showProgress(int msgId) {
		String msg = getResources().getString(msgId);
		showProgress(msg);
	}

	/**
	 * msg is applied only when the dialog is first created; while one exists, later calls show it
	 * again with its original text.
	 */
	public void showProgress(String msg){
		if(progressDialog == null) {
			progressDialog = new ProgressMessageView(this,msg);
		}
		progressDialog.getDialog().show();
	}

	public void hideProgress(){
		if(progressDialog != null){
			progressDialog.getDialog().dismiss();
		}
		// Clearing the field means the next showProgress builds a fresh dialog carrying the new
		// message.
		progressDialog = null;
	}

	/**
	 * Returns true only when a mobile connection is up and the first task found for this url is
	 * not in progress. For example, on mobile data, no task or a first task in state 0 or 5 gives
	 * true, while a first task in state 2 gives false. Only the first task in the returned list is
	 * checked.
	 */
	protected boolean shouldShowDownloadPromptDialog(String url) {// 去后台拿任务，根据获得的网络状态判断
		// 1.判断是否有下载
		boolean isDownloading = false;
		ArrayList<DownloadTask> task = DownloadTask.getDownloadTask(this, url);
		if (task != null && task.size() > 0) {
			DownloadTask tempTask = task.get(0);
			if (tempTask != null && tempTask.state != 5 && tempTask.state != 0) {
				isDownloading = true;
			}
		}

		// 2.当前无下载，判断是否为移动网络
		if (!isDownloading && NetworkUtil.getInstance(this).isMobileConnected()) {
			return true;
		} else {
			return false;
		}

	}

}
