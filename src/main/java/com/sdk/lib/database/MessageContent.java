/*
 * Persists push messages in the t_message table and lists them back as PushBean items. addItem
 * converts a PushBean, stamps it with the current time, and purges rows older than ten days. It
 * then updates the row with the same server id or inserts one. getItems reads every row without
 * purging and converts each through PushBean.convert. The static methods synchronize on the class,
 * and readFromCursor depends on PROJECTION's column order.
 */
package com.sdk.lib.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

import com.sdk.lib.download.database.DbRecord;
import com.sdk.lib.push.bean.PushBean;
import com.sdk.lib.ui.abs.bean.AbsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表数据
 */

public class MessageContent  extends DbRecord implements Parcelable {

    private static String TAG = "MessageContent";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/t_message");
    //columns
    public static final String COLUMN_RECORD_ID = BaseColumns._ID;
    public static final String COLUMN_SERVER_ID = "c_sId"; //实体数据id
    public static final String COLUMN_TITLE = "c_title";
    public static final String COLUMN_ICON = "c_icon";
    public static final String COLUMN_CONTENT = "c_content";
    public static final String COLUMN_TYPE = "c_type";
    public static final String COLUMN_DATA = "c_data";
    public static final String COLUMN_TIME = "c_time";

    /**
     * data sits before type here, so readFromCursor reads data at index 5 and type at 6. Only this
     * order matters for reading; the order in toContentValues does not.
     */
    private static final String[] PROJECTION = {
            COLUMN_RECORD_ID,
            COLUMN_SERVER_ID,
            COLUMN_TITLE,
            COLUMN_ICON,
            COLUMN_CONTENT,
            COLUMN_DATA,
            COLUMN_TYPE,
            COLUMN_TIME
    };


    public long recordId;

    public String serverId;
    public String title;
    public String icon;
    public String content;
    public int type;
    public String data;
    /**
     * The time of storing, set by convert. Re-adding the same message updates the row with a new
     * time and restarts its ten-day expiry.
     */
    public long time;

    public MessageContent(){

    }

    public ContentValues toContentValues(boolean update) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_SERVER_ID, this.serverId);
        values.put(COLUMN_TITLE, this.title);
        values.put(COLUMN_ICON, this.icon);
        values.put(COLUMN_CONTENT, this.content);
        values.put(COLUMN_TYPE,this.type);
        values.put(COLUMN_DATA, this.data);
        values.put(COLUMN_TIME,this.time);
        return values;
    }

    /**
     * Purges expired rows, then updates the row for push.getId() or inserts a new one.
     */
    public static synchronized void addItem(Context context, PushBean push) {
        MessageContent content = MessageContent.convert(push);
        Cursor cursor = null;
        try {
            deleteItems(context);
            String where = COLUMN_SERVER_ID + " = ? ";
            String[] selectArg = new String[]{push.getId()};//必须用数组
            cursor = query(context, CONTENT_URI, PROJECTION, where, selectArg, null);
            if (cursor.moveToFirst()) {//如果存在
                update(context, CONTENT_URI, content.toContentValues(true), where, selectArg);
            } else {
                context.getContentResolver().insert(CONTENT_URI, content.toContentValues(false));
            }
        } catch (Exception e) {
            // A failure here is only logged, so the message is not stored.
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
    }

    public static synchronized void deleteItem(Context context,String serverId){
        String where = COLUMN_SERVER_ID + " = ? ";
        String[] selectArg = new String[]{serverId};//必须用数组
        delete(context, CONTENT_URI, where, selectArg);
    }

    //删除过期的消息
    public static synchronized void deleteItems(Context context) {
        // 864,000,000 ms, ten days, which fits in int before it is subtracted from the long clock.
        long time = System.currentTimeMillis() - 10 * 24 * 60 * 60 * 1000;
        String where = COLUMN_TIME + " < ? ";
        String[] selectArg = new String[]{time+""};//必须用数组
        delete(context, CONTENT_URI, where, selectArg);
    }

    /**
     * Does not purge, so rows expire only when addItem or deleteItems runs. Returns all rows in
     * the provider's unspecified order; an exception ends the loop and returns what was collected,
     * and an empty table gives an empty list.
     */
    public static synchronized List<AbsBean> getItems(Context context, int itemType) {
        List<AbsBean> contents = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CONTENT_URI, PROJECTION, null, null, null);
            while (cursor.moveToNext()) {
                MessageContent g = MessageContent.getContent(cursor, MessageContent.class);
                final PushBean bean = new PushBean().convert(g);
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

    /**
     * Reads data before type, matching the order in writeToParcel; recordId is not carried.
     */
    private MessageContent(Parcel in) {
        serverId = in.readString();
        title = in.readString();
        icon = in.readString();
        content = in.readString();
        data = in.readString();
        type = in.readInt();
        time = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serverId);
        dest.writeString(title);
        dest.writeString(icon);
        dest.writeString(content);
        dest.writeString(data);
        dest.writeInt(type);
        dest.writeLong(time);
    }

    public static MessageContent convert(PushBean push){
        MessageContent content = new MessageContent();
        content.serverId = push.getId();
        content.title = push.getTitle();
        content.icon = push.iconUrl;
        content.content = push.content;
        content.type = push.type;
        content.data = push.data;
        // Uses the current clock, not any time carried by the push, so expiry counts from when the
        // message was stored.
        content.time = System.currentTimeMillis();
        return content;
    }

    @Override
    public int describeContents() {
        return 0;
    }
    
    public static final Creator<MessageContent> CREATOR = new Creator<MessageContent>() {
        @Override
        public MessageContent createFromParcel(Parcel in) {
            return new MessageContent(in);
        }

        @Override
        public MessageContent[] newArray(int size) {
            return new MessageContent[size];
        }
    };

    @Override
    public DbRecord fromCursor(Cursor cursor) {
        return readFromCursor(cursor);
    }

    /**
     * Reads by position, so the cursor must come from a query that used PROJECTION.
     */
    public MessageContent readFromCursor(Cursor cursor) {
        recordId = cursor.getLong(0);
        serverId = cursor.getString(1);
        title = cursor.getString(2);
        icon = cursor.getString(3);
        content = cursor.getString(4);
        data = cursor.getString(5);
        type = cursor.getInt(6);
        time = cursor.getLong(7);
        return this;
    }
}
