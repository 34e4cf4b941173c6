/*
 * Shows the gift list of one app inside the detail screen. onActivityCreated reads the arguments,
 * builds a DetailGiftRecyclerAdapter and starts the base class's page request. The doLoad hook
 * then posts to game/giftList, one request at a time, guarded by the loading flag. The result sets
 * the LoadView state; a non-empty list has blanks filled from the host app's info before it goes
 * into the adapter. onDestroy cancels any request still pending.
 */
package com.evbeto.appmarket.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sdk.lib.net.RequestParams;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.adapter.DetailGiftRecyclerAdapter;
import com.evbeto.appmarket.bean.AppInfo;
import com.evbeto.appmarket.bean.CardInfo;
import com.evbeto.appmarket.bean.GiftInfo;
import com.evbeto.appmarket.helper.LoadViewHelper;
import com.evbeto.appmarket.view.LoadView;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.List;

public class AppDetail2ContentFragment extends GiftRecyclerFragment implements LoadView.OnRefreshLoadListener {

    /**
     * Builds the arguments this fragment reads. "appInfo" must be present, because the gift
     * request calls appInfo.getDetailId(). This overload stores the card list as a Serializable,
     * so the list passed in must implement it.
     */
    public static Bundle newArgument(int from, int type, AppInfo appInfo, List<CardInfo> cardList) {
        Bundle bundle = new Bundle();
        bundle.putInt("from", from);
        bundle.putInt("type", type);
        bundle.putSerializable("appInfo", appInfo);
        bundle.putSerializable("cardList", (Serializable) cardList);
        return bundle;
    }

    public static Bundle newArgument(int from, int type, AppInfo appInfo) {
        Bundle bundle = new Bundle();
        bundle.putInt("from", from);
        bundle.putInt("type", type);
        bundle.putSerializable("appInfo", appInfo);
        return bundle;
    }


    /**
     * True while a gift request is in flight. doLoad will not start another until onError or the
     * success path clears it.
     */
    private boolean loading;
    private Disposable subscription;

    private AppInfo appInfo;
    private int contentType;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_fragment_recycler, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getArguments() == null) {
            throw new NullPointerException("Arguments is null!!!");
        }
        View root = getView();
        if (root == null) {
            throw new NullPointerException("The fragment has no layout!!!");
        }

        // The page type comes from the base class's getPageType and is passed to the adapter and
        // to every LoadView update. "from" falls back to 200 when it is absent.
        contentType = getPageType();
        int from = getArguments().getInt("from", 200);
        appInfo = (AppInfo) getArguments().getSerializable("appInfo");

        // Registers this fragment so that a retry from the LoadView goes through refreshLoad.
        loadView.setOnRefreshLoadListener(this);
        recyclerView = root.findViewById(R.id.recycler);
        recyclerView.setAdapter(adapter);

        applyLayoutType(0, 0L);

        // The adapter is replaced here, before requestPage runs, so results land in the
        // DetailGiftRecyclerAdapter that applyAppInfoDefaults checks for.
        adapter = new DetailGiftRecyclerAdapter(activity, from, contentType, recyclerView);
        recyclerView.setAdapter(adapter);
        requestPage(false);
    }

    @Override
    public int getExtraFlags() {
        return 0;
    }

    @Override
    public int getExtraType() {
        return 0;
    }

    @Override
    protected void handleMessage(Message msg) {
        //do nothing at present
    }

    @Override
    public void onInitViews(ViewGroup group) {

    }

    /**
     * Called by the base class. The flag stops overlapping requests, such as a retry tapped while
     * a load is running, from sending a second post.
     */
    @Override
    protected void doLoad(boolean firstLoad) {
        if (!loading) {
            loadGifts();
        }
    }

    @Override
    protected void doRefresh() {

    }

    @Override
    public void onPageLoaded(int loadState, boolean isFirstPage, boolean isEmpty) {

    }

    @Override
    protected void onPageRequested(int loadState, boolean isFirstPage, boolean isEmpty) {

    }

    /**
     * A retry restarts through requestPage, the same entry point used at creation.
     */
    @Override
    public void refreshLoad() {
        requestPage(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands the pending request to EasyHttp for cancellation, so a late reply does not update
        // a destroyed fragment.
        EasyHttp.cancelSubscription(subscription);
    }

    private void loadGifts() {
        loading = true;
        subscription = EasyHttp.post("game/giftList")
                .params(RequestParams.PARAMS_DETAILID, appInfo.getDetailId())
                .execute(new SimpleCallBack<List<GiftInfo>>() {
                    @Override
                    public void onError(ApiException e) {
                        loading = false;
                        // On failure the LoadView gets state 5. Success gives 4 when there is
                        // data, and 3 for an empty or null list.
                        LoadViewHelper.refreshLoadView(loadView, 5, contentType);
                    }

                    @Override
                    public void onSuccess(List<GiftInfo> giftInfos) {
                        onGiftsLoaded(giftInfos);
                    }

                    public void onGiftsLoaded(List<GiftInfo> gifts) {
                        loading = false;
                        if (gifts != null && gifts.size() > 0) {
                            LoadViewHelper.refreshLoadView(loadView, 4, contentType);
                            applyAppInfoDefaults(gifts);
                        }else {
                            LoadViewHelper.refreshLoadView(loadView, 3, contentType);
                        }
                    }
                });
    }

    /**
     * Runs only when the adapter is a DetailGiftRecyclerAdapter. Each blank field is filled from
     * appInfo and filled ones are kept. For example, a gift with an empty app name but its own
     * icon takes appInfo.getTitle() and keeps its icon. The list is changed in place and then
     * passed whole to setItems.
     */
    private void applyAppInfoDefaults(List<GiftInfo> gifts) {
        if (adapter instanceof DetailGiftRecyclerAdapter) {
            for (GiftInfo gift : gifts) {
                if (TextUtils.isEmpty(gift.getAppIcon())) {
                    gift.setAppIcon(appInfo.getIcon());
                }
                if (TextUtils.isEmpty(gift.getAppDetailId())) {
                    gift.setAppDetailId(appInfo.getDetailId());
                }
                if (TextUtils.isEmpty(gift.getAppName())) {
                    gift.setAppName(appInfo.getTitle());
                }
                if (TextUtils.isEmpty(gift.getAppPkgName())) {
                    gift.setAppPkgName(appInfo.getPackageName());
                }
            }

            adapter.setItems(gifts);
        }
    }
}
