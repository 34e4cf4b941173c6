/*
 * Generic cloud list screen that attaches a ListPresenter to the shared list framework and passes
 * events on to optional outside listeners. Once the activity is created, the presenter is attached
 * and the created listener is told. The first page then loads if auto-load is on and the list is
 * empty. Scrolling to the last item, refresh, network reconnects and package install or uninstall
 * events all end in presenter.loadData. Data results, selection changes and creation are forwarded
 * to the three listener fields, each set by its own setter.
 */
package com.evbeto.appmarket.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.sdk.cloud.decoration.ItemDivideDecoration;
import com.sdk.cloud.delegate.OnFragmentCreatedListener;
import com.sdk.cloud.delegate.OnGetDataListener;
import com.sdk.cloud.helper.RequestCodeHelper;
import com.sdk.lib.net.NetworkUtil;
import com.sdk.lib.ui.abs.AbsDecoration;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.adapter.ListRecyclerAdapter;
import com.sdk.lib.ui.contract.ListContract;
import com.sdk.lib.ui.delegate.OnSelectedChangeListener;
import com.sdk.lib.ui.imps.ListFragmentImp;
import com.sdk.lib.util.UiUtil;
import com.evbeto.appmarket.adapter.CloudAdapter;
import com.evbeto.appmarket.list.ListPresenter;

import java.util.List;

/**
 * 云端列表 Fragment
 */
public class CommListFragment extends ListFragmentImp {

    /**
     * Optional receivers set from outside; any of them may stay null, and every use checks for
     * null first.
     */
    protected OnSelectedChangeListener selectedChangeListener;
    protected OnGetDataListener getDataListener;
    protected OnFragmentCreatedListener fragmentCreatedListener;

    /**
     * The bundle becomes the fragment arguments, so its values survive the system recreating the
     * fragment.
     */
    public static CommListFragment newInstance(Bundle bundle) {
        CommListFragment fragment = new CommListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //注入Presenter
        new ListPresenter(getContext()).attachView(this);

        if (fragmentCreatedListener != null) {
            fragmentCreatedListener.onCreated(getContext());
        }

        // Runs after the presenter is attached above, because onPageCreated calls
        // getPresenter().loadData without a null check.
        if (isAutoLoad()) {
            onPageCreated(getContext());
        }
    }

    @Override
    public ListRecyclerAdapter createAdapter() {
        // The adapter is built from the fragment's from and type values, the id of the info bean
        // and the recycler view.
        return new CloudAdapter(getContext(), this, from, type, getInfo().getId(), getRecyclerView());
    }

    @Override
    public AbsDecoration getDecoration() {
        // Types 500 and 204 get no item decoration; every other type gets a 5 dp divider tied to
        // the current adapter.
        if (getType() != 500 && getType() != 204) {
            return new ItemDivideDecoration(UiUtil.dip2px(getContext(), 5.0F), getAdapter());
        } else {
            return null;
        }
    }

    @Override
    public int getAction() {
        // The request action follows from the page type alone, so pages of the same type share an
        // action.
        return RequestCodeHelper.getActionByPage(getType());
    }

    @Override
    public void onConnectionStateChanged(int nOld, boolean state, boolean isValidate) {
        // Nothing happens while disconnected or before a handler exists; on a connected change the
        // check is posted to the handler's thread.
        if (getHandler() != null && NetworkUtil.getInstance(getContext()).isNetworkConnected()) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Only an empty list is reloaded, so a list that already shows data is not
                    // reset by a reconnect.
                    if (isEmpty()) {
                        refresh();
                    }
                }
            });
        }
    }

    @Override
    protected void onConnectionStateApplied(int nOld, boolean objs, boolean isNetConnected) {

    }

    @Override
    public void destory() {
        // The base teardown runs first, then the presenter is told to release its work.
        super.destory();
        if (getPresenter() != null) {
            getPresenter().onDestory();
        }
    }

    @Override
    protected void onLastItemVisible() {
        if (getPresenter() == null) {
            return;
        }

        // true marks a load started by the last visible item; refresh and the first page pass
        // false.
        getPresenter().loadData(true);
    }

    @Override
    public void refresh() {

        if (getPresenter() == null) {
            return;
        }
        getPresenter().loadData(false);
    }

    @Override
    public void doMain() {

    }

    @Override
    public void changeItemState(AbsBean bean) {
        // If either value is null the call does nothing.
        if (bean != null && adapter != null) {
            adapter.onBeanAdded(bean);
        }
    }

    @Override
    public void onSelectedChange(AbsBean bean) {
        super.onSelectedChange(bean);
        if (selectedChangeListener != null) {
            selectedChangeListener.onSelectedChange(bean);
        }
    }

    @Override
    public void reloadDataOnResume() {

    }

    @Override
    public void deleteDownloadTask(List<AbsBean> list) {
        // Deletion goes through the presenter with the fragment's context; with no presenter the
        // request is dropped.
        if (getPresenter() != null) {
            getPresenter().deleteDownloadTask(getContext(), list);
        }
    }

    @Override
    public void deleteMessage(String id) {
        if (getPresenter() != null) {
            getPresenter().deleteMessage(getContext(), id);
        }
    }

    /**
     * Each setter replaces the previous listener; passing null turns that callback off.
     */
    public void setOnSelectedChangeListener(OnSelectedChangeListener listener) {
        this.selectedChangeListener = listener;
    }

    public void setOnGetDataListener(OnGetDataListener listener) {
        this.getDataListener = listener;
    }

    public void setOnFragmentCreatedListener(OnFragmentCreatedListener listener) {
        this.fragmentCreatedListener = listener;
    }

    @Override
    public void onDataLoaded(boolean fromCache, AbsBean bean) {
        // Only the bean reaches the listener; whether it came from cache is not passed on.
        if (getDataListener != null) {
            getDataListener.onGetData(bean);
        }
    }

    @Override
    public void onPageCreated(Context context) {
        // Skipped when the fragment is not added, so no load starts on a detached fragment.
        if (isAdded()) {
            super.onPageCreated(context);
            // The first page is requested only while the list holds nothing yet.
            if (isEmpty()) {
                getPresenter().loadData(false);
            }
        }
    }

    @Override
    public void onSearchWordClick(AbsBean info, int pos, int from) {

    }

    @Override
    public void onPackageUnistall(String pkgName) {
        try {
            // If getHandler() returns null, the exception is caught below and printed, and the
            // event is dropped.
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The list reloads only when its action is one RequestCodeHelper marks as tied
                    // to installed apps.
                    if (RequestCodeHelper.isInstalledAction(getAction())) {
                        refresh();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPackageIstalled(String pkgName) {
        // Same handling as uninstall: post, then refresh only for installed-app actions.
        try {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (RequestCodeHelper.isInstalledAction(getAction())) {
                        refresh();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
