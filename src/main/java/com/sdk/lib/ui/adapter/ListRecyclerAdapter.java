/*
 * Base RecyclerView adapter that keeps a flat list of AbsBean items and maps each one to a view
 * type. That type is the item's own, or, for a trailing PageBean, a footer, end or empty row
 * chosen from paging and connection state. RecyclerView's create, bind, attach, detach and recycle
 * callbacks go to overridable methods that call the holder's own hooks. Download progress from
 * DownloadListener is queued on an inner Handler, which walks the items, updates each AppBean
 * whose package name matches (also inside SubjectBean children) and rebinds only rows that are on
 * screen. releaseAdapter clears holders, items, the download listener, pending messages and the
 * click listener.
 */
package com.sdk.lib.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.bean.SubjectBean;
import com.sdk.cloud.delegate.DownloadListener;
import com.sdk.cloud.helper.AppDownloadHelper;
import com.sdk.lib.ui.abs.AbsInnerViewHolder;
import com.sdk.lib.ui.abs.AbsViewHolder;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.adapter.viewholder.EmptyViewHolder;
import com.sdk.lib.ui.adapter.viewholder.FooterViewHolder;
import com.sdk.lib.ui.bean.PageBean;
import com.sdk.lib.ui.contract.ListContract;
import com.sdk.lib.ui.delegate.OnAdapterItemClickListener;
import com.sdk.lib.ui.delegate.OnSelectedChangeListener;
import com.sdk.lib.ui.widgets.FooterLoadingView;
import com.evbeto.appmarket.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 基础适配器
 */
public abstract class ListRecyclerAdapter extends RecyclerView.Adapter implements View.OnClickListener, DownloadListener {
    protected Context context;
    /**
     * Read only by isErrorState; when it holds an error code, a trailing PageBean is shown as an
     * empty row instead of a loading footer.
     */
    protected int connectionCode;
    protected LayoutInflater inflater;
    protected List<AbsBean> beans;
    protected OnAdapterItemClickListener itemClickListener;
    protected OnSelectedChangeListener selectedChangeListener;
    protected RecyclerView recyclerView;
    protected ListContract.ListView listView;
    protected int firstVisibleIndex;
    /**
     * The empty and blank types share 10000, so a blank row is built by the empty case in
     * createHolder.
     */
    private final int emptyViewType = 10000;
    protected final int blankViewType = 10000;
    protected final int footerViewType = 10001;
    protected final int endViewType = 10002;

    /**
     * createHolder has no case for these, and its default returns null. Subclasses that
     * use them must override it.
     */
    protected final int loadingViewType = 10003;
    protected final int errorViewType = 10004;
    /**
     * Used as a concurrent set (each value is this adapter), so releaseAdapter can remove keys
     * while it iterates over them.
     */
    private ConcurrentHashMap<AbsViewHolder, Object> viewHolders = new ConcurrentHashMap<>();
    /**
     * A Handler created with no Looper argument is bound to the thread that constructs the
     * adapter, so progress updates are applied on that thread.
     */
    private MessageHandler messageHandler = new MessageHandler();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((AbsViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        attachViewHolder((AbsViewHolder) holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        detachViewHolder((AbsViewHolder) holder);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleViewHolder((AbsViewHolder) holder);
    }

    public ListRecyclerAdapter(Context context, ListContract.ListView listView,
                               RecyclerView recyclerView) {
        this.context = context;
        this.listView = listView;
        this.inflater = LayoutInflater.from(context);
        this.recyclerView = recyclerView;
        // Turning off change animations lets item change notifications rebind in place without the
        // default cross-fade.
        if (this.recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) this.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        beans = new ArrayList<>();
    }

    public abstract void onItemClick(View v);

    /**
     * Handles only the empty, footer and end types and returns null for any other. Subclasses
     * override it for their item types and can defer to this method for the built-in rows.
     */
    public AbsViewHolder createHolder(final ViewGroup parent, int viewType) {
        AbsViewHolder viewHolder = null;
        switch (viewType) {
            case emptyViewType:
                View emptyItemView = new View(context);
                viewHolder = new EmptyViewHolder(emptyItemView, this);
                break;
            case footerViewType:
                FooterLoadingView loadingView = new FooterLoadingView(context, 50, R.string.string_fpsdk_title_loading_loading);
                viewHolder = new FooterViewHolder(loadingView, this);
                break;
            case endViewType:
                FooterLoadingView endView = new FooterLoadingView(context, 50, R.string.string_fpsdk_title_loading_end);
                viewHolder = new EmptyViewHolder(endView, this);
                break;
            default:
                break;
        }
        return viewHolder;
    }

    /**
     * A trailing PageBean picks the paging row. For example, with currentPageIndex 2 and
     * totalPageCount 5 the row is a loading footer. With 5 of 5 the row is the end marker when
     * more than 20 items are listed, and an empty row when 20 or fewer are listed. Any connection
     * error code turns it into an empty row.
     */
    @Override
    public int getItemViewType(int position) {
        AbsBean bean = getItemBean(position);
        int viewType = emptyViewType;
        if (bean == null) {
            viewType = emptyViewType;
        } else if (bean instanceof PageBean) {
            if (isErrorState()) {
                viewType = emptyViewType;
            } else {
                if (((PageBean) bean).currentPageIndex < ((PageBean) bean).totalPageCount) {
                    viewType = footerViewType;
                } else {
                    if (getItemCount() > 20) {
                        viewType = endViewType;
                    } else {
                        viewType = emptyViewType;
                    }
                }
            }
        } else if (bean instanceof AbsBean) {
            viewType = bean.getItemViewType();
        } else {
            viewType = emptyViewType;
        }
        return viewType;
    }

    public abstract int getLayoutId();

    public int getLayout() {
        return getLayoutId();
    }

    public void bindViewHolder(AbsViewHolder holder, int position) {
        // Resets the recyclable flag on every bind, since a holder could have been pinned during
        // an earlier use.
        holder.setIsRecyclable(true);
        holder.bindItem(context, getItemBean(position), this);
    }

    public void detachViewHolder(AbsViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Detaching counts as recycling for the holder, so work it started, such as loading, can
        // stop as soon as it leaves the screen.
        holder.onRecycle();
    }

    public void attachViewHolder(AbsViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    public void recycleViewHolder(AbsViewHolder holder) {
        super.onViewRecycled(holder);
        // Resets the holder's views so data from its last item does not show when it is reused.
        holder.initViews();
    }

    /**
     * Rebinds only when the row is laid out on screen. Off-screen rows are left alone and pick up
     * the changed bean at their next normal bind, because the bean was changed in place.
     */
    public void refreshBeanView(AbsBean bean, int position) {
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager != null) {
                View itemView = layoutManager.findViewByPosition(position);
                if (itemView != null) {
                    AbsViewHolder viewHolder = (AbsViewHolder) recyclerView
                            .getChildViewHolder(itemView);
                    if (viewHolder != null) {
                        if (viewHolder instanceof AbsInnerViewHolder) {
                            ((AbsInnerViewHolder) viewHolder).onBindInner(bean, position);
                        } else {
                            viewHolder.onBind(bean);
                        }
                    }
                }
            }
        }
    }

    /**
     * Positions out of range, or a missing list, give a new empty AbsBean rather than null, which
     * getItemViewType then treats as an empty row.
     */
    public AbsBean getItemBean(int position) {
        AbsBean bean = new AbsBean();
        if (position >= 0 && beans != null && position < beans.size()) {
            bean = beans.get(position);
        }
        return bean;
    }

    @Override
    public int getItemCount() {
        return beans == null ? 0 : beans.size();
    }

    /**
     * Matches by equals and returns -1 when the bean is not in the list.
     */
    public int indexOfBean(AbsBean bean) {
        return (beans.contains(bean) ? beans.indexOf(bean) : -1);
    }

    @Override
    public void onClick(View v) {
        // The subclass handler runs before the external listener, and the external one is called
        // only when set.
        onItemClick(v);
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v);
        }
    }

    public void setOnAdapterItemClickListener(OnAdapterItemClickListener listener) {
        itemClickListener = listener;
    }

    public void onBeanAdded(AbsBean bean) {

    }

    public void appendBean(AbsBean bean) {
        if (bean != null) {
            beans.add(bean);
        }
    }

    /**
     * A null or empty list clears every item, and either way the whole list is redrawn.
     */
    public void setBeans(List<? extends AbsBean> appBeans) {
        if (appBeans != null && appBeans.size() > 0) {
            beans.clear();
            beans.addAll(appBeans);
        } else {
            beans.clear();
        }
        notifyDataSetChanged();
    }

    public void appendBeans(List<? extends AbsBean> appBeans) {
        if (appBeans != null && appBeans.size() > 0) {
            // The previous paging row is removed first, with its own removal notice, so the new
            // page's items, and any new PageBean, land after the real items.
            removeLastPageBean();
            // For example, with 10 items left after the removal and 5 appended, this calls
            // notifyItemRangeInserted(10, 5). Null entries are skipped and not counted.
            int startIndex = getItemCount();
            startIndex = (startIndex < 0 ? 0 : startIndex);
            for (AbsBean appBean : appBeans) {
                appendBean(appBean);
            }
            notifyItemRangeInserted(startIndex, getItemCount() - startIndex);
        }
    }

    public void removeBean(AbsBean bean) {
        // Only the first equal item is removed; its index is read before removal so the notice
        // points at the right row.
        if (bean != null && beans.contains(bean)) {
            int index = beans.indexOf(bean);
            beans.remove(bean);
            notifyItemRemoved(index);
        }
    }

    protected void removeLastPageBean() {
        int size = getItemCount() - 1;
        // Does nothing on an empty list or when the last item is not a PageBean.
        if (size >= 0) {
            AbsBean bean = beans.get(size);
            if (bean instanceof PageBean) {
                removeBean(bean);
            }
        }
    }

    /**
     * Only clears the select value on each bean and sends no change notice, so callers must redraw
     * the list themselves.
     */
    public void resetSelection() {
        if (beans != null && beans.size() > 0) {
            for (AbsBean bean : beans) {
                clearSelect(bean);
            }
        }
    }

    public void clearSelect(AbsBean bean) {
        bean.setSelect(0);
    }

    public List<AbsBean> getBeans() {
        return beans;
    }

    public void setOnSelectedChangeListener(OnSelectedChangeListener listener) {
        selectedChangeListener = listener;
    }

    protected void clearItemClickListener() {
        itemClickListener = null;
    }

    protected boolean isErrorState() {
        switch (connectionCode) {
            // 204, 503 and 504 count as error states; any other code, including the initial 0,
            // does not.
            case 204:
            case 503:
            case 504:
                return true;
            default:
                return false;
        }
    }


    @Override
    public void refreshDownload(String downloadId, String progress, int state) {
        // The downloadId value is carried as the target package and matched against AppBean
        // package names when the message is handled.
        messageHandler.sendDownloadProgress(downloadId, progress, state);
    }

    public void addDownloadListener(String classTag) {
        AppDownloadHelper.addListener(this, classTag);
    }

    public void releaseAdapter() {
        // Each holder is detached from the adapter and dropped before the items are cleared.
        if (viewHolders != null && viewHolders.size() > 0) {
            for (Iterator<AbsViewHolder> iterator = viewHolders.keySet().iterator(); iterator.hasNext(); ) {
                AbsViewHolder viewHolder = iterator.next();
                if (viewHolder != null) {
                    viewHolder.clearAdapter();
                }
                viewHolders.remove(viewHolder);
            }
        }
        if (beans != null) {
            beans.clear();
        }
        AppDownloadHelper.removeListener(this);
        if (messageHandler != null) {
            // Drops queued progress messages so none can rebind a row after the adapter is
            // released.
            messageHandler.removeCallbacksAndMessages(null);

        }
        clearItemClickListener();

    }

    public void registerViewHolder(AbsViewHolder viewHolder) {
        // Registering the same holder twice has no effect.
        if (viewHolder != null && !viewHolders.containsKey(viewHolder)) {
            viewHolders.put(viewHolder, this);
        }
    }

    public abstract List<AbsBean> getBeanList();

    class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // The subclass hook sees every message, including types other than 1000, before the
            // built-in handling.
            ListRecyclerAdapter.this.dispatchMessage(msg);
            switch (msg.what) {
                case 1000:
                    String targetPkg = msg.getData().getString("targetPkg", "");
                    String progress = msg.getData().getString("progress", "");
                    int state = msg.getData().getInt("state", 0);
                    if (TextUtils.isEmpty(targetPkg)) {
                        break;
                    }

                    // Every item in the list is checked on each update, so all top-level matches
                    // for the package are refreshed.
                    for (int i = 0; i < getItemCount(); i++) {
                        AbsBean bean = getItemBean(i);
                        if (bean instanceof AppBean || bean instanceof SubjectBean) {
                            processBean(bean, targetPkg, progress, state, i);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Recurses into a SubjectBean's children and stops at the first child that matches. So
         * within one subject only one app entry per package is updated, and the subject's own list
         * position is used for the rebind.
         */
        private boolean processBean(AbsBean item, String targetPkg,
                                    String progress, int state, final int position) {
            if (item == null)
                return false;
            boolean isUpdated = false;
            if (item instanceof SubjectBean) {
                List<AbsBean> infos = item.getInfos();
                if (infos != null && infos.size() > 0) {
                    for (AbsBean bean : infos) {
                        if (processBean(bean, targetPkg, progress, state, position)) {
                            isUpdated = true;
                            break;
                        }
                    }
                }
            } else if (item instanceof AppBean) {
                isUpdated = updateAppBean(targetPkg, progress, state, (AppBean) item, position);
            }
            return isUpdated;
        }

        private boolean updateAppBean(String targetPkg, String progress, int state, AppBean item, final int position) {
            boolean isUpdated = false;
            if (targetPkg.equals(item.getPackageName())) {
                item.setDownState(state);
                // The state is always applied, but an empty progress string keeps the previous
                // progress value.
                if (!TextUtils.isEmpty(progress)) {
                    item.setDownloadProgress(progress);
                }
                refreshBeanView(item, position);
                isUpdated = true;
            }
            return isUpdated;
        }

        public void sendDownloadProgress(String targetPkg, String progress, int state) {
            // Handler matches obj by reference, so a message still in the queue is replaced only
            // when it carries the same String instance.
            removeMessages(1000, targetPkg);
            Message message = obtainMessage(1000);
            message.obj = targetPkg;
            message.getData().putString("targetPkg", targetPkg);
            message.getData().putString("progress", progress);
            message.getData().putInt("state", state);
            sendMessage(message);
        }
    }

    /**
     * Empty hook that subclasses can override to see every message the inner handler receives.
     */
    protected void dispatchMessage(Message message) {

    }

    public void onDataChanged() {

    }

    public ListContract.ListView getListView() {
        return listView;
    }
}
