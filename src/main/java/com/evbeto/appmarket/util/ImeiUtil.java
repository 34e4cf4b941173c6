/*
 * Looks up a device identifier and caches it in a static field for the process. getIMEI tries a
 * fixed list of system properties in order, then falls back to the telephony device id, checking
 * the cache both before and inside a lock. generateImei is independent of this lookup: it builds a
 * random 14-digit body, appends a computed check digit and prefixes "C_".
 */
package com.evbeto.appmarket.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public final class ImeiUtil {
    private static final String TAG = ImeiUtil.class.getSimpleName();
    /**
     * These keys are tried in this order, and the first non-empty value wins.
     */
    private static final List<String> IMEI_PROPERTY_KEYS = new ArrayList<>();
    /**
     * An empty string means nothing has been cached yet.
     */
    private static String cachedImei = "";

    static {
        IMEI_PROPERTY_KEYS.add("persist.sys.imei_for_y3");
        IMEI_PROPERTY_KEYS.add("persist.sys.imei1_for_y3");
        IMEI_PROPERTY_KEYS.add("persist.radio.imei");
        IMEI_PROPERTY_KEYS.add("persist.radio.imei1");
    }

    public static String getIMEI(Context context) {
        // Fast path without locking; the check is repeated inside the lock so that only one caller
        // performs the lookup.
        if (!"".equals(cachedImei))
            return cachedImei;

        synchronized ("") {
            if (!"".equals(cachedImei))
                return cachedImei;

            try {
                for (String key : IMEI_PROPERTY_KEYS) {
                    String value = SystemProperties.get(key, "");
                    if (!TextUtils.isEmpty(value)) {
                        return cachedImei = value;
                    }
                }
            } catch (Exception e) {
                Log.w(TAG, "getImei error warn:" + e.getMessage());
            }

            // Reached only when no property had a value or reading the properties threw an
            // exception.
            String deviceId = readDeviceId(context);
            if (TextUtils.isEmpty(deviceId)) {
                // This fallback is returned without being cached, so the next call repeats the
                // whole lookup.
                return "00000000000000";
            } else {
                cachedImei = deviceId;
            }
            return cachedImei;
        }
    }

    /**
     * Returns "" when the phone-state permission is missing or the lookup throws. When the
     * permission is held but no id comes back, it returns the same fallback string that getIMEI
     * then caches.
     */
    private static String readDeviceId(Context paramContext) {
        String deviceId = "";
        try {
            if (!hasPermission(paramContext, Manifest.permission.READ_PHONE_STATE)) {
                return deviceId;
            }

            TelephonyManager tm = (TelephonyManager) paramContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
            return TextUtils.isEmpty(deviceId) ? "00000000000000" : deviceId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    /**
     * Outside an incoming binder call, the calling pid and uid are this process's own. Any
     * exception counts as not granted.
     */
    private static boolean hasPermission(Context context, String permission) {
        boolean hasPermission = false;
        try {
            hasPermission = context.checkPermission(permission,
                    Binder.getCallingPid(),
                    Binder.getCallingUid()) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasPermission;
    }

    public static String generateImei() {
        Random r = new Random();
        // The parts are 2+4, 2 and 6 digits long, giving the 14-digit body that checkDigit
        // requires.
        String imei = randomPrefix(r) + randomMiddle(r) + randomTail(r);
        return "C_" + imei + checkDigit(imei);
    }

    private static String randomPrefix(Random r) {
        return "86" + String.format(Locale.CHINESE, "%04d", r.nextInt(9999) + 1);
    }

    private static String randomMiddle(Random r) {
        return String.format(Locale.CHINESE, "%02d", r.nextInt(9) + 1);
    }

    private static String randomTail(Random r) {
        return String.format(Locale.CHINESE, "%06d", r.nextInt(999999) + 1);
    }

    /**
     * 得到校验位
     * 奇数下标的数字乘2（结果为两位数时取各位之和），与偶数下标的数字相加，
     * 校验位为把总和补足到10的倍数所需的数；长度不为14时返回 0
     *
     * @param sourceString 去除校验位的字符串
     */

    private static String checkDigit(String sourceString) {
        String result = "0";
        // Any length other than 14 returns "0".
        if (!TextUtils.isEmpty(sourceString) && sourceString.length() == 14) {
            int oddSum = 0;
            int evnSum = 0;
            for (int i = 0; i < 14; i++) {
                if (i % 2 == 0) {//偶数位
                    oddSum += (sourceString.charAt(i) - '0');
                } else {//奇数位
                    int tempValue = (sourceString.charAt(i) - '0') * 2;
                    if (tempValue < 10) {
                        evnSum += tempValue;
                    } else {
                        // A doubled digit of 10 or more adds its digit sum, for example 6*2=12
                        // adds 1+2=3.
                        evnSum++;
                        evnSum = evnSum + tempValue - 10;
                    }
                }
            }
            int totalSum = oddSum + evnSum;
            // Example: the body 86000101000001 sums to 8 over even indices and 9 over odd indices.
            // The total 17 leaves 7, so the check digit is 3, and generateImei returns
            // C_860001010000013.
            result = totalSum % 10 == 0 ? "0" : String.valueOf(10 - (totalSum % 10));
        }
        return result;
    }
}
