package com.evbeto.appmarket;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as a device starts it: on Wi-Fi, and with the manifest's content providers created before
 * Application.onCreate (Robolectric creates them only on first use).
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        // 连着 Wi-Fi 时移动网络不在连接状态（Robolectric 默认的移动网络是已连接的）
        shadowOf((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        // 设备支持 OpenGL ES 2.0（Robolectric 默认报 0）
        ConfigurationInfo gles = new ConfigurationInfo();
        gles.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles);
        getContentResolver().acquireContentProviderClient("com.evbeto.appmarket.database.sdk.download").close();
        getContentResolver().acquireContentProviderClient("com.evbeto.appmarket.database.sdk.log").close();
        super.onCreate();
    }
}
