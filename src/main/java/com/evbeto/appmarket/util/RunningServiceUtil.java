/*
 * Builds a list of processes from the services that are running and derives the other apps'
 * package names from it. It also kills background processes by package and reports memory use.
 * queryAllRunningAppInfo depends on getRunningService, while the memory method reads
 * ActivityManager.MemoryInfo directly.
 */
package com.evbeto.appmarket.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 运行中的进程与内存
 */
public class RunningServiceUtil {

    /**
     * 从 Android 5.0 起 getRunningAppProcesses 只报本应用自己的进程，这里改由正在运行的服务得出进程：
     * 每个进程一条，带进程名、pid 和所属包名。
     */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningService(Context context) {
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return processes;
        }
        // Integer.MAX_VALUE asks for every service, yet only processes that host a service appear,
        // so apps without one are not listed.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return processes;
        }
        HashSet<Integer> pids = new HashSet<>();
        for (ActivityManager.RunningServiceInfo service : services) {
            // A pid of 0 means the service's process is not running. pids.add returns false for a
            // repeat, so several services in one process give a single entry whose pkgList holds
            // only the first service's package.
            if (service.pid > 0 && pids.add(service.pid)) {
                processes.add(new ActivityManager.RunningAppProcessInfo(service.process, service.pid,
                        new String[]{service.service.getPackageName()}));
            }
        }
        return processes;
    }

    /**
     * 正在运行的其他应用的包名，不含本应用，每个包名一次
     */
    public static List<String> queryAllRunningAppInfo(Context context) {
        List<String> packages = new ArrayList<>();
        String self = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : getRunningService(context)) {
            for (String pkg : process.pkgList) {
                // Skips this app and repeats; contains is a linear scan of the list built so far.
                if (!pkg.equals(self) && !packages.contains(pkg)) {
                    packages.add(pkg);
                }
            }
        }
        return packages;
    }

    public static void killProcress(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            // Acts only on processes the system treats as background and needs the
            // KILL_BACKGROUND_PROCESSES permission.
            am.killBackgroundProcesses(packageName);
        }
    }

    /**
     * [0] 内存占用百分比（0-100），[1] 可用内存，单位 GB
     */
    public static float[] getSystemAvaialbeMemoryProgressSize(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        // Example: totalMem 4 GB and availMem 1 GB give (4 - 1) * 100 / 4 = 75. A totalMem of 0
        // yields 0 instead of dividing by zero.
        float used = memoryInfo.totalMem == 0 ? 0 : (memoryInfo.totalMem - memoryInfo.availMem) * 100f / memoryInfo.totalMem;
        // Bytes divided by 1024 three times: 1073741824 bytes gives 1.0.
        float available = memoryInfo.availMem / 1024f / 1024f / 1024f;
        return new float[]{used, available};
    }
}
