/*
 * Collects device, app and configuration facts from the platform for the SDK. Configuration comes
 * from the app's own manifest meta-data through getMetaData, and the public getters turn a missing
 * value into "" or a fallback. Server URLs are built from the configured host. Stable identifiers
 * such as the install uid and the MAC addresses are cached in SPUtil after the first successful
 * read. Most getters catch failures and return "" or 0 instead of throwing.
 */
package com.sdk.lib.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.sdk.lib.net.NetworkUtil;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 设备、应用信息以及清单文件 meta-data 的读取工具。
 * Android 不允许普通应用读取的标识（IMEI、序列号、MAC 等）在读不到时返回 ""，这里不发起权限申请。
 */
public class SystemUtil {

    // 清单文件中的 meta-data 名称
    private static final String META_APPKEY = "FPSDK_APPKEY";
    /**
     * Keys that the app's manifest declares under application for the getters below.
     */
    private static final String META_CHANNEL = "FPSDK_CHANNEL";
    private static final String META_PACKAGE_NAME = "FPSDK_PACKAGE_NAME";
    private static final String META_SERVER_HOST = "FPSDK_SERVER_HOST";
    private static final String META_UMENG_MESSAGE_SECRET = "UMENG_MESSAGE_SECRET";

    // 日志服务器在服务器地址下的路径
    private static final String PATH_SW_LOG = "/log/";

    // Android 6.0 起 WifiInfo 对普通应用统一返回这个地址
    private static final String FAKE_MAC = "02:00:00:00:00:00";

    /**
     * 读取本应用清单文件 application 节点下的 meta-data，没有时返回 null。
     * 数字形式的值会被系统解析成数字，这里统一转成字符串。
     */
    private static String getMetaData(Context context, String key) {
        // ApplicationInfo.metaData is only filled when GET_META_DATA is requested.
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object value = info.metaData.get(key);
                if (value != null) {
                    return String.valueOf(value);
                }
            }
        } catch (Exception e) {
            // Any failure, including a missing package, ends in null, just like an absent key.
            e.printStackTrace();
        }
        return null;
    }

    public static String getFPSdkAppKey(Context context) {
        String appKey = getMetaData(context, META_APPKEY);
        // A missing key becomes "", so callers never get null.
        return appKey == null ? "" : appKey;
    }

    public static String getFPSdkChannel(Context context) {
        String channel = getMetaData(context, META_CHANNEL);
        return channel == null ? "" : channel;
    }

    /**
     * 游戏盒子的包名，没有配置时就是当前应用的包名。
     */
    public static String getFPSdkPackageName(Context context) {
        String packageName = getMetaData(context, META_PACKAGE_NAME);
        // Uses isEmpty rather than a null check, so a configured empty value also falls back to
        // the package name.
        return TextUtils.isEmpty(packageName) ? context.getPackageName() : packageName;
    }

    /**
     * 服务器地址（host:port，不带协议头），所有服务器地址都由它得出。
     */
    public static String getFPSdkServerHost(Context context) {
        String host = getMetaData(context, META_SERVER_HOST);
        return host == null ? "" : host;
    }

    /**
     * 自有日志服务器地址：不带协议头，以 / 结尾，例如 "127.0.0.1:18765/log/"。
     * 没有配置服务器地址时返回 ""。
     */
    public static String getFPSdkSWLogUrl(Context context) {
        String host = getFPSdkServerHost(context);
        // Without a host only the path would be returned, so an empty host gives "" instead.
        if (TextUtils.isEmpty(host)) {
            return "";
        }
        // Host and path are joined as they are: host "a:1" gives "a:1/log/", and a host ending in
        // / would give a double slash.
        return host + PATH_SW_LOG;
    }

    /**
     * 客户自己的日志服务器地址。这里没有另外的日志服务器，返回 ""，日志只发往自有日志服务器。
     */
    public static String getFPSdkLogUrl(Context context) {
        return "";
    }

    public static String getUmengMessageSecret(Context context, String defValue) {
        String secret = getMetaData(context, META_UMENG_MESSAGE_SECRET);
        // Unlike the other getters, a missing key returns the caller's defValue, while an empty
        // configured value is returned as it is.
        return secret == null ? defValue : secret;
    }

    /**
     * 当前应用的版本名称
     */
    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName can be null when the manifest leaves it out.
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 当前应用的版本号，读不到时为 0
     */
    public static int getAppVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 指定包名应用的签名，取第一个签名证书的 MD5（小写十六进制），读不到时为 ""
     */
    public static String getApkSignatureWithPackageName(Context context, String packageName) {
        try {
            // Only the first certificate is hashed, so an app with several signing certificates is
            // identified by that one alone.
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (info.signatures != null && info.signatures.length > 0) {
                return MD5Util.getMD5(info.signatures[0].toByteArray());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 已安装的非系统应用列表，每项为 {"packageName":..,"versionCode":..,"versionName":..}，
     * 服务器据此比较版本给出可更新的应用。
     */
    public static JSONArray getNeedUpdateApp(Context context) {
        JSONArray array = new JSONArray();
        try {
            List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
            for (PackageInfo info : packages) {
                // applicationInfo may be null. System apps are skipped, including updated system
                // apps that still carry FLAG_SYSTEM.
                if (info.applicationInfo == null || (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    continue;
                }
                JSONObject object = new JSONObject();
                object.put("packageName", info.packageName);
                object.put("versionCode", info.versionCode);
                object.put("versionName", info.versionName == null ? "" : info.versionName);
                array.put(object);
            }
        } catch (Exception e) {
            // A failure partway through keeps the entries already added.
            e.printStackTrace();
        }
        return array;
    }

    public static boolean isInstalledApk(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            // Only NameNotFoundException is caught; other exceptions propagate to the caller.
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 打开系统的卸载界面，由用户确认卸载
     */
    public static void uninstallApp(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        // Starting an activity from a non-Activity Context needs FLAG_ACTIVITY_NEW_TASK, or the
        // platform throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 本机安装标识：第一次使用时生成并保存，之后保持不变
     */
    public static synchronized String getUid(Context context) {
        // synchronized stops two threads in this process from both finding no uid and saving
        // different values.
        SPUtil sp = SPUtil.getInstance(context);
        String uid = sp.getString(PrefsConst.PREF_UID, "");
        if (TextUtils.isEmpty(uid)) {
            // A random UUID of 36 characters with hyphens. Clearing the app's data removes it, and
            // a new one is then made.
            uid = UUID.randomUUID().toString();
            sp.setString(PrefsConst.PREF_UID, uid);
        }
        return uid;
    }

    /**
     * 用户身份校验串，未登录时为 ""
     */
    public static String getUserVerify(Context context) {
        // Read straight from SPUtil with no caching here, so a newly saved value is seen on the
        // next call.
        return SPUtil.getInstance(context).getString(PrefsConst.PREF_VERIFY, "");
    }

    public static String getLbsprovince(Context context) {
        return SPUtil.getInstance(context).getString(PrefsConst.PREF_LBS_PROVINCE, "");
    }

    public static String getLbscity(Context context) {
        return SPUtil.getInstance(context).getString(PrefsConst.PREF_LBS_CITY, "");
    }

    /**
     * 系统版本号，例如 28
     */
    public static int getSdk() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 系统版本名称，例如 "9"
     */
    public static String getSdkVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getManufactruer() {
        return Build.MANUFACTURER;
    }

    public static String getBrandName() {
        return Build.BRAND;
    }

    /**
     * 手机型号
     */
    public static String getDeviceName(Context context) {
        // context is not used; the model comes from Build alone.
        return Build.MODEL;
    }

    /**
     * 荣耀手机且系统为 7.0 及以上，这类系统的通知栏背景色随主题变化，需要按主题设置文字颜色
     */
    public static boolean isHonorHighSdk() {
        // The brand is compared ignoring case; N is API 24.
        return "honor".equalsIgnoreCase(Build.BRAND) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * 屏幕分辨率，宽*高，例如 "1080*1920"
     */
    public static String getResolution(Context context) {
        DisplayMetrics dm = UiUtil.getScreenSize(context);
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /**
     * 网络类型：wifi 时为 "wifi"，移动网络时为接入点名称，无网络时为 ""
     */
    public static String getNetWorkType(Context context) {
        String type = NetworkUtil.getNetworkType(context);
        return type == null ? "" : type;
    }

    /**
     * 运营商名称
     */
    public static String getTMobileName(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String name = tm.getSimOperatorName();
            return name == null ? "" : name;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 没有读取手机状态的权限，或系统不允许读取时为 ""
     */
    public static String getIMEI(Context context) {
        // checkPermission with this process's pid and uid checks the app's own grant and shows no
        // prompt.
        if (context.checkPermission(Manifest.permission.READ_PHONE_STATE, Process.myPid(), Process.myUid())
                != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            // A null device id, for example on a device without telephony, becomes "".
            return imei == null ? "" : imei;
        } catch (Exception e) {
            // Android 10 起普通应用读取会抛 SecurityException
        }
        return "";
    }

    /**
     * 设备序列号，系统不允许读取时为 ""
     */
    public static String getDeviceSerialNumber() {
        String serial = "";
        try {
            // Build.getSerial exists from O (API 26) and needs the phone-state permission; earlier
            // systems expose the Build.SERIAL field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                serial = Build.getSerial();
            } else {
                serial = Build.SERIAL;
            }
        } catch (Exception e) {
            // 没有权限时抛 SecurityException
        }
        // Build.UNKNOWN is reported when the value is hidden, so it is treated as missing.
        if (serial == null || Build.UNKNOWN.equals(serial)) {
            serial = "";
        }
        return serial;
    }

    public static String getAndroidId(Context context) {
        // On Android 8.0 and later ANDROID_ID differs per signing key and per user.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    /**
     * WiFi 的 MAC 地址，读到后保存起来，后面不再重新获取；读不到时为 ""
     */
    public static String getMAC(Context context) {
        // The cached value is read first, so the platform is only queried until one valid address
        // has been saved.
        String mac = SPUtil.getMacAddress(context);
        if (TextUtils.isEmpty(mac)) {
            try {
                // The application context is used so that a WifiManager obtained from an Activity
                // does not hold on to it.
                WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wm.getConnectionInfo();
                // The placeholder address is rejected so it is never cached, and a later call will
                // try again.
                if (info != null && info.getMacAddress() != null && !FAKE_MAC.equals(info.getMacAddress())) {
                    mac = info.getMacAddress();
                    SPUtil.saveMacAddress(context, mac);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mac == null ? "" : mac;
    }

    /**
     * 网卡的 MAC 地址（第一个已启用的非回环网卡），读到后保存起来，后面不再重新获取；读不到时为 ""
     */
    public static String getNetworkMac(Context context) {
        String mac = SPUtil.getNetMac(context);
        if (TextUtils.isEmpty(mac)) {
            try {
                // Interfaces are tried in the order the system lists them, and the first usable
                // one is saved.
                for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    if (ni.isLoopback() || !ni.isUp()) {
                        continue;
                    }
                    byte[] address = ni.getHardwareAddress();
                    // Only 6-byte hardware addresses are formatted; interfaces without one are
                    // skipped.
                    if (address == null || address.length != 6) {
                        continue;
                    }
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < address.length; i++) {
                        if (i > 0) {
                            sb.append(':');
                        }
                        // Masking with 0xff turns the signed byte into 0..255, so byte -1 prints
                        // "ff" rather than a negative value.
                        sb.append(String.format("%02x", address[i] & 0xff));
                    }
                    mac = sb.toString();
                    if (!FAKE_MAC.equals(mac) && !"00:00:00:00:00:00".equals(mac)) {
                        SPUtil.saveNetMac(context, mac);
                        break;
                    }
                    // A rejected address is cleared, so when no interface qualifies the method
                    // returns "" and nothing is saved.
                    mac = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mac == null ? "" : mac;
    }
}
