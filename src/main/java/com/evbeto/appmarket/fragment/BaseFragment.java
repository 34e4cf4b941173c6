/*
 * Base for the app's fragments; it reports page start and end events to MobclickAgent analytics
 * and tracks network connectivity. Page events are keyed by "pageId_" plus the "type" argument and
 * are sent from onResume, onPause and setUserVisibleHint. The pageStarted flag records whether a
 * start is outstanding, which keeps starts and ends paired. Connectivity changes arrive through
 * ConnectChangeMonitor and are posted onto the MessageHandler, which is created in onCreate on the
 * main thread. Messages sent to that handler are forwarded to the abstract dispatchMessage.
 */
package com.evbeto.appmarket.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sdk.lib.net.ConnectChangeMonitor;
import com.sdk.lib.net.delegate.IConnectionCallback;
import com.sdk.lib.util.SPUtil;
import com.evbeto.appmarket.account.NetworkState;
import com.evbeto.appmarket.activity.SearchActivity;
import com.evbeto.appmarket.listener.OnBannerChangeListener;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public abstract class BaseFragment extends Fragment implements View.OnTouchListener,IConnectionCallback{

	protected boolean enabled = true;
	/**
	 * Set on every onResume and never cleared in this class. It gates visibility reporting and
	 * connectivity callbacks.
	 */
	protected boolean resumed = false;
	/**
	 * connectionStateChanged compares the current and previously seen states so that
	 * onConnectionStateChanged fires only when connectivity flips.
	 */
	protected boolean networkConnected = false;
	protected boolean lastNetworkConnected = false;
	protected int screenWidth;
	protected AppCompatActivity activity;
	private String pageId;
	/**
	 * True while a start has been reported for pageId without a matching end.
	 */
	private boolean pageStarted;

	protected MessageHandler handler;
	protected OnBannerChangeListener bannerChangeListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// Assumes the host is an AppCompatActivity; any other host makes this cast throw.
		activity = (AppCompatActivity) getActivity();
		lastNetworkConnected = NetworkState.getInstance().isNetworkConnected();
		handler = new MessageHandler();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		screenWidth = activity.getResources().getDisplayMetrics().widthPixels;

	}

	@Override
	public void onResume() {
		super.onResume();
		resumed = true;

		ConnectChangeMonitor.registerConnectChangeListener(this);
		networkConnected = NetworkState.getInstance().isNetworkConnected();

		// For a type argument of 701 the id is pageId_701.
		pageId = "pageId_" + getPageType();

		// Pager containers and fragments hosted in SearchActivity do not report on resume. A
		// nested fragment reports only when both it and its parent are visible to the user.
		if(!(this instanceof  BaseViewPagerFragment) && !(getActivity() instanceof SearchActivity)){
			Fragment parentFragment = getParentFragment();
			if(getUserVisibleHint()  && (parentFragment == null || getParentFragment().getUserVisibleHint())){
				pageStarted = true;
				reportPageStart(pageId);
			}
		}


	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Before the first resume, visibility is only stored by the superclass. After it,
		// pageStarted takes the new visibility whether or not an event was sent.
		if (resumed) {
			try {
				Log.d("UMLog--------------1", "mIsVisibleToUser = " + pageStarted + " isVisibleToUser = " + isVisibleToUser);
				if (pageStarted != isVisibleToUser) {

					if(!(this instanceof BaseViewPagerFragment)){
						Fragment parentFragment = getParentFragment();
						if (parentFragment == null || getParentFragment().getUserVisibleHint()) {
							if (isVisibleToUser) {
								reportPageStart(pageId);
							} else {
								reportPageEnd(pageId);
							}
						}
					}else{
						// A pager container reports for its visible child pages using each child's
						// pageId, so hiding or showing the container ends or starts the inner page
						// too.
						List<Fragment> fragments = getChildFragmentManager().getFragments();
						for (Fragment fragment : fragments){
							if(fragment instanceof BaseFragment && fragment.getUserVisibleHint()){
								if(isVisibleToUser){
									((BaseFragment) fragment).pageStarted = isVisibleToUser;
									reportPageStart(((BaseFragment) fragment).pageId);
								}else{
									reportPageEnd(((BaseFragment) fragment).pageId);
								}
							}
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			pageStarted = isVisibleToUser;
		}
	}

	private void reportPageStart(String pageId){
		// Nothing is reported while SPUtil.isFirstEnter returns true, and the same check guards
		// reportPageEnd.
		if(!SPUtil.isFirstEnter(getContext())){
			Log.d("UMLog----umengPageStart",pageId);
			MobclickAgent.onPageStart(pageId);
		}
	}

	private void reportPageEnd(String pageId){
		if(!SPUtil.isFirstEnter(getContext())){
			Log.d("UMLog----umengPageEnd",pageId);
			MobclickAgent.onPageEnd(pageId);

		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// Uses the same conditions as onResume, so an end is sent only where a start would have
		// been.
		if(!(this instanceof  BaseViewPagerFragment) && !(getActivity() instanceof SearchActivity)){
			Fragment parentFragment = getParentFragment();
			if(getUserVisibleHint()  && (parentFragment == null || getParentFragment().getUserVisibleHint())){
				Log.d(getClass().getSimpleName(),"UMLog onPause-> " + getPageType());
				pageStarted = false;
				reportPageEnd(pageId);

			}

		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		clearBannerChangeListener();
		ConnectChangeMonitor.unregisterConnectChangeListener(this);

		if (handler != null) {
			// Drops pending messages and posted runnables so that none run against the destroyed
			// fragment.
			handler.removeCallbacksAndMessages(null);
		}
		
	}

	class MessageHandler extends Handler {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			BaseFragment.this.dispatchMessage(msg);
		}
	}

	protected abstract void dispatchMessage(Message msg);
	
	public void onViewReady(){
		
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Consumes every touch event on views that use this fragment as their touch listener.
		return true;
	}
	
	public void setOnBannerChangeListener(OnBannerChangeListener listener){
		this.bannerChangeListener = listener;
	}
	
	public OnBannerChangeListener getBannerChangeListener(){
		return bannerChangeListener;
	}
	
	public void clearBannerChangeListener(){
		bannerChangeListener = null;
	}

	/**
	 * Returns 0 when there are no arguments or no "type" key; getFrom2 does the same for "from".
	 */
	public int getPageType(){
		int pageType = 0;
		Bundle arguments = getArguments();
		if(arguments!=null){
			pageType = arguments.getInt("type",0);
		}

		return pageType;
	}

	public int getFrom2(){
		int from = 0;
		Bundle arguments = getArguments();
		if(arguments!=null){
			from = arguments.getInt("from",0);
		}

		return from;
	}

	public void refreshVisibleHolders(){
		
	}

	public abstract int getFirstVisiblePosition();

	public boolean isLoadViewShowing(){
		return false;
	}

	public void onVisibilityChanged(boolean visible){

	}

	public boolean isScrollLocked(){
		return false;
	}

	public abstract void onContainerReady(ViewGroup parentView);

	@Override
	public void connectionStateChanged(final int typeId) {
		// Events arriving before the first resume are dropped. Accepted events are applied on the
		// handler's thread, where -1 is treated as disconnected and any other id as connected.
		if(resumed){
			handler.post(new Runnable() {
				@Override
				public void run() {
					// -1 means the connection is broken
					networkConnected = typeId != -1;
					if(lastNetworkConnected != networkConnected){
						onConnectionStateChanged(typeId,networkConnected,lastNetworkConnected);
					}

					lastNetworkConnected = networkConnected;
				}
			});
		}
	}

	public abstract void onConnectionStateChanged(int typeId, boolean connected, boolean lastConnected);

	protected abstract void onConnectionStateApplied(int typeId, boolean connected, boolean lastConnected);
}
