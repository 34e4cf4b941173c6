/*
 * Base class for screens opened with a page type, a source code and an optional bean. Its static
 * action overloads pack these into Intent extras named "type", "from", "tab" and "info" and start
 * the given activity. It fills the view contract with defaults: no progress UI, an empty id, the
 * activity itself as context, its simple class name as view name, and the finishing state as the
 * destroyed state. getType, getFrom and getInfo return the inherited mType, mFrom and mInfo
 * fields, and getAction maps the type to an action code through RequestCodeHelper.
 */
package com.evbeto.appmarket.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sdk.cloud.helper.RequestCodeHelper;
import com.sdk.lib.ui.abs.IBasePresenter;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.abs.ui.BaseActivity;
import com.sdk.lib.util.BarTextColorUtils;
import com.sdk.lib.util.StatusBarUtil;
import com.evbeto.appmarket.contract.AbsTransitionActivityContract;

public abstract class AbsTransitionActivity<T extends IBasePresenter> extends BaseActivity<T> implements AbsTransitionActivityContract.MainView<T>{

	//页面跳转封装
	public static void action(Context context, Class<? extends BaseActivity> activity, int type, int from, int tab, AbsBean info, int actionFlag){
		// The overloads differ only in whether they add the tab extra and whether they set flags;
		// an overload without a tab leaves that extra absent.
		Intent intent = new Intent(context,activity);
		intent.putExtra("tab",tab);
		intent.putExtra("type",type);
		intent.putExtra("from",from);
		intent.putExtra("info",info);
		// setFlags replaces any flags already on the intent, so a caller outside an activity
		// context must include FLAG_ACTIVITY_NEW_TASK in actionFlag.
		intent.setFlags(actionFlag);
		context.startActivity(intent);
	}

	//页面跳转封装
	public static void action(Context context, Class<? extends BaseActivity> activity, int type, int from, int tab, AbsBean info){
		// With no flags set, this overload needs an activity context to start the screen.
		Intent intent = new Intent(context,activity);
		intent.putExtra("tab",tab);
		intent.putExtra("type",type);
		intent.putExtra("from",from);
		intent.putExtra("info",info);
		context.startActivity(intent);
	}

	//页面跳转封装
	public static void action(Context context, Class<? extends BaseActivity> activity, int type, int from, AbsBean info, int actionFlag){
		Intent intent = new Intent(context,activity);
		intent.putExtra("type",type);
		intent.putExtra("from",from);
		intent.putExtra("info",info);
		intent.setFlags(actionFlag);
		context.startActivity(intent);
	}

	//页面跳转封装
	public static void action(Context context, Class<? extends BaseActivity> activity, int type, int from, AbsBean info){
		Intent intent = new Intent(context,activity);
		intent.putExtra("type",type);
		intent.putExtra("from",from);
		intent.putExtra("info",info);
		context.startActivity(intent);
	}

	//页面跳转封装
	public static void action(Context context, Class<? extends BaseActivity> activity, int type, int from){
		Intent intent = new Intent(context,activity);
		intent.putExtra("type",type);
		intent.putExtra("from",from);
		context.startActivity(intent);
	}

	@Override
	public void initData() {
	}

	@Override
	protected void setStatusBar() {
		//顶部文字黑色
		StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
		// Runs after the translucent call, so the text colour is applied to the bar as already
		// configured.
		BarTextColorUtils.StatusBarLightMode(this);
	}

	@Override
	public void startProgressView() {
		
	}

	@Override
	public void stopProgressView() {
		
	}

	@Override
	public Activity getContext() {
		return this;
	}

	@Override
	public String getViewName() {
		return getClass().getSimpleName();
	}

	@Override
    public void destory() {
		// The presenter may not have been set, so it is only told to tear down when present.
		if (getPresenter() != null) {
			getPresenter().onDestory();
		}
    }

	@Override
	public String getMId() {
		return "";
	}

	@Override
	public int getType() {
		return mType;
	}

	@Override
	public int getFrom() {
		return mFrom;
	}

	@Override
	public AbsBean getInfo() {
		return mInfo;
	}

	@Override
	public boolean isDestory() {
		// Reports destroyed as soon as finish has been requested, so checks made while finishing
		// already see true before onDestroy runs.
		return isFinishing();
	}

	@Override
	public int getAction() {
		// The action code depends only on the page type, so two screens opened with the same type
		// share an action.
		return RequestCodeHelper.getActionByPage(getType());
	}
}
