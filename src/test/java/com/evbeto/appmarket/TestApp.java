package com.evbeto.appmarket;

/**
 * The app as a device starts it: Android creates the manifest's content providers before
 * Application.onCreate, Robolectric only on first use.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        getContentResolver().acquireContentProviderClient("com.evbeto.appmarket.database.sdk.download").close();
        getContentResolver().acquireContentProviderClient("com.evbeto.appmarket.database.sdk.log").close();
        super.onCreate();
    }
}
