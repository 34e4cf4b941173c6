/*
 * Turns DownloadService actions into worker runs. Each package name maps to at most one
 * DownloadWorker in workers, and the worker runs on a three-thread pool. While it connects,
 * streams into .tmp and renames to .apk, the worker holds the package's file lock plus the wake
 * and wifi locks. Pausing and deleting only set the worker's cancelled flag and remove it from the
 * map; the worker stops at its next read and refuses further state writes. Listeners are called on
 * worker threads during downloads and on the caller's thread for public methods; only the install
 * hand-off is posted to the main thread.
 */
package com.sdk.lib.download.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.sdk.cloud.PlayLib;
import com.sdk.lib.download.helper.IDownloadFileHelper;
import com.sdk.lib.download.install.DownloadHelper;
import com.sdk.lib.net.NetworkUtil;
import com.sdk.lib.util.Crc32Util;
import com.sdk.lib.util.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载任务的执行者，由DownloadService的各个action驱动，每个包名最多一个下载线程。
 * 任务状态写入t_new_dt（DbProvider随之通知内容观察者），过程交给DownloadTaskListener；
 * 已下载的字节数记在task.lastModified，进度为它与task.size之比。
 * 下载中的文件为DownloadHelper.getDownloadingFilePath（.tmp），完成后改名为
 * getDownloadedFilePath（.apk）；暂停或失败的任务保留.tmp，继续时用Range从已有字节续传。
 */
public class DownloadTaskManager {

    private static final String TAG = "DownloadTaskManager";

    /** 同时下载的任务数，其余任务处于等待状态 */
    private static final int MAX_RUNNING = 3;
    /**
     * Timeouts in milliseconds, for connecting and for each read.
     */
    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;
    /**
     * Read buffer of 8 KiB per pass of the copy loop.
     */
    private static final int BUFFER_SIZE = 8 * 1024;
    /** 两次进度回调的最小间隔（毫秒） */
    private static final long PROGRESS_INTERVAL = 300;

    private static DownloadTaskManager instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Workers beyond MAX_RUNNING wait in the executor queue but are already in workers. So
     * isRunning is true for them, and pause or delete can cancel them before they start.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(MAX_RUNNING);
    /** 包名 -> 下载中或排队中的任务 */
    private final HashMap<String, DownloadWorker> workers = new HashMap<>();
    /** 包名 -> 写.tmp文件的锁，暂停后马上继续时新线程等旧线程退出 */
    private final ConcurrentHashMap<String, Object> fileLocks = new ConcurrentHashMap<>();
    /** 因断网暂停的包名，连上wifi后继续 */
    private final HashSet<String> netPausedPkgs = new HashSet<>();
    /**
     * Copy-on-write lets workers iterate the listeners while other threads add or remove them.
     */
    private final CopyOnWriteArrayList<DownloadTaskListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * May be null; the completion hand-off and package notifications to it are then skipped.
     */
    private IDownloadFileHelper fileHelper;

    private DownloadTaskManager(Context context) {
        // Only the application context is kept, so an Activity passed by the first caller is not
        // held by the singleton.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so concurrent first calls create one instance; later context arguments are
     * ignored.
     */
    public static synchronized DownloadTaskManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadTaskManager(context);
        }
        return instance;
    }

    public void addListener(DownloadTaskListener listener) {
        // A listener registered twice is still called only once.
        listeners.addIfAbsent(listener);
    }

    public void removeListener(DownloadTaskListener listener) {
        listeners.remove(listener);
    }

    public void setFileHelper(IDownloadFileHelper fileHelper) {
        this.fileHelper = fileHelper;
    }

    /**
     * 写入数据库（状态为等待）后开始下载。同一包名正在下载时什么也不做。
     */
    public void addTask(DownloadTask task) {
        // A null task, or one whose package already has a worker, is dropped without any callback.
        if (task == null || isRunning(task.packageName)) {
            return;
        }
        // Written before start, so pause can find the record by package name even while the worker
        // is still queued.
        DownloadTask.addDownloadTask(context, task);
        refreshDownloadUI(task);
        start(task);
    }

    /**
     * 开始下载task；task为null时开始数据库中所有未完成（状态小于暂停）的任务。
     */
    public void startTask(DownloadTask task) {
        if (task != null) {
            // Unlike addTask, nothing is written to the database; start still ignores packages
            // that already have a worker.
            start(task);
            return;
        }
        for (DownloadTask downloadTask : DownloadTask.getAllDownloadingTasks(context)) {
            start(downloadTask);
        }
    }

    public void pauseTask(DownloadTask task) {
        if (task != null) {
            pause(task.packageName);
        }
    }

    /**
     * 停止下载并删除任务记录，文件由调用者删除。监听者收到该包名回到未下载状态。
     */
    public void deleteTask(DownloadTask task) {
        if (task == null) {
            return;
        }
        // Cancels first, so the worker's later updateState calls return false and write nothing
        // for the deleted record.
        cancelWorker(task.packageName);
        synchronized (netPausedPkgs) {
            netPausedPkgs.remove(task.packageName);
        }
        DownloadTask.deleteDownloadTask(context, task);
        // A fresh task carrying only the package name goes straight to listeners, skipping
        // refreshDownloadUI and its file length lookup.
        DownloadTask deleted = new DownloadTask();
        deleted.packageName = task.packageName;
        deleted.state = DownloadTask.STATE_DOWNLOAD;
        for (DownloadTaskListener listener : listeners) {
            listener.refreshDownloadUI(deleted);
        }
    }

    /**
     * 继续下载：数据库中已有该包名的任务时以它为准。
     */
    public void retryTask(DownloadTask task) {
        if (task == null) {
            return;
        }
        // The stored record carries the saved state and size; the passed task is used only when no
        // record exists.
        DownloadTask stored = getStoredTask(task.packageName);
        addTask(stored != null ? stored : task);
    }

    public void pauseAllTasks() {
        ArrayList<DownloadTask> tasks = DownloadTask.getAllDownloadingTasks(context);
        for (DownloadTask task : tasks) {
            // Workers are cancelled before the bulk update, so none of them can overwrite the
            // paused state afterwards.
            cancelWorker(task.packageName);
        }
        DownloadTask.pauseAllDownloadingTasks(context);
        for (DownloadTask task : tasks) {
            // The in-memory copies are set to match the database before listeners see them.
            task.state = DownloadTask.STATE_PAUSE;
            refreshDownloadUI(task);
        }
    }

    /** 继续所有暂停（含下载失败）的任务 */
    public void retryFailedTasks() {
        for (DownloadTask task : DownloadTask.getAllFailedTasks(context)) {
            // Each task goes through addTask, so packages already downloading are skipped.
            addTask(task);
        }
    }

    /**
     * networkType取NetworkUtil.getConnectionType：断网（-1）时暂停正在下载的任务，
     * 连上wifi时继续这些任务；移动网络下不自动继续。
     */
    public void onNetworkChanged(int networkType) {
        if (networkType == -1) {
            ArrayList<String> pkgs;
            // Keys are copied under the lock and paused outside it, because pause removes entries
            // from this same map. Queued workers are paused too.
            synchronized (workers) {
                pkgs = new ArrayList<>(workers.keySet());
            }
            synchronized (netPausedPkgs) {
                netPausedPkgs.addAll(pkgs);
            }
            for (String pkg : pkgs) {
                pause(pkg);
            }
        } else if (networkType == ConnectivityManager.TYPE_WIFI) {
            ArrayList<String> pkgs;
            // Snapshot and clear happen together, so each remembered package is tried once per
            // wifi event.
            synchronized (netPausedPkgs) {
                pkgs = new ArrayList<>(netPausedPkgs);
                netPausedPkgs.clear();
            }
            for (String pkg : pkgs) {
                DownloadTask stored = getStoredTask(pkg);
                // Only tasks still paused in the database resume; deleted or finished ones are
                // skipped. Any other network type leaves the set for a later wifi event.
                if (stored != null && stored.state == DownloadTask.STATE_PAUSE) {
                    addTask(stored);
                }
            }
        }
    }

    public void notifyPackageAdded(String pkg, int versionCode) {
        if (fileHelper != null) {
            fileHelper.onPackageAdded(pkg, versionCode);
        }
        // Listeners refresh even when no fileHelper is set.
        for (DownloadTaskListener listener : listeners) {
            listener.refreshUI();
        }
    }

    public void notifyPackageRemoved(String pkg) {
        if (fileHelper != null) {
            fileHelper.onPackageRemoved(pkg);
        }
        for (DownloadTaskListener listener : listeners) {
            listener.refreshUI();
        }
    }

    /**
     * 改变任务的下载类型（downType），状态不变。
     */
    public void setTaskState(DownloadTask task, int downType) {
        // Only downType is written; the state is left as it is.
        task.updateDownType(context, downType);
        refreshDownloadUI(task);
    }

    private void start(DownloadTask task) {
        DownloadWorker worker;
        // Check and insert happen in one synchronized block, so two concurrent starts for one
        // package create a single worker. The executor call stays outside the lock.
        synchronized (workers) {
            if (workers.containsKey(task.packageName)) {
                return;
            }
            worker = new DownloadWorker(task);
            workers.put(task.packageName, worker);
        }
        executor.execute(worker);
    }

    /**
     * 停止下载线程，等待或下载中的任务记为暂停。
     */
    private void pause(String pkg) {
        cancelWorker(pkg);
        DownloadTask stored = getStoredTask(pkg);
        // Works on the stored record, not the worker's copy; records already at PAUSE or higher
        // are left alone.
        if (stored != null && stored.state < DownloadTask.STATE_PAUSE) {
            stored.updateState(context, DownloadTask.STATE_PAUSE);
            refreshDownloadUI(stored);
        }
    }

    private boolean isRunning(String pkg) {
        synchronized (workers) {
            return workers.containsKey(pkg);
        }
    }

    private void cancelWorker(String pkg) {
        DownloadWorker worker;
        synchronized (workers) {
            // The mapping is removed at once, so a new start for the package can create a new
            // worker while the old thread is still winding down. The shared file lock makes the
            // new worker wait.
            worker = workers.remove(pkg);
        }
        if (worker != null) {
            worker.cancel();
        }
    }

    private DownloadTask getStoredTask(String pkg) {
        ArrayList<DownloadTask> tasks = DownloadTask.getDownloadTask(context, pkg);
        // Returns the first matching record, or null when there is none.
        return tasks != null && tasks.size() > 0 ? tasks.get(0) : null;
    }

    /**
     * 按文件填好已下载字节数（lastModified）后通知监听者。
     */
    private void refreshDownloadUI(DownloadTask task) {
        // Unfinished tasks report the current .tmp length as bytes done; for example, 4,000,000
        // bytes on disk of a 10,000,000-byte size shows 40%. Finished tasks report their full
        // size.
        if (task.state < DownloadTask.STATE_FINISH) {
            task.lastModified = DownloadHelper.getDownloadFileLength(
                    DownloadHelper.getDownloadingFilePath(context, task.packageName, task.versionCode));
        } else {
            task.lastModified = task.size;
        }
        for (DownloadTaskListener listener : listeners) {
            listener.refreshDownloadUI(task);
        }
    }

    private void acquireLocks() {
        DownloadHelper helper = DownloadHelper.getInstance(context);
        // Both locks are taken as a pair under the helper's monitor, so concurrent workers don't
        // interleave acquire and release. Release runs in reverse order.
        synchronized (helper) {
            helper.acquireWakeLock();
            helper.acquireWifiLock();
        }
    }

    private void releaseLocks() {
        DownloadHelper helper = DownloadHelper.getInstance(context);
        synchronized (helper) {
            helper.releaseWifiLock();
            helper.releaseWakeLock();
        }
    }

    private class DownloadWorker implements Runnable {

        private final DownloadTask task;
        /**
         * Volatile so the read loop sees a cancel without locking. cancel and updateState share
         * the worker's monitor, so once cancel returns no further state is written.
         */
        private volatile boolean cancelled;

        DownloadWorker(DownloadTask task) {
            this.task = task;
        }

        synchronized void cancel() {
            cancelled = true;
        }

        /**
         * 未被暂停或删除时才写入状态，返回是否已写入。
         */
        private synchronized boolean updateState(int state) {
            if (cancelled) {
                return false;
            }
            task.updateState(context, state);
            return true;
        }

        @Override
        public void run() {
            // putIfAbsent returns the existing lock, or null when it stored the new object, which
            // is then fetched back; every worker for a package thus uses the same monitor. Entries
            // are kept for the life of the manager.
            Object fileLock = fileLocks.putIfAbsent(task.packageName, new Object());
            if (fileLock == null) {
                fileLock = fileLocks.get(task.packageName);
            }
            // An old worker still writing .tmp after a pause keeps this lock until it exits, so a
            // resumed worker waits instead of writing the same file.
            synchronized (fileLock) {
                acquireLocks();
                try {
                    // Network, http, rename and missing-url errors thrown by download all end in
                    // onFailed.
                    download();
                } catch (Exception e) {
                    onFailed(e);
                } finally {
                    releaseLocks();
                    synchronized (workers) {
                        // After a cancel and restart, the map may already hold a newer worker for
                        // this package, which must stay.
                        if (workers.get(task.packageName) == this) {
                            workers.remove(task.packageName);
                        }
                    }
                }
            }
        }

        private void download() throws Exception {
            File tmpFile = new File(DownloadHelper.getDownloadingFilePath(context, task.packageName, task.versionCode));
            File apkFile = new File(DownloadHelper.getDownloadedFilePath(context, task));
            // False means the task was paused or deleted while queued, and nothing else happens.
            if (!updateState(DownloadTask.STATE_ONGOING)) {
                return;
            }
            for (DownloadTaskListener listener : listeners) {
                listener.startConnecting(task);
            }
            // 文件已完整时不再请求
            if (task.size > 0 && apkFile.length() == task.size) {
                complete(apkFile);
                return;
            }
            // A .tmp already as long as the known size is renamed without a request; otherwise its
            // length is the resume point. When the size is unknown (0), neither shortcut applies.
            long start = tmpFile.length();
            if (task.size > 0 && start == task.size) {
                moveToApk(tmpFile, apkFile);
                return;
            }
            if (TextUtils.isEmpty(task.apkUrl)) {
                throw new DownloadException("no download url", null);
            }

            HttpURLConnection conn = (HttpURLConnection) new URL(task.apkUrl).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            // Requests from the first missing byte: 4,000,000 bytes on disk asks for
            // "bytes=4000000-".
            if (start > 0) {
                conn.setRequestProperty("Range", "bytes=" + start + "-");
            }
            InputStream in = null;
            OutputStream out = null;
            long done;
            long total;
            try {
                int code = conn.getResponseCode();
                boolean append;
                // 206 keeps the bytes already on disk. Any status other than 200 or 206 fails the
                // task into pause.
                if (code == HttpURLConnection.HTTP_PARTIAL) {
                    append = true;
                } else if (code == HttpURLConnection.HTTP_OK) {
                    // 服务器不支持续传，从头下载
                    append = false;
                    start = 0;
                } else {
                    throw new DownloadException("http " + code, null);
                }
                String length = conn.getHeaderField("Content-Length");
                // Content-Length counts only this response's bytes, so start is added back:
                // 4,000,000 on disk plus 6,000,000 sent gives a total of 10,000,000. A missing
                // header gives -1, and the total falls back to task.size.
                long contentLength = TextUtils.isEmpty(length) ? -1 : Long.parseLong(length.trim());
                total = contentLength >= 0 ? start + contentLength : task.size;
                // The size is filled in only when it was unknown, never overwritten.
                if (task.size <= 0 && total > 0) {
                    task.size = total;
                }
                for (DownloadTaskListener listener : listeners) {
                    // Success is reported only after a valid status; a later failure calls
                    // endConnecting again, with the error, from onFailed.
                    listener.endConnecting(task, null);
                }
                // The start log is sent only for downloads beginning at byte 0, not for resumes.
                if (start == 0) {
                    PlayLib.getInstance().downloadStartLog(context, task);
                }
                for (DownloadTaskListener listener : listeners) {
                    listener.downloadStarted(task, total);
                }

                in = conn.getInputStream();
                // append false truncates the .tmp, which the 200 case needs.
                out = new FileOutputStream(tmpFile, append);
                byte[] buffer = new byte[BUFFER_SIZE];
                done = start;
                // lastNotify starts at 0, so the first chunk reports at once and later reports
                // come at least PROGRESS_INTERVAL apart. The last chunks may go unreported;
                // completion reports the final size.
                long lastNotify = 0;
                int read;
                // cancelled is checked before each read, so a pause stops within one buffer and
                // leaves a resumable .tmp.
                while (!cancelled && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    long now = System.currentTimeMillis();
                    if (now - lastNotify >= PROGRESS_INTERVAL) {
                        lastNotify = now;
                        task.lastModified = done;
                        for (DownloadTaskListener listener : listeners) {
                            listener.downloadProgress(task, done, total);
                        }
                    }
                }
            } finally {
                // Streams and connection are closed on every path; an exception still reaches run
                // and onFailed.
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
                conn.disconnect();
            }
            // A cancelled run returns without touching state, because pause or delete has already
            // written it.
            if (cancelled) {
                return;
            }
            // With an unknown total (0 or less), whatever arrived is accepted. Otherwise a short
            // body fails into pause and keeps the .tmp for a later Range request.
            if (total > 0 && done != total) {
                throw new DownloadException("incomplete " + done + "/" + total, null);
            }
            moveToApk(tmpFile, apkFile);
        }

        private void moveToApk(File tmpFile, File apkFile) throws DownloadException {
            // Any older .apk at the target is removed first; when the rename fails, the .tmp stays
            // for a retry.
            apkFile.delete();
            if (!tmpFile.renameTo(apkFile)) {
                throw new DownloadException("rename failed: " + apkFile, null);
            }
            complete(apkFile);
        }

        private void complete(File apkFile) {
            // Bytes done and, when unknown, the size are taken from the .apk on disk, so both
            // shortcuts in download arrive here with correct numbers.
            task.lastModified = apkFile.length();
            if (task.size <= 0) {
                task.size = task.lastModified;
            }
            // A task cancelled at this point gets no finish state, log or callbacks.
            if (!updateState(DownloadTask.STATE_FINISH)) {
                return;
            }
            String path = apkFile.getAbsolutePath();
            // CRC and MD5 read the whole file on the worker thread before listeners hear of the
            // finish.
            PlayLib.getInstance().addDownloadFinishLog(context, task, Crc32Util.getApkFileSFCrc32(path), MD5Util.getFileMd5(path));
            // Each listener gets all three calls, in this order, before the next listener is
            // called.
            for (DownloadTaskListener listener : listeners) {
                listener.downloadEnded(task);
                listener.refreshDownloadUI(task);
                listener.downloadTaskDone(true);
            }
            // Read once into a final local, so the posted runnable uses the helper that was set at
            // completion even if setFileHelper changes it later.
            final IDownloadFileHelper helper = fileHelper;
            if (helper != null) {
                // 没有静默安装：APK按安装失败交给fileHelper，由它按下载类型转系统安装界面
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (task.mimeType == DownloadTask.MIME_TYPE_APK) {
                            helper.rootInstallFailed(task);
                        } else {
                            helper.openDownloadFile(task);
                        }
                    }
                });
            }
        }

        /**
         * 失败的任务记为暂停（保留.tmp，可继续）；断网造成的失败在连上wifi后继续。
         */
        private void onFailed(Exception e) {
            Log.w(TAG, "download failed: " + task.packageName, e);
            // A cancelled task fails silently, with no state write and no callbacks.
            if (!updateState(DownloadTask.STATE_PAUSE)) {
                return;
            }
            // Only failures while the device is offline are queued for wifi resume; other failures
            // stay paused until a retry call.
            if (!NetworkUtil.getInstance(context).isNetworkConnected()) {
                synchronized (netPausedPkgs) {
                    netPausedPkgs.add(task.packageName);
                }
            }
            // Bytes done come from the .tmp left on disk, so listeners show where a resume would
            // start.
            task.lastModified = DownloadHelper.getDownloadFileLength(
                    DownloadHelper.getDownloadingFilePath(context, task.packageName, task.versionCode));
            // Other exceptions are wrapped with their message and kept as the cause.
            DownloadException exception = e instanceof DownloadException
                    ? (DownloadException) e : new DownloadException(e.getMessage(), e);
            for (DownloadTaskListener listener : listeners) {
                // When a failure follows a successful connect, listeners see endConnecting twice:
                // first with null, then here with the error.
                listener.endConnecting(task, exception);
                listener.downloadTaskDone(false);
            }
        }
    }
}
