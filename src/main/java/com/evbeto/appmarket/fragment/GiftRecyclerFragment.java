/*
 * Lifecycle glue for gift list pages. onActivityCreated binds loadView and then hands the root
 * view to the subclass through onInitViews. requestPage forwards every page load to doLoad. A
 * network change reloads the first page when the page is resumed and still empty. onDestroy
 * releases the adapter, and every message from BaseFragment goes straight to handleMessage.
 */
package com.evbeto.appmarket.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.evbeto.appmarket.LayoutManager.WrapGridLayoutManager;
import com.evbeto.appmarket.LayoutManager.WrapLinearLayoutManager;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.adapter.GiftRecyclerAdapter;
import com.evbeto.appmarket.helper.LoadViewHelper;
import com.evbeto.appmarket.view.LoadView;

/**
 * Base for list pages built on a {@link GiftRecyclerAdapter} (gift lists). It finds the load view
 * and shows it loading, lays out the list and runs page loads. The subclass creates the adapter
 * and does the loading in doLoad.
 */
public abstract class GiftRecyclerFragment extends BaseFragment {

    /**
     * Never assigned here; subclasses must set it, otherwise applyLayoutType discards its layout
     * manager and getFirstVisiblePosition returns NO_POSITION.
     */
    protected RecyclerView recyclerView;
    /**
     * Created by the subclass and may stay null; onDestroy skips release in that case, and the
     * reconnect check treats null as an empty list.
     */
    protected GiftRecyclerAdapter adapter;
    protected LoadView loadView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so getView() returns the inflated root; the subclass layout
        // must contain R.id.loadview.
        loadView = (LoadView) getView().findViewById(R.id.loadview);
        LoadViewHelper.initLoadView(loadView);
        // Called last, so loadView is already initialised when the subclass sets up its views; the
        // cast requires the fragment's root view to be a ViewGroup.
        onInitViews((ViewGroup) getView());
    }

    @Override
    public void onDestroy() {
        if (adapter != null) {
            // Lets the adapter give up what it holds before the fragment itself is torn down.
            adapter.release();
        }
        super.onDestroy();
    }

    /**
     * more is false for the first page or a reload and true for the next page; requestPage and the
     * reconnect path both end up here.
     */
    protected abstract void doLoad(boolean more);

    protected abstract void doRefresh();

    public abstract int getExtraFlags();

    public abstract int getExtraType();

    protected abstract void handleMessage(Message msg);

    public abstract void onInitViews(ViewGroup group);

    public abstract void onPageLoaded(int loadState, boolean isFirstPage, boolean isEmpty);

    protected abstract void onPageRequested(int loadState, boolean isFirstPage, boolean isEmpty);

    @Override
    protected void dispatchMessage(Message msg) {
        handleMessage(msg);
    }

    /**
     * Same layout types as BaseRecyclerFragment; a grid uses columnCount columns.
     */
    protected void applyLayoutType(int layoutType, long columnCount) {
        // Example: LAYOUT_GRID_VERTICAL with columnCount 3 builds a vertical 3-column grid.
        // columnCount is cast to int, and an unknown layoutType falls back to a vertical list.
        RecyclerView.LayoutManager layoutManager;
        switch (layoutType) {
            case BaseRecyclerFragment.LAYOUT_LIST_HORIZONTAL:
                layoutManager = new WrapLinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
                break;
            case BaseRecyclerFragment.LAYOUT_GRID_VERTICAL:
                layoutManager = new WrapGridLayoutManager(activity, (int) columnCount, LinearLayoutManager.VERTICAL, false);
                break;
            case BaseRecyclerFragment.LAYOUT_GRID_HORIZONTAL:
                layoutManager = new WrapGridLayoutManager(activity, (int) columnCount, LinearLayoutManager.HORIZONTAL, false);
                break;
            case BaseRecyclerFragment.LAYOUT_LIST_VERTICAL:
            default:
                layoutManager = new WrapLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
                break;
        }
        // The manager is built even without a list and is then thrown away, so call this only
        // after the subclass has assigned recyclerView.
        if (recyclerView != null) {
            recyclerView.setLayoutManager(layoutManager);
        }
    }

    protected void requestPage(boolean more) {
        // Only forwards to doLoad; the reconnect handler also loads through this method.
        doLoad(more);
    }

    @Override
    public int getFirstVisiblePosition() {
        // Any manager that is not a LinearLayoutManager, or no list at all, yields NO_POSITION.
        RecyclerView.LayoutManager manager = recyclerView == null ? null : recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
        }
        return RecyclerView.NO_POSITION;
    }

    @Override
    public void onContainerReady(ViewGroup parentView) {
    }

    /**
     * 网络恢复且列表还空着时重新加载
     */
    @Override
    public void onConnectionStateChanged(int typeId, boolean connected, boolean lastConnected) {
        // Stored before the reload decision, so the flag is current even when no reload happens.
        networkConnected = connected;
        // Reloads only on an offline-to-online change while resumed and showing nothing. Example:
        // connected true, lastConnected false and an adapter with 0 items requests the first page.
        // A list that already has items is left alone, and so is a paused page.
        if (resumed && connected && !lastConnected && (adapter == null || adapter.getItemCount() == 0)) {
            requestPage(false);
        }
        // Subclass hook, always called after the reload decision.
        onConnectionStateApplied(typeId, connected, lastConnected);
    }

    @Override
    protected void onConnectionStateApplied(int typeId, boolean connected, boolean lastConnected) {
    }
}
