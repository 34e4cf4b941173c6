/*
 * Turns the system connectivity broadcast into calls to in-process listeners.
 * registerConnectChangeMonitor installs one static receiver on the application context. Each
 * CONNECTIVITY_ACTION broadcast is converted into a connection type and passed to every callback
 * currently in the shared set. Registering, unregistering and notifying all lock that same set,
 * and notifications are delivered on the thread that runs the receiver, which is the main thread
 * for this registerReceiver form.
 */
package com.sdk.lib.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.sdk.lib.net.delegate.IConnectionCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 监听网络变化，把NetworkUtil.getConnectionType()的值（-1表示无网络）分发给注册的回调。
 * 回调以弱引用保存，重复注册只保留一份，所以页面每次onResume注册也不会重复收到。
 */
public class ConnectChangeMonitor {

    private static final Set<IConnectionCallback> callbacks =
            Collections.newSetFromMap(new WeakHashMap<IConnectionCallback, Boolean>());
    private static BroadcastReceiver receiver;

    /**
     * 在Application的Context上注册一次网络变化广播
     */
    public static synchronized void registerConnectChangeMonitor(Context context) {
        // This early return makes every later call a no-op, so one receiver is registered per
        // process; synchronized stops two first calls from both registering.
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                    notifyConnectionChanged(NetworkUtil.getInstance(context).getConnectionType());
                }
            }
        };
        // Registering on the application context ties the receiver to the process rather than to
        // the Activity or Service that made the call.
        context.getApplicationContext().registerReceiver(receiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void registerConnectChangeListener(IConnectionCallback callback) {
        synchronized (callbacks) {
            callbacks.add(callback);
        }
    }

    public static void unregisterConnectChangeListener(IConnectionCallback callback) {
        synchronized (callbacks) {
            callbacks.remove(callback);
        }
    }

    private static void notifyConnectionChanged(int connectionType) {
        ArrayList<IConnectionCallback> list;
        synchronized (callbacks) {
            // The copy is taken under the lock and the callbacks run outside it, so a callback can
            // register or unregister listeners during delivery without a
            // ConcurrentModificationException.
            list = new ArrayList<>(callbacks);
        }
        for (IConnectionCallback callback : list) {
            // registerConnectChangeListener does not reject null, so the set can contain a null
            // entry.
            if (callback != null) {
                callback.connectionStateChanged(connectionType);
            }
        }
    }
}
