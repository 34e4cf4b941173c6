/*
 * Keeps gift records, including each gift's code, in the t_gift table and turns them back into
 * GiftBean list items. addItem stores a GiftBean keyed by its server id, updating an existing row
 * or inserting a new one. getItems and getCode read rows back through GiftBean.convert.
 * deleteItems drops rows whose time is more than ten days before now, and both addItem and
 * getItems call it first. The static methods synchronize on the class, and the column order in
 * PROJECTION must match readFromCursor.
 */
package com.sdk.lib.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.sdk.cloud.bean.GiftBean;
import com.sdk.lib.download.database.DbRecord;
import com.sdk.lib.ui.abs.bean.AbsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼品关键数据
 */

public class GiftContent extends DbRecord implements Parcelable {

    private static String TAG = "GiftContent";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/t_gift");
    //columns
    public static final String COLUMN_RECORD_ID = BaseColumns._ID;
    public static final String COLUMN_SERVER_ID = "c_sId"; //实体数据id
    public static final String COLUMN_TITLE = "c_title";
    public static final String COLUMN_ICON = "c_icon";
    public static final String COLUMN_CONTENT = "c_content";
    public static final String COLUMN_CODE = "c_code";
    public static final String COLUMN_TIME = "c_time";

    /**
     * Index mapping that readFromCursor relies on: _ID 0, server id 1, title 2, icon 3, content 4,
     * code 5, time 6.
     */
    private static final String[] PROJECTION = {
            COLUMN_RECORD_ID,
            COLUMN_SERVER_ID,
            COLUMN_TITLE,
            COLUMN_ICON,
            COLUMN_CONTENT,
            COLUMN_CODE,
            COLUMN_TIME
    };


    public long recordId;

    public String serverId;
    public String title;
    public String icon;
    public String content;
    public String code;
    /**
     * Copied from the gift's date rather than the time of storing, so the ten-day purge is
     * measured against that value.
     */
    public long time;

    public GiftContent() {

    }

    public ContentValues toContentValues(boolean update) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_SERVER_ID, this.serverId);
        values.put(COLUMN_TITLE, this.title);
        values.put(COLUMN_ICON, this.icon);
        values.put(COLUMN_CONTENT, this.content);
        values.put(COLUMN_CODE, this.code);
        values.put(COLUMN_TIME, this.time);
        return values;
    }

    /**
     * Converts the bean, purges expired rows, then updates the row with the same gift id or
     * inserts a new one.
     */
    public static synchronized void addItem(Context context, GiftBean gift) {
        GiftContent content = GiftContent.convert(gift);
        Cursor cursor = null;
        try {
            deleteItems(context);
            String where = COLUMN_SERVER_ID + " = ? ";
            String[] selectArg = new String[]{gift.getId()};//必须用数组
            cursor = query(context, CONTENT_URI, PROJECTION, where, selectArg, null);
            if (cursor.moveToFirst()) {//如果存在
                // The cursor is closed before the write in either branch, and finally closes it
                // again.
                closeCursor(cursor);
                update(context, CONTENT_URI, content.toContentValues(true), where, selectArg);
            } else {
                closeCursor(cursor);
                context.getContentResolver().insert(CONTENT_URI, content.toContentValues(false));
            }
        } catch (Exception e) {
            // On any failure in the purge, lookup or update, the gift is inserted as a new row
            // anyway.
            e.printStackTrace();
            closeCursor(cursor);
            context.getContentResolver().insert(CONTENT_URI, content.toContentValues(false));
        } finally {
            closeCursor(cursor);
        }
    }

    public static synchronized void deleteItem(Context context, String serverId) {
        String where = COLUMN_SERVER_ID + " = ? ";
        String[] selectArg = new String[]{serverId};//必须用数组
        delete(context, CONTENT_URI, where, selectArg);
    }

    //删除过期的数据
    public static synchronized void deleteItems(Context context) {
        // 864,000,000 ms, ten days, computed in int without overflow and subtracted from the long
        // clock.
        long time = System.currentTimeMillis() - 10 * 24 * 60 * 60 * 1000;
        String where = COLUMN_TIME + " < ? ";
        String[] selectArg = new String[]{time + ""};//必须用数组
        delete(context, CONTENT_URI, where, selectArg);
    }

    /**
     * Purges first, then returns every remaining row in the provider's unspecified order, each
     * converted to a GiftBean tagged with itemType. An exception ends the loop and returns the
     * items gathered so far, and an empty table yields an empty list.
     */
    public static synchronized List<AbsBean> getItems(Context context, int itemType) {
        deleteItems(context);
        List<AbsBean> contents = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CONTENT_URI, PROJECTION, null, null, null);
            while (cursor.moveToNext()) {
                GiftContent g = GiftContent.getContent(cursor, GiftContent.class);
                final GiftBean bean = new GiftBean().convert(g);
                bean.setItemViewType(itemType);
                contents.add(bean);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return contents;
    }


    //获取礼包码
    public static synchronized String getCode(Context context, String id) {
        // Returns "" for an empty id, when no row matches, or on any error. Otherwise it returns
        // the code of the first matching row, read back through GiftBean.
        Cursor cursor = null;
        try {
            if (TextUtils.isEmpty(id)) {
                return "";
            }
            String where = COLUMN_SERVER_ID + " = ? ";
            String[] selectArg = new String[]{id};//必须用数组
            cursor = query(context, CONTENT_URI, PROJECTION, where, selectArg, null);
            if (cursor.moveToNext()) {//如果存在
                GiftContent content = GiftContent.getContent(cursor, GiftContent.class);
                return new GiftBean().convert(content).getGiftCode();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        return "";
    }

    /**
     * Reads the fields in the order writeToParcel writes them; recordId is not carried.
     */
    private GiftContent(Parcel in) {
        serverId = in.readString();
        title = in.readString();
        icon = in.readString();
        content = in.readString();
        code = in.readString();
        time = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serverId);
        dest.writeString(title);
        dest.writeString(icon);
        dest.writeString(content);
        dest.writeString(code);
        dest.writeLong(time);
    }

    /**
     * serverId comes from gift.getId(), the same value addItem matches rows on.
     */
    public static GiftContent convert(GiftBean gift) {
        GiftContent push = new GiftContent();
        push.serverId = gift.getId();
        push.title = gift.getTitle();
        push.icon = gift.getImageUrl();
        push.content = gift.getGiftContent();
        push.code = gift.getGiftCode();
        push.time = gift.getGiftDate();
        return push;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GiftContent> CREATOR = new Creator<GiftContent>() {
        @Override
        public GiftContent createFromParcel(Parcel in) {
            return new GiftContent(in);
        }

        @Override
        public GiftContent[] newArray(int size) {
            return new GiftContent[size];
        }
    };

    @Override
    public DbRecord fromCursor(Cursor cursor) {
        return readFromCursor(cursor);
    }

    /**
     * Reads by position, so the cursor must come from a query that used PROJECTION.
     */
    public GiftContent readFromCursor(Cursor cursor) {
        recordId = cursor.getLong(0);
        serverId = cursor.getString(1);
        title = cursor.getString(2);
        icon = cursor.getString(3);
        content = cursor.getString(4);
        code = cursor.getString(5);
        time = cursor.getLong(6);
        return this;
    }
}
