/*
 * Static helpers for launcher badges, memory figures, APK and installed-app listings, the
 * clipboard, task cancelling, a reversible XOR encoding and URL file names. The badge methods
 * share one stored count per package in SPUtil: an add reads the stored value, clamps the new
 * total at 0, stores it, then broadcasts it. The listing methods turn PackageManager data into
 * beans, and the class itself holds no state.
 */
package com.sdk.lib.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import com.evbeto.appmarket.App;
import com.evbeto.appmarket.bean.AppInfo;
import com.evbeto.appmarket.bean.PkgInfo;
import com.sdk.cloud.bean.AppBean;
import com.sdk.lib.download.install.ApkInstaller;
import com.sdk.lib.download.install.DownloadHelper;
import com.sdk.lib.ui.abs.bean.AbsBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 通用工具：桌面角标、内存、本地 APK 与已安装应用、剪贴板等
 */
public class Util {

    // 桌面角标广播（多数桌面支持的通用方式），带上角标总数、包名和启动页类名
    private static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";
    private static final String EXTRA_BADGE_COUNT = "badge_count";
    private static final String EXTRA_BADGE_PACKAGE = "badge_count_package_name";
    private static final String EXTRA_BADGE_CLASS = "badge_count_class_name";

    // 角标消息类型：1 设为指定数目，3 在当前数目上增加
    private static final int CORNER_SET = 1;
    /**
     * Any type other than 3 behaves like 1, using count itself as the new total.
     */
    private static final int CORNER_ADD = 3;

    // 已发给桌面的角标数目，按包名保存
    private static final String PREF_CORNER_COUNT = "launcherCornerCount_";

    /**
     * 桌面上该应用图标当前的角标数目（即最近一次发给桌面的数目）
     */
    public static int getGioneeLauncherCorner(Context context, String packageName) {
        // Returns what sendMsgToLauncher last stored, not a value asked from the launcher; 0 if
        // nothing was sent for this package.
        return SPUtil.getInstance(context).getInt(PREF_CORNER_COUNT + packageName, 0);
    }

    /**
     * 在角标上增加 count（可为负数，减到 0 为止）
     */
    public static void sendLauncherCorner(Context context, String packageName, int count) {
        sendMsgToLauncher(context, CORNER_ADD, packageName, count);
    }

    /**
     * 把角标设为 count，0 即清除角标
     */
    public static void setLauncherCorner(Context context, String packageName, int count) {
        sendMsgToLauncher(context, CORNER_SET, packageName, count);
    }

    /**
     * 通知桌面更新应用图标的角标
     *
     * @param type 1 设为 count，3 在当前数目上增加 count
     */
    public static void sendMsgToLauncher(Context context, int type, String packageName, int count) {
        int total = count;
        if (type == CORNER_ADD) {
            // Stored 5 with count -2 gives 3; stored 1 with count -4 gives -3, which the clamp
            // below turns into 0.
            total = getGioneeLauncherCorner(context, packageName) + count;
        }
        if (total < 0) {
            total = 0;
        }
        // Saved before broadcasting, so the next add starts from this total even if no launcher
        // handles the broadcast.
        SPUtil.getInstance(context).setInt(PREF_CORNER_COUNT + packageName, total);

        String className = "";
        // A package without a launch intent still gets the broadcast, just with an empty class
        // name.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent != null && launchIntent.getComponent() != null) {
            className = launchIntent.getComponent().getClassName();
        }
        Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        intent.putExtra(EXTRA_BADGE_COUNT, total);
        intent.putExtra(EXTRA_BADGE_PACKAGE, packageName);
        intent.putExtra(EXTRA_BADGE_CLASS, className);
        context.sendBroadcast(intent);
    }

    /**
     * 系统当前可用内存（字节）
     */
    public static long getAvailMem(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }

    /**
     * 系统总内存（字节），取自 /proc/meminfo 的 MemTotal；读不到时为 0
     */
    public static long getTotalMemory() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                // 例如 "MemTotal:        3809036 kB"
                if (line.startsWith("MemTotal:")) {
                    String[] parts = line.split("\\s+");
                    // Splitting on whitespace runs makes the number the second token; kB times
                    // 1024 turns 3809036 kB into 3900452864 bytes.
                    return Long.parseLong(parts[1]) * 1024;
                }
            }
        } catch (Exception e) {
            // A missing file, a malformed line or an unparsable number all end here and fall
            // through to returning 0.
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    public static boolean isSDCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 扫描外部存储下的全部 APK 文件。无法解析的文件只有路径和大小，包名为空。
     */
    public static List<PkgInfo> loadAllApkApps(Context context) {
        List<PkgInfo> list = new ArrayList<PkgInfo>();
        if (isSDCardAvailable()) {
            List<File> files = new ArrayList<File>();
            // Walks the whole external storage tree recursively, so the time grows with the number
            // of files on the card.
            findApkFiles(Environment.getExternalStorageDirectory(), files);
            PackageManager pm = context.getPackageManager();
            for (File file : files) {
                PkgInfo info = new PkgInfo();
                String path = file.getAbsolutePath();
                info.setFilePath(path);
                info.setSize(file.length());
                // Parses the archive without installing it; for an unreadable file it gives null,
                // leaving only path and size set.
                PackageInfo packageInfo = pm.getPackageArchiveInfo(path, 0);
                if (packageInfo != null && packageInfo.applicationInfo != null) {
                    ApplicationInfo appInfo = packageInfo.applicationInfo;
                    // 未安装的 APK 要指明文件路径才能读出名称和图标
                    appInfo.sourceDir = path;
                    appInfo.publicSourceDir = path;
                    info.setPackageName(packageInfo.packageName);
                    info.setTitle(appInfo.loadLabel(pm).toString());
                    info.setIcon(appInfo.loadIcon(pm));
                    info.setVersionCode(packageInfo.versionCode);
                    info.setVersionName(packageInfo.versionName);
                }
                // Every found file is added, parsed or not, giving one entry per APK file in walk
                // order.
                list.add(info);
            }
        }
        return list;
    }

    private static void findApkFiles(File dir, List<File> result) {
        File[] files = dir.listFiles();
        // listFiles gives null for an unreadable directory or an I/O error; that directory is
        // skipped instead of ending the scan.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                findApkFiles(file, result);
            } else if (file.getName().toLowerCase(Locale.ENGLISH).endsWith(DownloadHelper.DOWNLOADING_FILE_APK)) {
                result.add(file);
            }
        }
    }

    /**
     * 下载目录中的 APK，每个生成一个 AppBean，列表项类型为 itemViewType
     */
    public static List<AbsBean> loadApkApps(Context context, int itemViewType) {
        List<AbsBean> list = new ArrayList<AbsBean>();
        // Looks only at the download directory, and a null array yields an empty list.
        File[] files = FileUtil.getFiles(DownloadHelper.getInstance(context).getDownloadDirPath(),
                DownloadHelper.DOWNLOADING_FILE_APK);
        if (files != null) {
            for (File file : files) {
                ApkInstaller.AppSnippet snippet = ApkInstaller.getAppSnippet(context, file.getAbsolutePath());
                // Files with no readable package name are dropped here, unlike in loadAllApkApps.
                if (snippet.packageName != null) {
                    AppBean bean = new AppBean().convert(snippet);
                    bean.setItemViewType(itemViewType);
                    list.add(bean);
                }
            }
        }
        return list;
    }

    /**
     * 已安装的非系统应用
     */
    private static List<PackageInfo> getUserPackages(PackageManager pm) {
        List<PackageInfo> result = new ArrayList<PackageInfo>();
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            // Entries without applicationInfo are skipped, which protects the later sourceDir and
            // label calls in both loadInstalledApps methods.
            if (info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                result.add(info);
            }
        }
        return result;
    }

    /**
     * 已安装的非系统应用。downloadUrl 为已安装 APK 的文件路径，apkSize 为该文件大小。
     */
    public static List<AppInfo> loadInstalledApps(Context context) {
        List<AppInfo> list = new ArrayList<AppInfo>();
        PackageManager pm = context.getPackageManager();
        for (PackageInfo info : getUserPackages(pm)) {
            ApplicationInfo appInfo = info.applicationInfo;
            AppInfo item = new AppInfo();
            item.setPackageName(info.packageName);
            item.setTitle(appInfo.loadLabel(pm).toString());
            item.setVersion(info.versionName);
            item.setVersionCode(info.versionCode);
            // The size is the length of the installed APK file, and the same path is kept as
            // downloadUrl.
            item.setApkSize(new File(appInfo.sourceDir).length());
            item.setDownloadUrl(appInfo.sourceDir);
            item.setNativeIcon(appInfo.loadIcon(pm));
            list.add(item);
        }
        return list;
    }

    /**
     * 已安装的非系统应用，每个生成一个 AppBean，列表项类型为 itemViewType
     */
    public static List<AbsBean> loadInstalledApps(Context context, int itemViewType) {
        List<AbsBean> list = new ArrayList<AbsBean>();
        PackageManager pm = context.getPackageManager();
        for (PackageInfo info : getUserPackages(pm)) {
            ApplicationInfo appInfo = info.applicationInfo;
            AppBean bean = new AppBean();
            bean.setPackageName(info.packageName);
            bean.setTitle(appInfo.loadLabel(pm).toString());
            bean.setVersionName(info.versionName);
            bean.setVersionCode(info.versionCode);
            bean.setSize(new File(appInfo.sourceDir).length());
            bean.setIconDrawable(appInfo.loadIcon(pm));
            bean.setItemViewType(itemViewType);
            list.add(bean);
        }
        return list;
    }

    /**
     * 复制到剪贴板，使用应用的 Context
     */
    public static void copyContent(String content) {
        // Goes through the App singleton so callers without a Context can copy.
        copyContent(App.getInstance().getApplicationContext(), content);
    }

    public static void copyContent(Context context, String content) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The plain-text clip replaces whatever is on the primary clipboard.
        cm.setPrimaryClip(ClipData.newPlainText("content", content));
    }

    /**
     * 取消还没结束的异步任务
     */
    public static void cancelTask(AsyncTask<?, ?, ?> task, boolean mayInterruptIfRunning) {
        // A null or finished task is ignored; cancelling a pending task stops it from ever
        // running.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(mayInterruptIfRunning);
        }
    }

    /**
     * 用 key 对 content 加密：UTF-8 字节逐个与 key 的字节（循环使用）异或，结果为小写十六进制。
     * 对结果用同一个 key 再异或即得原文。content 为空时为 ""。
     */
    public static String encryptString(String content, String key) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(key)) {
            // Empty content or key returns the content unchanged, with null becoming "".
            return content == null ? "" : content;
        }
        try {
            byte[] data = content.getBytes("UTF-8");
            byte[] keyBytes = key.getBytes("UTF-8");
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < data.length; i++) {
                // The key repeats through i % keyBytes.length, and & 0xff keeps each result in
                // 0..255 for exactly two hex digits: "A" (0x41) with key "B" (0x42) gives 0x03,
                // written "03".
                sb.append(String.format("%02x", (data[i] ^ keyBytes[i % keyBytes.length]) & 0xff));
            }
            return sb.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 下载地址中的文件名：去掉 ? 和 # 之后的部分，取最后一个 / 之后的文字，
     * 例如 "http://host/apk/demo.apk?t=1" 为 "demo.apk"
     */
    public static String getFileNameFromUri(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return "";
        }
        String path = uri;
        // The query is cut first and then the fragment, each at its first occurrence.
        int end = path.indexOf('?');
        if (end >= 0) {
            path = path.substring(0, end);
        }
        end = path.indexOf('#');
        if (end >= 0) {
            path = path.substring(0, end);
        }
        // With no slash, lastIndexOf gives -1 and the whole string is the name; a path ending in
        // '/' gives "".
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static int R_drawable(Context context, String name) {
        // The lookup runs at run time in the caller's package and returns 0 when no such resource
        // exists.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int R_id(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    /**
     * 打开系统的网络设置
     */
    public static void startSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        // Without the new-task flag the system rejects starting an activity from a non-Activity
        // Context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
