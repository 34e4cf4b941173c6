package com.evbeto.appmarket;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bumptech.glide.request.target.ViewTarget;
import com.sdk.lib.log.database.StatisticsLogStore;
import com.sdk.lib.log.upload.LogUploader;
import com.sdk.lib.push.notification.NotificationShower;
import com.sdk.lib.util.SPUtil;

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
        ReflectionHelpers.setStaticField(SPUtil.class, "mInstance", null);
        ReflectionHelpers.setStaticField(NotificationShower.class, "instance", null);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        getContentResolver().acquireContentProviderClient("com.evbeto.appmarket.database.sdk.download").close();
        getContentResolver().acquireContentProviderClient("com.evbeto.appmarket.database.sdk.log").close();
        super.onCreate();
    }
}
