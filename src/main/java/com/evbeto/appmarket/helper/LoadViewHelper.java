/*
 * Static helpers that put a LoadView or a list footer into a loading, error or empty state.
 * refreshLoadView first turns failure state 5 into network-error state 2 when no network is
 * connected. It then either sets the state alone or, in the three-argument form, also passes a
 * LoadInfo from getTargetLoadInfo. For state 3, that LoadInfo picks its icon and texts by code
 * through getLoadInfoForCode. refreshFooterLoadingState uses a separate numbering, the LOAD_STATE
 * constants, and changes the footer only while the last adapter item is laid out.
 */
package com.evbeto.appmarket.helper;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evbeto.appmarket.App;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.account.NetworkState;
import com.evbeto.appmarket.adapter.BaseRecyclerAdapter;
import com.evbeto.appmarket.bean.LoadInfo;
import com.evbeto.appmarket.fragment.BaseRecyclerFragment;
import com.evbeto.appmarket.view.LoadView;
import com.evbeto.appmarket.viewholder.BaseViewHolder;
import com.evbeto.appmarket.viewholder.FooterViewHolder;

public class LoadViewHelper {

    /**
     * Footer states for refreshFooterLoadingState; they are not the LoadView state numbers, where
     * 1 means loading and 2 means network error.
     */
    public static final int LOAD_STATE_NORMAL = 0;     //加载中
    public static final int LOAD_STATE_NETERROR = 1; //无网络
    public static final int LOAD_STATE_DATAERROR = 2;  //数据错

    // 列表页通用加载页的显示与隐藏
    public static void initLoadView(LoadView loadingView) {
        if (loadingView == null) {
            return;
        }
        // State 1 is the loading state, as getTargetLoadInfo labels it.
        loadingView.setState(1);
    }

    public static void refreshLoadView(LoadView loadingView, int state) {
        if (loadingView == null) {
            return;
        }

        // 加载失败且无网络时按网络错误显示
        if (state == 5 && !NetworkState.getInstance().isNetworkConnected()) {
            state = 2;
        }
        loadingView.setState(state);
    }

    public static void refreshLoadView(LoadView loadingView, int state, int code) {
        if (loadingView == null) {
            return;
        }

        // Same offline remap as the two-argument form, so a state 5 while offline gets the
        // network-error info below.
        if (state == 5 && !NetworkState.getInstance().isNetworkConnected()) {
            state = 2;
        }
        loadingView.updateState(state, getTargetLoadInfo(state, code));
    }

    public static LoadInfo getTargetLoadInfo(int state, int code) {
        LoadInfo loadInfo = null;
        // Strings come from the application context, so no activity is needed here.
        Resources resources = App.getInstance().getApplicationContext().getResources();
        // States other than 1, 2, 3 and 5 leave loadInfo null, and refreshLoadView passes that
        // null on to updateState.
        switch (state) {
            case 1: //加载中
                loadInfo = new LoadInfo(R.drawable.ic_no_data, resources.getString(R.string.list_loading_normal), "");
                break;

            case 3:
                loadInfo = getLoadInfoForCode(code);
                break;

            case 5: //加载失败
                loadInfo = new LoadInfo(R.drawable.ic_no_data, resources.getString(R.string.loading_failed_please_retry), "");
                break;

            case 2: //网络错误
                // The third field holds HTML font markup rather than plain text, as does the
                // default case in getLoadInfoForCode.
                loadInfo = new LoadInfo(R.drawable.ic_no_data, "网络已断开，轻点屏幕设置网络", "<font color='#24C8AF'>设置网络</font>");
                break;

            default:
                break;
        }
        return loadInfo;
    }

    public static void refreshFooterLoadingState(final int loadStateNormal, BaseRecyclerFragment mCurrentFragment) {
        if (mCurrentFragment == null) {
            return;
        }
        RecyclerView mRecyclerView = mCurrentFragment.getRecyclerView();
        if (mRecyclerView == null) {
            return;
        }
        BaseRecyclerAdapter mAdapter = mCurrentFragment.getAdapter();
        if(mAdapter == null){
            return;
        }
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        // findViewByPosition returns null when the last item is not laid out, so a footer scrolled
        // off screen is left unchanged.
        View view = layoutManager.findViewByPosition(mAdapter.getItemCount() - 1);
        if (view == null) {
            return;
        }
        BaseViewHolder childViewHolder =
                (BaseViewHolder) mRecyclerView.getChildViewHolder(view);
        FooterViewHolder holder = null;
        // The last item may be an ordinary row; only a FooterViewHolder is updated.
        if (childViewHolder instanceof FooterViewHolder) {
            holder = (FooterViewHolder) childViewHolder;
        }
        if (holder != null) {
            // Any value other than the two error constants, unknown values included, shows the
            // normal footer.
            switch (loadStateNormal) {
                case LOAD_STATE_NETERROR:
                    holder.showNetError();
                    break;
                case LOAD_STATE_DATAERROR:
                    holder.showDataError();
                    break;
                case LOAD_STATE_NORMAL:
                default:
                    holder.showNormal();
                    break;
            }
        }
    }

    private static LoadInfo getLoadInfoForCode(int code) {
        Resources resources = App.getInstance().getApplicationContext().getResources();
        LoadInfo loadInfo;

        // Codes 702 and 505 give the same gift info; any code not listed gets the generic no-data
        // info with a hard-coded retry hint.
        switch (code) {
            case 502://update
                loadInfo = new LoadInfo(R.drawable.ic_gl_update_default, resources.getString(R.string.update_no_content), resources.getString(R.string.update_no_content_desc));
                break;
            case 504://apk
                loadInfo = new LoadInfo(R.drawable.ic_gl_install_default, resources.getString(R.string.string_fpsdk_hint_no_apk), resources.getString(R.string.string_fpsdk_hint_refresh_apk));
                break;
            case 506://collection
                loadInfo = new LoadInfo(R.drawable.ic_collect_default, resources.getString(R.string.collection_no_content), "没有收藏癖的你去攻略找回忆！");
                break;
            case 702://gift
                loadInfo = new LoadInfo(R.drawable.ic_gl_gift_default, resources.getString(R.string.string_fpsdk_hint_no_gift), resources.getString(R.string.string_fpsdk_hint_no_gift_desc));
                break;

            case 505://gift
                loadInfo = new LoadInfo(R.drawable.ic_gl_gift_default, resources.getString(R.string.string_fpsdk_hint_no_gift), resources.getString(R.string.string_fpsdk_hint_no_gift_desc));
                break;

            case 503://缺少下载任务
                loadInfo = new LoadInfo(R.drawable.ic_gl_down_default, resources.getString(R.string.string_fpsdk_hint_no_download_task), resources.getString(R.string.string_fpsdk_hint_try_other_games));
                break;
            case 703://宝藏
                loadInfo = new LoadInfo(R.drawable.ic_gl_treasure_default, resources.getString(R.string.treasure_no_content), resources.getString(R.string.treasure_no_content_second));
                break;
            default:
                loadInfo = new LoadInfo(R.drawable.ic_no_data, "暂无数据，请稍后再试", "<font color='#999999'>立即加载</font>");
                break;
        }
        return loadInfo;
    }

}
