/*
 * Abstract fragment base that inflates the layout id a subclass supplies, then calls the
 * subclass's initViews and then initData once the activity is created, so both can rely on the
 * root view existing. A resumed flag is set in onResume and cleared only in onDestroy, and
 * isActive reports it. Package-change callbacks from DownloadReceiver are registered on each
 * resume and unregistered on destroy. Subclasses can opt into one content observer on the
 * app-update and download URIs, whose change notices are posted back through its handler to
 * refreshIfVisible.
 */
package com.sdk.lib.ui.abs.ui;

import android.app.Activity;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sdk.lib.database.AppUpdateContent;
import com.sdk.lib.download.delegate.IPackageChangeCallback;
import com.sdk.lib.download.download.DownloadTask;
import com.sdk.lib.download.receiver.DownloadReceiver;
import com.sdk.lib.net.delegate.IConnectionCallback;
import com.sdk.lib.ui.abs.IBasePresenter;

/**
 * 基础Fragment
 */
public abstract class BaseFragment<T extends IBasePresenter> extends com.evbeto.appmarket.fragment.BaseFragment
        implements IPackageChangeCallback, IConnectionCallback {

    /**
     * Captured in onCreate, so it is null before then; registerUriObservers,
     * unregisterUriObservers and refreshIfVisible all go through it.
     */
    protected Activity activity2;
    protected T presenter;
    private View rootView;
    protected int pageType;
    protected String pageName;
    protected int pageId;
    protected String pageFrom = "";
    /**
     * Not cleared in onPause, so isActive stays true while the fragment is paused and only turns
     * false in onDestroy.
     */
    private boolean resumed2 = false;
    private int visibleIndex = -1;
    private UriChangeObserver uriObserver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity2 = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are set up before data so initData can fill widgets that initViews has already
        // looked up.
        initViews();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed2 = true;
        // onPause does not unregister, so this registration lasts from the first resume until
        // onDestroy.
        DownloadReceiver.registerPackageChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        resumed2 = false;
        DownloadReceiver.unregisterPackageChangeListener(this);
        rootView = null;
    }

    /**
     * Must run after onCreate, since it uses activity2. One observer serves both URIs, and
     * notifyForDescendants is true, so changes to child URIs under either base URI also fire it.
     */
    protected void registerUriObservers() {
        Uri updatesUri = AppUpdateContent.CONTENT_URI;
        Uri downloadUri = DownloadTask.CONTENT_URI;
        Handler handler = new Handler();
        uriObserver = new UriChangeObserver(handler);
        activity2.getContentResolver().registerContentObserver(updatesUri, true, uriObserver);
        activity2.getContentResolver().registerContentObserver(downloadUri, true, uriObserver);
    }

    /**
     * A single unregister call detaches the observer from both URIs, because the same instance was
     * registered for each.
     */
    protected void unregisterUriObservers() {
        if (uriObserver != null) {
            activity2.getContentResolver().unregisterContentObserver(uriObserver);
        }
    }

    public void refreshIfVisible() {
        // Skips the refresh when the fragment has no activity yet or its activity is closing,
        // which can happen when a change notice arrives late.
        if (activity2 == null || activity2.isFinishing()) {
            return;
        }
        if (!isActive()) {
        }
    }

    public T getPresenter() {
        return presenter;
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initData();

    public void destory() {

    }

    protected boolean isActive() {
        return resumed2;
    }

    @Override
    public void onPackageUnistall(String targetPkg) {
    }

    @Override
    public void onPackageIstalled(String targetPkg) {

    }

    /**
     * Returns false, meaning the key is not consumed; subclasses override to handle keys passed to
     * them.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    class UriChangeObserver extends ContentObserver {
        private Handler handler;

        public UriChangeObserver(Handler handler) {
            super(handler);
            this.handler = handler;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // The observer already runs on this handler. Posting moves the refresh to a later pass
            // of that handler's message loop instead of running it inside the notification.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    refreshIfVisible();
                }
            });
        }
    }

    @Override
    @Deprecated
    public int getFirstVisiblePosition() {
        return 0;
    }

    @Override
    @Deprecated
    public void onContainerReady(ViewGroup container) {

    }

    @Deprecated
    public int getNetworkType() {
        return 0;
    }

    @Override
    @Deprecated
    protected void dispatchMessage(Message message) {

    }
}
