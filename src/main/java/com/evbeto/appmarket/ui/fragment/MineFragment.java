/*
 * Personal page whose list entries carry counts kept current by a background CountLoadTask. Each
 * setData and each refreshIfVisible restarts the task, which then notifies the adapter. The task
 * fills the view-type-116 entry with stored updates that are not yet installed. It also sets
 * labels inside view-type-115 entries to the unfinished download count or the number of apk apps
 * found. A FileObserver on the download directory, started in onResume and stopped in onDestroy
 * along with the URI observers, restarts the count whenever an .apk there is deleted.
 */
package com.evbeto.appmarket.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.FileObserver;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.bean.SubjectBean;
import com.sdk.lib.database.AppUpdateContent;
import com.sdk.lib.download.download.DownloadTask;
import com.sdk.lib.download.install.ApkInstaller;
import com.sdk.lib.download.install.DownloadHelper;
import com.sdk.lib.log.statistics.StatisticsLogger;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.util.Util;
import com.evbeto.appmarket.App;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.bean.PkgInfo;
import com.evbeto.appmarket.ui.activity.SettingsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的列表
 */
public class MineFragment extends CommListFragment {

    private ImageView settingImage;

    /**
     * countTask is the single count job in flight; apkObserver is non-null only while the download
     * directory is watched.
     */
    private CountLoadTask countTask;
    private ApkDirObserver apkObserver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void setData(boolean fromCache, AbsBean absBean) {
        // New data changes the beans, so counts are recomputed after the base class stores it.
        super.setData(fromCache, absBean);
        addScrollListener();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The view is looked up on every resume; the click opens settings with code 507 and the
        // adapter layout id.
        settingImage = (ImageView) getView().findViewById(R.id.mine_setting_imgV);
        settingImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsActivity.action(v.getContext(), SettingsActivity.class, 507, adapter.getLayoutId());
            }
        });

        registerUriObservers();
        // Starts watching only when no watcher exists, so repeated resumes do not stack observers.
        removeScrollListener();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (adapter != null) {
            // The first item is redrawn on each start.
            adapter.notifyItemChanged(0);
        }
    }

    @Override
    public void onDestroy() {
        // The count task is cancelled before teardown; the URI observers and the apk watcher are
        // released after it.
        if (countTask != null) {
            Util.cancelTask(countTask, true);
            countTask = null;
        }
        super.onDestroy();
        unregisterUriObservers();
        updateImageLoading();
    }

    /**
     * 重新统计各项数量
     */
    private void addScrollListener() {
        // Restarting cancels the older count so only the newest one runs its update.
        if (countTask != null) {
            Util.cancelTask(countTask, true);
            countTask = null;
        }
        countTask = new CountLoadTask();
        countTask.execute();
    }

    @Override
    public void refreshIfVisible() {
        super.refreshIfVisible();
        addScrollListener();
    }


    /**
     * 开始监听apk目录
     */
    private void removeScrollListener() {
        if (null == apkObserver) {
            // Only deletions in the download directory are reported to this observer.
            apkObserver = new ApkDirObserver(DownloadHelper.getInstance(App.getInstance().getApplicationContext()).getDownloadDirPath());
            apkObserver.startWatching();
            StatisticsLogger.debug(ApkDirObserver.class, "APKDirListener start watching");
        }
    }

    /**
     * 停止监听apk目录
     */
    private void updateImageLoading() {
        if (null != apkObserver) {
            // Set back to null so a later resume can create a new watcher.
            apkObserver.stopWatching();
            StatisticsLogger.debug(ApkDirObserver.class, "APKDirListener stop watching");
            apkObserver = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
    }

    private class ApkDirObserver extends FileObserver {

        public ApkDirObserver(String path) {
            super(path, FileObserver.DELETE);
        }

        @Override
        public void onEvent(int event, @Nullable String path) {
            switch (event) {
                case FileObserver.DELETE:
                    StatisticsLogger.debug(getClass(), "APKDirListener file deleted : " + path);
                    // Only .apk deletions restart the count; other deletions are just logged.
                    if (path.endsWith(".apk")) {
                        addScrollListener();
                    }
                    break;
            }
        }
    }

    /**
     * 计算数量的异步任务
     */
    class CountLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return loadCounts(params);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            updateAdapter(aVoid);
        }

        /**
         * Walks a copy of the adapter list; the copy holds the same bean objects, so values set
         * here appear once onPostExecute notifies the adapter.
         */
        protected Void loadCounts(Void... params) {
            List<AbsBean> list = new ArrayList<>(getAdapter().getBeans());

            // Nothing is counted when the adapter is empty.
            if (list == null || list.size() == 0) {
                return null;
            }

            for (AbsBean bean : list) {
                if (isCancelled()) {
                    return null;
                }

                if (bean.getItemViewType() == 116) {
                    // Stored items of type -1006 are filtered: installed versions are deleted from
                    // storage, and the rest get view type -1006 and are kept only when their
                    // ignore flag is 0. Example: three stored items, one installed and one
                    // ignored, leave a list of one.
                    List<AbsBean> all = AppUpdateContent.getItems(App.getInstance().getApplicationContext(), -1006);
                    List<AbsBean> update = new ArrayList<>();
                    if (all != null && all.size() > 0) {
                        for (int i = 0; i < all.size(); i++) {
                            AbsBean info = all.get(i);
                            if (info instanceof AppBean) {
                                AppBean lead = (AppBean) info;
                                if (ApkInstaller.isInstalledApk(App.getInstance().getApplicationContext(), lead.getPackageName(), lead.getVersionCode())) {
                                    //安装
                                    AppUpdateContent.deleteItem(App.getInstance().getApplicationContext(), lead.getPackageName(), String.valueOf(lead.getVersionCode()));
                                } else {
                                    //未安装

                                    lead.setItemViewType(-1006);
                                    if (lead.getIgneoreUpdate() == 0) {
                                        update.add(lead);
                                    }
                                }
                            }
                        }
                    }
                    // The type-116 bean gets the filtered list even when it is empty.
                    bean.setList(update);
                } else if (bean.getItemViewType() == 115) {
                    List<AbsBean> list1 = bean.getInfos();
                    for (AbsBean bean1 : list1) {
                        // Each subject's first label gets a count: unfinished downloads for page
                        // 503, found apk apps for 504.
                        if (bean1.getTargetPageId() == 503) {
                            int count = DownloadTask.getNoSelfNoHideUnFinishCount(App.getInstance().getApplicationContext());
                            ((SubjectBean) bean1).getLabels().get(0).setTitle(String.valueOf(count));
                        } else if (bean1.getTargetPageId() == 504) {
                            List<PkgInfo> infoList = Util.loadAllApkApps(App.getInstance().getApplicationContext());
                            // When the apk scan returns null, the 504 label keeps its old value.
                            if (null != infoList)
                                ((SubjectBean) bean1).getLabels().get(0).setTitle(String.valueOf(infoList.size()));
                        }
                    }
                }
            }

            return null;
        }

        protected void updateAdapter(Void aVoid) {
            // A full notify, since any bean in the list may have changed.
            getAdapter().notifyDataSetChanged();
        }
    }
}
