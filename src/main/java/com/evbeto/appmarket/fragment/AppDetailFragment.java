/*
 * Shows one app's details as a tabbed pager built from an AppInfo passed in the arguments. Callers
 * build the Bundle with newArgument and hand it to newInstance. initViews reads the Bundle back,
 * and initData binds the tab strip and pager and creates the page adapter. initListeners then
 * builds the tabs from those fields, so initData must run before it. Each tab is a child fragment
 * added to the adapter with its own argument Bundle, and a posted task then switches to the
 * requested tab, clamped to the tabs that exist.
 */
package com.evbeto.appmarket.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evbeto.appmarket.R;
import com.evbeto.appmarket.bean.AppInfo;
import com.evbeto.appmarket.bean.CardInfo;
import com.evbeto.appmarket.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class AppDetailFragment extends BaseViewPagerFragment {

    private int from;
    private int type;
    private int defaultTab;

    private AppInfo appInfo;
    private PagerSlidingTabStrip tabStrip;

    /**
     * The keys must match those read in initViews; putSerializable requires AppInfo to implement
     * Serializable.
     */
    public static Bundle newArgument(int from, int type, int defaultTab, AppInfo appInfo){
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        bundle.putInt("from",from);
        bundle.putInt("defaultTab",defaultTab);
        bundle.putSerializable("appInfo",appInfo);

        return bundle;
    }

    public static AppDetailFragment newInstance(Bundle bundle){
        AppDetailFragment fragment = new AppDetailFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_fragment_detail_viewpager,container,false);
    }

    @Override
    protected void initViews() {
        Bundle arguments = getArguments();
        if(arguments!=null){
            type = arguments.getInt("type");
            // When a key is missing, from falls back to 200, defaultTab to 0 and type to the
            // Bundle default of 0.
            from = arguments.getInt("from",200);
            defaultTab = arguments.getInt("defaultTab",0);
            appInfo = (AppInfo) arguments.getSerializable("appInfo");
        }
    }

    @Override
    protected void initData() {
        tabStrip = (PagerSlidingTabStrip) getView().findViewById(R.id.tab_layout);
        viewPager = (ViewPager) getView().findViewById(R.id.viewpager);
        // The adapter uses the child fragment manager, so the tab pages are nested fragments of
        // this one.
        pageAdapter = new PageAdapter(activity,viewPager,getChildFragmentManager());

        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pageAdapter);
    }

    @Override
    protected void initListeners() {
        buildTabs(appInfo);
    }

    /**
     * Does nothing when appInfo is null, leaving the pager empty. The first tab is always added,
     * and the next two appear only when their counts are positive, so there are one to three tabs.
     */
    private void buildTabs(AppInfo appInfo){
        if(appInfo!=null) {
            List<CardInfo> cardInfos = new ArrayList<>();

            // The first page's card list holds a type 41 card and a type 40 card, each wrapping
            // the same single app, followed by a titled type 42 card of related apps when that
            // list is non-empty.
            CardInfo cardInfo = new CardInfo();
            cardInfo.setType(41);
            ArrayList<AppInfo> appInfos = new ArrayList<>();
            appInfos.add(appInfo);
            cardInfo.setAppList(appInfos);
            cardInfos.add(cardInfo);

            cardInfo = new CardInfo();
            cardInfo.setType(40);
            appInfos = new ArrayList<>();
            appInfos.add(appInfo);
            cardInfo.setAppList(appInfos);
            cardInfos.add(cardInfo);

            if(appInfo.getRelativeInfos()!=null&&appInfo.getRelativeInfos().size()>0){
                cardInfo = new CardInfo();
                cardInfo.setTitle("热门推荐");
                cardInfo.setType(42);
                cardInfo.setAppList(appInfo.getRelativeInfos());
                cardInfos.add(cardInfo);
            }

            // Titles are appended in the same order as pages, so entry i of pageTitles labels
            // adapter page i.
            pageTitles.add("详情");
            Bundle bundle = AppDetailContentFragment.newArgument(from,701,appInfo,cardInfos);
            pageAdapter.addPage(AppDetailContentFragment.class,bundle);

            if(appInfo.getGiftNum()>0){
                pageTitles.add("礼包");

                bundle = AppDetail2ContentFragment.newArgument(from,702,appInfo);
                pageAdapter.addPage(AppDetail2ContentFragment.class,bundle);
            }

            if(appInfo.getTreasure()>0){
                pageTitles.add("宝典");

                bundle = AppDetailContentFragment.newArgument(from,703,appInfo);
                pageAdapter.addPage(AppDetailContentFragment.class,bundle);
            }

            pageAdapter.notifyDataSetChanged();
            tabStrip.setViewPager(viewPager);
            styleTabStrip();

            // Runs on a later pass of the main loop, after the pages and strip above are set up.
            // The index is clamped first: defaultTab 5 with two tabs becomes 1, and -2 becomes 0.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(pageAdapter.getCount()==0){
                        return;
                    }

                    if(defaultTab<0){
                        defaultTab = 0;
                    } else if(defaultTab>=pageAdapter.getCount()){
                        defaultTab = pageAdapter.getCount()-1;
                    }
                    viewPager.setCurrentItem(defaultTab);
                }
            });
        }
    }

    /**
     * Sizes are given in dp and converted for the screen density. At density 3 the 2 dp indicator
     * becomes 6 px, the 16 dp text becomes 48 px and the underline stays 0 px.
     */
    private void styleTabStrip(){
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        tabStrip.setEnableDivider(false);
        tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,0,metrics));
        tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,2,metrics));
        tabStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,16,metrics));
        tabStrip.setIndicatorColor(getResources().getColor(R.color.colorPrimary));
        tabStrip.setSelectedTextColor(getResources().getColor(R.color.colorPrimary));
        tabStrip.setTabBackground(0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A fragment created without arguments fails here rather than showing an empty pager, even
        // though initViews alone tolerates missing arguments.
        if(getArguments()==null){
            throw new NullPointerException("Arguments is null!!!");
        }
    }

    @Override
    protected void onPageSelected2(int position) {

    }

    @Override
    protected void onPageScrolled2(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public int getFirstVisiblePosition() {
        // Always 0, since this fragment has no list of its own.
        return 0;
    }

    @Override
    public void onContainerReady(ViewGroup parentView) {

    }

    @Override
    public void onConnectionStateChanged(int typeId, boolean connected, boolean lastConnected) {

    }

    @Override
    protected void onConnectionStateApplied(int typeId, boolean connected, boolean lastConnected) {

    }
}
