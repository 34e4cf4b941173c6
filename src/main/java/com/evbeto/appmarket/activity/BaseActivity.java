/*
 * Base for the app's screens: it reads the type and from extras of the launch intent, reports
 * resume and pause to the analytics agent, and tracks connectivity. Connectivity callbacks are
 * listened for only between onResume and onPause. Each one is posted to a main-thread handler,
 * which calls handleConnectionStateChanged when the state differs from the last one reported.
 * Subclasses extend initParam, handleMyMessage and that hook.
 */
package com.evbeto.appmarket.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.sdk.lib.log.statistics.StatisticsLogger;
import com.sdk.lib.net.ConnectChangeMonitor;
import com.sdk.lib.net.delegate.IConnectionCallback;
import com.sdk.lib.util.SPUtil;
import com.evbeto.appmarket.account.NetworkState;
import com.evbeto.appmarket.fragment.BaseFragment;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * Activity基类
 */
public class BaseActivity extends SwipeBackActivity implements IConnectionCallback {

    protected MyHandler mHandler;

    protected int mType;
    protected int mFrom;
    /**
     * Connectivity callbacks that arrive while this is false are dropped.
     */
    protected boolean isResume = false;
    private boolean mIsNetworkConnect;
    /**
     * Seeded in onCreate and updated only by callbacks, not in onResume, so a change that happened
     * while paused is reported on the next callback.
     */
    protected boolean mLastNetworkConnect;

    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handleMyMessage(msg);
        }
    }

    protected void handleMyMessage(Message msg) {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new MyHandler();
        initParam();
        mLastNetworkConnect = NetworkState.getInstance().isNetworkConnected();
        // The translucent status flag is set only from KITKAT up to, but not including, M.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        StatisticsLogger.info(getClass(), "onDestroy()");
        if (mHandler != null) {
            // A null token removes every pending message and posted callback, so queued
            // connectivity work never runs after destroy.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause reporting use the same first-entry check, so the two calls stay paired.
        if (!SPUtil.isFirstEnter(this)) {
            MobclickAgent.onResume(this);
        }
        mIsNetworkConnect = NetworkState.getInstance().isNetworkConnected();
        ConnectChangeMonitor.registerConnectChangeListener(this);
        isResume = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!SPUtil.isFirstEnter(this)) {
            MobclickAgent.onPause(this);
        }
        isResume = false;
        ConnectChangeMonitor.unregisterConnectChangeListener(this);
    }

    private void initParam() {
        Intent intent = getIntent();
        if (null != intent) {
            // Both extras default to 0 when absent; the subclass hook then reads its own extras.
            mType = intent.getIntExtra("type", 0);
            mFrom = intent.getIntExtra("from", 0);
            initParam(intent);
        }
    }

    /**
     * 重写该方法，如果有其他参数要取，直接在里面实现方法体
     */
    protected void initParam(@NonNull Intent intent) {

    }
    protected BaseFragment getFragment() {
        return null;
    }

    @Override
    public void connectionStateChanged(final int connected) {
        if (isResume) {
            // Example: the last state is true and connected is -1, so the new state is false, the
            // hook gets (-1, false, true) and the last state becomes false.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // -1 means no network
                    mIsNetworkConnect = connected != -1;
                    if (mLastNetworkConnect != mIsNetworkConnect) {
                        handleConnectionStateChanged(connected,
                                mIsNetworkConnect, mLastNetworkConnect);
                    }
                    mLastNetworkConnect = mIsNetworkConnect;
                }
            });
        }
    }

    /**
     * Runs on the main thread and only when connectivity changed; the base does nothing.
     */
    protected void handleConnectionStateChanged(int connected, boolean isNetworkConnected,
            boolean mLastNetworkConnected) {
    }
}
