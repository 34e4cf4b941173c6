/*
 * Builds local app lists on a worker thread and delivers them on a caller-supplied `Handler`.
 * `loadLocalData` stores the listener, request code, handler and application context, then submits
 * this object to `ExecutorHelper` under the request code as a key; `cancle` cancels under that
 * same key. `run` picks a loader from the request code (download tasks, APK files, installed apps,
 * pending updates or a bundled JSON sample) and wraps the list in an `EntityParser`. It then posts
 * that parser back through the handler to the listener. The four fields are per-instance state, so
 * a second `loadLocalData` before `run` executes replaces the first call's values.
 */
package com.sdk.cloud.list;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.bean.SubjectBean;
import com.sdk.cloud.helper.RequestCodeHelper;
import com.sdk.cloud.parser.EntityParser;
import com.sdk.lib.database.AppUpdateContent;
import com.sdk.lib.download.download.DownloadTask;
import com.sdk.lib.download.install.ApkInstaller;
import com.sdk.lib.download.install.DownloadHelper;
import com.sdk.lib.net.response.OnDataResponseListener;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.model.BaseDataModel;
import com.sdk.lib.util.FileUtil;
import com.sdk.lib.util.RefInvoke;
import com.sdk.lib.util.Util;
import com.sdk.lib.util.helper.ExecutorHelper;
import com.evbeto.appmarket.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppListLoader extends BaseDataModel implements Runnable {//通过实现接口Runnable的run方法来指定每个线程的执行任务

    private OnDataResponseListener<AbsBean> listener;//定义数据回调
    private int requestCode;//定义请求码
    private Handler handler;//定义android线程间Handler通信
    private Context appContext;//定义当前应用的Context

    @Override
    public void loadLocalData(Context context, int requestCode, Handler handler, OnDataResponseListener listener) {//重写loadLocalData方法，输入Context，请求码，当前的handler
        this.listener = listener;//初始化数据回调
        this.requestCode = requestCode;//初始化请求码
        this.handler = handler;//初始化Hnadler
        appContext = context.getApplicationContext();//初始化当前应用Context
        // All four fields are set before the task is submitted because `run` reads them on the
        // worker thread. The key string must match the one built in `cancle`.
        ExecutorHelper.getInstance(appContext).execute("" + requestCode, this);//通过ExecutorHelper线程池执行当前任务
    }

    /**
     * Example: tasks in states 2, 6 and 9 produce a "downloading" header with one item, then a
     * "downloaded" header with one item; state 9 is dropped. Headers use view type -1005, items
     * -1002, and an empty group gets no header.
     */
    private static List<AbsBean> loadDownloadingItems(Context context, final int requestCode) {
        List<AbsBean> items = new ArrayList<AbsBean>();
        List<AbsBean> downloadingItems = new ArrayList<AbsBean>();
        List<AbsBean> downloadeedItems = new ArrayList<AbsBean>();
        //获得所有非自身、非隐藏的下载任务
        List<DownloadTask> tasks = DownloadTask.getNoSelfNoHideAllDownloadTasks(context);
        // With no tasks the result is an empty list, with no headers.
        if (tasks == null || tasks.size() == 0) {
            return items;
        }
        //遍历下载的应用列表
        for (int i = 0; i < tasks.size(); i++) {
            AppBean item = new AppBean().convertDownloadTask(tasks.get(i));
            String filePath = DownloadHelper.getDownloadingFilePath(context, item.getPackageName(), item.getVersionCode());
            // Progress is estimated only when the task carries none and a partial file exists,
            // from the file length against the expected size, then a percent sign is appended.
            if (TextUtils.isEmpty(item.getDownloadProgress()) && !TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                if (file.exists()) {
                    item.setDownloadProgress(DownloadHelper.computeProgress(file.length(), item.getSize()) + "%");
                }
            }
            //对于下载过程中的app进行分类
            if (item != null) {
                item.setItemViewType(-1002);
                // States 6 and 7 go to the downloaded group, states below 6 to the downloading
                // group, and states 8 and above are left out.
                if (item.getDownState() >= 6
                            && item.getDownState() < 8) {
                    //下载状态在6到7之间的app添加到已下载列表
                    downloadeedItems.add(item);
                } else if (item.getDownState() < 6) {
                    //下载状态小于6的app添加到下载任务列表
                    downloadingItems.add(item);
                }
            }
        }
        if (downloadingItems.size() > 0) {
            SubjectBean subjectBean = new SubjectBean();
            subjectBean.setItemViewType(-1005);
            subjectBean.setTitle(context.getResources().getString(R.string.string_fpsdk_title_downloading, downloadingItems.size()));
            items.add(subjectBean);
            items.addAll(downloadingItems);
        }

        if (downloadeedItems.size() > 0) {
            SubjectBean subjectBean = new SubjectBean();
            subjectBean.setItemViewType(-1005);
            subjectBean.setTitle(context.getResources().getString(R.string.string_fpsdk_title_downloaded, downloadeedItems.size()));
            items.add(subjectBean);
            items.addAll(downloadeedItems);
        }

        return items;
    }

    private static List<AbsBean> loadApkItems(Context context) {
        // Installed and APK-file entries get view types -1004 and -1003 so the list can tell them
        // apart from the -1002 download items.
        return Util.loadApkApps(context, -1003);
    }

    private static List<AbsBean> loadInstalledItems(Context context) {
        return Util.loadInstalledApps(context, -1004);
    }

    private static List<AbsBean> loadUpdateItems(Context context) {
        List<AbsBean> items = new ArrayList<AbsBean>();
        List<AbsBean> updateItems = new ArrayList<AbsBean>();
        List<AbsBean> ignoreItems = new ArrayList<AbsBean>();
        //获取数据库中APP更新列表，封装成AbsBean
        List<AbsBean> updateList = AppUpdateContent.getItems(context, -1006);

        if (updateList == null || updateList.size() == 0) {
            return items;
        }

        // Only `AppBean` entries are examined; other bean types in the update list are skipped
        // without being deleted.
        for (int i = 0; i < updateList.size(); i++) {
            AbsBean bean = updateList.get(i);
            if (bean instanceof AppBean) {
                //检查应用程序已安装但不是该版本
                if (!ApkInstaller.isInstalledApk(context, ((AppBean) bean).getPackageName(), ((AppBean) bean)
                        .getVersionCode()) && ApkInstaller.isInstalledApk(context, ((AppBean) bean).getPackageName())) {
                    //将应用程序封装成一个待更新的APP列表
                    bean.setItemViewType(-1006);
                    // Pending updates are added before ignored ones, and each group gets its own
                    // -1005 header with a count.
                    if (((AppBean) bean).getIgneoreUpdate() > 0) {
                        //按照未更新和更新忽略分类保存到不同的列表中
                        ignoreItems.add(bean);
                    } else {
                        updateItems.add(bean);
                    }
                } else {
                    AppUpdateContent.deleteItem(context, ((AppBean) bean).getPackageName(), String
                            .valueOf(((AppBean) bean).getVersionCode()));
                }
            }
        }

        if (updateItems.size() > 0) {
            SubjectBean subjectBean = new SubjectBean();
            subjectBean.setItemViewType(-1005);
            subjectBean.setTitle(context.getResources().getString(R.string.string_fpsdk_title_updated, updateItems.size()));
            items.add(subjectBean);
            items.addAll(updateItems);
        }

        if (ignoreItems.size() > 0) {
            SubjectBean subjectBean = new SubjectBean();
            subjectBean.setItemViewType(-1005);
            subjectBean.setTitle(context.getResources().getString(R.string.string_fpsdk_title_ignore_update, ignoreItems
                    .size()));
            items.add(subjectBean);
            items.addAll(ignoreItems);
        }

        return items;
    }

    /**
     * Reads the bundled sample JSON, creates an `EntityParser` reflectively and invokes its
     * `parse(Object)` with the string, casting the result back to `EntityParser`. Any failure is
     * printed and an empty parser is returned instead.
     */
    private static EntityParser parseSampleAssets(Context context) {
        String jsonString = FileUtil.readAssets(context, "samples_mine.json");//读取assets文件夹下的samples_mine.json
        EntityParser parser;
        try {
            Class<?> clazz = EntityParser.class;
            Class[] paramTypes = new Class[1];
            paramTypes[0] = Object.class;
            Object[] paramValues = new Object[1];
            paramValues[0] = jsonString;//获得jsonString参数
            Object parserInstance = clazz.newInstance();//初始化Object对象
            parser = (EntityParser) RefInvoke.invokeMethod(clazz, "parse", parserInstance, paramTypes, paramValues);//通过反射调用parse方法
        } catch (Exception e) {
            e.printStackTrace();
            parser = new EntityParser();
        }

        return parser;
    }

    @Override
    public void cancle(Context context, int requestCode) {
        super.cancle(context, requestCode);
        ExecutorHelper.getInstance(appContext).cancel("" + requestCode);
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void run() {
        // Status 0 is set up front; when no request-code check matches, this empty parser with no
        // list is still delivered.
        EntityParser result = new EntityParser();
        result.setStatus(0);

        if (RequestCodeHelper.isDownloadManagerAction(requestCode)) {
            result.setList(loadDownloadingItems(appContext, requestCode));
        } else if (RequestCodeHelper.isApkManagerAction(requestCode)) {
            result.setList(loadApkItems(appContext));
        } else if (RequestCodeHelper.isInstalledAction(requestCode)) {
            result.setList(loadInstalledItems(appContext));
        } else if (RequestCodeHelper.isAppUpdageAction(requestCode)) {
            result.setList(loadUpdateItems(appContext));
        } else if (RequestCodeHelper.isMineAction(requestCode)) {
            // Replaces the prepared result, so the status comes from the parsed sample rather than
            // the 0 set above.
            result = parseSampleAssets(appContext);
        }

        // Nothing is delivered unless both a listener and a handler were supplied. The response is
        // copied to a final local so the posted runnable can use it on the handler's thread, where
        // `onResponse` receives 1 and the request code.
        if (listener != null && handler != null) {
            final EntityParser response = result;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onResponse(1, requestCode, response);
                }
            });
        }
    }
}
