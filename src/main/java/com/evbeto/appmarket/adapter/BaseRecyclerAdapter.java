/*
 * Base adapter for card-based lists: it keeps an ordered list of CardInfo plus the current Page
 * and adds one trailing row that shows either a loading footer or an end-of-list marker.
 * Subclasses extend createHolder for card view types, while the negative view types for empty,
 * footer and end rows are built here. Clicks from holders go through a throttled listener into
 * handleClick, which dispatches by the tag's type (AppInfo, CardInfo or ArticleInfo) and then
 * calls the external item listener. Download progress arrives through refreshDownload. It updates
 * matching AppInfo objects off the main thread and redraws only the visible holders on the main
 * thread. release must be called to detach the download listener and destroy the registered
 * holders.
 */
package com.evbeto.appmarket.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sdk.cloud.PlayLib;
import com.sdk.cloud.delegate.DownloadListener;
import com.sdk.cloud.helper.AppDownloadHelper;
import com.sdk.lib.database.AppUpdateContent;
import com.sdk.lib.log.statistics.StatisticsLogger;
import com.sdk.lib.net.NetworkUtil;
import com.sdk.lib.ui.helper.MessageHelper;
import com.sdk.lib.util.SPUtil;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.activity.WebH5Activity;
import com.evbeto.appmarket.bean.AppInfo;
import com.evbeto.appmarket.bean.ArticleInfo;
import com.evbeto.appmarket.bean.CardInfo;
import com.evbeto.appmarket.bean.Page;
import com.evbeto.appmarket.helper.ItemClickHelper;
import com.evbeto.appmarket.listener.OnAdapterItemClickListener;
import com.evbeto.appmarket.listener.OnCheckedChangeListener;
import com.evbeto.appmarket.listener.OnGiftChangeStateListener;
import com.evbeto.appmarket.listener.ThrottledClickListener;
import com.evbeto.appmarket.view.ListLoadingView;
import com.evbeto.appmarket.viewholder.BaseInnerViewHolder;
import com.evbeto.appmarket.viewholder.BaseViewHolder;
import com.evbeto.appmarket.viewholder.EmptyViewHolder;
import com.evbeto.appmarket.viewholder.FooterViewHolder;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter
        implements View.OnClickListener, DownloadListener, OnGiftChangeStateListener {

    /**
     * typeNone and emptyType share -10. A null card reported as emptyType therefore reaches the
     * typeNone branch in createHolder and gets an EmptyViewHolder.
     */
    private final int typeNone = -10;
    protected final int emptyType = -10;
    protected final int footerType = -11;
    protected final int loadingEndType = -12;
    protected final int typeOne = 1;
    protected final int typeTwo = 2;

    protected OnAdapterItemClickListener itemClickListener;
    protected OnCheckedChangeListener checkedChangeListener;
    /**
     * Holders registered through registerHolder, keyed by holder with this adapter as the value.
     * It exists so release can destroy each one.
     */
    private ConcurrentHashMap<BaseViewHolder, Object> holderMap = new ConcurrentHashMap<>();

    protected LayoutInflater inflater;
    protected Context context;

    protected RecyclerView recyclerView;
    private Page page;
    protected List<CardInfo> cards;
    /**
     * Passed to play, download and click handlers. This class never assigns it, so it stays 0
     * unless a subclass sets it.
     */
    protected int sourceId;
    protected int extraFlag;


    public BaseRecyclerAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.recyclerView = recyclerView;
        this.cards = new ArrayList<>();

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 int position) {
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
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        detachViewHolder((BaseViewHolder) holder);
    }

    /**
     * Re-marks the holder recyclable on every bind, then passes it the position, the card there
     * and this adapter. The trailing footer row gets a null card because getCard returns null past
     * the end.
     */
    public void bindViewHolder(BaseViewHolder viewHolder, int position) {
        viewHolder.setIsRecyclable(true);
        viewHolder.bind(position, context, getCard(position), this);
    }


    public void detachViewHolder(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.onAttached();
    }

    public void attachViewHolder(BaseViewHolder holder){
        super.onViewAttachedToWindow(holder);
        holder.onDetached();
    }

    public void recycleViewHolder(BaseViewHolder holder) {
        super.onViewRecycled(holder);
        holder.release();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleViewHolder((BaseViewHolder) holder);
    }


    public abstract int getPageType();

    @Override
    public int getItemCount() {
        int size = cards == null ? 0 : cards.size();
        // one extra row for the footer
        if (size != 0 && (hasMorePages() || isFooterVisible())) {
            size++;
        }
        return size;
    }

    /**
     * Turns off the trailing row for page types 601, 602, 700, 701 and 703. Those pages still get
     * the row while their Page reports more data.
     */
    public boolean isFooterVisible() {
        boolean footerVisible = true;
        switch (getPageType()){
            case 601:
            case 602:
            case 700:
            case 701:
            case 703:
                footerVisible = false;
                break;
            default:
        }
        return footerVisible;
    }


    protected boolean hasMorePages() {
        return page != null && page.hasMore();
    }

    /**
     * Only builds the three negative view types and returns null for every other type, so a
     * subclass must handle its own card types.
     */
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        switch (viewType) {
            case typeNone:
                holder = new EmptyViewHolder(new View(context), this);
                break;
            case loadingEndType:
                ListLoadingView loadingView = new ListLoadingView(context, 50,
                        R.string.string_fpsdk_title_loading_end);
                holder = new EmptyViewHolder(loadingView, this);
                break;
            case footerType:
                loadingView = new ListLoadingView(context, 50,
                        R.string.list_loading_normal);
                holder = new FooterViewHolder(loadingView);
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        int type = loadingEndType;
        if (position - cards.size() == 0 && page == null) {
            type = loadingEndType;
        } else if (page != null && position - cards.size() == 0) {
            if (page.hasMore()) {
                type = footerType;
            } else {
                type = loadingEndType;
            }
        } else {
            CardInfo cardInfo = getCard(position);
            if (null == cardInfo) {
                type = emptyType;
            } else {
                type = cardInfo.getType();
            }
        }
        return type;
    }

    @Override
    public void onClick(View view) {
        // Every holder click goes through clickListener, whose onThrottledClick runs handleClick
        // first and then the external item listener.
        clickListener.onClick(view);
    }

    public void setOnAdapterItemClickListener(OnAdapterItemClickListener listener) {
        itemClickListener = listener;
    }

    protected void clearItemClickListener() {
        itemClickListener = null;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
    }

    protected void clearCheckedListener() {
        checkedChangeListener = null;
    }

    public void addDownloadListener(String tag) {
        AppDownloadHelper.addListener(this, tag);
    }

    /**
     * Iterating keySet while removing is allowed because holderMap is a ConcurrentHashMap. After
     * this, context and inflater are null and cards is empty, so the adapter must not be bound or
     * clicked again.
     */
    public void release() {
        StatisticsLogger.info(getClass(), "onAdapterDestroy");

        AppDownloadHelper.removeListener(this);
        if (holderMap != null && holderMap.size() > 0) {
            for (BaseViewHolder holder : holderMap.keySet()) {
                if (holder != null) {
                    holder.destroy();
                }
                holderMap.remove(holder);
            }
        }
        if (cards != null) {
            cards.clear();
        }
        context = null;
        inflater = null;

        clearItemClickListener();
        clearCheckedListener();
    }

    /**
     * Registers a holder only once. Later calls with the same holder are ignored.
     */
    public void registerHolder(BaseViewHolder holder) {
        if (holder != null && !holderMap.containsKey(holder)) {
            holderMap.put(holder, this);
        }
    }

    public ConcurrentHashMap<BaseViewHolder, Object> getHolderMap() {
        return holderMap;
    }

    @Override
    @SuppressLint("CheckResult")
    public void refreshDownload(final String packageName,
                                final String progress,
                                final int downloadState) {
        // Runs the scan on an io thread. It walks every position, including the footer index,
        // which getCard turns into null and skips. Each AppInfo whose package matches gets its
        // state, its progress (only when non-empty, so an empty progress keeps the old value) and
        // its card position, and is then emitted. A package present in cards 2 and 5 emits twice,
        // with positions 2 and 5.
        Flowable.create(new FlowableOnSubscribe<AppInfo>() {
            @Override
            public void subscribe(FlowableEmitter<AppInfo> emitter) throws Exception {
                for (int i = 0; i < getItemCount(); i++) {
                    CardInfo cardInfo = getCard(i);
                    if (cardInfo != null) {
                        ArrayList<AppInfo> list = cardInfo.getAppList();
                        if (list != null && list.size() > 0) {
                            for (int j = 0; j < list.size(); j++) {
                                AppInfo appInfo = list.get(j);
                                String itemPackageName = appInfo.getPackageName();
                                if (packageName.equals(itemPackageName)) {
                                    appInfo.setDownloadState(downloadState);
                                    if (!TextUtils.isEmpty(progress)) {
                                        appInfo.setDownloadProgress(progress);
                                    }
                                    appInfo.setTempCardPosition(i);
                                    emitter.onNext(appInfo);
                                }
                            }
                        }
                    }
                }
                emitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AppInfo>() {
                    @Override
                    public void accept(AppInfo appInfo) throws Exception {
                        StatisticsLogger.info(getClass(), "accept:11111");
                        refreshItem(appInfo, appInfo.getTempCardPosition());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        StatisticsLogger.warn(getClass(), "onNext: error -->" + throwable.getMessage());
                    }
                });
    }

    /**
     * Only updates a holder whose view is currently laid out, because findViewByPosition returns
     * null off screen. Off-screen rows still show the new state at their next bind, since the
     * AppInfo inside the card was changed in place.
     */
    public void refreshItem(AppInfo appInfo, int position) {
        if (recyclerView != null) {
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            if (manager != null) {
                View child = manager.findViewByPosition(position);
                if (child != null) {
                    BaseViewHolder holder =
                            (BaseViewHolder) recyclerView.getChildViewHolder(child);
                    if (holder != null) {
                        // Inner holders get the position as well, presumably to locate the app
                        // among their own items. Other holders rebind from the AppInfo alone.
                        if (holder instanceof BaseInnerViewHolder) {
                            ((BaseInnerViewHolder) holder).updateItem(appInfo, position);
                        } else {
                            holder.bindAppInfo(appInfo);
                        }
                    }
                }
            }
        }
    }


    public CardInfo getCard(int position) {
        if (position >= 0 && cards != null && position < cards.size()) {
            return cards.get(position);
        } else {
            return null;
        }
    }

    /**
     * Returns -1 when the card is not in the list.
     */
    public int indexOfCard(CardInfo card) {
        int index = -1;
        if (cards.contains(card)) {
            index = cards.indexOf(card);
        }
        return index;
    }

    /**
     * Appends, refreshes everything, then also marks the previous card and the new one as changed
     * and the new index as inserted. For example, with 3 cards the new card sits at index 3 and
     * rows 2–3 are notified.
     */
    public void addCard(CardInfo card) {
        if (card != null) {
            cards.add(card);
            notifyDataSetChanged();
            int index = cards.indexOf(card);
            notifyItemRangeChanged(index - 1, 2);
            notifyItemInserted(index);
        }
    }

    /**
     * The position must be between 0 and the current size, otherwise List.add throws
     * IndexOutOfBoundsException.
     */
    public synchronized void insertCard(int position,CardInfo card){
        if(card !=null){
            cards.add(position,card);
            notifyItemInserted(position);
        }
    }

    /**
     * The page is replaced even when the new list is empty. A null or empty list leaves no cards,
     * and getItemCount then reports zero rows.
     */
    public void resetCards(List<? extends CardInfo> cards, Page page) {
        this.page = page;
        if (cards != null && cards.size() > 0) {
            this.cards.clear();
            this.cards.addAll(cards);
        } else {
            this.cards.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * The page is stored even when no cards arrive. A last, empty page therefore flips the
     * trailing row from the loading footer to the end marker on the next bind. Each card goes
     * through addCard, so each one triggers its own notifications.
     */
    public void appendCards(List<? extends CardInfo> cards, Page page) {
        this.page = page;
        if (cards != null && cards.size() > 0) {
            for (CardInfo card : cards) {
                addCard(card);
            }
        }
    }

    /**
     * The index is taken before removal. When a later card slides into that slot, the slot and the
     * one after it are rebound. For example, removing index 2 of 5 leaves 4 cards and rebinds rows
     * 2–3. Removing the last card skips this step.
     */
    public void removeCard(CardInfo card) {
        if (card != null && cards.contains(card)) {
            int index = cards.indexOf(card);
            cards.remove(card);
            notifyItemRemoved(index);
            if (index != cards.size()) {
                notifyItemRangeChanged(index, 2);
            }
        }
    }

    private ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        public void onThrottledClick(View view) {
            handleClick(view);

            if (null != itemClickListener) {
                itemClickListener.onAdapterItemClick(view);
            }
        }
    };

    /**
     * The tag's type picks the branch. Within the AppInfo and CardInfo branches, the view id picks
     * the action, and unknown ids go to ItemClickHelper.
     */
    protected void handleClick(View v) {
        Object data = v.getTag();
        if (data != null) {
            if (data instanceof AppInfo) {
                AppInfo appInfo = (AppInfo) data;
                switch (v.getId()) {
                    case R.id.play:
                    case R.id.masking_play_iv:
                    case R.id.play_label_tv:
                        // Play needs a network connection and play data, and each failure shows
                        // its own toast instead of starting playback.
                        if (!NetworkUtil.isNetWorking(context)) {
                            MessageHelper.showToast(context, R.string.string_fpsdk_hint_error_nonet);
                        } else {
                            if (appInfo.getPlayInfo() != null) {
                                PlayLib.getInstance().play(context, "", appInfo, sourceId, getPageType());
                            } else {
                                MessageHelper.showToast(context, R.string.string_fpsdk_hint_error_play_data_error);
                            }
                        }
                        break;
                    case R.id.download:
                        AppDownloadHelper.handleDownloadClickV2(context, appInfo, sourceId, getPageType());
                        // After the download click, an app that is downloaded and has an update
                        // recorded gets its ignore-update flag reset to 0 and persisted.
                        if (appInfo.isDownload() && AppUpdateContent.isUpdate(context, appInfo)) {
                            appInfo.setIgnoreUpdate(0);
                            AppUpdateContent.updateItemIgnore(v.getContext(), appInfo);
                        }
                        break;
                    default:
                        ItemClickHelper.handleBeanClick(v, appInfo, sourceId, getPageType());
                }
            } else if (data instanceof CardInfo) {
                CardInfo card = (CardInfo) data;
                switch (v.getId()) {
                    case R.id.subject_close:
                        // Only card type 222 can be closed. Its closed state is saved through
                        // SPUtil, and other card types ignore the close button.
                        if (card.getType() == 222) {
                            removeCard(card);
                            SPUtil.setEssentialCardClose(v.getContext().getApplicationContext(), true);
                        }
                        break;
                    default:
                        Object tab = v.getTag(R.id.id_tab_position);
                        // The tab index comes from a separate tag key and defaults to 0 when the
                        // view has none.
                        int pos = tab == null ? 0 : (int) tab;
                        ItemClickHelper.handleCategoryClick(v, (CardInfo) data, pos, sourceId, getPageType());
                }
            } else if (data instanceof ArticleInfo) {
                ArticleInfo articleInfo = (ArticleInfo) data;
                // An article click is logged first, then the web page opens with the article's
                // title, address and id.
                PlayLib.getInstance().clickLog(v.getContext(), 304, getPageType(), sourceId, "", "", "", "", "0", -1, articleInfo.getId());
                WebH5Activity.actionWebH5ActivityActivity(context, articleInfo.getTitle(), articleInfo.getHtmlAddress(), articleInfo.getId(), getPageType(), articleInfo);
            }
        }
    }

    public int getSourceId() {
        return sourceId;
    }

    /**
     * No action here. Subclasses that show gifts can override it.
     */
    @Override
    public void onRefreshGift(String gameId) {

    }


}
