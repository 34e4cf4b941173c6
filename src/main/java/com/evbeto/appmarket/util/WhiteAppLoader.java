/*
 * Queries a settings content provider for package names, filtered by user type and status, and
 * collects them into a list.
 */
package com.evbeto.appmarket.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * description:获取白名单应用列表
 */

public class WhiteAppLoader {
    /**
     * Never returns null. A null cursor, no matching rows or any Throwable leaves the list empty
     * or partly filled.
     */
    public static List<String> loadWhiteApps(Context context) {
        Uri uri = Uri.parse("content://com.amigo.settings.RosterProvider/rosters");
        Cursor cursor = null;
        List<String> whtLists = new ArrayList<String>();
        try {
            String selection = "usertype='oneclean' and (status='10' or status='2') ";
            cursor = context.getContentResolver().query(uri,
                    new String[]{"packagename" },
                    selection,
                    null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Column 0 is packagename, the only projected column.
                    whtLists.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the cursor is released even after a failed read.
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return whtLists;
    }
}
