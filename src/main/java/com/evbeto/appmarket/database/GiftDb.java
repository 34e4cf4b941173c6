/*
 * Keeps gift packs in the provider table under DbRecord.CONTENT_URI, keyed by gift id.
 * getContentValues and toGiftInfo convert GiftInfo to and from rows, and the static add, delete,
 * list and get helpers build on them. All helpers reach the ContentResolver through
 * App.getInstance, so App.onCreate must have run; errors are printed and turned into no-ops, empty
 * lists or null instead of being thrown.
 */
package com.evbeto.appmarket.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.sdk.lib.download.database.DbRecord;
import com.evbeto.appmarket.App;
import com.evbeto.appmarket.bean.GiftInfo;

import java.util.ArrayList;

/**
 * Same pattern as FavouriteDb: the static methods do the mapping and the instance fromCursor is
 * not used.
 */
public class GiftDb extends DbRecord {

    public static final String COLUMN_ID = "giftId";
    public static final String COLUMN_APP_DETAIL_ID = "appDetailId";
    public static final String COLUMN_APP_ICON = "appIcon";
    public static final String COLUMN_APP_NAME = "appName";
    public static final String COLUMN_APP_PKG_NAME = "appPkgName";
    public static final String COLUMN_GIFT_TITLE = "giftTitle";
    public static final String COLUMN_GIFT_CONTENT = "giftContent";
    public static final String COLUMN_GIFT_USAGE = "giftUsage";
    public static final String COLUMN_GIFT_DEADLINE = "giftDeadline";
    public static final String COLUMN_GIFT_DATE = "giftDate";
    public static final String COLUMN_GIFT_TOTAL_NUM = "giftTotalNum";
    public static final String COLUMN_GIFT_SURPLUS_NUM = "giftSurplusNum";
    public static final String COLUMN_GIFT_TYPE = "giftType";
    public static final String COLUMN_GIFT_STATE = "giftState";
    public static final String COLUMN_GIFT_CODE = "giftCode";

    /**
     * Provider path for gift rows; every query, insert and delete here targets it.
     */
    public static final Uri CONTENT_URI = Uri.parse(DbRecord.CONTENT_URI + "/t_gift");

    /**
     * Writes all fifteen GiftInfo fields; the gift id column is the key the helpers filter on.
     */
    public static ContentValues getContentValues(GiftInfo giftInfo) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, giftInfo.getGiftId());
        values.put(COLUMN_APP_DETAIL_ID, giftInfo.getAppDetailId());
        values.put(COLUMN_APP_ICON, giftInfo.getAppIcon());
        values.put(COLUMN_APP_NAME, giftInfo.getAppName());
        values.put(COLUMN_APP_PKG_NAME, giftInfo.getAppPkgName());
        values.put(COLUMN_GIFT_TITLE, giftInfo.getGiftTitle());
        values.put(COLUMN_GIFT_CONTENT, giftInfo.getGiftContent());
        values.put(COLUMN_GIFT_USAGE, giftInfo.getGiftUsage());
        values.put(COLUMN_GIFT_DEADLINE, giftInfo.getGiftDeadline());
        values.put(COLUMN_GIFT_DATE, giftInfo.getGiftDate());
        values.put(COLUMN_GIFT_TOTAL_NUM, giftInfo.getGiftTotalNum());
        values.put(COLUMN_GIFT_SURPLUS_NUM, giftInfo.getGiftSurplusNum());
        values.put(COLUMN_GIFT_TYPE, giftInfo.getGiftType());
        values.put(COLUMN_GIFT_STATE, giftInfo.getGiftState());
        values.put(COLUMN_GIFT_CODE, giftInfo.getGiftCode());
        return values;
    }

    @Override
    public <T extends DbRecord> T fromCursor(Cursor cursor) {
        return null;
    }

    /**
     * Reads the deadline as a long, the total count, remaining count, type and state as ints, and
     * all other columns as strings, so the stored column types must match these reads.
     */
    public static GiftInfo toGiftInfo(Cursor cursor) {
        GiftInfo info = new GiftInfo();
        info.setGiftId(cursor.getString(cursor.getColumnIndex(COLUMN_ID)));
        info.setAppDetailId(cursor.getString(cursor.getColumnIndex(COLUMN_APP_DETAIL_ID)));
        info.setAppIcon(cursor.getString(cursor.getColumnIndex(COLUMN_APP_ICON)));
        info.setAppName(cursor.getString(cursor.getColumnIndex(COLUMN_APP_NAME)));
        info.setAppPkgName(cursor.getString(cursor.getColumnIndex(COLUMN_APP_PKG_NAME)));
        info.setGiftTitle(cursor.getString(cursor.getColumnIndex(COLUMN_GIFT_TITLE)));
        info.setGiftContent(cursor.getString(cursor.getColumnIndex(COLUMN_GIFT_CONTENT)));
        info.setGiftUsage(cursor.getString(cursor.getColumnIndex(COLUMN_GIFT_USAGE)));
        // Read as a long, so the deadline is kept numerically rather than as text like giftDate.
        info.setGiftDeadline(cursor.getLong(cursor.getColumnIndex(COLUMN_GIFT_DEADLINE)));
        info.setGiftDate(cursor.getString(cursor.getColumnIndex(COLUMN_GIFT_DATE)));
        info.setGiftTotalNum(cursor.getInt(cursor.getColumnIndex(COLUMN_GIFT_TOTAL_NUM)));
        info.setGiftSurplusNum(cursor.getInt(cursor.getColumnIndex(COLUMN_GIFT_SURPLUS_NUM)));
        info.setGiftType(cursor.getInt(cursor.getColumnIndex(COLUMN_GIFT_TYPE)));
        info.setGiftState(cursor.getInt(cursor.getColumnIndex(COLUMN_GIFT_STATE)));
        info.setGiftCode(cursor.getString(cursor.getColumnIndex(COLUMN_GIFT_CODE)));
        return info;
    }

    /**
     * 将礼包存到数据库
     */
    public static void addGiftToDb(GiftInfo info) {
        // Logs the whole gift under the same tag that FavouriteDb uses.
        Log.d("FDB", info.toString());
        Cursor cursor = null;
        Context context = App.getInstance().getApplicationContext();
        try {
            // 查询是否存在该礼包
            String whereClause = GiftDb.COLUMN_ID + " = ? ";
            String[] whereArgs = {info.getGiftId()};
            cursor = context.getContentResolver().query(GiftDb.CONTENT_URI, null, whereClause, whereArgs, null);
            // Inserts only when no row has this gift id, so saving a gift twice keeps the first
            // copy unchanged, later field values included; a null cursor still leads to an insert.
            if (cursor == null || !cursor.moveToFirst()) {
                context.getContentResolver().insert(GiftDb.CONTENT_URI, GiftDb.getContentValues(info));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * 删除数据库中的礼包
     */
    public static void deleteGiftFromDb(GiftInfo info) {
        Context context = App.getInstance().getApplicationContext();
        try {
            String whereClause = GiftDb.COLUMN_ID + " = ? ";
            String[] whereArgs = {info.getGiftId()};
            // Deletes by gift id only; the other fields of the passed GiftInfo are ignored.
            context.getContentResolver().delete(GiftDb.CONTENT_URI, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询数据库中的所有礼包
     */
    public static ArrayList<GiftInfo> getAllGiftsFromDb() {
        Context context = App.getInstance().getApplicationContext();
        ArrayList<GiftInfo> giftList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(GiftDb.CONTENT_URI, null, null, null, null);
            // Walks rows in provider order; a null cursor gives an empty list, and a failing row
            // stops the loop while keeping the gifts already added.
            while (cursor != null && cursor.moveToNext()) {
                GiftInfo info = GiftDb.toGiftInfo(cursor);
                giftList.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        // Callers receive an empty list rather than null when nothing is stored or the query
        // fails.
        return giftList;
    }

    /**
     * 根据id查询数据库中的礼包
     */
    public static GiftInfo getGiftFromDb(String giftId) {
        Cursor cursor = null;
        Context context = App.getInstance().getApplicationContext();
        try {
            String whereClause = GiftDb.COLUMN_ID + " = ? ";
            String[] whereArgs = {giftId};
            cursor = context.getContentResolver().query(GiftDb.CONTENT_URI, null, whereClause, whereArgs, null);
            // Returns the first row for the id; the finally block still closes the cursor after
            // this return.
            if (cursor != null && cursor.moveToFirst()) {
                return GiftDb.toGiftInfo(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        // Reached when no row matches or an exception was caught, so null does not tell the caller
        // which of the two happened.
        return null;
    }
}
