/*
 * Hosts a nested RecyclerView inside one card row of an outer list. The row's layout type and span
 * count pick a layout manager, and the inner adapter shows the card's app list. bind stores the
 * card and click listener, lets the subclass fill the header, then hands the card to InnerAdapter.
 * InnerAdapter creates item views through createItemView and binds them through bindItem.
 * Subclasses supply the header, item view creation, item binding and initContent, which runs once
 * for each inner item view as it is built. Refreshes for a single app go through updateItem, which
 * finds the visible inner row and calls onBindItemView.
 */
package com.evbeto.appmarket.viewholder;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbeto.appmarket.LayoutManager.WrapGridLayoutManager;
import com.evbeto.appmarket.LayoutManager.WrapLinearLayoutManager;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.adapter.BaseRecyclerAdapter;
import com.evbeto.appmarket.bean.AppInfo;
import com.evbeto.appmarket.bean.CardInfo;

import java.util.ArrayList;

public abstract class BaseInnerViewHolder extends BaseViewHolder {
    public static final int LAYOUT_LIST_VERTICAL = 0;
    public static final int LAYOUT_LIST_HORIZONTAL = 1;

    public static final int LAYOUT_GRID_VERTICAL = 2;
    public static final int LAYOUT_GRID_HORIZONTAL = 3;

    public static final int LAYOUT_STAGGERED_VERTICAL = 4;
    public static final int LAYOUT_STAGGERED_HORIZONTAL = 5;

    public static final int DEFAULT_SPANCOUNT = 720;

    private int defaultSpanCount = 3;
    protected int layoutType;
    protected int spanCount;
    protected int screenWidth2;
    protected CardInfo cardInfo;
    protected InnerAdapter adapter2;
    public RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    protected View.OnClickListener clickListener;

    protected View topDivide;
    protected View subjectHeader;
    protected ImageView subjectIcon;
    protected TextView subjectTitle;
    protected TextView subjectSummary;
    protected ImageView subjectClose;
    protected LinearLayout bottomPanel;



    /**
     * viewType and pageType reach the base constructor as its extra arguments. So initViews, which
     * that constructor calls, sees them as args[0] and args[1]: layoutType is taken from viewType
     * and spanCount from pageType.
     */
    public BaseInnerViewHolder(View itemView, int viewType, int pageType, BaseRecyclerAdapter adapter) {
        super(itemView, viewType, pageType);
        // The base constructor keeps an adapter only when it is the first extra argument, which
        // here is the view type, so the outer adapter is stored here. It is still unset while
        // initViews runs.
        this.adapter = adapter;
    }

    @Override
    protected void initViews(View rootView, Object... args) {
        screenWidth2 = rootView.getContext().getResources().getDisplayMetrics().widthPixels;

        layoutType = (args == null || args.length < 1) ? LAYOUT_LIST_VERTICAL : (int) args[0];
        spanCount = (args == null || args.length < 1) ? defaultSpanCount : (int) args[1];

        // Must run after layoutType and spanCount are assigned, because the switch reads both; the
        // manager it builds is attached to the RecyclerView just below.
        setupLayoutManager(rootView.getContext());

        topDivide = rootView.findViewById(R.id.top_divide);
        subjectHeader = rootView.findViewById(R.id.subject_header);
        subjectIcon = (ImageView) rootView.findViewById(R.id.subject_icon);
        subjectTitle = (TextView) rootView.findViewById(R.id.subject_title);
        subjectSummary = (TextView) rootView.findViewById(R.id.subject_summary);
        subjectClose = (ImageView) rootView.findViewById(R.id.subject_close);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The inner adapter starts empty; items arrive only when bind calls updateCard.
        adapter2 = new InnerAdapter(rootView.getContext(), recyclerView);
        recyclerView.setAdapter(adapter2);
        recyclerView.setNestedScrollingEnabled(false);


        bottomPanel = (LinearLayout) rootView.findViewById(R.id.subject_bottom_panel);
    }

    protected abstract void initContent(View rootView);

    @Override
    public void bind(int position, Context context, CardInfo cardInfo, View.OnClickListener clickListener) {
        // A null card leaves the previous card, listener and inner items in place.
        if (cardInfo == null) {
            return;
        }

        this.cardInfo = cardInfo;
        this.clickListener = clickListener;

        // The header is bound before the items. updateCard replaces the item list and calls
        // notifyDataSetChanged, so every inner row is rebound.
        bindHeader(cardInfo, subjectTitle, subjectSummary, subjectIcon, subjectHeader);
        adapter2.updateCard(cardInfo);
    }

    @Override
    public void release() {
    }

    @Override
    public final void bindAppInfo(AppInfo appInfo) {
        super.bindAppInfo(appInfo);
    }

    /**
     * Only a row that is currently laid out is refreshed. The row is found by looking the app up
     * in the inner list, not by the given position.
     */
    public void updateItem(AppInfo appInfo, int position) {
        if (adapter2 != null) {
            adapter2.refreshItem(appInfo, position);
        }
    }

    protected abstract void bindHeader(CardInfo cardInfo, TextView title, TextView summary, ImageView ivIcon, View headerView);

    protected abstract void bindItem(View target, Context context, AppInfo appInfo, View.OnClickListener clickListener);

    /**
     * Hook for refreshing the per-app state of one inner row, reached from updateItem through
     * InnerItemHolder.bindAppInfo; it does nothing by default.
     */
    public void onBindItemView(View target, AppInfo appInfo) {
    }

    /**
     * Hook run when an inner row is attached to the window. appInfo is null when the holder has no
     * adapter position or the position is out of range.
     */
    public void onItemAttached(View target, AppInfo appInfo){

    }

    protected abstract View createItemView(Context context, LayoutInflater inflater,
                                           ViewGroup parent, int viewType);

    /**
     * Maps layoutType to a manager: 0 and 1 give a linear list, 2 and 3 a grid, 4 and 5 a
     * staggered grid, the last two using spanCount. Even values are vertical and odd values
     * horizontal. Any other value leaves layoutManager null, and that null is then handed to the
     * RecyclerView.
     */
    private void setupLayoutManager(Context context) {

        switch (layoutType) {
            case LAYOUT_LIST_VERTICAL:
                layoutManager = new WrapLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                break;
            case LAYOUT_LIST_HORIZONTAL:
                layoutManager = new WrapLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                break;
            case LAYOUT_GRID_VERTICAL:
                layoutManager = new WrapGridLayoutManager(context, spanCount, GridLayoutManager.VERTICAL, false);
                break;
            case LAYOUT_GRID_HORIZONTAL:
                layoutManager = new WrapGridLayoutManager(context, spanCount, GridLayoutManager.HORIZONTAL, false);
                break;
            case LAYOUT_STAGGERED_VERTICAL:
                layoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
                break;
            case LAYOUT_STAGGERED_HORIZONTAL:
                layoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.HORIZONTAL);
                break;
        }
    }

    /**
     * Each inner holder keeps a reference to this outer holder, so its state refresh can call back
     * into onBindItemView.
     */
    protected BaseViewHolder createInnerHolder(Context ctx, LayoutInflater inflater, ViewGroup parent, int viewType) {
        View target = createItemView(ctx, inflater, parent, viewType);
        return new InnerItemHolder(target, this);
    }

    /**
     * Does nothing if the RecyclerView has not been found yet.
     */
    protected void addItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        if (recyclerView != null) {
            recyclerView.addItemDecoration(itemDecoration);
        }
    }

    /**
     * Adapter for the inner list. It reads items from the current card's app list and delegates
     * holder creation, binding and attach callbacks to the enclosing holder.
     */
    class InnerAdapter extends BaseRecyclerAdapter {
        private ArrayList<AppInfo> appList = new ArrayList<>();
        private CardInfo card;

        public InnerAdapter(Context ctx, RecyclerView recyclerView) {
            super(ctx, recyclerView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((BaseViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            attachViewHolder((BaseViewHolder) holder);
        }

        @Override
        public final BaseViewHolder createHolder(ViewGroup parent, int viewType) {
            return createInnerHolder(context, inflater, parent, viewType);
        }

        @Override
        public final void bindViewHolder(BaseViewHolder holder, int position) {
            bindItemHolder((InnerItemHolder) holder, position);
        }

        public void bindItemHolder(InnerItemHolder holder, int position) {
            // A non-recyclable holder is not reused by RecyclerView for other positions.
            holder.setIsRecyclable(false);
            // The adapter itself is passed as the click listener. A null item from getItem makes
            // bindWithListener return without binding.
            holder.bindWithListener(context, getItem(position), this);
        }

        public void updateCard(CardInfo card) {
            this.card = card;
            // The list is used as the card returns it and may be null; getItemCount, getItem and
            // indexOfApp treat a null list as empty.
            appList = card == null ? new ArrayList<AppInfo>() : card.getAppList();
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return appList == null ? 0 : appList.size();
        }

        public AppInfo getItem(int position) {
            // Returns null for a negative or too-large position or a null list, e.g. position -1
            // from a holder with no adapter position.
            return (position < 0 || appList == null || position >= appList.size()) ? null : appList.get(position);
        }

        @Override
        protected void handleClick(View view) {
            // Relies on bind having stored the outer click listener before any click arrives.
            BaseInnerViewHolder.this.clickListener.onClick(view);
        }

        @Override
        public int getPageType() {
            // The page type comes from the outer adapter stored in the holder's constructor.
            return BaseInnerViewHolder.this.adapter.getPageType();
        }

        @Override
        public void onRefreshGift(String packageName) {

        }

        @Override
        public void attachViewHolder(BaseViewHolder holder) {
            // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) when the position is not
            // known, and getItem then yields null.
            int position = holder.getAdapterPosition();
            BaseInnerViewHolder.this.onItemAttached(holder.itemView, getItem(position));
        }

        public int indexOfApp(AppInfo appInfo) {
            // indexOf matches by equals and returns the first equal entry, or -1 when the app is
            // absent.
            return appList == null ? -1 : appList.indexOf(appInfo);
        }

        @Override
        public void refreshItem(AppInfo appInfo, int position){
            if (BaseInnerViewHolder.this.recyclerView != null && appInfo != null) {
                RecyclerView.LayoutManager layoutManager = BaseInnerViewHolder.this.recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    View itemView = layoutManager.findViewByPosition(indexOfApp(appInfo));
                    if (itemView != null) {
                        InnerItemHolder itemHolder = (InnerItemHolder) BaseInnerViewHolder.this.recyclerView.getChildViewHolder(itemView);
                        if (itemHolder != null) {
                            // Goes to InnerItemHolder.bindAppInfo, which forwards the row view and
                            // app to the outer holder's onBindItemView.
                            itemHolder.bindAppInfo(appInfo);
                        }
                    }
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // A null entry gets view type 0; otherwise the app's own type is passed to
            // createItemView to choose the item view.
            AppInfo info = appList.get(position);

            if(null != info){
                return info.getType();
            }else {
                return 0;
            }
        }
    }

    /**
     * Holder for an inner row. Its initViews runs from the base constructor and passes the row
     * view to the subclass's initContent before the itemView and owner fields here are assigned.
     */
    class InnerItemHolder extends BaseViewHolder {
        private View itemView;
        private BaseInnerViewHolder owner;

        public InnerItemHolder(View target, BaseInnerViewHolder owner) {
            super(target);
            this.itemView = target;
            this.owner = owner;
        }

        @Override
        protected void initViews(View rootView, Object... args) {
            initContent(rootView);
        }

        @Override
        public final void bind(int position, Context context, CardInfo cardInfo, View.OnClickListener clickListener) {
        }

        public final void bindWithListener(Context context, AppInfo appInfo, View.OnClickListener clickListener){
            if (appInfo == null) {
                return;
            }
            bindItem(itemView, context, appInfo, clickListener);
        }

        @Override
        public final void bindAppInfo(AppInfo appInfo) {
            owner.onBindItemView(itemView, appInfo);
        }

        @Override
        public void release() {
        }
    }
}
