/*
 * Drives a paged list screen. attachView binds a ListView and builds the model, loadData starts a
 * fetch, and results return through onResponse and onLoaded into handleResponse, which updates
 * paging, the loading indicator and the list data. The page field is shared by isEnd, isNoData and
 * isMore, and each accepted response replaces it. Only actions that RequestCodeHelper marks as
 * local get a model and reach it. Deleting download tasks or messages runs on an executor, then
 * posts a first-page reload to the view's handler.
 */
package com.evbeto.appmarket.list;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.sdk.cloud.PlayLib;
import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.helper.RequestCodeHelper;
import com.sdk.cloud.list.AppListLoader;
import com.sdk.cloud.parser.EntityParser;
import com.sdk.lib.database.MessageContent;
import com.sdk.lib.download.download.DownloadTask;
import com.sdk.lib.download.download.DownloadTaskManager;
import com.sdk.lib.download.install.DownloadHelper;
import com.sdk.lib.net.NetworkUtil;
import com.sdk.lib.net.RequestParams;
import com.sdk.lib.net.response.OnDataResponseListener;
import com.sdk.lib.net.response.ResponseChecker;
import com.sdk.lib.ui.abs.IBasePresenter;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.bean.PageBean;
import com.sdk.lib.ui.contract.ListContract;
import com.sdk.lib.ui.model.IModel;
import com.sdk.lib.util.FileUtil;
import com.sdk.lib.util.helper.ExecutorHelper;

import java.util.ArrayList;
import java.util.List;

public class ListPresenter implements OnDataResponseListener, ListContract.ListPresenter {
    /**
     * Paging state, reset to a fresh PageBean on a first-page load or a refresh and replaced by
     * each accepted response.
     */
    private PageBean page;
    private ListContract.ListView view;
    /**
     * Blocks overlapping loads. It is set in loadData and cleared in onLoaded, in onDestory, or
     * when load is told it cannot load.
     */
    private boolean loading;
    private Activity activity;
    /**
     * Null unless the view's action is local. load only touches it for local actions, which is the
     * same case that creates it.
     */
    private IModel model;

    @Override
    public IBasePresenter onCreate(Object v) {
        // Any argument that is not a ListContract.ListView throws ClassCastException.
        return attachView((ListContract.ListView) v);
    }

    @Override
    public void onResponse(int what, int requstCode, Object data) {
        // data must be null or an AbsBean, otherwise the cast throws.
        onLoaded(what, requstCode, AbsBean.class.cast(data));
    }

    public ListPresenter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Must run before any call that reads view. It also registers this presenter on the view and
     * builds the model from the view's action.
     */
    public ListPresenter attachView(ListContract.ListView v) {
        this.view = v;
        this.view.setPresenter(this);
        model = createModel();
        return this;
    }

    @Override
    public String getName() {
        return view.getViewName();
    }

    @Override
    public IModel createModel() {
        if (RequestCodeHelper.isLocalAction(view.getAction())) {
            return new AppListLoader();
        } else {
            return null;
        }
    }

    @Override
    public void loadData(boolean page) {
        // Calls made while a load is in flight are ignored.
        if (!loading) {
            loading = true;
            // page false starts over with a fresh PageBean and the loading indicator.
            if (!page) {
                this.page = new PageBean();
                view.startLoading();
            }
            // Example: at page index 3 of 3 with page true, isEnd is true, so canLoadData is false
            // and load only clears loading.
            boolean canLoadData = !(isEnd() && page);
            load(canLoadData);
        }
    }

    public void load(boolean canLoadData) {
        if (canLoadData) {
            if (RequestCodeHelper.isLocalAction(view.getAction())) {
                // The model gets the view's handler and this listener, so its result comes back
                // through onResponse.
                model.loadLocalData(activity, view.getAction(), view.getHandler(), this);
            }
        } else {
            loading = false;
        }
    }

    @Override
    public RequestParams getParam() {
        return new RequestParams().withContext(activity);
    }

    @Override
    public void refresh() {
        // Skipped when the view is empty. Otherwise it resets paging and reloads after 1000 ms,
        // bypassing the loading flag.
        if (!view.isEmpty()) {
            view.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    page = new PageBean();
                    load(true);
                }
            }, 1000);
        }
    }

    public void onLoaded(int what, int requstCode, AbsBean data) {
        // Cleared before handling, so handlers can start a new load.
        loading = false;
        handleResponse(what, requstCode, data);
    }

    @Override
    public void onDestory() {
        loading = false;
        if (model != null) {
            // Cancels the model's work for the view's action. Clearing loading above lets later
            // loads proceed.
            model.cancle(activity, view.getAction());
        }
    }

    @Override
    public boolean isDestory() {
        // A view that was never attached counts as destroyed.
        return view == null || view.isDestory();
    }

    @Override
    public void handleResponse(int what, int requstCode, AbsBean data) {
        // Responses that arrive after the activity starts finishing are dropped.
        if (activity != null && !activity.isFinishing()) {
            // what 1 with data is the success path. Non-parser data stops loading with 5, and
            // every other what goes through mapStatusToState.
            if (what == 1 && data != null) {
                if (data instanceof EntityParser) {
                    EntityParser parser = (EntityParser) data;
                    if (ResponseChecker.checkStatus(view.getContext(), parser.getStatus(), parser.getMsg())) {
                        page = PageBean.class.cast(parser.getInfo());
                        boolean isEmpty = page == null;
                        if (isEmpty) {
                            // A response without page info gets an empty PageBean, so the later
                            // paging checks still have a page to read.
                            page = new PageBean();
                        }
                        view.changeLoadingViewState(getState(activity, isEnd()));
                        // Read before appendPage. It is true only past page 1 of a result that has
                        // more than one page.
                        boolean isFirstPage = isMore();
                        if (isNoData(parser.getInfos())) {
                            // 3 when isNoData holds for the parsed items, 4 otherwise.
                            view.stopLoading(3);
                        } else {
                            view.stopLoading(4);
                        }
                        PlayLib.getInstance().setLogSwitcher(view.getContext(), parser.getLogListAd(), parser.getLogDetailAd(),
                                parser.getLogPageShown(), parser.getShowH5Tab(), parser.getLogCrashShown());
                        // Runs before setData, so any change it makes to the parser's item list is
                        // in place when the view receives the parser.
                        appendPage(parser);
                        view.setData(isFirstPage, parser);
                        parser.getStatus();
                    }
                } else {
                    view.stopLoading(5);
                }
            } else {
                view.stopLoading(mapStatusToState(what));
            }
        }
    }

    public static int getState(Context context, boolean isEnd) {
        // Returns 2 without network, 1 while pages remain and 4 at the end. For example, online at
        // page 2 of 5 gives 1.
        if (!NetworkUtil.isNetWorking(context.getApplicationContext())) {
            return 2;
        } else if (!isEnd) {
            return 1;
        } else {
            return 4;
        }
    }

    private int mapStatusToState(int status) {
        final boolean empty = view.isEmpty();
        int state = 0;
        // This default of 3 survives only for statuses outside 0 to 5. For example, status 7 gives
        // 3 on an empty view and 0 otherwise.
        if (empty && status != 4) {
            state = 3;
        }
        // Listed statuses always overwrite the default: 0 and 5 give 4, 1 gives 1, 2 gives 3, 3
        // gives 5, and 4 gives 2.
        switch (status) {
            case 0:
            case 5:
                state = 4;
                break;
            case 1:
                state = 1;
                break;
            case 2:
                state = 3;
                break;
            case 3:
                state = 5;
                break;
            case 4:
                state = 2;
                break;
            default:
                break;
        }
        return state;
    }

    private void appendPage(EntityParser parser) {
        List<AbsBean> beans = parser.getInfos();
        // Appends the current page bean to the item list when there is data. A null list gets a
        // new local list instead.
        if (!isNoData(beans)) {
            if (beans == null) {
                beans = new ArrayList<AbsBean>();
            }
            beans.add(page);
        }
    }

    @Override
    public boolean isEnd() {
        // False without a page. True once the current index reaches the total, for example index 2
        // of 2.
        return page != null && page.getCurrentPageIndex() >= page.getTotalPageCount();
    }

    @Override
    public boolean isNoData(List beans) {
        // True when page or beans is null, or for an empty list at index 0 whose total page count
        // is 0 or less.
        return page == null || beans == null || (page != null && beans.size() == 0 && page.getCurrentPageIndex() == 0 && page.getCurrentPageIndex() >= page.getTotalPageCount());
    }

    @Override
    public boolean isMore() {
        // Both conditions are required, so page 2 of 1 returns false.
        return page != null && page.getCurrentPageIndex() > 1
                && page.getTotalPageCount() > 1;
    }

    @Override
    public void deleteDownloadTask(final Context context, final List items){
        // Runs off the calling thread, and every item must be an AppBean, otherwise the cast
        // throws.
        ExecutorHelper.getInstance(context).execute(new Runnable() {
            @Override
            public void run() {
                for (AbsBean absBean : (List<AbsBean>) items) {
                    AppBean appBean = (AppBean) absBean;
                    ArrayList<DownloadTask> tasks = DownloadTask.getDownloadTask(context, appBean.
                            getPackageName());
                    if (tasks != null && tasks.size() > 0) {
                        // Only the first task found for a package is deleted.
                        DownloadTask downloadTask = tasks.get(0);
                        DownloadTaskManager.getInstance(context).deleteTask(downloadTask);
                        // A task state above 5 removes the downloaded file, while lower states
                        // remove the in-progress file found by package and version code.
                        if (downloadTask.state > 5) {
                            FileUtil.deleteFile(DownloadHelper.getDownloadedFilePath(context,
                                    downloadTask));
                        } else {
                            FileUtil.deleteFile(DownloadHelper.getDownloadingFilePath(context,
                                    appBean.getPackageName(), appBean.getVersionCode()));
                        }
                    }
                }
                // With no handler, the reload is skipped.
                if (view.getHandler() != null) {
                    view.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            loadData(false);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void deleteMessage(final Context context, final String messageId) {
        // Null or empty ids do nothing. Otherwise the message is deleted on the executor and a
        // first-page reload is posted.
        if (!TextUtils.isEmpty(messageId)) {
            ExecutorHelper.getInstance(context).execute(new Runnable() {
                @Override
                public void run() {
                    MessageContent.deleteItem(context.getApplicationContext(), messageId);
                    if (view.getHandler() != null) {
                        view.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                loadData(false);
                            }
                        });
                    }
                }
            });
        }
    }

}
