/*
 * Application used by the Robolectric tests in place of App. It clears library and app state left
 * over from earlier tests, shapes the emulated device, and only then calls App.onCreate. Statics
 * and caches are reset, and connectivity, storage, GL, providers and the unbindable security
 * service are set up before super.onCreate, so the app's start sees a fresh device.
 */
package com.evbeto.appmarket;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.bumptech.glide.request.target.ViewTarget;
import com.evbeto.appmarket.account.NetworkState;
import com.evbeto.appmarket.fragment.EssentialUtil;
import com.sdk.cloud.helper.DownloadActionHelper;
import com.sdk.lib.download.database.DbProvider;
import com.sdk.lib.download.download.DownloadTaskManager;
import com.sdk.lib.download.install.DownloadHelper;
import com.sdk.lib.log.database.StatisticsLogStore;
import com.sdk.lib.log.upload.LogUploader;
import com.sdk.lib.net.NetworkUtil;
import com.sdk.lib.push.notification.NotificationShower;
import com.sdk.lib.util.SPUtil;
import com.sdk.lib.util.helper.ExecutorHelper;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as a device starts it: in a new process (Robolectric keeps the statics of the libraries and of
 * the app between the tests of a class), on Wi-Fi (mobile data off), with its external storage mounted,
 * OpenGL ES 2.0, no security app, and with the manifest's content providers created before
 * Application.onCreate (Robolectric creates them only on first use).
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        // Each test is a new process: singletons that keep the previous test's application start empty.
        for (Class<?> c : new Class<?>[]{NetworkUtil.class, NetworkState.class, DownloadHelper.class, DownloadTaskManager.class,
                DownloadActionHelper.class, ExecutorHelper.class, LogUploader.class, EssentialUtil.class,
                NotificationShower.class}) {
            // ReflectionHelpers throws if a listed class has no static field named instance, so
            // any class added here needs that field.
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        ReflectionHelpers.setStaticField(SPUtil.class, "mInstance", null);
        ReflectionHelpers.setStaticField(DbProvider.class, "sDatabase", null);
        ReflectionHelpers.setStaticField(StatisticsLogStore.class, "logFile", null);
        // Glide's ViewTarget refuses a new tag id once a tag has been used; clearing both fields
        // lifts that for the new process.
        ReflectionHelpers.setStaticField(ViewTarget.class, "tagId", null);
        ReflectionHelpers.setStaticField(ViewTarget.class, "isTagUsedAtLeastOnce", false);
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Shadow network infos carry no type name, so the platform's WIFI and MOBILE names are set
        // for code that reads getTypeName.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED);
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        // Mobile is registered as disconnected alongside the active Wi-Fi, so a lookup by
        // TYPE_MOBILE finds an entry instead of null.
        shadowOf((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ConfigurationInfo gles = new ConfigurationInfo();
        // reqGlEsVersion holds the major version in the upper 16 bits and the minor version in the
        // lower 16, so 0x20000 means 2.0.
        gles.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles);
        // Acquiring and closing a client creates the provider now; these authority strings must
        // match the manifest's.
        getContentResolver().acquireContentProviderClient("com.evbeto.appmarket.database.sdk.download").close();
        getContentResolver().acquireContentProviderClient("com.evbeto.appmarket.database.sdk.log").close();
        // The security app (com.tencent.tmsecurelite) is not installed: binding its service fails.
        shadowOf(this).declareActionUnbindable("com.tencent.tmsecurelite.ISystemOptimize");
        super.onCreate();
    }
}
