package com.evbeto.appmarket;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bumptech.glide.request.target.ViewTarget;
import com.sdk.lib.log.database.StatisticsLogStore;
import com.sdk.lib.log.upload.LogUploader;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as a device starts it: in a new process (Robolectric keeps the statics of the libraries and of
 * the app between the tests of a class), on Wi-Fi, and with the manifest's content providers created
 * before Application.onCreate (Robolectric creates them only on first use).
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        ReflectionHelpers.setStaticField(ViewTarget.class, "tagId", null);
        ReflectionHelpers.setStaticField(ViewTarget.class, "isTagUsedAtLeastOnce", false);
        ReflectionHelpers.setStaticField(LogUploader.class, "instance", null);
        ReflectionHelpers.setStaticField(StatisticsLogStore.class, "logFile", null);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        // On Wi-Fi the mobile network is not connected (Robolectric reports it connected).
        shadowOf((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        // The device supports OpenGL ES 2.0 (Robolectric reports 0).
        ConfigurationInfo gles = new ConfigurationInfo();
        gles.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles);
        getContentResolver().acquireContentProviderClient("com.evbeto.appmarket.database.sdk.download").close();
        getContentResolver().acquireContentProviderClient("com.evbeto.appmarket.database.sdk.log").close();
        // The security app (com.tencent.tmsecurelite) is not installed: binding its service fails.
        shadowOf(this).declareActionUnbindable("com.tencent.tmsecurelite.ISystemOptimize");
        super.onCreate();
    }
}
