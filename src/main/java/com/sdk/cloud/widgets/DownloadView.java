/*
 * Shows an app's download and install status as an icon, a progress bar and a text label, all
 * inflated into this vertical layout. bindAppBean and bindAppInfo run nearly the same decision for
 * two model types: first the download task list for the package, then whether the package is
 * installed, then whether an update exists. Each also writes the chosen state, and sometimes a
 * freshly computed percentage string, back into the model, so the model and the view agree after a
 * bind. Progress comes from the model's percentage string, or else from the size of the partly
 * downloaded file compared with the task size, through the compute methods and
 * getDownloadedLength. The view only displays; the download and install actions run elsewhere.
 */
package com.sdk.cloud.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sdk.cloud.bean.AppBean;
import com.sdk.lib.database.AppUpdateContent;
import com.sdk.lib.download.install.ApkInstaller;
import com.sdk.lib.download.install.DownloadHelper;
import com.sdk.lib.download.download.DownloadTask;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.bean.AppInfo;

import java.io.File;
import java.util.ArrayList;

public class DownloadView extends LinearLayout {
    private ProgressBar downloadProgressBar;//下载进度
    private ImageView statusIcon;//下载状态，安装，下载，有更新
    private TextView titleText;//下载标签，下载，安装，更新，打开

    public DownloadView(Context context) {
        super(context);
        initViews(context);
    }

    public DownloadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DownloadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Must run in every constructor before any bind or setter, because all of them use the three
     * child views found here; if the layout lacks one of these ids, that field stays null.
     */
    private void initViews(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        inflate(context, R.layout.layout_fpsdk_view_download, this);
        downloadProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        statusIcon = (ImageView) findViewById(R.id.icon);
        titleText = (TextView) findViewById(R.id.name);
    }

    /**
     * Chooses what to show in a fixed order: a state 7 task wins first, then an installed package
     * (open or update), then the task state itself; with no task, installed/update/download is
     * chosen from the package alone.
     */
    public void bindAppBean(Context context, AppBean bean) {
        try {
            // Only the first task is used when several tasks share the package name.
            ArrayList<DownloadTask> downloadTasks = DownloadTask.getDownloadTask(context, bean.getPackageName());
            if (downloadTasks != null && downloadTasks.size() > 0) {//任务列表中有包名一致的任务
                DownloadTask task = downloadTasks.get(0);
                // The model's state is overwritten with the task state before any branch runs, so
                // every later branch sees the task's value in the model.
                bean.setDownState(task.state);
                // Because state 7 is tested before the installed check, it beats an installed
                // package; only the icon changes here, and the label keeps whatever text it had
                // before.
                if (task.state == 7) {//先判断安装状态 安装标签
                    statusIcon.setVisibility(View.VISIBLE);
                    statusIcon.setImageResource(R.drawable.ic_fpsdk_finish);
                    downloadProgressBar.setVisibility(View.GONE);
                } else if (ApkInstaller.isInstalledApk(context, bean.getPackageName(), bean.getVersionCode())) {//判断打开/更新状态
                    statusIcon.setVisibility(View.VISIBLE);
                    downloadProgressBar.setVisibility(View.GONE);
                    if (AppUpdateContent.isUpdate(context.getApplicationContext(), bean)) {//更新
                        statusIcon.setImageResource(R.drawable.ic_fpsdk_update);
                        this.setText(R.string.string_fpsdk_title_download_update);
                    } else {
                        statusIcon.setImageResource(R.drawable.ic_fpsdk_open);
                        this.setText(R.string.string_fpsdk_title_download_open);
                    }
                } else {
                    switch (task.state) {
                        case 5://显示继续下载
                            statusIcon.setVisibility(View.GONE);
                            downloadProgressBar.setVisibility(View.VISIBLE);
                            // The bar value comes from the model's percentage string or, when that
                            // is missing or zero, from the partial file length.
                            downloadProgressBar.setProgress(computeBeanProgress(bean, task));
                            setText(R.string.string_fpsdk_title_download_goon);
                            break;
                        case 6://下载成功，准备安装
                            statusIcon.setVisibility(View.VISIBLE);
                            downloadProgressBar.setVisibility(View.GONE);
                            statusIcon.setImageResource(R.drawable.ic_fpsdk_finish);
                            setText(R.string.string_fpsdk_title_download_install);
                            break;
                        case 7:
                            statusIcon.setVisibility(View.VISIBLE);
                            downloadProgressBar.setVisibility(View.GONE);
                            statusIcon.setImageResource(R.drawable.ic_fpsdk_finish);
                            setText(R.string.string_fpsdk_title_download_installing);
                            break;
                        case 8://任务列表中为安装成功状态可能已经被卸载了
                            statusIcon.setVisibility(View.VISIBLE);
                            statusIcon.setImageResource(R.drawable.ic_fpsdk_open);
                            downloadProgressBar.setVisibility(View.GONE);
                            setText(R.string.string_fpsdk_title_download_open);
                            break;
                        default://其他状态都是正在下载的状态
                            statusIcon.setVisibility(View.GONE);
                            downloadProgressBar.setVisibility(View.VISIBLE);
                            downloadProgressBar.setProgress(computeBeanProgress(bean, task));
                            // The string is refreshed only when it is empty or zero; for example
                            // "0%" loses its "%" to give "0" and is recomputed from the file,
                            // while "35%" is kept as it is.
                            if (TextUtils.isEmpty(bean.getDownloadProgress()) || (bean.getDownloadProgress() != null && bean.getDownloadProgress().replaceAll("%", "").equals("0"))) {
                                String path = DownloadHelper.getDownloadingFilePath(context, task.getDownPackageName(), task.getDownVersionCode());
                                long len = DownloadHelper.getDownloadFileLength(path);
                                int pro = DownloadHelper.computeProgress(len, task.size);
                                bean.setDownloadProgress(pro + "%");
                            }
                            // Shows the model's string exactly as stored, so the label reads like
                            // "35%" rather than a resource string.
                            setText(bean.getDownloadProgress());
                            break;
                    }
                }
            } else {//任务列表中没有包名一致的任务可能作为下载，安装，更新，打开
                statusIcon.setVisibility(View.VISIBLE);
                downloadProgressBar.setVisibility(View.GONE);
                if (ApkInstaller.isInstalledApk(context, bean.getPackageName())) {//已安装，更新或者打开
                    if (AppUpdateContent.isUpdate(context.getApplicationContext(), bean)) {//更新
                        // The update and download cases both reset the model to 0, and only the
                        // open case stores 8, so a later bind or caller can tell "open" apart by
                        // that value.
                        bean.setDownState(0);
                        statusIcon.setImageResource(R.drawable.ic_fpsdk_update);
                        setText(R.string.string_fpsdk_title_download_update);
                    } else {//打开
                        bean.setDownState(8);
                        statusIcon.setImageResource(R.drawable.ic_fpsdk_open);
                        setText(R.string.string_fpsdk_title_download_open);
                    }
                } else {//下载
                    bean.setDownState(0);
                    statusIcon.setImageResource(R.drawable.ic_fpsdk_down);
                    setText(R.string.string_fpsdk_title_download_download);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 通过传入appinfo对象，绑定下载状态显示
     * 状态8 :APP已安装，该标签显示为“打开”
     * 此View控件只绑定显示，下载安装等动作交给各自位置执行
     */
    public void bindAppInfo(Context context, AppInfo info) {
        // Differs from bindAppBean in order: the installed check runs before the state 7 check
        // here, so an installed package shows open or update even while its task is in state 7.
        try {
            ArrayList<DownloadTask> downloadTasks = DownloadTask.getDownloadTask(context, info.getPackageName());
            if (downloadTasks != null && downloadTasks.size() > 0) {//任务列表中有包名一致的任务
                DownloadTask task = downloadTasks.get(0);
                info.setDownloadState(task.state);
                // An installed package takes priority over any task state, but the model still
                // keeps the task state set just above.
                if (ApkInstaller.isInstalledApk(context, info.getPackageName(), info.getVersionCode())) {//判断打开/更新状态
                    statusIcon.setVisibility(View.VISIBLE);
                    downloadProgressBar.setVisibility(View.GONE);
                    if (AppUpdateContent.isUpdate(context.getApplicationContext(), info)) {//更新
                        statusIcon.setImageResource(R.drawable.ic_fpsdk_update);
                        setText(R.string.string_fpsdk_title_download_update);
                    } else {
                        statusIcon.setImageResource(R.drawable.ic_fpsdk_open);
                        setText(R.string.string_fpsdk_title_download_open);
                    }
                } else if (task.getDownType() == 8) {//未安装，显示下载
                    // Resets the model to 0 so that callers treat the app as not yet downloaded,
                    // whatever state the task had.
                    info.setDownloadState(0);
                    statusIcon.setImageResource(R.drawable.ic_fpsdk_down);
                    setText(R.string.string_fpsdk_title_download_download);
                } else {
                    if (task.state == 7) {//先判断安装状态 安装标签
                        statusIcon.setVisibility(View.VISIBLE);
                        statusIcon.setImageResource(R.drawable.ic_fpsdk_finish);
                        downloadProgressBar.setVisibility(View.GONE);
                    } else {
                        switch (task.state) {
                            case 5://显示继续下载
                                statusIcon.setVisibility(View.GONE);
                                downloadProgressBar.setVisibility(View.VISIBLE);
                                downloadProgressBar.setProgress(computeInfoProgress(info, task));
                                setText(R.string.string_fpsdk_title_download_goon);
                                break;
                            case 6://下载成功，准备安装
                                statusIcon.setVisibility(View.VISIBLE);
                                downloadProgressBar.setVisibility(View.GONE);
                                statusIcon.setImageResource(R.drawable.ic_fpsdk_finish);
                                setText(R.string.string_fpsdk_title_download_install);
                                break;
                            case 7:
                                statusIcon.setVisibility(View.VISIBLE);
                                downloadProgressBar.setVisibility(View.GONE);
                                statusIcon.setImageResource(R.drawable.ic_fpsdk_finish);
                                setText(R.string.string_fpsdk_title_download_installing);
                                break;
                            case 8://任务列表中为安装成功状态可能已经被卸载了
                                statusIcon.setVisibility(View.VISIBLE);
                                statusIcon.setImageResource(R.drawable.ic_fpsdk_open);
                                downloadProgressBar.setVisibility(View.GONE);
                                setText(R.string.string_fpsdk_title_download_open);
                                break;
                            default://其他状态都是正在下载的状态
                                statusIcon.setVisibility(View.GONE);
                                downloadProgressBar.setVisibility(View.VISIBLE);
                                downloadProgressBar.setProgress(computeInfoProgress(info, task));
                                // The same refresh as in bindAppBean: an empty or zero percentage
                                // is replaced with one computed from the partial file and the task
                                // size, then stored back into the model.
                                if (TextUtils.isEmpty(info.getDownloadProgress()) || (info.getDownloadProgress() != null && info.getDownloadProgress().replaceAll("%", "").equals("0"))) {
                                    String path = DownloadHelper.getDownloadingFilePath(context, task.getDownPackageName(), task.getDownVersionCode());
                                    long len = DownloadHelper.getDownloadFileLength(path);
                                    int pro = DownloadHelper.computeProgress(len, task.size);
                                    info.setDownloadProgress(pro + "%");
                                }
                                setText(info.getDownloadProgress());
                                break;
                        }
                    }
                }
            } else {//任务列表中没有包名一致的任务可能作为下载，安装，更新，打开
                statusIcon.setVisibility(View.VISIBLE);
                downloadProgressBar.setVisibility(View.GONE);
                // The -11 value set by a caller shows the waiting label, and then the model is
                // reset to 0, so the next bind without a task falls through to the installed and
                // download checks instead.
                if (info.getDownloadState() == -11) {//等待下载
                    info.setDownloadState(0);
                    statusIcon.setImageResource(R.drawable.ic_fpsdk_down);
                    setText(R.string.string_fpsdk_title_download_watting);
                }else if (ApkInstaller.isInstalledApk(context, info.getPackageName())) {//已安装，更新或者打开
                    if (AppUpdateContent.isUpdate(context.getApplicationContext(), info)) {//更新
                        info.setDownloadState(0);
                        statusIcon.setImageResource(R.drawable.ic_fpsdk_update);
                        setText(R.string.string_fpsdk_title_download_update);
                    } else {//打开
                        info.setDownloadState(8);
                        statusIcon.setImageResource(R.drawable.ic_fpsdk_open);
                        setText(R.string.string_fpsdk_title_download_open);
                    }
                } else {//下载
                    info.setDownloadState(0);
                    statusIcon.setImageResource(R.drawable.ic_fpsdk_down);
                    setText(R.string.string_fpsdk_title_download_download);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the model's percentage string and falls back to the partial file length when it gives
     * nothing. Traces: "45%" returns 45; "%" and "0%" go to the file; a string without "%" or null
     * goes to the file; "abc%" throws on parsing, is caught and returns 0. A null task gives 0
     * whenever the file fallback is needed.
     */
    private int computeBeanProgress(AppBean bean, DownloadTask task) {
        int pro = 0;
        try {
            String progress = bean.getDownloadProgress();
            if (!TextUtils.isEmpty(progress) && progress.contains("%")) {
                // lastIndexOf drops only the final "%" and the text after it, keeping the digits
                // before it.
                progress = progress.substring(0, progress.lastIndexOf("%"));
                if (TextUtils.isEmpty(progress)) {
                    if (task != null) {
                        long len = this.getDownloadedLength(getContext(), bean.getPackageName(), bean.getVersionCode());
                        pro = DownloadHelper.computeProgress(len, task.size);
                    }
                } else {
                    // A value of 0 is treated the same as no value, because a stored "0%" may
                    // simply not have been updated yet.
                    pro = Integer.parseInt(progress);
                    if (pro == 0) {
                        if (task != null) {
                            long len = this.getDownloadedLength(getContext(), bean.getPackageName(), bean.getVersionCode());
                            pro = DownloadHelper.computeProgress(len, task.size);
                        }
                    }
                }
            } else {
                if (task != null) {
                    long len = this.getDownloadedLength(getContext(), bean.getPackageName(), bean.getVersionCode());
                    pro = DownloadHelper.computeProgress(len, task.size);
                }
            }
            return pro;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return pro;
    }

    /**
     * The same parsing and file fallback as computeBeanProgress, reading the percentage, package
     * and version from an AppInfo instead.
     */
    private int computeInfoProgress(AppInfo info, DownloadTask task) {
        int pro = 0;
        try {
            String progress = info.getDownloadProgress();
            if (!TextUtils.isEmpty(progress) && progress.contains("%")) {
                progress = progress.substring(0, progress.lastIndexOf("%"));
                if (TextUtils.isEmpty(progress)) {
                    if (task != null) {
                        long len = this.getDownloadedLength(getContext(), info.getPackageName(), info.getVersionCode());
                        pro = DownloadHelper.computeProgress(len, task.size);
                    }
                } else {
                    pro = Integer.parseInt(progress);
                    if (pro == 0) {
                        if (task != null) {
                            long len = this.getDownloadedLength(getContext(), info.getPackageName(), info.getVersionCode());
                            pro = DownloadHelper.computeProgress(len, task.size);
                        }
                    }
                }
            } else {
                if (task != null) {
                    long len = this.getDownloadedLength(getContext(), info.getPackageName(), info.getVersionCode());
                    pro = DownloadHelper.computeProgress(len, task.size);
                }
            }
            return pro;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return pro;
    }

    /**
     * Returns the byte size of the in-progress download file for this package and version, or 0
     * when the file does not exist. A null path from the helper makes the File constructor throw,
     * and the calling compute method catches that and returns 0.
     */
    private long getDownloadedLength(Context context, String packageName, int versionCode) {

        String path = DownloadHelper.getDownloadingFilePath(context, packageName, versionCode);

        File file = new File(path);
        if(file != null && file.exists()) {
            return file.length();
        }
        return 0;
    }

    /**
     * Only the label's color changes; the icon and the progress bar are untouched.
     */
    public void setTextColor(int color) {
        titleText.setTextColor(color);
    }
    /**
     * The int overload takes a string resource id, so passing a plain number here would look up a
     * resource instead of showing the digits.
     */
    public void setText(int resId) {
        titleText.setText(resId);
    }
    public void setText(String string) {
        titleText.setText(string);
    }
}
