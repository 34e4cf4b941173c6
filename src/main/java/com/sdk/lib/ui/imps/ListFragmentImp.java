/*
 * Base list screen that shows a RecyclerView, picking its layout manager from the fragment
 * arguments and filling it through a ListRecyclerAdapter as a ListContract presenter pushes pages
 * via setData. It also drives a LoadView for loading states. initViews reads the arguments and
 * initData finds the views; onActivityCreated then builds the adapter and layout manager and needs
 * recyclerView already found. A scroll listener, attached in onResume and removed in destory,
 * tracks the first and last visible positions. While the list moves it pauses image loading; once
 * idle it resumes loading and logs exposure for items newly brought into view. Most contract
 * methods are empty hooks for subclasses.
 */
package com.sdk.lib.ui.imps;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.KeyEvent;
import android.view.View;

import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.bean.PlayGameBean;
import com.sdk.cloud.bean.SubjectBean;
import com.sdk.cloud.log.AppLogUtil;
import com.sdk.lib.ui.abs.AbsViewHolder;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.abs.ui.BaseActivity;
import com.sdk.lib.ui.abs.ui.BaseFragment;
import com.sdk.lib.ui.adapter.ListRecyclerAdapter;
import com.sdk.lib.ui.adapter.viewholder.FooterViewHolder;
import com.sdk.lib.ui.contract.ListContract;
import com.sdk.lib.ui.delegate.OnSelectedChangeListener;
import com.sdk.lib.ui.helper.MessageHelper;
import com.sdk.lib.util.ImageLoadUtil;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.helper.LoadViewHelper;
import com.evbeto.appmarket.view.LoadView;

import java.util.List;

public abstract class ListFragmentImp extends BaseFragment<ListContract.ListPresenter>
        implements ListContract.ListView, OnSelectedChangeListener, LoadView.OnRefreshLoadListener {

    /**
     * Values for layoutType, read from the "layoutType" argument and switched on in
     * createLayoutManager; any other value leaves layoutManager as it was, which is null on the
     * first build.
     */
    public static final int LAYOUT_LIST_VERTICAL = 0;//垂直列表
    public static final int LAYOUT_LIST_HORIZONTAL = 1;//水平列表
    public static final int LAYOUT_GRID_VERTICAL = 2;//垂直网格
    public static final int LAYOUT_GRID_HORIZONTAL = 3;//水平网格
    public static final int LAYOUT_STAGGERED_VERTICAL = 4;//垂直瀑布流
    public static final int LAYOUT_STAGGERED_HORIZONTAL = 5;//水平瀑布流
    /**
     * Span count given to both grid layout managers. With the default span lookup every item takes
     * all of these spans, so grids show one item per line until getGridSpanCount is overridden. It
     * is also the fallback for the "spanCount" argument that the staggered layouts use.
     */
    public static final int DEFAULT_SPANCOUNT =  720;//列表默认的行列数

    protected RecyclerView recyclerView;//展示数据列表

    protected LoadView loadView;

    protected ListRecyclerAdapter adapter;

    private boolean editMode;//是否为编辑模式
    public int layoutType;//列表布局类型
    public int spanCount;//列数
    private AbsBean info;//信息
    protected int from;//来源页面
    protected int type;//页面类型
    protected String mId;//列表id
    protected String extra;//附加参数
    /**
     * From the "auto" argument; false when absent, exposed through isAutoLoad.
     */
    private boolean autoLoad;
    /**
     * Colour resource id held until initData can apply it; 0 means none was requested.
     */
    private int recyclerBackgroundColor;

    private RecyclerView.LayoutManager layoutManager;

    /**
     * Signed scroll distance passed to onScrollDelta; zero when the last visible position has not
     * moved or the direction has just reversed.
     */
    private int scrollDelta;
    /**
     * Last and first visible adapter positions, refreshed on each scroll and when scrolling stops;
     * -1 when there is no layout manager.
     */
    private int lastVisible;
    private int firstVisible;
    /**
     * Last visible position at the most recent direction reversal or stop, compared with
     * lastVisible to decide whether a scroll really moved the list.
     */
    private int prevLastVisible;
    private ScrollListener scrollListener;
    private SpanSizeLookupImpl spanSizeLookup;
    private boolean loadPending;
    /**
     * Latest RecyclerView scroll state; it starts at 0, which is SCROLL_STATE_IDLE, so
     * isScrollStop is true before any scroll happens.
     */
    private int scrollState;

    /**
     * Visible range last sent to logItemRange; starting at -1 makes the first idle state log the
     * whole visible range.
     */
    private int lastLoggedLast = -1;
    private int lastLoggedFirst = -1;

    /**
     * Packs the keys initViews reads. Overloads that take no info store a new AbsBean instead, so
     * "info" is always present; overloads without spanCount leave it absent, so DEFAULT_SPANCOUNT
     * applies.
     */
    public static Bundle newArgument(int from, int type, int layoutType, AbsBean info, boolean autoLoad) {
        Bundle bundle = new Bundle();
        bundle.putInt("from", from);
        bundle.putInt("type", type);
        bundle.putBoolean("auto", autoLoad);
        bundle.putInt("layoutType", layoutType);
        bundle.putParcelable("info", info);
        return bundle;
    }

    public static Bundle newArgument(String id, int from, int type, int layoutType, String extra, boolean autoLoad) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putInt("from", from);
        bundle.putInt("type", type);
        bundle.putBoolean("auto", autoLoad);
        bundle.putInt("layoutType", layoutType);
        bundle.putString("extra", extra);
        bundle.putParcelable("info", new AbsBean());
        return bundle;
    }

    public static Bundle newArgument(String id, int from, int type, int layoutType, boolean autoLoad) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putInt("from", from);
        bundle.putInt("type", type);
        bundle.putBoolean("auto", autoLoad);
        bundle.putInt("layoutType", layoutType);
        bundle.putParcelable("info", new AbsBean());
        return bundle;
    }


    public static Bundle newArgument(String id, int from, int type, int layoutType, AbsBean info, String extra, boolean autoLoad) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putInt("from", from);
        bundle.putInt("type", type);
        bundle.putBoolean("auto", autoLoad);
        bundle.putInt("layoutType", layoutType);
        bundle.putString("extra", extra);
        bundle.putParcelable("info", info);
        return bundle;
    }

    public static Bundle newArgument(String id, int from, int type, int layoutType, int spanCount, String extra, boolean autoLoad) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putInt("from", from);
        bundle.putInt("type", type);
        bundle.putBoolean("auto", autoLoad);
        bundle.putInt("layoutType", layoutType);
        bundle.putInt("spanCount", spanCount);
        bundle.putString("extra", extra);
        bundle.putParcelable("info", new AbsBean());
        return bundle;
    }

    public static Bundle newArgument(String id, int from, int type, int layoutType, int spanCount, AbsBean info, String extra, boolean autoLoad) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putInt("from", from);
        bundle.putInt("type", type);
        bundle.putBoolean("auto", autoLoad);
        bundle.putInt("layoutType", layoutType);
        bundle.putInt("spanCount", spanCount);
        bundle.putString("extra", extra);
        bundle.putParcelable("info", info);
        return bundle;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scrollListener = new ScrollListener();
        spanSizeLookup = new SpanSizeLookupImpl();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_fpsdk_fragment_recycler;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = createAdapter();
        adapter.setOnSelectedChangeListener(this);
        recyclerView.setAdapter(adapter);
        if (getDecoration() != null) {
            recyclerView.addItemDecoration(getDecoration());
        }
        createLayoutManager(layoutType, type);
    }

    @Override
    public void addLog() {
        AbsBean bean = getInfo();
        if (bean instanceof SubjectBean) {
            AppLogUtil.addOpenViewLog(getContext(), getType(), getFrom(), "-1", bean.getId());
        } else if (bean instanceof AppBean) {
            AppLogUtil.addOpenViewLog(getContext(), getType(), getFrom(), bean.getId(), "-1");
        } else {
            AppLogUtil.addOpenViewLog(getContext(), getType(), getFrom(), "-1", mId);
        }
    }

    @Override
    public void addLog(String fromId, String appId, String assId, String subjectId, String logPos) {
        AppLogUtil.addAdShownViewLog(getContext(), getType(), getFrom(), fromId, appId, assId, subjectId, logPos, null, 0);
    }

    @Override
    public Activity getContext() {
        if (activity2 == null) {
            activity2 = getActivity();
        }
        return activity2;
    }

    @Override
    public void setPresenter(Object presenter) {
        setListPresenter((ListContract.ListPresenter) presenter);
    }

    public void setListPresenter(ListContract.ListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void initViews() {
        from = getArguments().getInt("from", 0);
        mId = getArguments().getString("id", "");
        type = getArguments().getInt("type", 0);
        autoLoad = getArguments().getBoolean("auto");
        layoutType = getArguments().getInt("layoutType", LAYOUT_LIST_VERTICAL);
        spanCount = getArguments().getInt("spanCount", DEFAULT_SPANCOUNT);
        info = getArguments().getParcelable("info");
        extra = getArguments().getString("extra");
    }

    @Override
    public void initData() {
        recyclerView = (RecyclerView) getView().findViewById(R.id.fragment_recycler);
        loadView = (LoadView) getView().findViewById(R.id.loadview);
        loadView.setOnRefreshLoadListener(this);
        setRecyclerPadding(0, 0, 0, 0);
        recyclerView.setClipToPadding(false);
        if (recyclerBackgroundColor != 0) {
            recyclerView.setBackgroundColor(ContextCompat.getColor(getContext(), recyclerBackgroundColor));
        }
    }

    public void setRecyclerPadding(int left, int top, int right, int bottom) {
        recyclerView.setPadding(left, top, right, bottom);
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public ListRecyclerAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setData(boolean isLoadMore, AbsBean data) {
        if (isLoadMore) {//加载下一页
            adapter.appendBeans(data.getInfos());
        } else {// 刷新或去掉下一页
            adapter.setBeans(data.getInfos());
        }
        onDataLoaded(isLoadMore, data);
    }


    public void onDataLoaded(boolean isLoadMore, AbsBean data) {

    }

    @Override
    public String getViewName() {
        return getClass().getSimpleName();
    }

    @Override
    public void destory() {
        super.destory();
        if (adapter != null) {
            adapter.releaseAdapter();
        }
        recyclerView.removeAllViews();
        removeScrollListener();
        // Nulled after the layout manager has taken it; a later createLayoutManager() makes a
        // new one.
        spanSizeLookup = null;
        if (handler2 != null) {
            handler2.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void startLoading() {
        // Passes status 1 with the page type to LoadViewHelper; stopLoading forwards the given
        // status unchanged.
        LoadViewHelper.refreshLoadView(loadView, 1, type);
    }

    @Override
    public void stopLoading(int status) {
        LoadViewHelper.refreshLoadView(loadView, status, type);
    }

    @Override
    public boolean isEmpty() {
        return adapter == null || (adapter != null && adapter.getItemCount() == 0);
    }

    @Override
    public boolean isAutoLoad() {
        return autoLoad;
    }

    @Override
    public void onDestroyView() {
        destory();
        super.onDestroyView();
    }

    private boolean initialized = false;

    @Override
    public void onResume() {
        if (!isActive()) {
            addScrollListener();
            if (adapter != null) {
                adapter.addDownloadListener("" + getType());
            }
        }
        super.onResume();
        reloadDataOnResume();
    }

    @Override
    public boolean isDestory() {
        return isDetached();
    }

    @Override
    public void onPageCreated(Context context) {
    }

    @Override
    public void reloadDataOnResume() {

    }

    @Override
    public void refreshLoad() {
        refresh();
    }

    private void addScrollListener() {
        if (recyclerView != null)
            recyclerView.addOnScrollListener(scrollListener);
    }

    private void removeScrollListener() {
        if (recyclerView != null)
            recyclerView.removeOnScrollListener(scrollListener);
    }

    /**
     * Forwards both RecyclerView callbacks to handleScrolled and handleScrollStateChanged, so
     * subclasses override those instead.
     */
    class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            handleScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            handleScrollStateChanged(recyclerView, newState);
        }
    }

    /**
     * Installed on grid layout managers; each position's span size comes from getGridSpanCount.
     */
    class SpanSizeLookupImpl extends GridLayoutManager.SpanSizeLookup {

        @Override
        public int getSpanSize(int position) {
            return getGridSpanCount(position);
        }
    }

    /**
     * Default span size: a grid item takes every span and so fills a whole line; 0 is returned
     * when the manager is not a grid.
     */
    protected int getGridSpanCount(int position) {
        return getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) getLayoutManager()).getSpanCount() : 0;
    }

    /**
     * Grids always use DEFAULT_SPANCOUNT, while staggered layouts use the spanCount argument; the
     * type parameter is not read here. If recyclerView is still null, layoutManager is kept but
     * not applied.
     */
    protected void createLayoutManager(int layoutType, long type) {
        switch (layoutType) {
            case LAYOUT_LIST_VERTICAL:
                layoutManager = new LinearLayoutManager(activity2, RecyclerView.VERTICAL, false);
                break;
            case LAYOUT_LIST_HORIZONTAL:
                layoutManager = new LinearLayoutManager(activity2, RecyclerView.HORIZONTAL, false);
                break;
            case LAYOUT_GRID_VERTICAL:
                layoutManager = new GridLayoutManager(activity2, DEFAULT_SPANCOUNT, RecyclerView.VERTICAL, false);
                break;
            case LAYOUT_GRID_HORIZONTAL:
                layoutManager = new GridLayoutManager(activity2, DEFAULT_SPANCOUNT, RecyclerView.HORIZONTAL, false);
                break;
            case LAYOUT_STAGGERED_VERTICAL:
                layoutManager = new StaggeredGridLayoutManager(spanCount, RecyclerView.VERTICAL);
                break;
            case LAYOUT_STAGGERED_HORIZONTAL:
                layoutManager = new StaggeredGridLayoutManager(spanCount, RecyclerView.HORIZONTAL);
                break;
        }
        if (recyclerView != null) {
            if (layoutManager instanceof GridLayoutManager) {
                // Recreated when destory has nulled it.
                if (spanSizeLookup == null) {
                    spanSizeLookup = new SpanSizeLookupImpl();
                }
                ((GridLayoutManager) layoutManager).setSpanSizeLookup(spanSizeLookup);
            }
            recyclerView.setLayoutManager(layoutManager);
        }
    }

    protected RecyclerView.LayoutManager getLayoutManager() {
        return layoutManager;
    }

    protected void handleScrolled(RecyclerView recyclerView, int dx, int dy) {
        // lastVisible comes from getNetworkType, which returns the last visible adapter position.
        lastVisible = getNetworkType();
        firstVisible = getFirstVisiblePosition();
        // Example: prevLastVisible is 10, the last visible position is now 12 and dy is 15, so
        // delta becomes 15. If the next dy is -5 while delta is positive, the reversal resets
        // prevLastVisible to the current last position and delta to 0. A same-direction scroll
        // that leaves the last position equal to prevLastVisible also gives 0.
        if (((scrollDelta > 0 && dy < 0) || (scrollDelta < 0 && dy > 0))) {
            prevLastVisible = getNetworkType();
            scrollDelta = 0;
        } else {
            scrollDelta = (prevLastVisible - lastVisible) == 0 ? 0 : dy;
        }
        onScrollDelta(scrollDelta);
    }

    protected void onScrollDelta(int delta) {

    }

    protected void handleScrollStateChanged(RecyclerView view, int newState) {
        scrollState = newState;
        // With 20 items the last row is position 19, and 19 + 1 == 20 fires onLastItemVisible.
        // This check runs on every state change, idle or not, and needs a non-null adapter.
        if (lastVisible + 1 == adapter.getItemCount()) {
            onLastItemVisible();
        }
        updateImageLoading();
    }

    private void updateImageLoading() {
        // Image loading is paused on any non-idle state and resumed once the list settles.
        if (!isScrollStop()) {
            ImageLoadUtil.getInstance(getContext()).pause();
        } else {
            loadPending = false;
            firstVisible = getFirstVisiblePosition();
            lastVisible = getNetworkType();
            prevLastVisible = getNetworkType();
            scrollDelta = 0;
            // Logs items not in the previously logged range. With 0..5 logged, a new range of 0..8
            // logs 6..8. With 4..9 logged, 2..9 logs 2..3. When both ends changed, the whole
            // visible range is logged, overlap included. Any other combination logs nothing.
            if (lastLoggedFirst != firstVisible && lastVisible != lastLoggedLast) {
                logItemRange(firstVisible, lastVisible);
            } else if (lastLoggedFirst == firstVisible && lastVisible > lastLoggedLast) {
                logItemRange(lastLoggedLast + 1, lastVisible);
            } else if (lastLoggedFirst > firstVisible && lastVisible == lastLoggedLast) {
                logItemRange(firstVisible, lastLoggedFirst - 1);
            }
            // The stored range is updated even when nothing was logged.
            lastLoggedFirst = firstVisible;
            lastLoggedLast = lastVisible;

            ImageLoadUtil.getInstance(getContext()).resume();
        }
    }

    private void logItemRange(int startPos, int endPos) {
        // An exception at any position, such as from a null bean or the PlayGameBean cast, ends
        // the loop, so later positions in the range go unlogged.
        try {
            AbsBean bean;
            for (int i = startPos; i <= endPos; i++) {
                bean = adapter.getItemBean(i);
                if (bean instanceof AppBean) {
                    AppBean app = (AppBean) bean;
                    String assId = "-1";
                    if (app.getPlayInfo() != null) {
                        assId = ((PlayGameBean) app.getPlayInfo()).getId();
                    }
                    // App rows send their source id, app id, play info id or "-1", subject id and
                    // list position; other beans send only their own id, in the subject slot, plus
                    // their position.
                    addLog(app.getSId(), app.getId(), assId, app.getSubjectId(), "" + app.getPosition());
                } else {
                    addLog("-1", "-1", "-1", bean.getId(), "" + bean.getPosition());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onLastItemVisible() {
    }

    @Override
    public int getFirstVisiblePosition() {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager != null) {
            if (layoutManager instanceof LinearLayoutManager)
                return ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            if (layoutManager instanceof GridLayoutManager)
                return ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
            if (layoutManager instanceof StaggeredGridLayoutManager)
                return ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null)[0];
        }
        return -1;
    }

    @Override
    public int getNetworkType() {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager != null) {
            if (layoutManager instanceof LinearLayoutManager)
                return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            if (layoutManager instanceof GridLayoutManager)
                return ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
            if (layoutManager instanceof StaggeredGridLayoutManager) {
                int[] positions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
                return positions[positions.length - 1];
            }
        }
        return -1;
    }

    @Override
    public void refresh() {

    }

    @Override
    public String getMId() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return "";
        }
        return bundle.getString("id", "");
    }

    @Override
    public int getType() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            return bundle.getInt("type", 0);
        }
        return 0;
    }

    @Override
    public int getFrom() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            return bundle.getInt("from", 0);
        }
        return 0;
    }

    @Override
    public String getExtra() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return "";
        }
        return bundle.getString("extra");
    }

    @Override
    public void loadFolder(String scriptId) {

    }

    @Override
    public void doMain() {
    }

    @Override
    public void deleteDownloadTask(List<AbsBean> beans) {

    }

    @Override
    public void renameScript(int type, AbsBean info) {

    }

    @Override
    public void deleteRemoteServerGame(Context context, int type, AbsBean bean) {
    }

    @Override
    public void deleteRemoteServerGame(Context context, int type, List<AbsBean> beans) {

    }


    @Override
    public void changeRemoteState(Context context, AbsBean bean, String ads) {

    }

    @Override
    public void changeGoodsState(AbsBean info, boolean isLoadMore) {

    }

    @Override
    public void deleteOrder(Context context, int type, AbsBean bean) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public AbsBean getInfo() {
        return info;
    }

    @Override
    public List<AbsBean> getSelectInfo() {
        return adapter.getBeanList();
    }

    /**
     * 改变底部的状态
     */
    @Override
    public void changeLoadingViewState(int stateAll) {
        updateFooterState(stateAll);
    }

    /**
     * Only the view at the last adapter position is checked, and only when it is laid out and
     * bound to a FooterViewHolder; when the footer is off screen nothing changes. State 2 shows
     * the no-data hint, 3 the no-network hint, and any other value the loading hint.
     */
    public void updateFooterState(int stateAll) {
        RecyclerView rv = getRecyclerView();
        if (rv != null) {
            ListRecyclerAdapter adapter = getAdapter();
            if (adapter != null) {
                RecyclerView.LayoutManager lm = rv.getLayoutManager();
                if (lm != null) {
                    View first = lm.findViewByPosition(adapter.getItemCount() - 1);
                    if (first != null) {
                        AbsViewHolder absViewHolder = (AbsViewHolder) rv.getChildViewHolder(first);
                        FooterViewHolder viewHolder = null;
                        if (absViewHolder != null && absViewHolder instanceof FooterViewHolder) {
                            viewHolder = (FooterViewHolder) absViewHolder;
                        }
                        if (viewHolder != null) {
                            switch (stateAll) {
                                case 2:
                                    viewHolder.showNoDataHint();
                                    break;
                                case 3:
                                    viewHolder.showNoNetHint();
                                    break;
                                default:
                                    viewHolder.showLoadingHint();
                                    break;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void changeUser(AbsBean bean) {

    }

    /**
     * Bound to the thread that constructs the fragment; destory clears its queue.
     */
    private Handler handler2 = new Handler();

    @Override
    public Handler getHandler() {
        return handler2;
    }

    @Override
    public void showMsg(String msg) {
        MessageHelper.showToast(getContext(), msg);
    }


    @Override
    public void changeItemState(AbsBean bean) {

    }

    @Override
    public void startProgressView() {
        // The progress indicator is shown only when the host is a BaseActivity; other hosts get
        // none.
        if(getContext() !=null && getContext() instanceof BaseActivity){
            ((BaseActivity)getContext()).showProgress(R.string.string_fpsdk_hint_loading);
        }
    }

    @Override
    public void stopProgressView() {
        if(getContext() !=null && getContext() instanceof BaseActivity){
            ((BaseActivity)getContext()).hideProgress();
        }
    }


    @Override
    public void onSelectedChange(AbsBean bean) {

    }

    @Override
    public void addGameToDevice(String name, AbsBean bean) {

    }

    @Override
    public void deleteDevice(AbsBean bean) {

    }

    @Override
    public void deleteMessage(String message) {

    }

    @Override
    public void setSelection(int p) {
        if (adapter != null && recyclerView != null && p <= adapter.getItemCount()) {
            recyclerView.smoothScrollToPosition(p);
        }
    }

    @Override
    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public void setEditMode(boolean isEdit) {
        editMode = isEdit;
        if (adapter != null) {
            adapter.onDataChanged();
            adapter.resetSelection();
            onSelectedChange(null);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showMenu(AbsBean info) {

    }

    @Override
    public void updateDeviceNickname(String deviceId, String nickname) {

    }

    @Override
    public void setRecyclerBackground(int res) {
        if (recyclerView != null) {
            recyclerView.setBackgroundColor(ContextCompat.getColor(getContext(), res));
        } else {
            recyclerBackgroundColor = res;
        }
    }

    @Override
    public boolean isScrollStop() {
        return scrollState == RecyclerView.SCROLL_STATE_IDLE;
    }

    @Override
    public void logPageOpen() {
        addLog();
    }

}
