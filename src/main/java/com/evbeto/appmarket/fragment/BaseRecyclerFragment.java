/*
 * Base for fragments that show cards in a RecyclerView with paging, a load view, pull-to-refresh
 * and impression logging. Subclasses assign recyclerView and adapter, pick a layout with
 * applyLayoutType, and implement doLoad and doRefresh. requestPage gates each load through
 * checkLoadable, using the current Page and the network flag. The scroll listener tracks the
 * visible range: when scrolling stops at the last item it requests the next page, and it logs
 * newly visible cards through AppLogUtil. Footer loading states travel through the handler as
 * message -1001, so only the latest one is applied.
 */
package com.evbeto.appmarket.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.sdk.cloud.log.AppLogUtil;
import com.evbeto.appmarket.LayoutManager.WrapGridLayoutManager;
import com.evbeto.appmarket.LayoutManager.WrapLinearLayoutManager;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.account.NetworkState;
import com.evbeto.appmarket.adapter.BaseRecyclerAdapter;
import com.evbeto.appmarket.bean.AppInfo;
import com.evbeto.appmarket.bean.CardInfo;
import com.evbeto.appmarket.bean.LoadInfo;
import com.evbeto.appmarket.bean.Page;
import com.evbeto.appmarket.helper.LoadViewHelper;
import com.evbeto.appmarket.view.LoadView;
import com.evbeto.appmarket.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseRecyclerFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

	public static final int LAYOUT_LIST_VERTICAL = 0;
    public static final int LAYOUT_LIST_HORIZONTAL = 1;
	public static final int LAYOUT_GRID_VERTICAL = 2;
	public static final int LAYOUT_GRID_HORIZONTAL = 3;
	public static final int LAYOUT_STAGGERED_VERTICAL = 4;
	public static final int LAYOUT_STAGGERED_HORIZONTAL = 5;

	/**
	 * Grid layouts use this many spans. Because the span size lookup returns the full span count,
	 * each grid item fills a whole row unless getSpanCount2 is overridden.
	 */
	public static final int DEFAULT_SPAN_COUNT = 720;

	protected RecyclerView recyclerView;
	protected BaseRecyclerAdapter adapter;
	protected SwipeRefreshLayout refreshLayout;
	protected LoadView loadView;
	private RecyclerView.LayoutManager layoutManager;
	private ScrollListener scrollListener;
	private SpanSizeProvider spanSizeLookup;
	private Page page;
	private int lastVisible;
	private int firstVisible;
	/**
	 * The previous visible range starts at -1, so the first logVisibleCards call always logs.
	 */
	private int lastLastVisible = -1;
	private int lastFirstVisible = -1;
	/**
	 * Holds the scroll delta since the last stop, or 0 when the last visible position has not
	 * moved. A negative value at idle means the list was scrolled back toward the top.
	 */
	private int pendingDelta;
	/**
	 * The last visible position at the moment scrolling last stopped or reversed direction.
	 */
	private int lastStopLast;

	private int accumulatedScroll;
	/**
	 * Positions visible at the last log, so that each card is logged only when it enters view.
	 */
	private HashSet<Integer> visibleCardIds;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		scrollListener = new ScrollListener();
	    spanSizeLookup = new SpanSizeProvider();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initLoadView();
		initRefreshLayout();
	}

	@Override
    public void onResume() {
		// resumed is still false here only on the first resume, because super.onResume sets it and
		// nothing here clears it. As a result, the scroll listener and the page-type-keyed
		// download listener are added once.
		if (!resumed) {
			registerScrollListener();

			if(adapter!=null){
				adapter.addDownloadListener(String.valueOf(getPageType()));
			}
		}
		super.onResume();
		if(isEmpty() && NetworkState.getInstance().isNetworkConnected() && !networkConnected){
			onConnectionStateChanged(0,true,networkConnected);
		}
    }

	@Override
	public void onDestroy() {
		// The scroll listener is removed before the field is cleared, and super.onDestroy then
		// stops the handler and the connectivity callbacks.
		unregisterScrollListener();
		
		if(adapter!=null){
			adapter.release();
		}
		
		scrollListener = null;
		spanSizeLookup = null;

		super.onDestroy();
	}

	public BaseRecyclerAdapter getAdapter() {
		return adapter;
	}

	public RecyclerView getRecyclerView(){
		return recyclerView;
	}

	protected abstract void doLoad(boolean more);

	protected abstract void doRefresh();
	
	@Override
	public void onRefresh() {
		doRefresh();
	}

	public void setData(List<? extends CardInfo> cards, Page page){
		// Requires adapter to be set.
		adapter.resetCards(cards,page);
	}

	@Override
	public int getFirstVisiblePosition() {
		RecyclerView.LayoutManager manager = getLayoutManager();
		if(manager != null){
			if (manager instanceof LinearLayoutManager) {
				return ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
			} else if (manager instanceof GridLayoutManager) {
				return ((GridLayoutManager) manager).findFirstVisibleItemPosition();
			} else if (manager instanceof StaggeredGridLayoutManager) {

				// A staggered grid reports the first span's first visible position, and
				// getLastVisiblePosition uses the last span's entry.
				return ((StaggeredGridLayoutManager) manager).findFirstVisibleItemPositions(null)[0];
			}
		}

		return RecyclerView.NO_POSITION;
	}

	public int getLastVisiblePosition(){
		RecyclerView.LayoutManager manager = getLayoutManager();
		if(manager != null){
			if (manager instanceof LinearLayoutManager) {
				return ((LinearLayoutManager) manager).findLastVisibleItemPosition();
			} else if (manager instanceof GridLayoutManager) {
				return ((GridLayoutManager) manager).findLastVisibleItemPosition();
			}else if (manager instanceof StaggeredGridLayoutManager) {

				int[] last = ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null);
				return last[last.length-1];
			}
		}

		return RecyclerView.NO_POSITION;
	}

	@Override
	public void onContainerReady(ViewGroup parentView) {

	}

	@Override
	public void refreshVisibleHolders() {
		if(adapter!=null){
			final ConcurrentHashMap<BaseViewHolder, Object> holderMap = adapter.getHolderMap();
			if(holderMap!=null&&holderMap.size()>0){
				// Holders are detached in a posted task that iterates the adapter's map as it is
				// at that time.
				handler.post(new Runnable() {
					@Override
					public void run() {
						for(BaseViewHolder holder : holderMap.keySet()){
							if(holder!=null){
								holder.onDetached();
							}
						}
					}
				});
			}
		}
	}

	@Override
	public void onConnectionStateChanged(int typeId, boolean connected, boolean lastConnected) {
		networkConnected = connected;

		// When the network returns while the list is empty, the load view goes to state 1 and the
		// first page is requested. The footer shows state 0 when connected and 1 when not.
		if (resumed) {
			if(networkConnected && !lastConnected && isEmpty()){
				if (loadView!=null) {
					loadView.setState(1);
				}

				requestPage(false);
			}

			showFooterState(networkConnected ? 0 : 1);
		}

		onConnectionStateApplied(typeId,connected,lastConnected);
	}

	@Override
	protected void onConnectionStateApplied(int typeId, boolean connected, boolean lastConnected) {

	}

	/**
	 * The layout manager is always stored. It is attached to the view, along with the span size
	 * lookup for grids, only when recyclerView is already set. Staggered layouts use 6 spans.
	 */
	protected void applyLayoutType(int layoutType, long columnCount){
		switch (layoutType){
			case LAYOUT_LIST_HORIZONTAL:
				layoutManager = new WrapLinearLayoutManager(activity,
						LinearLayoutManager.HORIZONTAL, false);
				break;
			case LAYOUT_LIST_VERTICAL:
				layoutManager = new WrapLinearLayoutManager(activity, LinearLayoutManager.VERTICAL , false);
				break;
			case LAYOUT_GRID_VERTICAL:
				layoutManager = new WrapGridLayoutManager(activity, DEFAULT_SPAN_COUNT, LinearLayoutManager.VERTICAL, false);
				break;
			case LAYOUT_GRID_HORIZONTAL:
				layoutManager = new WrapGridLayoutManager(activity, DEFAULT_SPAN_COUNT, LinearLayoutManager.HORIZONTAL, false);
				break;
			case LAYOUT_STAGGERED_HORIZONTAL:
				layoutManager = new StaggeredGridLayoutManager(6,StaggeredGridLayoutManager.HORIZONTAL);
				break;
			case LAYOUT_STAGGERED_VERTICAL:
				layoutManager = new StaggeredGridLayoutManager(6,StaggeredGridLayoutManager.VERTICAL);
				break;
		}

		if(recyclerView!=null){
			if(layoutManager instanceof GridLayoutManager){
				((GridLayoutManager) layoutManager).setSpanSizeLookup(spanSizeLookup);
			}

			recyclerView.setLayoutManager(layoutManager);
		}
	}

	protected RecyclerView.LayoutManager getLayoutManager(){
		return layoutManager;
	}

	protected void loadIfEmpty(){
		if(isEmpty()){
			requestPage(false);
		}
	}

	/**
	 * Synchronized so that concurrent callers cannot interleave the loadability check with the
	 * start of a load.
	 */
	protected synchronized void requestPage(boolean more) {
		if(checkLoadable(more)){
			doLoad(more);
		}
	}

    protected void setPage(Page page){
		this.page = page;
	}

	protected Page getPage(){
		return page;
	}

	protected int getCurrentPageIndex(){
		return page == null ? 0 : page.getPageIndex();
	}
	
	/**
	 * A first-page request (more is false) always passes. A next-page request needs a Page that
	 * has more data and a connected network. When offline it shows footer state 1 and fails;
	 * otherwise it shows footer state 0 and passes.
	 */
	protected boolean checkLoadable(boolean more){
		boolean flag = true;
		if (more) {
			if(page == null){
				flag = false;
			}else{
				if(!page.hasMore()){
					flag = false;
				} else if(!networkConnected){
					flag = false;
					showFooterState(1);
				}else{
					showFooterState(0);
				}
			}
		}
		
		return flag;
	}

	private void registerScrollListener(){
	    if(recyclerView!=null){
	        recyclerView.addOnScrollListener(scrollListener);
        }
    }

    private void unregisterScrollListener(){
	    if(recyclerView!=null){
	        recyclerView.removeOnScrollListener(scrollListener);
        }
    }


	protected int getSpanCount2(int position){
    	// Used as the span size for every position, so in a grid each item takes all 720 spans.
    	if(!(getLayoutManager() instanceof GridLayoutManager)){
    		return 0;
		}

    	return ((GridLayoutManager) getLayoutManager()).getSpanCount();
	}

	protected void onScrolled2(RecyclerView recyclerView, int dx, int dy) {
		lastVisible = getLastVisiblePosition();
		firstVisible = getFirstVisiblePosition();
		// A scroll against the pending direction makes the current last visible position the new
		// stop point and resets the delta. Otherwise the delta is kept only if the last visible
		// position has moved. Example: stopped at last visible 10, an upward dy of -30 that
		// reaches last visible 9 gives pendingDelta -30.
		if(pendingDelta>0&&dy<0 || pendingDelta<0&&dy>0){
			lastStopLast = getLastVisiblePosition();
			pendingDelta = 0;
		}else{
			pendingDelta = lastStopLast-lastVisible==0?0:dy;
		}

		accumulatedScroll += dy;
	}

	protected void onScrollStateChanged2(RecyclerView recyclerView, int newState) {
		if(newState == RecyclerView.SCROLL_STATE_IDLE){
			// Scrolling stopped with the final adapter item visible, so the next page is
			// requested; checkLoadable decides whether a load actually starts.
			if((lastVisible + 1) == adapter.getItemCount()){
				requestPage(true);
			}

			lastStopLast = getLastVisiblePosition();
			// An upward scroll that ends at the top asks the banner listener to show the banner.
			if(pendingDelta<0 && firstVisible==0 && bannerChangeListener!=null){
				bannerChangeListener.onListTopShowBanner();
			}

			pendingDelta = 0;
			logVisibleCards();
		}
	}

	protected void logVisibleCards(){
		firstVisible = getFirstVisiblePosition();
		lastVisible = getLastVisiblePosition();

		// Runs only when the visible range changed since the last call.
		if(lastFirstVisible != firstVisible || lastVisible != lastLastVisible){
			try {
				HashSet<Integer> idList = new HashSet<>();
				for(int i = firstVisible; i <= lastVisible; i++){
					idList.add(i);
					// only positions that were not visible at the last check are logged
					if (visibleCardIds==null||!visibleCardIds.contains(i)) {
						CardInfo cardInfo = adapter.getCard(i);
						if(cardInfo!=null){
							ArrayList<AppInfo> appInfos = cardInfo.getAppList();
							if(appInfos!=null&&appInfos.size()>0){

								// Cards of these types never log their apps. Other cards with apps
								// log one impression per app, and cards without apps log a single
								// entry under the card id with "-1" placeholders.
								switch (cardInfo.getType()){
									case 204:
									case 205:
									case 206:
									case 213:
									case 216:
									case 222:
										break;
									default:
										for (AppInfo appInfo : appInfos){
											AppLogUtil.addAdShownViewLog(getContext(),getPageType(),
													getFrom2(),appInfo.getAppId(),appInfo.getDetailId(),"-1",
                                                    appInfo.getCardId(),String.valueOf(appInfo.getPosition()),appInfo.getPackageName(),
                                                    appInfo.getSourceType());
										}
										break;
								}
							}else{
								AppLogUtil.addAdShownViewLog(getContext(),getPageType(),getFrom2(),"-1","-1","-1",
										cardInfo.getId(),"0",null,0);
							}
						}
					}
				}

				// The new range replaces the old one, so a position that scrolls out and back in
				// is logged again.
				visibleCardIds = idList;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		lastFirstVisible =  firstVisible;
		lastLastVisible = lastVisible;
		// accumulatedScroll counts dy only between two logVisibleCards calls.
		accumulatedScroll = 0;
	}


	@Override
	protected void dispatchMessage(Message msg) {
		switch (msg.what) {
			case -1001:
				int state = msg.getData().getInt("state",0);
				LoadViewHelper.refreshFooterLoadingState(state, BaseRecyclerFragment.this);
				break;
		}
	}
	
	protected void showFooterState(int state) {
		// Pending footer messages are dropped so that only the most recent state is applied.
		handler.removeMessages(-1001);
		Message msg = handler.obtainMessage(-1001);
		msg.getData().putInt("state",state);
		handler.sendMessage(msg);
	}

	protected void initLoadView(){
		int pageType = getPageType();
		// Page types 507, 508 and 602 skip the load view. A failed lookup is ignored, and
		// LoadViewHelper.initLoadView still receives whatever loadView holds.
		if(pageType != 507 && pageType != 508 && pageType != 602) {
			try {
				if(getView()!=null){
					loadView = (LoadView) getView().findViewById(R.id.loadview);
					loadView.setCurrentFragment(this);
				}
			} catch (Exception e) {

			}

			LoadViewHelper.initLoadView(loadView);
		}
	}

	protected void initRefreshLayout(){
		try {
			if(getView()!=null){
				refreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.refresh);
			}
		} catch (Exception e) {

		}

		if(refreshLayout!=null){
			refreshLayout.setColorSchemeResources(R.color.colorPrimary);
			refreshLayout.setOnRefreshListener(this);
			// Pull-to-refresh starts disabled, so onRefresh fires only after a subclass enables
			// refreshLayout.
			refreshLayout.setEnabled(false);
			refreshLayout.setNestedScrollingEnabled(false);
		}
	}

	public boolean isEmpty(){
		return adapter==null || adapter.getItemCount()==0;
	}

	public void loadMore(){
		// Passes more as false, so checkLoadable lets the request through regardless of paging or
		// network state.
		requestPage(false);
	}

	@Override
	public boolean isLoadViewShowing(){
		// Any visibility other than GONE, including INVISIBLE, counts as showing.
		return loadView!=null && loadView.getVisibility()!=View.GONE;
	}
	
	class ScrollListener extends RecyclerView.OnScrollListener {

	    @Override
	    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
	        super.onScrolled(recyclerView, dx, dy);
	        
	        onScrolled2(recyclerView, dx, dy);
	    }
	    
	    @Override
	    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
	    	super.onScrollStateChanged(recyclerView, newState);
	    	
	    	onScrollStateChanged2(recyclerView, newState);
	    }
	}
	
	class SpanSizeProvider extends GridLayoutManager.SpanSizeLookup {

	    @Override
	    public int getSpanSize(int position) {
	        return getSpanCount2(position);
	    }
	}

	public LoadInfo getLoadInfo(int sourceId){
		return LoadViewHelper.getTargetLoadInfo(sourceId,getPageType());
	}

	public LoadView getLoadView(){
		return loadView;
	}
}
