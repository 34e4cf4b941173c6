package com.evbeto.appmarket;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bumptech.glide.request.target.ViewTarget;
import com.evbeto.appmarket.fragment.EssentialUtil;
import com.sdk.lib.util.SPUtil;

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
        // Robolectric's mobile network stays connected unless it is taken away; on Wi-Fi it is down.
        shadowOf((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        getContentResolver().acquireContentProviderClient("com.evbeto.appmarket.database.sdk.download").close();
        getContentResolver().acquireContentProviderClient("com.evbeto.appmarket.database.sdk.log").close();
        // A new process has Glide's view tag unset and no settings or essential card held; the test
        // JVM keeps them from the test before.
        ReflectionHelpers.setStaticField(ViewTarget.class, "tagId", null);
        ReflectionHelpers.setStaticField(ViewTarget.class, "isTagUsedAtLeastOnce", false);
        ReflectionHelpers.setStaticField(SPUtil.class, "mInstance", null);
        ReflectionHelpers.setStaticField(EssentialUtil.class, "instance", null);
        super.onCreate();
    }
}
