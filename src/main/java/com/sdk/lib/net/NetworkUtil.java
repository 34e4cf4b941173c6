/*
 * Reports the device's connectivity through ConnectivityManager and TelephonyManager, and builds
 * HTTP connections routed through a fixed proxy address. The instance methods use managers fetched
 * once in the constructor from the application context, while the static methods look up the
 * service from the passed context on every call. getNetworkType calls isNetWorking to refresh the
 * shared static networkType string and then reads it, so that value is shared by all callers.
 */
package com.sdk.lib.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class NetworkUtil {

    /**
     * Built on the first getInstance call and reused afterwards; contexts passed to later calls
     * are ignored.
     */
    private static NetworkUtil instance;
    /**
     * Last value written by isNetWorking: the lower-cased type name for wifi, the lower-cased
     * extra info otherwise, or empty when there is no available network or the extra info is null.
     * It stays null until isNetWorking first runs.
     */
    private static String networkType;
    private Context appContext;
    private ConnectivityManager connectivityManager;
    private TelephonyManager telephonyManager;


    public static NetworkUtil getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkUtil(context.getApplicationContext());
        }
        return instance;
    }


    public NetworkUtil(Context context) {
        // The application context is stored so that the cached instance does not keep a caller's
        // Activity alive.
        this.appContext = context.getApplicationContext();
        connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
    }


    public boolean isWifiConnected() {
        try {
            // Any exception from the manager is swallowed, and the method reports not connected.
            NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiNetInfo != null) {
                if (wifiNetInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        } catch (Exception sx) {

        }
        return false;
    }

    public boolean isMobileConnected() {
        try {
            NetworkInfo mobileNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobileNetInfo != null) {
                if (mobileNetInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        } catch (Exception sx) {

        }
        return false;
    }

    /**
     * Maps the telephony network type to a generation number. Unknown and the listed legacy types
     * give 2, LTE gives 4, and every other type, including newer ones, falls to 3.
     */
    private int getNetworkGeneration() {
        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return 2;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 4;
            default:
                return 3;
        }
    }

    public boolean isNetworkConnected() {
        try {
            // A null active network, as with no link at all, yields false, and so does any
            // exception.
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception sx) {

        }
        return false;
    }

    public boolean isConnected() {
        return isNetworkConnected();
    }

    /**
     * 当前使用的网络是否是移动网络（非wifi）
     */
    public boolean isMobileNetwork() {
        try {
            // True only when the active network is connected and is of mobile type, so a connected
            // wifi network returns false even while mobile data is also on.
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected()
                    && activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
        } catch (Exception sx) {

        }
        return false;
    }

    public static String getNetworkType(Context context) {
        isNetWorking(context);
        return networkType;
    }

    /**
     * 检查网络是否可用
     */
    public static boolean isNetWorking(Context context) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {

                // The type name is compared case-sensitively with "WIFI"; any other name takes the
                // extra-info branch.
                if (info.getTypeName().equals("WIFI")) {
                    networkType = info.getTypeName().toLowerCase(Locale.ENGLISH);
                } else {
                    if (info.getExtraInfo() == null) {
                        networkType = "";
                    } else {
                        networkType = info.getExtraInfo()
                                .toLowerCase(Locale.ENGLISH);
                    }
                }

                // True here means the active network is available, not that it is connected.
                return true;
            } else {
                networkType = "";
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns -1 with no active connection and ConnectivityManager.TYPE_WIFI when wifi is
     * connected. On mobile it returns 2, 3 or 4 from getNetworkGeneration, and 0 when the device
     * is connected through another transport.
     */
    public int getConnectionType() {
        if (isNetworkConnected()) {
            if (isWifiConnected()) {
                return ConnectivityManager.TYPE_WIFI;
            } else if (isMobileConnected()) {
                return getNetworkGeneration();
            } else {
                return 0;
            }
        } else {
            return -1;
        }
    }

    /**
     * 获取当前网络是否是cmwap方式上网
     */
    public static boolean isCmwap(Context context) {
        // Every path reassigns this flag. A null active network gives false, and only a mobile
        // network whose APN matches one of the four listed names, ignoring case, gives true.
        boolean bIsCmwap = true;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo == null) {
            bIsCmwap = false;
        } else {
            String type = activeNetInfo.getTypeName();
            String apn = activeNetInfo.getExtraInfo();
            if ("MOBILE".equalsIgnoreCase(type)
                    && ("cmwap".equalsIgnoreCase(apn)
                    || "3gwap".equalsIgnoreCase(apn)
                    || "uniwap".equalsIgnoreCase(apn)
                    || "ctwap".equalsIgnoreCase(apn))) {
                bIsCmwap = true;

            } else {
                bIsCmwap = false;

            }
        }
        return bIsCmwap;
    }

    /**
     * Rewrites the URL so the request goes to the fixed proxy address on port 80, and sends the
     * original host, with its port if one was given, in X-Online-Host.
     */
    public static HttpURLConnection getCmwapConnect(String originUrl)
            throws IOException {

        URL originU = new URL(originUrl);
        String originHost = originU.getHost();
        int originPort = originU.getPort();
        String url = originUrl;
        String host = originHost;
        // getPort returns -1 when the URL names no port, so only the host text is replaced; the
        // scheme, path and query stay as they were.
        if (originPort == -1) {
            url = url.replaceAll(originHost, "10.0.0.172:80");
        } else {
            host = host + ":" + originPort;
            // replaceAll treats the host:port text as a regular expression and replaces every
            // match in the whole URL, not only in the authority part.
            url = url.replaceAll(host, "10.0.0.172:80");
        }
        URL newUrl = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) newUrl.openConnection();
        // The Host header carries the proxy address, and the original host goes in X-Online-Host.
        conn.setRequestProperty("Host", "10.0.0.172");
        conn.setRequestProperty("X-Online-Host", host);
        return conn;
    }
}
