/*
 * Answers connectivity questions for the app through one lazily created instance that holds the
 * application Context, ConnectivityManager and TelephonyManager. getNetworkType folds the checks
 * into one code: -1 without a usable link, 1 for Wi-Fi, or a mobile generation from
 * getMobileNetworkGeneration.
 */
package com.evbeto.appmarket.account;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.evbeto.appmarket.App;

public class NetworkState {

    private Context context;
    private ConnectivityManager connectivityManager;
    private TelephonyManager telephonyManager;
    private static NetworkState instance;

    /**
     * Needs App.getInstance() to exist already. Using the application context means the held
     * services do not keep an Activity alive.
     */
    public NetworkState() {
        context = App.getInstance().getApplicationContext();
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static NetworkState getInstance() {
        if (instance == null) {
            instance = new NetworkState();
        }
        return instance;
    }


    /**
     * Reads the Wi-Fi entry directly, so it can report Wi-Fi even when another network is the
     * active one. A missing entry counts as not connected.
     */
    public boolean isWifiConnected() {
        NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (info != null) {
            return info.getState() == NetworkInfo.State.CONNECTED;
        } else {
            return false;
        }
    }

    public boolean isMobileConnected() {
        NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return info != null && info.getState() == NetworkInfo.State.CONNECTED;
    }

    // 0: unknown, 2: 2G types, 4: LTE, 3: everything else
    private int getMobileNetworkGeneration() {
        int generation;
        // Example: NETWORK_TYPE_EDGE gives 2 and NETWORK_TYPE_LTE gives 4. Any type not listed
        // here, such as UMTS, falls to the default of 3.
        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                generation = 0;
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                generation = 2;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                generation = 4;
                break;
            default:
                generation = 3;
                break;
        }
        return generation;
    }

    public boolean isNetworkConnected() {
        // Looks only at the active network, so it tells whether any link is up, whatever its kind.
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // 有可用网络时才允许联网请求
    public boolean isNetworkAllowed() {
        return isNetworkConnected();
    }

    /**
     * Mobile is tested before Wi-Fi, so when both report connected the mobile generation wins. An
     * active LTE link yields 4 and Wi-Fi alone yields 1. A connected link that is neither, such as
     * Ethernet, yields -1.
     */
    public int getNetworkType() {
        if (isNetworkConnected()) {
            if (isMobileConnected()) {
                return getMobileNetworkGeneration();
            } else if (isWifiConnected()) {
                return 1;
            }
        }
        return -1;
    }
}
