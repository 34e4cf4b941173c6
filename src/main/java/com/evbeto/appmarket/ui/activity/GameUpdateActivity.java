/*
 * Screen listing apps with pending updates, with an update-all bar under the list. A
 * CommListFragment loads the list and hands the parsed result back through onGetData. That method
 * walks the items in order: a heading that starts like the "updated" title begins a fresh
 * collection, the app beans that follow are collected and their remaining download size is summed,
 * and a heading that starts like the "ignore update" title stops the walk. Tapping the update-all
 * button queues every collected app as a download task in one call, opens the download manager and
 * finishes this screen. updatableList is the state shared between the data callback and the click
 * handler.
 */
package com.evbeto.appmarket.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.bean.SubjectBean;
import com.sdk.cloud.delegate.OnGetDataListener;
import com.sdk.cloud.log.AppLogUtil;
import com.sdk.cloud.parser.EntityParser;
import com.sdk.lib.download.download.DownloadService;
import com.sdk.lib.download.download.DownloadTask;
import com.sdk.lib.download.install.DownloadHelper;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.contract.CommActivityContract;
import com.evbeto.appmarket.helper.PlayButtonHelper;
import com.evbeto.appmarket.ui.fragment.CommListFragment;
import com.evbeto.appmarket.ui.widgets.ToolbarView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 可更新应用界面，在可更新界面嵌入CommListFragment
 */
public class GameUpdateActivity extends AbsTransitionActivity<CommActivityContract.MainPresenter>
        implements View.OnClickListener, OnGetDataListener,
        ToolbarView.OnBackClickListener , CommActivityContract.MainView<CommActivityContract.MainPresenter>{
    //--------------------------view---------------------------
    private PlayButtonHelper viewHelper = new PlayButtonHelper();
    private ToolbarView toolbar;
    private CommListFragment listFragment;
    /**
     * Holds the apps from the latest data callback; it stays null until an "updated" heading has
     * been seen.
     */
    private List<AbsBean> updatableList;
    private RelativeLayout updateAllLayout;
    private TextView updateAllBtn;

    @Override
    public int getLayout() {
        return R.layout.activity_game_update;
    }

    @Override
    public void initView() {
        //toolbar
        toolbar = (ToolbarView) viewHelper.findViewSafely(getContext(), R.id.toolbar);
        toolbar.configure(2, this);
        toolbar.setTitle(getActivityTitle());
        updateAllBtn = (TextView) findViewById(R.id.all_update_tv);
        updateAllBtn.setOnClickListener(this);
        updateAllLayout = (RelativeLayout) findViewById(R.id.all_update_rl);
        // The bar stays hidden until onGetData finds an updatable section.
        updateAllLayout.setVisibility(View.GONE);
        AppLogUtil.addOpenViewLog(this,mType,mFrom);
    }

    private String getActivityTitle(){
        String title = "";
        if (getInfo() != null){
            title = getInfo().getTitle();
            return title;
        }
        switch (getType()){
            case 502:
                title = getResources().getString(R.string.string_title_app_update);
                break;
            default:
                title = "";
                break;
        }
        return title;
    }

    @Override
    public void initData() {
        //main
        listFragment = new CommListFragment();
        // Keyed by the type as text, for example "502"; unlike the title, the key ignores any info
        // bean.
        listFragment.setArguments(CommListFragment.newArgument("" + getType(),
                getFrom(),
                getType(),
                2,
                true)
        );
        // Without this listener the fragment's loaded data would never reach onGetData, and the
        // bar would stay hidden.
        listFragment.setOnGetDataListener(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.main, listFragment).commitAllowingStateLoss();

    }

    //====================================toolbar及back事件处理=================================
    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onOptClick() {

    }
    //====================================toolbar及back事件处理=================== end==============

    @Override
    public void setPresenter(CommActivityContract.MainPresenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    @Override
    public void onGetData(AbsBean bean) {
        // Skips all work once the activity is finishing, because the data can arrive after the
        // user has left.
        if (this == null || isFinishing()){
            return;
        }
        if (bean instanceof EntityParser){
            List<AbsBean> allList = ((EntityParser) bean).getInfos();
            // An empty or missing list leaves the bar in whatever state it already had.
            if (allList == null || allList.size() == 0){
                return;
            }
            long updateAppSize = 0L;
            boolean hasUpdate = false;
            for (AbsBean absBean : allList) {
                if (absBean instanceof SubjectBean) {
                    // Only the first two characters of the resource text are compared, so any
                    // heading that starts with those two characters counts as the "updated"
                    // section.
                    if (absBean.getTitle().startsWith(getString(R.string.string_fpsdk_title_updated).substring(0, 2))){
                        // Each matching heading drops the apps collected so far, so only the apps
                        // after the last such heading are kept.
                        if (updatableList == null) {
                            updatableList = new ArrayList<>();
                            hasUpdate = true;
                        }else{
                            updatableList.clear();
                            hasUpdate = true;
                        }
                    }else if (absBean.getTitle().startsWith(getString(R.string.string_fpsdk_title_ignore_update).substring(0, 2))){
                        // The ignored section ends the walk, so the apps under it are neither
                        // sized nor collected.
                        break;
                    }
                }else if (absBean instanceof AppBean){
                    // Looks up the download tasks for this package and version code to find bytes
                    // already on disk.
                    ArrayList<DownloadTask> downloadTasks = DownloadTask.getDownloadTask(this, ((AppBean) absBean).getPackageName(),((AppBean) absBean).getVersionCode());
                    long downloadedSize = 0;
                    for (DownloadTask task : downloadTasks) {
                        String taskPkg = DownloadHelper.getFileNameFromPkg(((AppBean) absBean).getPackageName(), ((AppBean) absBean).getVersionCode());
                        String realPkg = DownloadHelper.getFileNameFromPkg(task.getDownPackageName(), task.getDownVersionCode());
                        // File names are built from package and version, so a task counts only
                        // when it matches this app's exact version.
                        if (taskPkg.equals(realPkg)){
                            String downFilePath = DownloadHelper.getDownloadedFilePath(this, task);
                            if (!TextUtils.isEmpty(downFilePath)) {
                                File file = new File(downFilePath);
                                if (file.exists()) {
                                    downloadedSize = file.length();
                                }
                            }
                            // Falls back to the in-progress file when no finished file was found
                            // or the finished file was empty.
                            if (downloadedSize == 0L){
                                downFilePath = DownloadHelper.getDownloadingFilePath(this,((AppBean) absBean).getPackageName(), ((AppBean) absBean).getVersionCode());
                                if (!TextUtils.isEmpty(downFilePath)) {
                                    File file = new File(downFilePath);
                                    if (file.exists()) {
                                        downloadedSize = file.length();
                                    }
                                }
                            }
                        }
                    }
                    // Adds the size still to fetch; for example, a 50 MB app with 20 MB from the
                    // last matching task adds 30 MB to the total.
                    updateAppSize = updateAppSize + ((AppBean) absBean).getSize() - downloadedSize;
                    updatableList.add(absBean);
                }
            }
            // The bar appears whenever an "updated" heading was seen, even if no app followed it;
            // in that case the shown total is 0.
            if (hasUpdate){
                updateAllLayout.setVisibility(View.VISIBLE);
                updateAllBtn.setText(getResources().getString(R.string.string_game_update_all_size,DownloadHelper.getDataSize(updateAppSize)));
            }else{
                updateAllLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.all_update_tv:
                // Does nothing before any data has arrived or when the updatable section was
                // empty.
                if (updatableList == null || updatableList.size() == 0){
                    return;
                }
                ArrayList<DownloadTask> taskList = new ArrayList<>();
                for (AbsBean absBean : updatableList) {
                    // Only AppBeans are ever added in onGetData, so each collected item converts
                    // directly into a task.
                    DownloadTask task = DownloadTask.convert((AppBean) absBean);
                    taskList.add(task);
                }
                //批量更新
                DownloadService.addDownloadTask(this,0 ,taskList);

                //跳转下载管理
                CommActivity.action(this,
                        DownloadActivity.class,
                        503,
                        getType());
                // The download manager was opened with type 503 and this screen's type as the
                // source; finishing here means back goes past this screen.
                finish();
                break;
        }
    }
}
