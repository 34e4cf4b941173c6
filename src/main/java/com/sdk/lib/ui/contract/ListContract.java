/*
 * Pairs a list page's view with its presenter. The view owns the RecyclerView, its adapter, a
 * Handler and the loading indicators, and it also exposes page-specific actions such as deletions,
 * edit mode, selection and logging. The presenter adds paging checks, response handling and
 * deletions on top of the IBasePresenter lifecycle. Both interfaces are only contracts here; which
 * implementation calls which method is decided by the classes that implement them.
 */
package com.sdk.lib.ui.contract;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;

import com.sdk.lib.ui.abs.IBasePresenter;
import com.sdk.lib.ui.abs.IBaseView;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.adapter.ListRecyclerAdapter;

import java.util.List;

/**
 * 列表页面的 View 与 Presenter 接口。
 */
public class ListContract {

    /**
     * setPresenter 接收 Object，由实现类转换为 ListPresenter。
     */
    public interface ListView extends IBaseView<Object> {

        ListRecyclerAdapter createAdapter();

        /**
         * 列表的分割线，返回 null 时不添加
         */
        RecyclerView.ItemDecoration getDecoration();

        RecyclerView getRecyclerView();

        ListRecyclerAdapter getAdapter();

        AbsBean getInfo();

        String getExtra();

        Handler getHandler();

        /**
         * @param isLoadMore true 为追加下一页，false 为替换整个列表
         */
        void setData(boolean isLoadMore, AbsBean data);

        void startLoading();

        void stopLoading(int status);

        /**
         * 改变底部加载项的状态
         */
        void changeLoadingViewState(int state);

        boolean isEmpty();

        boolean isAutoLoad();

        boolean isScrollStop();

        void refresh();

        void reloadDataOnResume();

        void onPageCreated(Context context);

        void logPageOpen();

        void addLog();

        void addLog(String fromId, String appId, String assId, String subjectId, String logPos);

        void showMsg(String msg);

        void doMain();

        void loadFolder(String scriptId);

        void renameScript(int type, AbsBean info);

        void deleteDownloadTask(List<AbsBean> beans);

        void deleteMessage(String message);

        void deleteRemoteServerGame(Context context, int type, AbsBean bean);

        /**
         * List overload of the method above, taking the same Context and type arguments.
         */
        void deleteRemoteServerGame(Context context, int type, List<AbsBean> beans);

        void changeRemoteState(Context context, AbsBean bean, String ads);

        void changeGoodsState(AbsBean info, boolean isLoadMore);

        void deleteOrder(Context context, int type, AbsBean bean);

        List<AbsBean> getSelectInfo();

        void changeUser(AbsBean bean);

        void changeItemState(AbsBean bean);

        void addGameToDevice(String name, AbsBean bean);

        void deleteDevice(AbsBean bean);

        void setSelection(int position);

        boolean isEditMode();

        void setEditMode(boolean isEdit);

        void showMenu(AbsBean info);

        void updateDeviceNickname(String deviceId, String nickname);

        /**
         * @param res 颜色资源 id
         */
        void setRecyclerBackground(int res);

        void onSearchWordClick(AbsBean info, int pos, int from);
    }

    /**
     * Typed on ListView, but IBasePresenter.onCreate still takes Object, so binding a view still
     * needs a cast.
     */
    public interface ListPresenter extends IBasePresenter<ListView> {

        void refresh();

        void handleResponse(int what, int requestCode, AbsBean data);

        /**
         * 已经到最后一页
         */
        boolean isEnd();

        boolean isMore();

        boolean isNoData(List<AbsBean> beans);

        /**
         * Presenter counterpart of the view's deleteDownloadTask, with a Context added.
         */
        void deleteDownloadTask(Context context, List<AbsBean> beans);

        /**
         * Takes a message id, while the view's deleteMessage takes a String named message.
         */
        void deleteMessage(Context context, String messageId);
    }
}
