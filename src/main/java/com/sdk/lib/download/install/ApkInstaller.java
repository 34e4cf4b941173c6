/*
 * Wraps PackageManager and ActivityManager for the download module. An archive can be parsed into
 * an AppSnippet, installed through the system installer after an install log with its CRC32 and
 * MD5 is written, or launched once installed. The query methods all go through
 * getInstalledApkInfo, which turns a missing package into null. The last two methods inspect this
 * app's own tasks and processes.
 */
package com.sdk.lib.download.install;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.sdk.cloud.PlayLib;
import com.sdk.lib.download.download.DownloadTask;
import com.sdk.lib.util.Crc32Util;
import com.sdk.lib.util.MD5Util;

import java.io.File;
import java.util.List;

/**
 * 安装、打开应用与查询已安装应用。安装用系统安装界面（ACTION_VIEW），
 * 7.0及以上通过FileProvider（授权为包名 + FILE_PROVIDER_AUTHORITY_SUFFIX）给出文件。
 */
public class ApkInstaller {

    /**
     * This MIME type on an ACTION_VIEW intent is what routes the file to the system package
     * installer.
     */
    private static final String MIME_TYPE_APK = "application/vnd.android.package-archive";
    /**
     * Appended to the host package name to form the FileProvider authority; a provider with
     * exactly that authority must be declared, or getUriForFile throws.
     */
    private static final String FILE_PROVIDER_AUTHORITY_SUFFIX = ".fileprovider";

    /**
     * 下载目录里一个APK文件的信息
     */
    public static class AppSnippet {
        public Drawable icon;
        public CharSequence label;
        public String packageName;
        public String versionName;
        public int versionCode;
        public long size;
        public String path;
        /** 列表中是否展开 */
        public boolean checked;

        public Drawable getIcon() {
            return icon;
        }

        public String getLabel() {
            return label == null ? null : label.toString();
        }

        public String getPackageName2() {
            return packageName;
        }

        public String getVersionName() {
            return versionName;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public long getSize() {
            return size;
        }

        public String getPath() {
            return path;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    /**
     * 读出APK文件的名称、图标、包名和版本；文件无法解析时只有路径和大小，包名为null。
     */
    public static AppSnippet getAppSnippet(Context context, String path) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(path, 0);
        AppSnippet snippet = new AppSnippet();
        // The size is read before parsing, so even an unparseable path gets a size; File.length
        // gives 0 for a missing file.
        snippet.size = new File(path).length();
        snippet.path = path;
        // For an unreadable archive, icon, label and packageName stay null and versionCode stays
        // 0, which callers can use to spot a bad file.
        if (info == null || info.applicationInfo == null) {
            return snippet;
        }
        ApplicationInfo appInfo = info.applicationInfo;
        // 未安装的APK要指明文件路径才能读出名称和图标
        appInfo.sourceDir = path;
        appInfo.publicSourceDir = path;
        snippet.icon = appInfo.loadIcon(pm);
        snippet.label = appInfo.loadLabel(pm);
        snippet.packageName = info.packageName;
        snippet.versionName = info.versionName;
        snippet.versionCode = info.versionCode;
        return snippet;
    }

    /**
     * 已下载任务的安装：记录开始安装，再打开系统安装界面。
     */
    public static void installApk(Context context, DownloadTask task) {
        // The install log is written before the installer opens, so the hashes come from the file
        // as downloaded.
        String path = DownloadHelper.getDownloadedFilePath(context, task);
        PlayLib.getInstance().startInstallLog(context, task, Crc32Util.getApkFileSFCrc32(path), MD5Util.getFileMd5(path));
        installApkNormal(context, task);
    }

    /** 用系统安装界面安装已下载任务的文件 */
    public static void installApkNormal(Context context, DownloadTask task) {
        installAppNormal(context, new File(DownloadHelper.getDownloadedFilePath(context, task)));
    }

    /**
     * 安装包名为pkg的APK文件（不在下载任务中），记录开始安装后打开系统安装界面。
     */
    public static void installApkNormalWithFile(Context context, File file, String pkg) {
        // A throwaway task that carries only the package name, so startInstallLog can be reused
        // for a file that no download task owns.
        DownloadTask task = new DownloadTask();
        task.packageName = pkg;
        String path = file.getAbsolutePath();
        PlayLib.getInstance().startInstallLog(context, task, Crc32Util.getApkFileSFCrc32(path), MD5Util.getFileMd5(path));
        installAppNormal(context, file);
    }

    /** 打开系统安装界面安装file */
    public static void installAppNormal(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required because the context may be an Application or Service rather than an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + FILE_PROVIDER_AUTHORITY_SUFFIX, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, MIME_TYPE_APK);
        context.startActivity(intent);
    }

    /** 已安装应用的信息，未安装时为null */
    public static PackageInfo getInstalledApkInfo(Context context, String pkg) {
        // getPackageInfo throws NameNotFoundException for a package that is not installed; every
        // exception becomes null, which the isInstalledApk and isUserApp checks rely on.
        try {
            return context.getPackageManager().getPackageInfo(pkg, 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isInstalledApk(Context context, String pkg) {
        return getInstalledApkInfo(context, pkg) != null;
    }

    /** 已安装且版本号不低于versionCode */
    public static boolean isInstalledApk(Context context, String pkg, int versionCode) {
        PackageInfo info = getInstalledApkInfo(context, pkg);
        // The comparison is inclusive: with 12 installed, a required 12 gives true and a required
        // 13 gives false.
        return info != null && info.versionCode >= versionCode;
    }

    /** 已安装的非系统应用 */
    public static boolean isUserApp(Context context, String pkg) {
        PackageInfo info = getInstalledApkInfo(context, pkg);
        // Updated system apps keep FLAG_SYSTEM, so they also count as not user apps.
        return info != null && info.applicationInfo != null
                && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
    }

    public static int getTargetSdkVersion(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }

    /** 打开已安装的应用 */
    public static void startApp(Context context, String pkg) {
        // Passes flags 0 and writes no open log.
        startApp(context, 0, pkg);
    }

    /**
     * 以附加的Intent标志flags打开已安装的应用，并记录打开日志（页面pageId，应用id）。
     */
    public static void startApp(Context context, int flags, String pkg, int pageId, String id) {
        // The open log is written only when a launch intent existed and the activity was started.
        if (startApp(context, flags, pkg)) {
            PlayLib.getInstance().addAppOpenLog(context, pkg, pageId, id);
        }
    }

    private static boolean startApp(Context context, int flags, String pkg) {
        // Null when the package is not installed or has no launcher activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent == null) {
            return false;
        }
        // Caller flags are OR-ed with NEW_TASK, so NEW_TASK is always present whatever flags
        // holds.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | flags);
        context.startActivity(intent);
        return true;
    }

    /**
     * 本应用的任务栈里是否有cls这个Activity（在栈底或栈顶）。
     */
    public static boolean appIsRunning(Context context, Class<?> cls) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at no more than 100 tasks; since Android 5.0 the list holds only the caller's own
        // tasks, which matches checking this app's stack.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
        if (tasks != null) {
            for (ActivityManager.RunningTaskInfo info : tasks) {
                // Matches on the fully qualified class name of the base or top activity.
                if ((info.baseActivity != null && cls.getName().equals(info.baseActivity.getClassName()))
                        || (info.topActivity != null && cls.getName().equals(info.topActivity.getClassName()))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** 本应用的主进程是否在前台 */
    public static boolean isAppRunFront(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only the process named exactly like the package, the main process, is checked;
                // other processes of the app are ignored, and no match yields false.
                if (context.getPackageName().equals(process.processName)) {
                    // Only IMPORTANCE_FOREGROUND counts; a visible process or one with a
                    // foreground service reports false.
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }
}
