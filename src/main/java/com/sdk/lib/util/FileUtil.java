/*
 * Static helpers for the cache directory, for deleting and listing files by suffix, and for
 * reading an asset into a UTF-8 string. Failures end in an empty result or are ignored rather than
 * thrown.
 */
package com.sdk.lib.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * 文件与 assets 读写
 */
public class FileUtil {

    /**
     * 应用的缓存目录（不存在时先创建），返回绝对路径
     */
    public static String initCacheDir(Context context) {
        File dir = context.getCacheDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 删除一个文件，路径为空或文件不存在时什么也不做
     */
    public static void deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * 目录下文件名以 suffix 结尾（不区分大小写）的文件；目录不存在或不可读时为 null
     */
    public static File[] getFiles(String dirPath, final String suffix) {
        if (TextUtils.isEmpty(dirPath)) {
            return null;
        }
        // suffix must not be null. It is lowercased once here and compared with each lowercased
        // name, so ".APK" matches app.apk.
        final String end = suffix.toLowerCase(Locale.ENGLISH);
        return new File(dirPath).listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                // Directories are excluded even when their names end with the suffix.
                return file.isFile() && file.getName().toLowerCase(Locale.ENGLISH).endsWith(end);
            }
        });
    }

    /**
     * 以 UTF-8 读出 assets 下的文件，读不到时为 ""
     */
    public static String readAssets(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies in 4 KB chunks until read returns -1, then decodes all the bytes at once, so
            // multi-byte characters split across chunks still decode correctly.
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally covers both the normal return and the IOException path.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }
}
