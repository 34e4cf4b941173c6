/*
 * Builds the market's home screen: a collapsing app bar with a search box and download badge above
 * four fixed tabs, each backed by a child fragment in a ViewPager. initViews reads the bundle from
 * newArgument, then initData wires the views and pager adapter, and initListeners builds the tabs;
 * that last step uses the viewPager and pageAdapter created in initData. The app bar's collapse
 * offset, each child's load state and network changes all feed updateToolbarState, which sizes the
 * bar and shows or hides its title. Hot words come from a network request and rotate in the search
 * box through handler message 0. A ContentObserver keeps the download badge in step with the
 * download and update tables.
 */
package com.evbeto.appmarket.fragment;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdk.cloud.log.AppLogUtil;
import com.sdk.lib.database.AppUpdateContent;
import com.sdk.lib.download.download.DownloadTask;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.account.NetworkState;
import com.evbeto.appmarket.activity.MainActivity;
import com.evbeto.appmarket.activity.SearchActivity;
import com.evbeto.appmarket.animation.AnimationUtil;
import com.evbeto.appmarket.bean.AppInfo;
import com.evbeto.appmarket.bean.BaseResult;
import com.evbeto.appmarket.bean.CardInfo;
import com.evbeto.appmarket.bean.TabInfo;
import com.evbeto.appmarket.listener.OnBannerChangeListener;
import com.evbeto.appmarket.listener.OnViewPagerChildCreateListener;
import com.evbeto.appmarket.ui.activity.DownloadActivity;
import com.evbeto.appmarket.ui.fragment.MineFragment;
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
import java.util.List;

public class MainFragment extends BaseViewPagerFragment implements AppBarLayout.OnOffsetChangedListener,
        View.OnClickListener, OnBannerChangeListener {
    /**
     * Read from the arguments in initViews but not used anywhere else in this class.
     */
    private int type;

    private CollapsingToolbarLayout collapsingToolbar;
    private TextView downloadPop;
    private AppBarLayout appBarLayout;
    /**
     * Absolute app bar offset in pixels: 0 means fully expanded, and a value equal to
     * getTotalScrollRange means fully collapsed.
     */
    private int scrollOffset;
    private Toolbar toolbar;
    private TextView hotWordView;
    /**
     * Titles taken from the last successful hot-word response; null until one arrives.
     */
    private List<String> hotWords;
    /**
     * Word currently shown in the search box, and passed to SearchActivity on click.
     */
    private String hotWord;
    /**
     * Next index into hotWords to display; wraps to 0 in dispatchMessage.
     */
    private int hotWordIndex = 0;
    /**
     * Set in onAttach only when the host is a MainActivity, so every use is null-checked.
     */
    private MainActivity mainActivity;

    private Disposable hotWordRequest;
    private DownloadObserver observer;

    private int defaultTab;
    private int from;
    private List<TabInfo> tabInfos;
    /**
     * Makes onOffsetChanged call onContainerReady on the recommend page only once.
     */
    private boolean bannerInitialized = false;

    /**
     * Packs the keys that initViews reads back; a missing key falls back to 0 there.
     */
    public static Bundle newArgument(int position, int from, int type) {
        Bundle args = new Bundle();
        args.putInt("defaultTab", position);
        args.putInt("from", from);
        args.putInt("type", type);
        return args;
    }

    public static MainFragment newInstance(Bundle args) {
        MainFragment fragment = new MainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_game, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void initViews() {
        // Only stored here; initListeners clamps it to a valid tab index later.
        defaultTab = getArguments().getInt("defaultTab", 0);
        from = getArguments().getInt("from", 0);
        type = getArguments().getInt("type", 0);
    }

    @Override
    protected void initData() {
        View view = getView();
        if (view != null) {
            toolbar = (Toolbar) view.findViewById(R.id.toolbar);
            activity.setSupportActionBar(toolbar);
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
            }
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.toolbar_search);
            linearLayout.setOnClickListener(this);
            hotWordView = (TextView) view.findViewById(R.id.hot_word);
            hotWordView.setOnClickListener(this);
            downloadPop = (TextView) view.findViewById(R.id.download_pop);
            ImageView downloadView = (ImageView) view.findViewById(R.id.action_download);
            downloadView.setOnClickListener(this);

            appBarLayout = (AppBarLayout) view.findViewById(R.id.appbar);
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams)
                    appBarLayout.getLayoutParams();
            // The bar's height is 4/7 of the screen width, for example 1080 px wide gives 1080 * 4
            // / 7 = 617 px after integer division.
            layoutParams.width = screenWidth;
            layoutParams.height = screenWidth * 4 / 7;
            appBarLayout.setLayoutParams(layoutParams);
            appBarLayout.addOnOffsetChangedListener(this);
            collapsingToolbar = (CollapsingToolbarLayout) view.findViewById(R.id.collapsingtoolbar_layout);

            tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
            rootView = view.findViewById(R.id.tab_container);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            tabLayout.setTabMode(TabLayout.MODE_FIXED);

            viewPager = (ViewPager) view.findViewById(R.id.viewpager);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Lets the activity show or hide its ad image for the newly selected page.
                    if (mainActivity != null) {
                        mainActivity.setAdImageVisibility(position);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            pageAdapter = new PageAdapter(activity, viewPager, getChildFragmentManager());
            // Children are created lazily by the adapter. The recommend page (type 201) is given
            // this fragment as its banner listener. The default tab's child is loaded as soon as
            // it exists, because it may not have existed when the pager first selected it.
            setOnChildCreatedListener(new OnViewPagerChildCreateListener() {
                @Override
                public void onChildCreated(BaseFragment fragment, int position) {
                    if (fragment != null) {
                        switch (fragment.getPageType()) {
                            case 201: {
                                fragment.setOnBannerChangeListener(MainFragment.this);
                                break;
                            }
                        }
                        if (position == defaultTab) {
                            loadChildPage(position);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void initListeners() {
        // pendingLoad keeps the tab list and pages from being built twice if this runs again.
        if (!pendingLoad) {
            pendingLoad = true;
            tabInfos = new ArrayList<>();

            // Page ids 201 to 204 chosen here are the page types the rest of this class switches
            // on; 201 is the recommend tab and 204 the mine tab.
            TabInfo info = new TabInfo(201, activity.getString(R.string.tab_recommend),
                    R.drawable.bg_tab_recomend);
            tabInfos.add(info);
            info = new TabInfo(202, activity.getString(R.string.tab_game), R.drawable.bg_tab_game);
            tabInfos.add(info);
            info = new TabInfo(203, activity.getString(R.string.tab_app), R.drawable.bg_tab_app);
            tabInfos.add(info);
            info = new TabInfo(204, activity.getString(R.string.tab_mine), R.drawable.bg_tab_mine);
            tabInfos.add(info);

            // Clamps an out-of-range tab, for example 7 becomes 3 with four tabs and -1 becomes 0.
            if (defaultTab < 0) {
                defaultTab = 0;
            } else if (defaultTab >= tabInfos.size()) {
                defaultTab = tabInfos.size() - 1;
            }

            for (int i = 0; i < tabInfos.size(); i++) {
                info = tabInfos.get(i);
                pageTitles.add(info.getTitle());
                addTabFragment(info, i);
            }

            // The adapter is attached only after all pages are added, so the pager sees the full
            // page count from the start.
            viewPager.setAdapter(pageAdapter);
            viewPager.setCurrentItem(defaultTab);
            // Keeps up to two pages on each side of the current one alive, so switching between
            // nearby tabs does not recreate them.
            viewPager.setOffscreenPageLimit(2);
            tabLayout.setupWithViewPager(viewPager);

            // Must follow setupWithViewPager, which creates the TabLayout tabs that receive the
            // custom views.
            setupTabViews(tabInfos);
        }
    }

    @Override
    protected void onPageScrolled2(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    protected void onPageSelected2(int position) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The instanceof check already prevents a bad cast, so the catch block is never reached.
        try {
            if (context instanceof MainActivity) {
                mainActivity = (MainActivity) context;
            }
        } catch (ClassCastException e) {

        }
    }

    @Override
    public void onListTopShowBanner() {
        // Expands the bar only when it is fully collapsed, so that scrolling a list back to its
        // top shows the banner again.
        int totalRange = appBarLayout.getTotalScrollRange();
        if (totalRange != 0) {
            if (appBarLayout != null && scrollOffset == totalRange) {
                appBarLayout.setExpanded(true, false);
            }
        }
    }

    @Override
    public void onLoadStateChange(boolean loading, BaseFragment fragment) {
        // Load-state reports from pages that are not on screen are ignored; pages are matched by
        // page type.
        BaseFragment baseFragment = pageAdapter.getFragment(viewPager.getCurrentItem());
        if (baseFragment != null && baseFragment.getPageType() == fragment.getPageType()) {
            updateToolbarState(loading, fragment);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_search:
            case R.id.hot_word:
                // Search opens with the current page's type and the rotating hot word, or an empty
                // string before any hot word has arrived.
                int currentPage = viewPager.getCurrentItem();
                BaseFragment currentFragment = pageAdapter.getFragment(currentPage);
                String word = "";
                if (!TextUtils.isEmpty(hotWord)) {
                    word = hotWord;
                }
                SearchActivity.action(activity, currentFragment.getPageType(), 600,
                        word, false);
                break;
            case R.id.action_download: {
                int pageIndex = viewPager.getCurrentItem();
                BaseFragment currentPage2 = pageAdapter.getFragment(pageIndex);
                DownloadActivity.action(activity, DownloadActivity.class, 503,
                        currentPage2.getPageType());
                break;
            }
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Repeated callbacks with the same offset are skipped, so the work below runs only on real
        // movement and only for the recommend page.
        if (scrollOffset != Math.abs(verticalOffset)) {
            scrollOffset = Math.abs(verticalOffset);

            BaseFragment fragment = pageAdapter.getFragment(viewPager.getCurrentItem());
            if (fragment != null && fragment.getPageType() == 201) {
                if (!bannerInitialized) {
                    // On the first movement, the recommend page receives the collapsing toolbar as
                    // its banner container, and the toolbar is unlocked if that page is still
                    // showing its load view.
                    fragment.onContainerReady(collapsingToolbar);
                    if (fragment.isLoadViewShowing()) {
                        updateToolbarState(false, fragment);
                    }
                    bannerInitialized = true;
                }

                // Fully expanded re-enables the page and re-registers its scroll listener if it
                // had been disabled. Fully collapsed disables it and reports it hidden. Anything
                // in between counts as visible.
                if (scrollOffset == 0) {
                    if (!fragment.enabled && fragment instanceof VarietyRecyclerFragment) {
                        ((VarietyRecyclerFragment) fragment).registerScrollListener();
                    }
                    fragment.enabled = true;
                    fragment.onVisibilityChanged(true);
                } else if (scrollOffset >= appBarLayout.getTotalScrollRange()) {
                    fragment.enabled = false;
                    fragment.onVisibilityChanged(false);
                } else {
                    fragment.onVisibilityChanged(true);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Releases the observers, the pending hot-word request and the offset listener before the
        // base class tears down.
        unregisterObservers();
        EasyHttp.cancelSubscription(hotWordRequest);
        if (appBarLayout != null) {
            appBarLayout.removeOnOffsetChangedListener(this);
        }
        clearTabs();
        super.onDestroy();
    }

    private void clearTabs() {
        if (tabInfos != null) {
            tabInfos.clear();
        }
    }

    /**
     * Builds one pager page per top tab. Game (202) and app (203) get a TabFragment with three
     * sub-tabs, which auto-loads only if it is the default tab. Recommend (201) gets a
     * VarietyRecyclerFragment, and mine (204) a MineFragment. An unknown id adds no page, which
     * would shift the indexes that later tabs rely on.
     */
    private void addTabFragment(final TabInfo tab, final int position) {
        Bundle args;
        final int pageId = tab.getPageId();
        final ArrayList<TabInfo> subTabs;

        switch (pageId) {
            case 201: {
                args = VarietyRecyclerFragment.newArgument(from, pageId, false);
                pageAdapter.addPage(VarietyRecyclerFragment.class, args);
                break;
            }

            case 202: {
                subTabs = new ArrayList<>(3);
                subTabs.add(new TabInfo(301, "推荐"));
                subTabs.add(new TabInfo(302, "排行"));
                subTabs.add(new TabInfo(303, "分类"));
                args = TabFragment.newArgument(from, pageId, 0, subTabs, position == defaultTab);
                pageAdapter.addPage(TabFragment.class, args);
                break;
            }
            case 203: {
                subTabs = new ArrayList<>(3);
                subTabs.add(new TabInfo(401, "推荐"));
                subTabs.add(new TabInfo(402, "排行"));
                subTabs.add(new TabInfo(403, "分类"));
                args = TabFragment.newArgument(from, pageId, 0, subTabs, position == defaultTab);
                pageAdapter.addPage(TabFragment.class, args);
                break;
            }
            case 204: {
                args = MineFragment.newArgument("-1", from, pageId, 2, true);
                pageAdapter.addPage(MineFragment.class, args);
                break;
            }
            default:
                break;
        }
    }

    private void setupTabViews(List<TabInfo> tabs) {
        if (tabs == null || tabs.size() == 0) {
            return;
        }
        for (int i = 0; i < tabs.size(); i++) {
            TabInfo tab = tabs.get(i);
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            if (tab != null && tabAt != null) {
                View v = createTabView(tab);
                tabAt.setCustomView(v);
            }
        }
        // Custom views are added after the pager has selected the default tab, so that tab's view
        // is marked selected by hand to show its selected state.
        TabLayout.Tab tabAt = tabLayout.getTabAt(defaultTab);
        if (tabAt != null) {
            View v = tabAt.getCustomView();
            if (v != null) {
                v.setSelected(true);
                v.requestLayout();
            }
        }
    }

    private View createTabView(TabInfo tab) {
        View v = activity.getLayoutInflater().inflate(R.layout.layout_item_tab, null);
        ImageView iv_icon = (ImageView) v.findViewById(R.id.iv_icon);
        TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
        iv_icon.setImageResource(tab.getIconRes());
        tv_name.setText(tab.getTitle());
        return v;
    }


    @Override
    public void onConnectionStateChanged(int connectionType, boolean connected, boolean willConnect) {
        super.onConnectionStateChanged(connectionType, connected, willConnect);
        updateHeaderExpanded(connected);
    }

    /**
     * Acts only when the current page is recommend and its list is empty: the bar expands when
     * expanded is true and collapses when it is false, and the banner container is handed over
     * again.
     */
    private void updateHeaderExpanded(boolean expanded) {
        BaseFragment fragment = pageAdapter.getFragment(viewPager.getCurrentItem());
        if (fragment != null && fragment.getPageType() == 201) {
            // The cast relies on page 201 always being the VarietyRecyclerFragment built in
            // addTabFragment.
            BaseRecyclerFragment bf = (BaseRecyclerFragment) fragment;
            if (bf.isEmpty()) {
                appBarLayout.setExpanded(expanded, false);
                fragment.onContainerReady(collapsingToolbar);
            }
        }
    }

    @Override
    protected void loadChildPage(int position) {
        super.loadChildPage(position);
        BaseFragment fragment = pageAdapter.getFragment(position);
        if (fragment != null) {
            // The recommend page gets the banner container, and the toolbar is locked only while
            // its load view is not showing. Every other page unlocks the toolbar. The child's
            // content is then loaded if empty, or, for a TabFragment, its current sub-tab is.
            if (fragment.getPageType() == 201) {
                fragment.onContainerReady(collapsingToolbar);
                updateToolbarState(!fragment.isLoadViewShowing(), fragment);
            } else {
                updateToolbarState(false, fragment);
            }

            if (fragment instanceof BaseRecyclerFragment) {
                ((BaseRecyclerFragment) fragment).loadIfEmpty();
            } else if (fragment instanceof TabFragment) {
                ((TabFragment) fragment).refreshCurrentFragment();
            }
        }
    }

    @Override
    protected void onPageReselected(int position) {
        // Tapping the selected tab again scrolls that page's list to the top; a recommend list
        // also re-expands the banner through its listener.
        BaseFragment fragment = pageAdapter.getFragment(position);
        if (fragment instanceof BaseRecyclerFragment) {
            BaseRecyclerFragment BF = (BaseRecyclerFragment) fragment;
            RecyclerView recyclerView = BF.getRecyclerView();
            if (!BF.isEmpty() && recyclerView != null) {
                recyclerView.scrollToPosition(0);
                OnBannerChangeListener listener = BF.getBannerChangeListener();
                if (listener != null) {
                    listener.onListTopShowBanner();
                }
            }
        } else if (fragment instanceof TabFragment) {
            TabFragment TF = (TabFragment) fragment;
            TF.scrollCurrentToTop();
        }
    }

    @Override
    protected void onConnectionStateApplied(int connectionType,
                                            boolean connected, boolean willConnect) {
        // Reloads hot words after a reconnect, but only while the screen is resumed.
        if (connected && resumed) {
            requestHotWords();
        }
    }

    @Override
    public void onResume() {
        // Registration, the header state, the hot-word request and the open-view log run only
        // while resumed is false; the badge count refreshes on every resume.
        if (!resumed) {
            registerObservers();
            updateHeaderExpanded(NetworkState.getInstance().isNetworkConnected());
            requestHotWords();

            int currentItem = viewPager.getCurrentItem();
            BaseFragment baseFragment = pageAdapter.getFragment(currentItem);
            // Logs a view of the page that is current when the screen resumes, tagged with the
            // from value given in the arguments.
            AppLogUtil.addOpenViewLog(activity, baseFragment.getPageType(), from);
        }

        refreshDownloadCount();
        super.onResume();
    }

    private void requestHotWords() {
        // The returned Disposable is kept so that onDestroy can cancel a request still in flight.
        hotWordRequest = EasyHttp.post("searchFlipWords")
                .execute(new SimpleCallBack<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult o) {
                        handleResult(o);
                    }

                    @Override
                    public void onError(ApiException e) {
                        Log.d("MainFragment", "requestHotWord on Error: " + e);
                    }

                    void handleResult(BaseResult result) {
                        // Hot words are the non-empty titles of the apps in the first card. An
                        // empty or missing card list leaves the previous words and the running
                        // rotation unchanged.
                        List<CardInfo> cardInfos = result.getCardList(false);
                        if (cardInfos != null && cardInfos.size() != 0) {
                            CardInfo card = cardInfos.get(0);
                            if (card != null) {
                                List<AppInfo> appList = card.getAppList();
                                if (appList != null && appList.size() != 0) {
                                    hotWords = new ArrayList<>(appList.size());
                                    for (AppInfo info : appList) {
                                        if (info != null && !TextUtils.isEmpty(info.getTitle())) {
                                            hotWords.add(info.getTitle());
                                        }
                                    }
                                    // Shows the first word at once; after that, dispatchMessage
                                    // reschedules every 5000 ms.
                                    scheduleHotWordRotation(false);
                                }
                            }
                        }
                    }
                });
    }

    private void scheduleHotWordRotation(boolean needDelay) {
        // Removing any queued message 0 first keeps at most one rotation scheduled when words are
        // reloaded.
        handler.removeMessages(0);
        Message msg = handler.obtainMessage(0);
        handler.sendMessageDelayed(msg, needDelay ? 5000 : 0);
    }

    private void updateToolbarState(boolean loading, BaseFragment fragment) {
        // The toolbar is locked only while loading is true and the page reports itself
        // scroll-locked. When locked, the first non-Toolbar child of the collapsing layout is
        // shown and the bar wraps its content. When unlocked, that child is hidden and the bar
        // shrinks to the toolbar plus status bar height, or to 0 on the mine page (204).
        View titleView = collapsingToolbar.getChildAt(0);
        int scrollFlag = 0;
        if (loading && fragment.isScrollLocked()) {
            scrollFlag = 1;
        }

        final boolean isScrollLocked = scrollFlag != 0;
        if (titleView != null && !(titleView instanceof Toolbar)) {
            titleView.setVisibility(isScrollLocked ? View.VISIBLE : View.GONE);
        }

        appBarLayout.getLayoutParams().height = isScrollLocked ? ViewGroup.LayoutParams.WRAP_CONTENT :
                (fragment.getPageType() == 204 ? 0 :
                getCollapsedHeight());
        appBarLayout.requestLayout();

        // With no network the bar is collapsed instead. Otherwise a locked bar is expanded only if
        // the page is enabled and its first visible position is 0 or less.
        if (checkLoginAndCollapse()) {
            if (isScrollLocked) {
                boolean fullyVisible = fragment.getFirstVisiblePosition() <= 0 && fragment.enabled;
                appBarLayout.setExpanded(fullyVisible, false);
            }
        }
    }

    private int getCollapsedHeight() {
        // Example: a 56 px toolbar and a 24 px status bar give an 80 px bar; below KitKat the
        // status bar counts as 0.
        return toolbar.getLayoutParams().height + getStatusBarHeight();
    }

    private int getStatusBarHeight() {
        int result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            result = AnimationUtil.getStatusBarHeight(activity);
        }
        return result;
    }

    /**
     * Despite its name this checks network state, not login: it collapses the bar and returns
     * false when offline, otherwise returns true.
     */
    private boolean checkLoginAndCollapse() {
        NetworkState account = NetworkState.getInstance();
        if (!account.isNetworkConnected() && appBarLayout != null) {
            appBarLayout.setExpanded(false, false);
            return false;
        }
        return true;
    }

    @Override
    protected void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
        switch (msg.what) {
            case 0:
                // Shows the next hot word in the search box and schedules the following one
                if (hotWords != null && hotWords.size() != 0) {
                    // Wraps around, for example three words and an index of 3 start again at 0.
                    if (hotWordIndex >= hotWords.size()) {
                        hotWordIndex = 0;
                    }
                    hotWord = hotWords.get(hotWordIndex);
                    hotWordView.setText(activity.getString(R.string.search_popular, hotWord));
                    hotWordIndex += 1;
                    scheduleHotWordRotation(true);
                }
                break;
        }
    }

    public void refreshDownloadCount() {
        // The task query runs on an IO thread and the count is delivered on the main thread, so
        // the badge can be changed safely from either caller.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                List<DownloadTask> downloadTaskList = DownloadTask.getNoSelfNoHideAllDownloadTasks(activity);
                e.onNext(downloadTaskList.size());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        showCount((Integer) o);
                    }

                    void showCount(Integer size) throws Exception {
                        if (size > 0) {
                            downloadPop.setVisibility(View.VISIBLE);
                        } else {
                            // INVISIBLE keeps the badge's layout space, so the toolbar does not
                            // shift when the count drops to zero.
                            downloadPop.setVisibility(View.INVISIBLE);
                        }
                    }
                });
    }

    /**
     * A single observer watches both URIs and their descendants; unregistering it once stops both.
     */
    protected void registerObservers() {
        final Uri uptUri = AppUpdateContent.CONTENT_URI;
        final Uri dlUri = DownloadTask.CONTENT_URI;
        observer = new DownloadObserver();
        activity.getContentResolver().registerContentObserver(uptUri, true, observer);
        activity.getContentResolver().registerContentObserver(dlUri, true, observer);
    }

    protected void unregisterObservers() {
        if (observer != null) {
            activity.getContentResolver().unregisterContentObserver(observer);
        }
    }

    /**
     * Returns 0 when the view has not been set up yet.
     */
    public int getCurrentPosition() {
        if (viewPager != null) {
            return viewPager.getCurrentItem();
        }
        return 0;
    }

    // Refreshes the download badge when updates or downloads change
    class DownloadObserver extends ContentObserver {

        DownloadObserver() {
            // With no handler, onChange runs on a binder thread; refreshDownloadCount moves the UI
            // work to the main thread itself.
            super(null);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            refreshDownloadCount();
        }
    }
}
