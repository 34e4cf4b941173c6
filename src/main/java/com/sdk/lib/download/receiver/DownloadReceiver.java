/*
 * Forwards connectivity, package-added and package-removed broadcasts to DownloadService. For
 * package events it then notifies every registered IPackageChangeCallback with the package name.
 * The static callback set is shared across threads, so registration, removal and snapshotting all
 * lock on the set itself.
 */
package com.sdk.lib.download.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.sdk.lib.download.delegate.IPackageChangeCallback;
import com.sdk.lib.download.download.DownloadService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 监听应用安装、卸载和网络变化，交给DownloadService处理，并通知注册的页面。
 * 回调以弱引用保存，重复注册只保留一份。
 */
public class DownloadReceiver extends BroadcastReceiver {

    /**
     * Equality decides duplicates, and entries vanish once a callback is no longer strongly held
     * elsewhere, even without unregister.
     */
    private static final Set<IPackageChangeCallback> callbacks =
            Collections.newSetFromMap(new WeakHashMap<IPackageChangeCallback, Boolean>());

    public static void registerPackageChangeListener(IPackageChangeCallback callback) {
        synchronized (callbacks) {
            callbacks.add(callback);
        }
    }

    public static void unregisterPackageChangeListener(IPackageChangeCallback callback) {
        synchronized (callbacks) {
            callbacks.remove(callback);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A connectivity change carries no package, so it returns before the data URI is read.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            DownloadService.actionDownloadService(context, DownloadService.ACTION_CONNECTIVITY);
            return;
        }
        Uri data = intent.getData();
        // Package broadcasts carry a package: URI whose scheme-specific part is the package name;
        // with no data, pkg is null and is still passed on.
        String pkg = data == null ? null : data.getSchemeSpecificPart();
        if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            // The service is told before the page callbacks run.
            DownloadService.actionDownloadService(context, DownloadService.ACTION_PACKAGE_ADDED, pkg);
            // Iterating a copy lets callbacks register or unregister while being notified without
            // a ConcurrentModificationException, and no lock is held during the calls.
            for (IPackageChangeCallback callback : getCallbacks()) {
                callback.onPackageIstalled(pkg);
            }
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            DownloadService.actionDownloadService(context, DownloadService.ACTION_PACKAGE_REMOVED, pkg);
            for (IPackageChangeCallback callback : getCallbacks()) {
                callback.onPackageUnistall(pkg);
            }
        }
    }

    private static ArrayList<IPackageChangeCallback> getCallbacks() {
        synchronized (callbacks) {
            return new ArrayList<>(callbacks);
        }
    }
}
