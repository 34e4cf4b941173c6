package com.evbeto.appmarket;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.evbeto.appmarket.account.NetworkState;
import com.sdk.cloud.helper.DownloadActionHelper;
import com.sdk.lib.download.database.DbProvider;
import com.sdk.lib.download.download.DownloadTaskManager;
import com.sdk.lib.download.install.DownloadHelper;
import com.sdk.lib.net.NetworkUtil;
import com.sdk.lib.util.SPUtil;
import com.sdk.lib.util.helper.ExecutorHelper;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as a device starts it: on Wi-Fi (mobile data off), with its external storage mounted, and
 * with the manifest's content providers created before Application.onCreate (Robolectric creates
 * them only on first use).
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        // Each test is a new process: singletons that keep the previous test's application start empty.
        for (Class<?> c : new Class<?>[]{NetworkUtil.class, NetworkState.class, DownloadHelper.class, DownloadTaskManager.class, DownloadActionHelper.class, ExecutorHelper.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        ReflectionHelpers.setStaticField(SPUtil.class, "mInstance", null);
        ReflectionHelpers.setStaticField(DbProvider.class, "sDatabase", null);
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED);
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        shadowOf((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        getContentResolver().acquireContentProviderClient("com.evbeto.appmarket.database.sdk.download").close();
        getContentResolver().acquireContentProviderClient("com.evbeto.appmarket.database.sdk.log").close();
        super.onCreate();
    }
}
