/*
 * Computes MD5 digests as lowercase hex for strings, byte arrays, files and installed APKs. File
 * hashing streams 8 KB chunks into a MessageDigest. Both hex converters pad each byte to two
 * digits, so a 16-byte digest gives 32 characters. Failures give "", except the APK lookup, which
 * gives null for an unknown package, and bytesToHexString, which gives null for empty input.
 */
package com.sdk.lib.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class MD5Util {

    public static final int NEGATIVE_ONE = -1;

    public static String getMD5(String input) {
        String result = "";
        if (input != null) {
            // getBytes() uses the platform default charset, which is UTF-8 on Android.
            result = getMD5(input.getBytes());
        }
        return result;
    }
    public static String getMD5(byte[] input) {
        String result = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(input);
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                // Masking maps negative bytes into 0–255, so -1 becomes 255 and then "ff" rather
                // than a sign-extended "ffffffff".
                int temp = bytes[i] & 0xff;
                // Pads single hex digits: 0x0a would otherwise print as "a" instead of "0a".
                if (temp < 16) {
                    buffer.append("0");
                }
                buffer.append(Integer.toHexString(temp));
            }
            result = buffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getApkFileMd5ByPkgName(Context context, String packageName) {
        String apkFileMID = null;
        try {
            // Hashes the installed APK at sourceDir; an unknown package is caught and the method
            // returns null.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            apkFileMID = getFileMD5(pInfo.applicationInfo.sourceDir);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return apkFileMID;
    }

    public static String getFileMD5(String filePath) {
        return getFileMD5(new File(filePath));
    }

    public static String getFileMD5(File file) {
        String result = "";
        FileInputStream in = null;
        try {
            // A missing file yields "" without opening a stream.
            if (!file.exists()) {
                return result;
            }
            byte[] buffer = new byte[1024 * 8];
            int len = 0;
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // read returns -1 at end of file; only the len bytes actually read go into the digest.
            while ((len = in.read(buffer)) != NEGATIVE_ONE) {
                digest.update(buffer, 0, len);
            }
            result = bytesToHexString(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        // Null or empty input returns null, unlike getMD5, which returns "".
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * Same as getFileMD5(String); only the name's case differs.
     */
    public static String getFileMd5(String fileName) {
        return getFileMD5(new File(fileName));
    }
}
