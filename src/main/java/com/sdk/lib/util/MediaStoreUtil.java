/*
 * Queries MediaStore's external files table for paths ending in any of the given suffixes,
 * excluding files under the download directory. Returns a map from path to size in bytes. Without
 * READ_EXTERNAL_STORAGE, as checked by PermissionUtil, it returns an empty map at once.
 */
package com.sdk.lib.util;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.sdk.lib.download.install.DownloadHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 使用MediaStore查询文件
 */
public class MediaStoreUtil {

    public static Map<String, Long> getFilePathByType(Context context, String[] suffixs) {
        String path = "";
        long size = 0;
        Map<String, Long> fileName_Size_Map = new HashMap<String, Long>();
        boolean isGranted = PermissionUtil.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (!isGranted) {
            return fileName_Size_Map;
        }
        try {
            String sortOrder = MediaStore.Files.FileColumns.DATE_MODIFIED;
            Cursor cursor;
            Uri fileUri = MediaStore.Files.getContentUri("external");
            String[] projection = new String[]{MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.SIZE};
            String selection = "";
            List<String> selectionArgs = new ArrayList<String>();
            //筛选文件
            for (int i = 0; i < suffixs.length; i++) {
                if (i != 0)
                    selection = selection + " OR ";
                // For suffixes {".apk", ".zip"} this builds "DATA LIKE ? OR DATA LIKE ?" with
                // arguments "%.apk" and "%.zip". An empty array leaves "() AND ...", and the
                // query's exception is caught, giving an empty map.
                selection = selection + MediaStore.Files.FileColumns.DATA + " LIKE ?";
                selectionArgs.add("%" + suffixs[i]);
            }
            //过滤下载目录
            selection = "(" + selection + ") AND " + MediaStore.Files.FileColumns.DATA + " NOT LIKE ?";
            // The trailing % matches everything under the download directory, so NOT LIKE drops
            // those rows.
            selectionArgs.add(DownloadHelper.getInstance(context).getDownloadDirPath() + "%");
            cursor = context.getContentResolver().query(fileUri, projection, selection,
                    selectionArgs.toArray(new String[0]), sortOrder);
            if (null != cursor) {
                // Walks from the last row back to the first, which is newest first under the
                // ascending DATE_MODIFIED sort. The HashMap keeps no order, though, and a repeated
                // path overwrites its earlier size.
                if (cursor.moveToLast()) {
                    do {
                        path = cursor.getString(0);
                        size = cursor.getLong(1);
                        if (!TextUtils.isEmpty(path))
                            fileName_Size_Map.put(path, size);
                    } while (cursor.moveToPrevious());
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileName_Size_Map;
    }
}
