/*
 * Download list that regroups its adapter contents on a background task instead of refetching
 * them. Each refreshIfVisible cancels any running DownloadLoadTask and starts a new one. The task
 * merges the current download tasks into a copy of the adapter beans and splits the apps into two
 * groups, each under a header that shows its count. Apps with a state below 6 go in the
 * downloading group, and apps at 6 or more go in the downloaded group. The task's result code then
 * decides the outcome on the UI thread: 1 replaces the adapter beans, 2 falls back to a full
 * refresh, and 0 keeps the list. URI observers are registered in onResume and removed in onStop,
 * and the task is cancelled in onDestroy.
 */
package com.evbeto.appmarket.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.bean.SubjectBean;
import com.sdk.lib.download.download.DownloadTask;
import com.sdk.lib.download.install.DownloadHelper;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.util.Util;
import com.evbeto.appmarket.App;
import com.evbeto.appmarket.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 下载列表
 */
public class DownloadFragment extends CommListFragment {
    /**
     * The single rebuild task in flight; replaced on each rebuild and cancelled on destroy.
     */
    private DownloadLoadTask loadTask;

    public static DownloadFragment newInstance(Bundle bundle) {
        DownloadFragment fragment = new DownloadFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Observers follow the visible lifetime: registered on resume, unregistered on stop.
        registerUriObservers();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterUriObservers();
    }

    @Override
    public void onDestroy() {
        // Cancelling lets showResult see isCancelled and skip touching the adapter after teardown.
        if (loadTask != null) {
            Util.cancelTask(loadTask, true);
            loadTask = null;
        }
        super.onDestroy();
    }

    @Override
    public void refreshIfVisible() {
        super.refreshIfVisible();
        // Each visible refresh also starts a fresh regroup of the download items.
        addScrollListener();
    }

    /**
     * 重新整理下载列表
     */
    private void addScrollListener() {
        // Any rebuild already running is cancelled first, so only the newest task can publish its
        // items.
        if (loadTask != null) {
            Util.cancelTask(loadTask, true);
            loadTask = null;
        }
        loadTask = new DownloadLoadTask();
        loadTask.execute();
    }

    /**
     * buildItems runs off the UI thread and showResult runs on it; items carries the rebuilt list
     * between the two.
     */
    class DownloadLoadTask extends AsyncTask<Void, Void, Integer> {
        List<AbsBean> items;

        @Override
        protected Integer doInBackground(Void... params) {
            return buildItems(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            showResult(result);
        }

        protected Integer buildItems(Void... params) {
            // Works on a copy of the adapter list so the shown list is not changed off the UI
            // thread; the copy holds the same bean objects.
            items = new ArrayList<>(adapter.getBeans());
            List<DownloadTask> downloads = DownloadTask.getNoSelfNoHideAllDownloadTasks(App.getInstance().getApplicationContext());
            boolean changed = false;

            // An empty adapter with downloads present returns 2, a full refresh. With no downloads
            // the copy is cleared and 1 is returned, so the adapter empties.
            if ((items == null || items.size() == 0) && downloads != null && downloads.size() > 0) {
                return 2;
            } else if (downloads == null || downloads.size() == 0) {
                items.clear();
                return 1;
            }

            List<AppBean> curDownList = new ArrayList<>();
            List<AppBean> curEndList = new ArrayList<>();
            SubjectBean curDownTitleBean = null;
            SubjectBean curEndTitleBean = null;

            // 0: 当前位于正在下载分组, 1: 当前位于已下载分组
            int type = -1;
            // Each download scans the whole list. type records which header was last passed (0
            // downloading, 1 downloaded), so an old bean's position shows its former group.
            for (DownloadTask task : downloads) {
                // Cancellation is checked in every loop and returns 0, so showResult changes
                // nothing.
                if (isCancelled()) {
                    return 0;
                }
                // The fresh bean is built from the task with view type -1002 and is used only if
                // no listed bean has the same package name.
                AppBean newBean = new AppBean().convertDownloadTask(task);
                newBean.setItemViewType(-1002);

                boolean newTask = true;

                Iterator<AbsBean> iterator = items.iterator();
                while (iterator.hasNext()) {
                    if (isCancelled()) {
                        return 0;
                    }
                    AbsBean bean = iterator.next();
                    // Headers are recognized by the first three characters of their string
                    // resources, since the shown title also carries a count.
                    if (bean instanceof SubjectBean
                            && bean.getTitle().startsWith(getString(R.string.string_fpsdk_title_downloading).substring(0, 3))) {
                        type = 0;
                        curDownTitleBean = (SubjectBean) bean;
                    } else if (bean instanceof SubjectBean
                            && bean.getTitle().startsWith(getString(R.string.string_fpsdk_title_downloaded).substring(0, 3))) {
                        type = 1;
                        curEndTitleBean = (SubjectBean) bean;
                    } else if (bean instanceof AppBean) {
                        AppBean oldBean = (AppBean) bean;
                        // A match keeps the existing bean, not the fresh one, and moves it into
                        // the group its new state picks. changed is set when the old state or
                        // header position points to the other group. Example: an old bean at state
                        // 2 under the downloading header whose task now reports 6 goes to
                        // curEndList with changed true.
                        if (oldBean.getPackageName().equals(newBean.getPackageName())) {
                            newTask = false;

                            if (newBean.getDownState() < 6) {
                                if (oldBean.getDownState() < 6 && type != 1) {
                                    //正在下载的列表
                                    curDownList.add(oldBean);
                                    iterator.remove();
                                } else {
                                    curDownList.add(oldBean);
                                    iterator.remove();
                                    changed = true;
                                }
                            } else {
                                if (oldBean.getDownState() >= 6 && type != 0) {
                                    curEndList.add(oldBean);
                                    iterator.remove();
                                } else {
                                    curEndList.add(oldBean);
                                    iterator.remove();
                                    changed = true;
                                }
                            }
                        }
                    }
                }

                // An unmatched download is a new entry and always marks the list changed.
                if (newTask) {
                    changed = true;

                    String path = DownloadHelper.getDownloadingFilePath(App.getInstance().getApplicationContext(), newBean.getPackageName(), newBean.getVersionCode());
                    // If a partial file exists, its length measured against the bean size gives
                    // the starting progress.
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        if (file.exists()) {
                            newBean.setDownloadProgress(String.valueOf(DownloadHelper.computeProgress(file.length(), newBean.getSize())));
                        }
                    }

                    if (newBean.getDownState() < 6) {
                        curDownList.add(newBean);
                    } else {
                        curEndList.add(newBean);
                    }
                }
            }

            try {
                // Any app bean still left here matched no current download and is dropped.
                Iterator<AbsBean> iterator = items.iterator();
                while (iterator.hasNext()) {
                    if (isCancelled()) {
                        return 0;
                    }
                    AbsBean bean = iterator.next();
                    if (bean instanceof AppBean) {
                        changed = true;
                        iterator.remove();
                    }
                }

                // A new downloading header goes at index 0, an existing one gets its title
                // reformatted with the group size, and the group is inserted right after it. An
                // empty group removes its old header.
                if (curDownList.size() > 0) {
                    if (curDownTitleBean == null) {
                        curDownTitleBean = new SubjectBean();
                        curDownTitleBean.setItemViewType(-1005);
                        curDownTitleBean.setTitle(getResources().getString(R.string.string_fpsdk_title_downloading, curDownList.size()));
                        items.add(0, curDownTitleBean);
                    } else {
                        curDownTitleBean.setTitle(getResources().getString(R.string.string_fpsdk_title_downloading, curDownList.size()));
                    }
                    items.addAll(items.indexOf(curDownTitleBean) + 1, curDownList);
                } else if (curDownTitleBean != null) {
                    items.remove(curDownTitleBean);
                }

                // A new downloaded header is appended at the end, after the downloading group.
                if (curEndList.size() > 0) {
                    if (curEndTitleBean == null) {
                        curEndTitleBean = new SubjectBean();
                        curEndTitleBean.setItemViewType(-1005);
                        curEndTitleBean.setTitle(getResources().getString(R.string.string_fpsdk_title_downloaded, curEndList.size()));
                        items.add(curEndTitleBean);
                    } else {
                        curEndTitleBean.setTitle(getResources().getString(R.string.string_fpsdk_title_downloaded, curEndList.size()));
                    }
                    items.addAll(items.indexOf(curEndTitleBean) + 1, curEndList);
                } else if (curEndTitleBean != null) {
                    items.remove(curEndTitleBean);
                }
            } catch (Exception e) {
                // A failure while regrouping is only printed; the result still follows changed.
                e.printStackTrace();
            }

            // 0 means no bean moved, was added or was dropped, so the adapter is left alone.
            if (changed) {
                return 1;
            } else {
                return 0;
            }
        }

        protected void showResult(Integer result) {
            super.onPostExecute(result);
            // A task cancelled after finishing its work publishes nothing.
            if (isCancelled()) return;
            if (result == 1) {
                getAdapter().setBeans(items);
            } else if (result == 2) {
                // Result 2 hands the empty list to the presenter-backed refresh instead of the
                // local regroup.
                refresh();
            }
        }
    }
}
