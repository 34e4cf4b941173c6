/*
 * Derives an APK fingerprint from the CRC32 stored for its first signature-file entry.
 */
package com.sdk.lib.util;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * APK 的 CRC32 校验值
 */
public class Crc32Util {

    /**
     * APK 中签名文件（META-INF/ 下的 .SF 文件）的 CRC32，十进制字符串。
     * 值取自 zip 目录，不必读整个 APK；APK 重新签名后随之改变。
     * 文件不存在、不是 zip 或没有 .SF 文件（只用 v2 及以上方案签名）时为 ""。
     */
    public static String getApkFileSFCrc32(String apkPath) {
        if (apkPath == null || !new File(apkPath).isFile()) {
            return "";
        }
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(apkPath);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            // Entries are read in zip directory order and the first match wins, so an APK with
            // several .SF files reports only the first one.
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                // Upper-casing in Locale.ENGLISH makes the suffix check case-insensitive and
                // independent of the device locale.
                if (name.startsWith("META-INF/") && name.toUpperCase(Locale.ENGLISH).endsWith(".SF")) {
                    return String.valueOf(entry.getCrc());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the zip on every path, including the early return from
            // inside the loop.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }
}
