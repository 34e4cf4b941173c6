/*
 * One tab of the app detail screen, whose behaviour is chosen by the "type" argument. Type 701
 * shows the cards passed in the arguments on a white background, with no network call. Type 703
 * adds a 7 dp divider and posts to game/treasureList for its cards. Other types set up the list,
 * but doLoad loads nothing for them. Both loading paths end in adapter.resetCards, and onDestroy
 * cancels any pending request.
 */
package com.evbeto.appmarket.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sdk.lib.net.RequestParams;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.adapter.DetailRecyclerAdapter;
import com.evbeto.appmarket.animation.AnimationUtil;
import com.evbeto.appmarket.bean.AppInfo;
import com.evbeto.appmarket.bean.BaseResult;
import com.evbeto.appmarket.bean.CardInfo;
import com.evbeto.appmarket.helper.LoadViewHelper;
import com.evbeto.appmarket.recycler.ItemDivideDecoration;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.List;

public class AppDetailContentFragment extends BaseRecyclerFragment {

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
     * Chooses the behaviour described above. It is read once from the arguments and defaults to 0.
     */
    private int type;
    /**
     * Stops registerScrollListener from running two treasure requests at once. Both callbacks
     * clear it.
     */
    private boolean loading;

    private Disposable subscription;
    private AppInfo appInfo;
    private List<CardInfo> cardList;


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
        type = getArguments().getInt("type", 0);
        int from = getArguments().getInt("from", 200);
        appInfo = (AppInfo) getArguments().getSerializable("appInfo");
        // This is the list stored by the four-argument newArgument, or null when the
        // three-argument one was used.
        cardList = (List<CardInfo>) getArguments().getSerializable("cardList");

        recyclerView = root.findViewById(R.id.recycler);
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new DetailRecyclerAdapter(activity, from, type, recyclerView);
        recyclerView.setAdapter(adapter);

        if (type == 703) {
            // dip2px turns 7 dp into pixels for this device, so the divider keeps the same
            // physical size at any screen density.
            recyclerView.addItemDecoration(new ItemDivideDecoration(AnimationUtil.dip2px(activity, 7.0F), adapter));
        } else if (type == 701) {
            root.setBackgroundResource(R.color.white);
        }

        applyLayoutType(0, 0L);

        requestPage(false);
    }

    public int getExtraFlags() {
        return 0;
    }

    public int getExtraType() {
        return 0;
    }

    protected void handleMessage(Message msg) {
        //do nothing at present
    }

    public void onInitViews(ViewGroup group) {

    }

    @Override
    protected void doLoad(boolean isVisible) {
        if (type == 701) {
            LoadViewHelper.refreshLoadView(loadView, 4, type);
            showCards(cardList);
        } else if (type == 703) {
            registerScrollListener();
        }
    }

    @Override
    protected void doRefresh() {
        // Pull-to-refresh restarts through requestPage, the same entry point used at creation.
        requestPage(false);
    }

    public void onPageLoaded(int loadState, boolean isFirstPage, boolean isEmpty) {

    }

    protected void onPageRequested(int loadState, boolean isFirstPage, boolean isEmpty) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EasyHttp.cancelSubscription(subscription);
    }

    /**
     * Posts game/treasureList for the app's detail id, but only when no request is pending. It
     * stores the Disposable so that onDestroy can cancel the request.
     */
    private void registerScrollListener() {
        if (!loading) {
            loading = true;
            subscription = EasyHttp.post("game/treasureList")
                    .params(RequestParams.PARAMS_DETAILID, appInfo.getDetailId())
                    .execute(new SimpleCallBack<BaseResult>() {
                        @Override
                        public void onError(ApiException e) {
                            loading = false;
                            // Failure shows LoadView state 5. An empty or null card list shows 3,
                            // and a filled one shows 4.
                            LoadViewHelper.refreshLoadView(loadView, 5, type);
                        }

                        @Override
                        public void onSuccess(BaseResult baseResult) {
                            handleResult(baseResult);
                        }

                        public void handleResult(BaseResult result) {
                            loading = false;
                            // The page number from the reply is stored before the empty check, so
                            // it is kept even when no cards come back. That page is passed to
                            // resetCards along with the cards, and the refresh spinner is stopped
                            // on this non-empty path.
                            List<CardInfo> cards = result.getCardList(false, false);
                            setPage(result.getPage());
                            if (cards != null && cards.size() != 0) {
                                LoadViewHelper.refreshLoadView(getLoadView(), 4, type);
                                adapter.resetCards(cards, result.getPage());
                                refreshLayout.setRefreshing(false);
                            } else {
                                LoadViewHelper.refreshLoadView(getLoadView(), 3, type);
                            }
                        }
                    });
        }
    }

    /**
     * Replaces the adapter's cards with the given list, under the page last stored by setPage.
     */
    public void showCards(List<? extends CardInfo> cards) {
        adapter.resetCards(cards, getPage());
    }
}
