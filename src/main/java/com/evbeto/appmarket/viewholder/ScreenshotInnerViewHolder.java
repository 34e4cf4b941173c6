/*
 * Abstract card holder that shows a header above a nested RecyclerView of screenshots. Subclasses
 * supply the item view, the screenshot binding, the item click wiring and the header filling.
 * initViews reads the layout type and span count from its varargs, builds the matching layout
 * manager, finds the views and attaches an inner ScreenshotAdapter. bind stores the card and click
 * listener and passes the card to that adapter, which lists the screenshots of the card's first
 * app. The adapter creates item holders through the outer createItemHolder and forwards its clicks
 * to the listener stored by bind.
 */
package com.evbeto.appmarket.viewholder;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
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
import com.evbeto.appmarket.bean.CardInfo;
import com.evbeto.appmarket.bean.Screenshot;

import java.util.ArrayList;

/** 内部支持多种布局的ViewHolder
 */
public abstract class ScreenshotInnerViewHolder extends BaseViewHolder {

    /**
     * Values for layoutType, passed as args[0], that createLayoutManager maps to a list, grid or
     * staggered manager in either orientation.
     */
    public static final int LAYOUT_LIST_VERTICAL = 0x0;//列表布局
    public static final int LAYOUT_LIST_HORIZONTAL = 0x1;

    public static final int LAYOUT_GRID_VERTICAL = 0x2;//网格布局
    public static final int LAYOUT_GRID_HORIZONTAL = 0x3;

    public static final int LAYOUT_STAGGERED_VERTICAL = 0x4;//瀑布流
    public static final int LAYOUT_STAGGERED_HORIZONTAL = 0x5;

    public static final int DEFAULT_SPANCOUNT = 0x2d0;

    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;

    /**
     * Inner adapter built in initViews; bind feeds it and release empties it.
     */
    protected ScreenshotAdapter adapter3;
    /**
     * Holds only the most recently created item holder, since each createItemHolder call
     * overwrites it.
     */
    protected ScreenshotItemHolder itemHolder;

    protected View divideView;
    protected View headerView;
    protected ImageView iconView;
    protected TextView titleText;
    protected TextView summaryText;
    protected LinearLayout bottomPanel;

    protected int layoutType;
    protected int spanCount;
    protected int screenWidth3;

    protected CardInfo cardInfo;
    /**
     * Set only by bind with a non-null card; the inner adapter's handleClick calls it.
     */
    protected View.OnClickListener clickListener;

    private int defaultColumnCount = 3;

    public ScreenshotInnerViewHolder(View itemView, int type, int position, BaseRecyclerAdapter adapter) {
        super(itemView, type, position);
        this.adapter = adapter;
    }

    @Override
    protected void initViews(View itemView, Object... args) {
        screenWidth3 = itemView.getContext().getResources().getDisplayMetrics().widthPixels;
        // args[0] and args[1] are unboxed as int, so callers must pass Integer values. When they
        // are missing, the defaults are a vertical list with 3 spans. For example, args
        // {LAYOUT_GRID_HORIZONTAL, 4} gives a horizontal WrapGridLayoutManager with 4 spans. The
        // manager has to exist before setLayoutManager below.
        layoutType = (args != null && args.length >= 1) ? (int) args[0] : LAYOUT_LIST_VERTICAL;
        spanCount = (args != null && args.length >= 2) ? (int) args[1] : 3;
        createLayoutManager(itemView.getContext());

        divideView = itemView.findViewById(R.id.top_divide);
        headerView = itemView.findViewById(R.id.subject_header);
        iconView = (ImageView) itemView.findViewById(R.id.subject_icon);
        titleText = (TextView) itemView.findViewById(R.id.subject_title);
        summaryText = (TextView) itemView.findViewById(R.id.subject_summary);

        recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter3 = new ScreenshotAdapter(itemView.getContext(), this.recyclerView);
        recyclerView.setAdapter(adapter3);
        // Keeps the inner list out of nested scrolling, leaving scroll handling to the enclosing
        // scrolling container.
        recyclerView.setNestedScrollingEnabled(false);

        bottomPanel = (LinearLayout) itemView.findViewById(R.id.subject_bottom_panel) ;
    }

    @Override//adapter绑定数据到adapterItemHolder
    public void bind(int position, Context context, CardInfo cardInfo, View.OnClickListener clickListener) {
        // A null card is ignored, so the previous card, listener and screenshot list stay bound.
        if (cardInfo != null) {
            this.cardInfo = cardInfo;
            this.clickListener = clickListener;

            bindHeader(cardInfo, titleText, summaryText, iconView);
            adapter3.setCardInfo(cardInfo);
        }
    }

    @Override
    public void release() {
        // Empties the screenshot list and refreshes; the adapter's cardInfo is left as it was.
        adapter3.clear();
    }

    //创建layoutManager
    private void createLayoutManager(Context context) {
        // Any layoutType outside the six constants leaves layoutManager unchanged.
        switch (layoutType) {
            case LAYOUT_LIST_VERTICAL:
                layoutManager = new WrapLinearLayoutManager(context, RecyclerView.VERTICAL, false);
                break;
            case LAYOUT_LIST_HORIZONTAL:
                layoutManager = new WrapLinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
                break;
            case LAYOUT_GRID_VERTICAL:
                layoutManager = new WrapGridLayoutManager(context, spanCount, RecyclerView.VERTICAL, false);
                break;
            case LAYOUT_GRID_HORIZONTAL:
                layoutManager = new WrapGridLayoutManager(context, spanCount, RecyclerView.HORIZONTAL, false);
                break;
            case LAYOUT_STAGGERED_VERTICAL:
                layoutManager = new StaggeredGridLayoutManager(spanCount, RecyclerView.VERTICAL);
                break;
            case LAYOUT_STAGGERED_HORIZONTAL:
                layoutManager = new StaggeredGridLayoutManager(spanCount, RecyclerView.HORIZONTAL);
                break;
            default:
                break;
        }
    }

    /**
     * The subclass inflates the view, and this method wraps it in a ScreenshotItemHolder and
     * records it in itemHolder.
     */
    protected BaseViewHolder createItemHolder(Context context, LayoutInflater inflater, ViewGroup parent, int viewType) {
        View itemView = createItemView(context, inflater, parent, viewType);
        itemHolder = new ScreenshotItemHolder(itemView);
        return itemHolder;
    }

    /********************* 以下抽象方法为ViewHolder与ItemHolder绑定********************/
    protected abstract View createItemView(Context context, LayoutInflater inflater, ViewGroup parent, int viewType);//创建item的view
    protected abstract void bindScreenshot(Context context, Screenshot id, View.OnClickListener clickListener);//绑定item的view的属性/值/事件
    protected abstract void onItemClick(View itemView);//item点击事件
    protected abstract void bindHeader(CardInfo cardInfo, TextView titleText, TextView summaryText, ImageView iconView);//动态设置header字段


/*----------------------Item Holder-----------------------------*/

    //进行ItemBinder的绑定初始化，以及设置点击事件
    class ScreenshotItemHolder extends BaseViewHolder {

        public ScreenshotItemHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initViews(View itemView, Object... args) {
            ScreenshotInnerViewHolder.this.onItemClick(itemView);
        }

        @Override
        public final void bind(int position, Context context, CardInfo cardInfo, View.OnClickListener clickListener) {}

        public final  void bindScreenshot(Context context, Screenshot data, View.OnClickListener clickListener) {
            // Null data is skipped, so a position that getScreenshot cannot resolve leaves the
            // view untouched.
            if (data != null) ScreenshotInnerViewHolder.this.bindScreenshot(context, data, clickListener);
        }

        @Override
        public void release() {}
    }

/*-----------------------Adapter-----------------------------*/

    class ScreenshotAdapter extends BaseRecyclerAdapter {
        private CardInfo cardInfo;
        private ArrayList<Screenshot> screenshots;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Both RecyclerView callbacks go to createHolder and bindViewHolder. The casts hold
            // because createHolder only returns ScreenshotItemHolder instances.
            bindViewHolder((BaseViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public ScreenshotAdapter(Context context, RecyclerView recyclerView) {
            super(context, recyclerView);
            screenshots = new ArrayList<>();
        }

        @Override
        public final BaseViewHolder createHolder(ViewGroup parent, int viewType) {
            return createItemHolder(context, inflater, parent, viewType);
        }

        public void clear() {
            screenshots.clear();
            notifyDataSetChanged();
        }

        @Override
        public final void bindViewHolder(BaseViewHolder holder, int position) {
            bindItem((ScreenshotItemHolder) holder, position);
        }

        public void bindItem(ScreenshotItemHolder holder, int position) {
            // Stops RecyclerView from reusing item holders, so each bound item keeps its own view.
            holder.setIsRecyclable(false);
            // Passes this adapter as the item's click listener.
            holder.bindScreenshot(context, getScreenshot(position), this);
        }

        //当item的数量改变时，refresh，动态设置ItemCount的数量
        public void setCardInfo(CardInfo cardInfo) {
            this.cardInfo = cardInfo;
            // A null card gives an empty list. A non-null card uses the screenshot list of the
            // first entry in getAppList, so that list must hold at least one app, or List.get(0)
            // throws.
            this.screenshots = (cardInfo == null)
                    ? new ArrayList<Screenshot>()
                    : cardInfo.getAppList().get(0).getScreens();
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // A null screenshot list counts as zero items.
            return (screenshots == null) ? 0 : screenshots.size();
        }

        public Screenshot getScreenshot(int position) {
            // Out-of-range positions give null. For example, with 3 screenshots, positions 0 to 2
            // resolve and position 3 or -1 returns null.
            return (position >= 0 && screenshots != null && position < screenshots.size())
                    ? screenshots.get(position) : null;
        }

        public int getItemPosition(Screenshot index) {
            // Both calls match by equals. With duplicate entries the first index is returned; an
            // absent entry gives -1.
            return (screenshots.contains(index))
                    ? screenshots.indexOf(index) : -1;
        }


        @Override
        protected void handleClick(View clickedView) {
            // Forwards to the listener stored by the outer bind.
            ScreenshotInnerViewHolder.this.clickListener.onClick(clickedView);
        }


        @Override
        public void onRefreshGift(String model) {

        }

        @Override
        public int getPageType() {
            return ScreenshotInnerViewHolder.this.adapter.getPageType();
        }
    }
}
