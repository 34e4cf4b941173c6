/*
 * Fragment that shows a RecyclerView of cards, with the source picked by the page type in its
 * arguments: paged server lists fetched with EasyHttp, favourite articles read from a local
 * database, or installed apps ranked by last use. doLoad picks the source, and results flow
 * through requestCallback or an Rx subscriber into MajorRecyclerAdapter and the load view. For
 * type 201 the first card of the first page becomes a banner view placed into a parent container.
 * Its download button is updated through handler message 1, and its play label is animated through
 * message 2. The loading flag keeps one request in flight and is cleared when a result or error
 * arrives.
 */
package com.evbeto.appmarket.fragment;

import android.app.usage.UsageStats;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.cloud.delegate.DownloadListener;
import com.sdk.cloud.helper.AppDownloadHelper;
import com.sdk.cloud.log.AppLogUtil;
import com.sdk.lib.util.ImageLoadUtil;
import com.sdk.lib.util.MD5Util;
import com.sdk.lib.util.UiUtil;
import com.sdk.lib.util.Util;
import com.evbeto.appmarket.App;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.activity.SearchActivity;
import com.evbeto.appmarket.adapter.MajorRecyclerAdapter;
import com.evbeto.appmarket.animation.AnimationUtil;
import com.evbeto.appmarket.bean.AppInfo;
import com.evbeto.appmarket.bean.ArticleInfo;
import com.evbeto.appmarket.bean.BaseResult;
import com.evbeto.appmarket.bean.CardInfo;
import com.evbeto.appmarket.bean.InactiveAppInfo;
import com.evbeto.appmarket.database.FavouriteDb;
import com.evbeto.appmarket.helper.LoadViewHelper;
import com.evbeto.appmarket.listener.OnAdapterItemClickListener;
import com.evbeto.appmarket.recycler.ItemDivideDecoration;
import com.evbeto.appmarket.util.UsageStatsUtils;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VarietyRecyclerFragment extends BaseRecyclerFragment implements DownloadListener, OnAdapterItemClickListener {
    /**
     * Container last passed to onContainerReady, kept so that bindBanner can insert the banner
     * view once it has been built.
     */
    private ViewGroup parentView;

    /**
     * Banner layout built lazily by initBannerView; once it is non-null, isScrollLocked reports
     * true.
     */
    private View bannerView;
    private ImageView bannerImage;
    private BannerHolder bannerHolder;

    /**
     * Default only; unregisterScrollListener replaces it with the "sid" argument, or "" when that
     * key is missing.
     */
    private String sid = "-1";
    private int from;
    private int type;
    private int layoutType;
    private boolean autoLoad;
    private CardInfo baseInfo;
    private OnAdapterItemClickListener itemClickListener;
    private Disposable requestDisposable;
    /**
     * loading blocks a second doLoad until a handler clears it; loadMore is saved so the shared
     * callback knows whether to append or reset the cards.
     */
    private boolean loading, loadMore;
    private Disposable installedAppsDisposable;
    /**
     * Written by the HTTP callback and read by the io-thread worker in loadInactiveApps;
     * inactiveLoaded is set after inactiveInfo, on success and on error, so the worker can poll
     * it.
     */
    private InactiveAppInfo inactiveInfo;
    private boolean inactiveLoaded = false;

    /**
     * Every newArgument overload stores layoutType 0 and a "baseInfo" card. Overloads without
     * autoLoad leave "isAutoLoad" unset, which unregisterScrollListener reads as true, so those
     * pages load at once.
     */
    public static Bundle newArgument(String sid, int from, int type) {
        Bundle bundle = new Bundle();
        bundle.putString("sid", sid);
        bundle.putInt("from", from);
        bundle.putInt("type", type);
        bundle.putInt("layoutType", 0);
        bundle.putSerializable("baseInfo", new CardInfo());
        return bundle;
    }

    public static Bundle newArgument(String sid, int from, int type, boolean autoLoad) {
        Bundle bundle = new Bundle();
        bundle.putString("sid", sid);
        bundle.putInt("from", from);
        bundle.putInt("type", type);
        bundle.putInt("layoutType", 0);
        bundle.putSerializable("baseInfo", new CardInfo());
        bundle.putBoolean("isAutoLoad", autoLoad);
        return bundle;
    }

    /**
     * Lets the caller pass its own CardInfo; type 603 reads the search keyword from its title.
     */
    public static Bundle newArgument(int from, int type, CardInfo baseInfo) {
        Bundle bundle = new Bundle();
        bundle.putInt("from", from);
        bundle.putInt("type", type);
        bundle.putInt("layoutType", 0);
        bundle.putSerializable("baseInfo", baseInfo);
        return bundle;
    }

    /**
     * Omits "sid", so the fragment reads it as "", which is the id that types 800 and 900 send to
     * "appList".
     */
    public static Bundle newArgument(int from, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("from", from);
        bundle.putInt("type", type);
        bundle.putInt("layoutType", 0);
        bundle.putSerializable("baseInfo", new CardInfo());
        return bundle;
    }

    public static Bundle newArgument(int from, int type, boolean autoLoad) {
        Bundle bundle = new Bundle();
        bundle.putInt("from", from);
        bundle.putInt("type", type);
        bundle.putInt("layoutType", 0);
        bundle.putSerializable("baseInfo", new CardInfo());
        bundle.putBoolean("isAutoLoad", autoLoad);
        return bundle;
    }


    /**
     * Arguments must be set before the fragment is attached, because onActivityCreated throws when
     * they are missing.
     */
    public static VarietyRecyclerFragment newInstance(Bundle b) {
        VarietyRecyclerFragment f = new VarietyRecyclerFragment();
        f.setArguments(b);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler, container, false);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fails fast, because unregisterScrollListener dereferences getArguments() for every
        // field.
        if (getArguments() == null) throw new NullPointerException("Arguments is null!!!");
        // Copies the argument bundle into fields. It must run before initViews, which reads type,
        // from, layoutType and autoLoad.
        unregisterScrollListener();
        initViews();
    }

    /**
     * Reads the arguments into fields; baseInfo is cast from the Serializable stored by
     * newArgument.
     */
    private void unregisterScrollListener() {
        sid = getArguments().getString("sid", "");
        from = getArguments().getInt("from", 0);
        type = getArguments().getInt("type", 0);
        layoutType = getArguments().getInt("layoutType", 0);
        baseInfo = (CardInfo) getArguments().getSerializable("baseInfo");
        autoLoad = getArguments().getBoolean("isAutoLoad", true);
    }

    /**
     * Builds the list: the adapter receives from and type and reports clicks back to this
     * fragment, and cards are spaced by a 7 dp divider. The first page is requested only when
     * autoLoad is true.
     */
    private void initViews() {
        recyclerView = (RecyclerView) getView().findViewById(R.id.recycler);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Turns pull-to-refresh off when the layout already exists here.
        if (refreshLayout != null)
            refreshLayout.setEnabled(false);
        int type = this.type;
        adapter = new MajorRecyclerAdapter(activity, from, type, recyclerView);
        adapter.setOnAdapterItemClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new ItemDivideDecoration(AnimationUtil.dip2px(activity, 7), adapter));
        applyLayoutType(layoutType, this.type);
        if (autoLoad)
            requestPage(false);
    }

    @Override
    protected void initRefreshLayout() {
        super.initRefreshLayout();
        refreshLayout.setEnabled(true);
        refreshLayout.setNestedScrollingEnabled(true);
    }

    @Override
    public void onResume() {
        // resumed is tested before super.onResume() runs, so the download listener for type 201 is
        // added on the first resume only, not on each return to the screen.
        if (!resumed) {
            if (type == 201) {
                AppDownloadHelper.addListener(this, getClass().getSimpleName());
            }
        }
        super.onResume();
    }

    public void setOnAdapterItemClickListener(OnAdapterItemClickListener mItemClickListener) {
        itemClickListener = mItemClickListener;
    }

    /**
     * Cancels the page request and the installed-apps job, and detaches the download listener and
     * the click listener, so no callback reaches the fragment after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EasyHttp.cancelSubscription(requestDisposable);
        AppDownloadHelper.removeListener(this);
        itemClickListener = null;
        EasyHttp.cancelSubscription(installedAppsDisposable);
    }

    /**
     * Connection changes are ignored here.
     */
    @Override
    protected void onConnectionStateApplied(int connectionState, boolean wasConnected, boolean previouslyConnected) {
    }

    @Override
    protected void onScrollStateChanged2(RecyclerView view, int newState) {
        // Scrolling inside the search screen dismisses its auto-fill word, except on pages of type
        // 602.
        if (activity instanceof SearchActivity) {
            if (type != 602)
                ((SearchActivity) activity).hideAutoFillWord();
        }
        super.onScrollStateChanged2(view, newState);
    }

    @Override
    protected void doLoad(boolean loadMore) {
        // A second call while a request is in flight is dropped, so a refresh during loading does
        // nothing.
        if (loading) return;
        loading = true;
        this.loadMore = loadMore;
        switch (getPageType()) {
            case 201:
                requestDisposable = EasyHttp.post("recommend")
                        .params("pageIndex", (loadMore ? getCurrentPageIndex() + 1 : 1) + "")
                        .execute(requestCallback);
                break;
            case 301:
                requestDisposable = EasyHttp.post("game/recommend")
                        .params("pageIndex", (loadMore ? getCurrentPageIndex() + 1 : 1) + "")
                        .execute(requestCallback);
                break;
            case 302:
                requestDisposable = EasyHttp.post("game/rank")
                        .params("pageIndex", (loadMore ? getCurrentPageIndex() + 1 : 1) + "")
                        .execute(requestCallback);
                break;
            case 303:
                requestDisposable = EasyHttp.post("game/classify")
                        .execute(requestCallback);
                break;
            case 401:
                requestDisposable = EasyHttp.post("app/recommend")
                        .params("pageIndex", (loadMore ? getCurrentPageIndex() + 1 : 1) + "")
                        .execute(requestCallback);
                break;
            case 402:
                requestDisposable = EasyHttp.post("app/rank")
                        .params("pageIndex", (loadMore ? getCurrentPageIndex() + 1 : 1) + "")
                        .execute(requestCallback);
                break;
            case 403:
                requestDisposable = EasyHttp.post("app/classify")
                        .execute(requestCallback);
                break;
            case 800:
            // Types 800 and 900 share "appList" and also send the sid from the arguments as "id".
            case 900:
                requestDisposable = EasyHttp.post("appList")
                        .params("pageIndex", (loadMore ? getCurrentPageIndex() + 1 : 1) + "")
                        .params("id", sid)
                        .execute(requestCallback);
                break;
            // Favourites come from the local database on the calling thread. Empty gives load-view
            // state 3 and a non-empty list gives one card of type 216 with state 4. loading is
            // cleared here because no callback will follow.
            case 506:
                ArrayList<ArticleInfo> articleInfos = FavouriteDb.getAllFavouritesFromDb();
                if (articleInfos == null || articleInfos.size() == 0) {
                    LoadViewHelper.refreshLoadView(getLoadView(), 3);
                } else {
                    CardInfo cardInfo = new CardInfo();
                    cardInfo.setType(216);
                    cardInfo.setArticleList(articleInfos);
                    adapter.addCard(cardInfo);
                    LoadViewHelper.refreshLoadView(getLoadView(), 4);
                }
                loading = false;
                break;
            case 601:
                requestDisposable = EasyHttp.post("searchHot")
                        .execute(requestCallback);
                break;
            case 603:
                // The keyword is the title of the baseInfo card passed in the arguments.
                String keyword = baseInfo.getTitle();
                requestDisposable = EasyHttp.post("search")
                        .params("pageIndex", (loadMore ? getCurrentPageIndex() + 1 : 1) + "")
                        .params("keyword", keyword)
                        .execute(requestCallback);
                break;
            case 509:
                loadInactiveApps();
                break;
        }
    }

    /**
     * Runs two jobs at once: an HTTP request for the server white and black lists, and an
     * io-thread job that loads installed apps. The app job waits on inactiveLoaded before
     * filtering, so it always sees the lists or their absence. It then sorts the apps and posts
     * one card per app to the main thread.
     */
    private void loadInactiveApps() {
        // Reset before the request starts, so a value left from an earlier load cannot release the
        // wait too early.
        inactiveLoaded = false;

        EasyHttp.post("inactiveAppInfo").execute(new SimpleCallBack<InactiveAppInfo>() {
            @Override
            public void onSuccess(InactiveAppInfo bean) {
                handleInactiveInfo(bean);
            }

            @Override
            public void onError(ApiException e) {
                // Marks the lists as loaded with inactiveInfo left as it was, so the waiting job
                // goes on without filtering rather than spinning forever.
                inactiveLoaded = true;
            }

            public void handleInactiveInfo(InactiveAppInfo bean) {
                inactiveInfo = bean;
                inactiveLoaded = true;
            }
        });

        installedAppsDisposable = Observable.create(new ObservableOnSubscribe<ArrayList<CardInfo>>() {
            @Override
            public void subscribe(final ObservableEmitter<ArrayList<CardInfo>> e) throws Exception {
                List<AppInfo> installedApps = Util.loadInstalledApps(getContext());
                // With no installed apps the subscriber gets null, which handleInstalledApps shows
                // as the empty state 3.
                if (installedApps == null || installedApps.size() == 0) {
                    e.onNext(null);
                    e.onComplete();
                } else {
                    UsageStatsUtils usageStatsUtils = new UsageStatsUtils();
                    Map<String, UsageStats> statsList = usageStatsUtils.queryUsageStatsLastTwoMonths(getContext());

                    // wait until the inactive app info request has finished
                    while (!inactiveLoaded) {
                        // Polls every 50 ms on the io thread; the main thread is not blocked while
                        // the HTTP callback is pending.
                        Thread.sleep(50);
                    }

                    ArrayList<InactiveAppInfo.PkgInfo> whiteList = null;
                    ArrayList<InactiveAppInfo.PkgInfo> blackList = null;
                    if (inactiveInfo != null) {
                        whiteList = inactiveInfo.getWhiteList();
                        blackList = inactiveInfo.getBlackList();
                    }

                    // packages that are never listed
                    HashSet<String> whiteListSet = new HashSet<>();
                    // The app's own package is always excluded, together with the fixed package
                    // names below.
                    whiteListSet.add(getContext().getPackageName());
                    whiteListSet.add("com.shunwan.app");
                    whiteListSet.add("com.obtatec.amisystem");
                    whiteListSet.add("gn.com.android.gamehall");
                    whiteListSet.add("com.android.browser");
                    whiteListSet.add("com.obtatec.gsp");

                    // Iterator removal drops excluded apps from installedApps in place.
                    // White-listed apps are removed; black-listed apps stay but are marked with
                    // last-use time -1, which puts them first in the sort.
                    for (Iterator<AppInfo> iterator = installedApps.iterator(); iterator.hasNext(); ) {
                        AppInfo appInfo = iterator.next();

                        if (whiteListSet.contains(appInfo.getPackageName())) {
                            iterator.remove();
                            continue;
                        }

                        if (whiteList != null && whiteList.size() > 0
                                && matchesPackageList(appInfo.getPackageName(), appInfo.getDownloadUrl(), whiteList)) {
                            iterator.remove();
                            continue;
                        }

                        if (blackList != null && blackList.size() > 0
                                && matchesPackageList(appInfo.getPackageName(), appInfo.getDownloadUrl(), blackList)) {
                            // -1 marks the app as pinned to the top; the comparator below tests
                            // for this value.
                            appInfo.setLastUseTime(-1);
                            appInfo.setLastUseTimeDesc(UsageStatsUtils.formatTime(-1));
                            continue;
                        }


                        // When no usage stats are available, last-use time is not set for any app.
                        if (statsList != null && statsList.size() > 0) {
                            UsageStats usageStats = statsList.get(appInfo.getPackageName());
                            if (usageStats != null) {
                                appInfo.setLastUseTime(usageStats.getLastTimeUsed());
                                appInfo.setLastUseTimeDesc(UsageStatsUtils.formatTime(usageStats.getLastTimeUsed()));
                            } else {
                                // Apps with no usage record are dated 10000*7*24*60*60 =
                                // 6,048,000,000 ms, about 70 days, before now, so they sort among
                                // the oldest stats.
                                appInfo.setLastUseTime(System.currentTimeMillis() - 10000L * 7 * 24 * 60 * 60);
                                appInfo.setLastUseTimeDesc(UsageStatsUtils.formatTime(appInfo.getLastUseTime()));
                            }
                        }
                    }
                    // Ascending order: apps marked -1 come first, then the rest from oldest to
                    // newest last use. Example: times -1, 500 and 200 sort as -1, 200, 500.
                    Collections.sort(installedApps, new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            AppInfo info1 = (AppInfo) o1;
                            AppInfo info2 = (AppInfo) o2;

                            return compareLastUse(info1, info2);
                        }

                        public int compareLastUse(AppInfo info1, AppInfo info2) {
                            int res = 0;

                            if (info1.getLastUseTime() == -1 && info2.getLastUseTime() == -1) {
                            } else if (info1.getLastUseTime() == -1) {
                                res = -1;
                            } else if (info2.getLastUseTime() == -1) {
                                res = 1;
                            } else if (info1.getLastUseTime() > info2.getLastUseTime()) {
                                res = 1;
                            } else if (info1.getLastUseTime() == info2.getLastUseTime()) {
                            } else {
                                res = -1;
                            }

                            return res;
                        }
                    });
                    // Each app gets its own card of type 51 holding a one-element app list.
                    ArrayList<CardInfo> cardInfos = new ArrayList<>();
                    for (int i = 0; i < installedApps.size(); i++) {
                        CardInfo cardInfo = new CardInfo();
                        cardInfo.setType(51);
                        ArrayList<AppInfo> appLists = new ArrayList<>();
                        appLists.add(installedApps.get(i));
                        cardInfo.setAppList(appLists);
                        cardInfos.add(cardInfo);
                    }
                    e.onNext(cardInfos);
                    e.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<CardInfo>>() {
                    @Override
                    public void accept(ArrayList<CardInfo> cardInfos) throws Exception {
                        handleInstalledApps(cardInfos);
                    }

                    public void handleInstalledApps(ArrayList<CardInfo> cardInfos) throws Exception {
                        // Cleared before the activity check, so a later load is still possible
                        // even if this result is thrown away.
                        loading = false;
                        if (activity == null || activity.isFinishing()) return;
                        // The installed-apps list has no paging, so the page info is cleared.
                        setPage(null);
                        if (cardInfos == null || cardInfos.size() == 0) {
                            LoadViewHelper.refreshLoadView(getLoadView(), 3);
                        } else {
                            adapter.resetCards(cardInfos, null);
                            refreshLayout.setRefreshing(false);
                            LoadViewHelper.refreshLoadView(getLoadView(), 4);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleError(throwable);
                    }

                    // Any exception from the worker, such as a failure while loading apps or
                    // stats, ends here with load-view state 5.
                    public void handleError(Throwable throwable) throws Exception {
                        loading = false;
                        if (activity == null || activity.isFinishing()) return;
                        LoadViewHelper.refreshLoadView(getLoadView(), 5);
                    }
                });
    }

    /**
     * Returns true when some entry has the same package and either no MD5 list or an MD5 equal,
     * ignoring case, to the MD5 of the file at path. The matched entry is removed from listPkgs.
     * An entry whose file MD5 comes back empty is skipped, not treated as a match.
     */
    private boolean matchesPackageList(String packageName, String path, ArrayList<InactiveAppInfo.PkgInfo> listPkgs) {
        boolean found = false;
        for (Iterator<InactiveAppInfo.PkgInfo> iterator = listPkgs.iterator(); iterator.hasNext(); ) {
            InactiveAppInfo.PkgInfo pkgInfo = iterator.next();

            if (!packageName.equals(pkgInfo.getPackageName())) {
                continue;
            }
            if (pkgInfo.getMd5List() == null || pkgInfo.getMd5List().size() <= 0) {
                found = true;
            } else {
                // The file MD5 is computed once for each entry with the same package name, and
                // only when that entry has MD5s to compare.
                String md5 = MD5Util.getFileMD5(path);
                if (TextUtils.isEmpty(md5)) {
                    continue;
                }

                for (int i = 0; i < pkgInfo.getMd5List().size(); i++) {
                    if (md5.equalsIgnoreCase(pkgInfo.getMd5List().get(i))) {
                        found = true;
                        break;
                    }
                }
            }

            if (found) {
                iterator.remove();
                break;
            }
        }

        return found;
    }

    /**
     * Shared by every EasyHttp page request in doLoad; it reads the loadMore field set by that
     * call to choose between appending and replacing cards.
     */
    SimpleCallBack<BaseResult> requestCallback = new SimpleCallBack<BaseResult>() {
        @Override
        public void onSuccess(BaseResult result) {
            handleResult(result);
        }

        @Override
        public void onError(ApiException e) {
            loading = false;
            if (activity == null || activity.isFinishing()) return;
            // A failed first page replaces the list with load-view state 5; a failed next page
            // only changes the footer.
            if (!loadMore)
                LoadViewHelper.refreshLoadView(getLoadView(), 5);
            else showFooterState(1);
        }

        public void handleResult(BaseResult result) {
            loading = false;
            if (activity == null || activity.isFinishing()) return;
            List<CardInfo> list;
            // Search results, type 603, are parsed with different getCardList flags from the other
            // pages.
            if (getPageType() == 603) {
                list = result.getCardList(true, false);
            } else {
                list = result.getCardList();
            }
            setPage(result.getPage());
            if (loadMore) {
                adapter.appendCards(list, result.getPage());
            } else {
                // An empty first page shows state 3 and returns early, so the refresh spinner and
                // state 4 below are not applied.
                if (list == null || list.size() == 0) {
                    LoadViewHelper.refreshLoadView(getLoadView(), 3);
                    return;
                }
                // Must run before resetCards: for type 201 it removes the first card from list, so
                // the banner card is not shown twice.
                bindBanner(list);
                adapter.resetCards(list, result.getPage());
                if (handler != null)
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            registerScrollListener();
                            logVisibleCards();
                        }
                    });
                if (getPageType() == 201) {
                    // For the first page of type 201, an essential-apps card, once received, is
                    // inserted by addEssentialCard.
                    EssentialUtil.getInstance(App.getInstance()).setOnEssentialReceiveListener(new EssentialUtil.OnEssentialReceiveListener() {
                        @Override
                        public void onEssentialReceive(CardInfo essential) {
                            addEssentialCard(essential);
                        }
                    });
                }
            }
            refreshLayout.setRefreshing(false);
            LoadViewHelper.refreshLoadView(getLoadView(), 4);
        }

    };

    /**
     * Inserts the card at position 1, below the first card, with title display on, a fixed title
     * and type 222. It does nothing while the adapter is empty or the card is null.
     */
    public void addEssentialCard(CardInfo essential) {
        if (adapter == null || adapter.getItemCount() <= 0 || essential == null)
            return;
        essential.setShowTitle(1);
        essential.setTitle("装机必备");
        essential.setType(222);
        adapter.insertCard(1, essential);
        adapter.notifyDataSetChanged();
    }

    /**
     * Turns the first card into the banner only when both the fragment type and that card's type
     * are 201. It builds the view on first use, binds the banner image and the first app of the
     * card, removes the card from list and re-inserts the banner into parentView.
     */
    private void bindBanner(List<CardInfo> list) {
        if (list == null || list.size() == 0) return;
        CardInfo banner = list.get(0);
        if (type != 201 || banner.getType() != 201)
            return;
        if (bannerView == null) {
            initBannerView();
        }
        if (bannerImage == null || bannerHolder == null)
            return;
        ImageLoadUtil.getInstance(getContext()).loadImage(banner.getBannerUrl(), bannerImage);
        List<AppInfo> apps = banner.getAppList();
        AppInfo appInfo = null;
        if (apps != null && apps.size() != 0)
            appInfo = apps.get(0);
        // A banner card without apps keeps only the image; the app strip is hidden.
        if (appInfo == null) {
            bannerHolder.bannerApp.setVisibility(View.GONE);
        } else {
            bannerHolder.bannerApp.setVisibility(View.VISIBLE);
            bannerHolder.nameText.setText(appInfo.getTitle());
            bannerHolder.descText.setText(appInfo.getShortDesc());
            ImageLoadUtil.getInstance(getContext()).loadImage(appInfo.getIcon(), bannerHolder.iconImage);
            if (appInfo.getPlayInfo() != null) {
                // Play info picks the label artwork: resType 2 uses the play drawable, any other
                // value the trial drawable.
                if (appInfo.getResType() == 2) {
                    bannerHolder.playLabel.setBackgroundResource(R.drawable.ic_label_play);
                } else {
                    bannerHolder.playLabel.setBackgroundResource(R.drawable.ic_label_trial);
                }
                bannerHolder.playLabel.setVisibility(View.VISIBLE);
                bannerHolder.playLabel.setTag(appInfo);
                bannerHolder.playLabel.setOnClickListener(adapter);
                // The first tada animation runs 3 seconds after binding; dispatchMessage then
                // repeats it every 5 seconds while the label is visible.
                handler.sendEmptyMessageDelayed(2, 3000);
            } else {
                bannerHolder.playLabel.setVisibility(View.GONE);
            }
            bannerHolder.downloadButton.setTag(appInfo);
            // Clicks on the banner are handled by the adapter, which reads the AppInfo from the
            // view tag.
            bannerHolder.downloadButton.setOnClickListener(adapter);
            AppDownloadHelper.formatDownloadBtnStateV2(getContext(), appInfo, bannerHolder.downloadButton);
            bannerHolder.bannerApp.setTag(appInfo);
            bannerHolder.bannerApp.setOnClickListener(adapter);
        }
        list.remove(0);
        onContainerReady(parentView);
    }

    /**
     * For type 201, logs an ad-shown event for the app bound to the banner strip, using the
     * AppInfo stored in its tag.
     */
    protected void registerScrollListener() {
        switch (type) {
            case 201:
                if (bannerHolder != null && bannerHolder.bannerApp != null) {
                    Object tag = bannerHolder.bannerApp.getTag();
                    if (tag instanceof AppInfo) {
                        AppInfo appInfo = (AppInfo) tag;
                        AppLogUtil.addAdShownViewLog(getContext(), type, from, appInfo.getAppId(),
                                appInfo.getDetailId(), "-1", appInfo.getCardId(), appInfo.getPosition() + "",
                                appInfo.getPackageName(), appInfo.getSourceType());
                    }
                }
                break;
        }
    }


    @Override
    protected void doRefresh() {
        requestPage(false);
    }

    @Override
    public void onContainerReady(ViewGroup group) {
        parentView = group;
        View abView = null;
        if (type == 201) {
            abView = bannerView;
        }
        if (abView != null && group != null) {
            group.removeView(abView);
            if (group.getChildCount() > 1)
                group.removeViewAt(0);
            group.addView(abView, 0, new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT,
                    CoordinatorLayout.LayoutParams.MATCH_PARENT));
        }
    }


    private void initBannerView() {
        if (bannerView != null) return;
        // Banner height is 4/7 of the screen width. The app strip's Y is chosen so the strip is
        // centred between the action bar and the banner bottom, then raised 10 dp. Example: width
        // 1080, strip 100, bar 168 gives 617, and 617-100-(617-100-168)/2 = 343, minus 10 dp.
        int bannerHeight = screenWidth * 4 / 7;
        int actionBarHeight = activity.getResources().getDimensionPixelSize(R.dimen.actionBarSize);
        int appViewHeight = activity.getResources().getDimensionPixelSize(R.dimen.banner_app_icon_size);
        int appViewY = bannerHeight - appViewHeight - (bannerHeight - appViewHeight - actionBarHeight) / 2 - UiUtil.dip2px(activity, 10);
        bannerHolder = new BannerHolder();
        // Inflated with no parent; onContainerReady attaches it later.
        bannerView = LayoutInflater.from(activity).inflate(R.layout.layout_banner_fine, null);
        bannerImage = (ImageView) bannerView.findViewById(R.id.banner_image);
        bannerHolder.bannerApp = bannerView.findViewById(R.id.banner_app);
        bannerHolder.iconImage = (ImageView) bannerView.findViewById(R.id.iv_icon);
        bannerHolder.nameText = (TextView) bannerView.findViewById(R.id.iv_name);
        bannerHolder.descText = (TextView) bannerView.findViewById(R.id.iv_description);
        bannerHolder.downloadButton = (TextView) bannerView.findViewById(R.id.download);
        bannerHolder.playLabel = bannerView.findViewById(R.id.play);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bannerImage.getLayoutParams();
        params.width = screenWidth;
        params.height = screenWidth * 4 / 7;
        bannerImage.setLayoutParams(params);
        bannerHolder.bannerApp.setY(appViewY);
        // The strip stays hidden until bindBanner finds an app for it.
        bannerHolder.bannerApp.setVisibility(View.GONE);
    }

    private void sendDownloadState(String packageName, String progress, int state) {
        // Only the latest download state is kept pending, so rapid progress updates collapse into
        // one message handled in dispatchMessage.
        handler.removeMessages(1);
        Message msg = handler.obtainMessage(1);
        msg.getData().putString("targetPkg", packageName);
        msg.getData().putString("progress", progress);
        msg.getData().putInt("state", state);
        handler.sendMessage(msg);
    }

    private void scheduleBannerAnimation() {
        int delay = 5000;
        // Removing pending messages first keeps a single animation loop, even when bindBanner runs
        // again.
        handler.removeMessages(2);
        handler.sendEmptyMessageDelayed(2, delay);
    }

    @Override
    protected void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);

        switch (msg.what) {
            case 1:
                // Applies a download update only when the package matches the app tagged on the
                // banner download button; updates for other packages are ignored.
                String targetPkg = msg.getData().getString("targetPkg", "");
                String progress = msg.getData().getString("progress", "0%");
                int state = msg.getData().getInt("state", 0);

                if (TextUtils.isEmpty(targetPkg) || bannerHolder == null) return;
                AppInfo info = (AppInfo) bannerHolder.downloadButton.getTag();
                if (info != null && targetPkg.equals(info.getPackageName())) {
                    info.setDownloadState(state);
                    if (!TextUtils.isEmpty(progress))
                        info.setDownloadProgress(progress);
                    bannerHolder.downloadButton.setTag(info);
                    AppDownloadHelper.formatDownloadBtnStateV2(getContext(), info, bannerHolder.downloadButton);
                }
                break;

            case 2:
                if (bannerHolder == null || bannerHolder.playLabel == null) return;
                // The animation reschedules itself only while the label is visible; when it is
                // hidden the loop stops until bindBanner starts it again.
                if (bannerHolder.playLabel.getVisibility() == View.VISIBLE) {
                    AnimationUtil.showTada(bannerHolder.playLabel, 1.0F, null);
                    scheduleBannerAnimation();
                }
                break;
        }
    }

    @Override
    public void onAdapterItemClick(View v) {
        if (itemClickListener != null)
            itemClickListener.onAdapterItemClick(v);
    }

    @Override
    public void refreshDownload(String targetPkg, String progress, int state) {
        sendDownloadState(targetPkg, progress, state);
    }

    /**
     * References to the banner strip's views, filled once by initBannerView.
     */
    class BannerHolder {
        TextView descText;
        TextView nameText;
        TextView downloadButton;
        View playLabel, bannerApp;
        ImageView iconImage;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (bannerHolder == null || bannerHolder.bannerApp == null) return;
        if (visible) {
            bannerHolder.bannerApp.setVisibility(View.VISIBLE);
            bannerImage.setVisibility(View.VISIBLE);
        } else {
            bannerHolder.bannerApp.setVisibility(View.INVISIBLE);
            bannerImage.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean isScrollLocked() {
        // Reports locked once the banner view exists, which happens only after a type 201 banner
        // has been bound.
        return bannerView != null;
    }

    @Override
    public void onViewReady() {
        // Logs an open-view event with the page type, source and sid.
        AppLogUtil.addOpenViewLog(activity, type, from, sid);
    }
}
