/*
 * Stores exit-page ad payloads in the t_exitad table through a content provider and reads back the
 * newest unused one as an AppInfo. addItem and updateItem each first purge rows older than ten
 * days or with state 1, then look up the row by server id. State 1 therefore acts as a consumed
 * mark that the next purge removes. getItem parses the newest state-0 row whose JSON data is
 * non-empty. The static methods synchronize on the class, so within one process they run one at a
 * time.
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

import com.google.gson.Gson;
import com.sdk.lib.download.database.DbRecord;
import com.evbeto.appmarket.bean.AppInfo;

/**
 * 退出页广告数据
 */

public class ExitAdContent extends DbRecord implements Parcelable {

    private static String TAG = "ExitAdContent";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/t_exitad");
    //columns
    public static final String COLUMN_RECORD_ID = BaseColumns._ID;
    public static final String COLUMN_SERVER_ID = "c_sId"; //实体数据id
    public static final String COLUMN_DATA = "c_data";
    public static final String COLUMN_STATE = "c_state";
    public static final String COLUMN_TIME = "c_time";

    /**
     * Column order here fixes the indexes readFromCursor uses: _ID 0, server id 1, data 2, state
     * 3, time 4. Reordering one without the other mixes up fields.
     */
    private static final String[] PROJECTION = {
            COLUMN_RECORD_ID,
            COLUMN_SERVER_ID,
            COLUMN_DATA,
            COLUMN_STATE,
            COLUMN_TIME
    };


    /**
     * Provider-assigned row id, filled only from a cursor; toContentValues never writes it and it
     * is not parceled.
     */
    public long recordId;

    public String serverId;
    public String data;
    /**
     * 0 for an ad stored by addItem, 1 once updateItem marks it; deleteItems removes every state-1
     * row.
     */
    public int state;
    public long time;

    public ExitAdContent() {

    }

    /**
     * The update flag is ignored, so inserts and updates write the same columns; _ID is left out
     * so the provider assigns it.
     */
    public ContentValues toContentValues(boolean update) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_SERVER_ID, this.serverId);
        values.put(COLUMN_DATA, this.data);
        values.put(COLUMN_STATE, this.state);
        values.put(COLUMN_TIME, this.time);
        return values;
    }

    /**
     * Stores the ad for serverId with state 0 and the current time, updating the matching row if
     * one survives the purge and inserting otherwise.
     */
    public static synchronized void addItem(Context context, String serverId, String data) {
        ExitAdContent content = ExitAdContent.convert(serverId, data);
        Cursor cursor = null;
        try {
            deleteItems(context);
            String where = COLUMN_SERVER_ID + " = ? ";
            String[] selectArg = new String[]{serverId};//必须用数组
            cursor = query(context, CONTENT_URI, PROJECTION, where, selectArg, null);
            if (cursor.moveToFirst()) {//如果存在
                update(context, CONTENT_URI, content.toContentValues(true), where, selectArg);
            } else {
                context.getContentResolver().insert(CONTENT_URI, content.toContentValues(false));
            }
        } catch (Exception e) {
            // If the purge, lookup or update throws, the record is still inserted as a new row
            // rather than dropped.
            e.printStackTrace();
            context.getContentResolver().insert(CONTENT_URI, content.toContentValues(false));
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * After a purge, writes the values of a record built by convert(1), whose state is 1, onto the
     * row for serverId, so the row goes on the next deleteItems call. Nothing is written when no
     * row matches.
     */
    public static synchronized void updateItem(Context context, String serverId){
        Cursor cursor = null;
        ExitAdContent content = ExitAdContent.convert(1);
        try{
            deleteItems(context);
            String where = COLUMN_SERVER_ID + " = ? ";
            String[] selectArg = new String[]{serverId};//必须用数组
            cursor = query(context, CONTENT_URI, PROJECTION, where, selectArg, null);
            if (cursor.moveToFirst()) {//如果存在
                update(context, CONTENT_URI, content.toContentValues(true), where, selectArg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            closeCursor(cursor);
        }
    }

    public static synchronized void deleteItem(Context context, String serverId) {
        String where = COLUMN_SERVER_ID + " = ? ";
        String[] selectArg = new String[]{serverId};//必须用数组
        delete(context, CONTENT_URI, where, selectArg);
    }

    //删除过期的消息
    public static synchronized void deleteItems(Context context) {
        // Ten days in milliseconds: 10*24*60*60*1000 = 864,000,000, which fits in int before it is
        // subtracted from the long clock.
        long time = System.currentTimeMillis() - 10 * 24 * 60 * 60 * 1000;
        String where = COLUMN_TIME + " < ? or " + COLUMN_STATE + " = ? " ;
        // Both arguments are bound as strings, the cutoff first and then "1" for the state test.
        String[] selectArg = new String[]{time + "",1 + ""};//必须用数组
        delete(context, CONTENT_URI, where, selectArg);
    }

    public static synchronized AppInfo getItem(Context context) {
        Cursor cursor = null;
        try {
            String where = COLUMN_STATE + " = ? ";
            String[] selectArg = new String[]{0 + ""};//必须用数组
            // Newest first, so the loop stops at the most recent unused ad that has data.
            cursor = context.getContentResolver().query(CONTENT_URI, PROJECTION, where, selectArg, COLUMN_TIME + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ExitAdContent exit = ExitAdContent.getContent(cursor, ExitAdContent.class);
                    // A row with empty data is skipped and the next older row is tried. A Gson
                    // parse error instead lands in the catch, and the method returns null without
                    // trying further rows.
                    if(exit != null && !TextUtils.isEmpty(exit.data)){
                        return new Gson().fromJson(exit.data,AppInfo.class);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return null;
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them.
     */
    private ExitAdContent(Parcel in) {
        serverId = in.readString();
        data = in.readString();
        state = in.readInt();
        time = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serverId);
        dest.writeString(data);
        dest.writeInt(state);
        dest.writeLong(time);
    }

    public static ExitAdContent convert(String serverId, String data) {
        ExitAdContent exit = new ExitAdContent();
        exit.serverId = serverId;
        exit.data = data;
        exit.state = 0;
        exit.time = System.currentTimeMillis();
        return exit;
    }

    /**
     * Holds only a state for updateItem; its other fields keep their defaults.
     */
    public static ExitAdContent convert(int state){
        ExitAdContent content = new ExitAdContent();
        content.state = state;
        return content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ExitAdContent> CREATOR = new Creator<ExitAdContent>() {
        @Override
        public ExitAdContent createFromParcel(Parcel in) {
            return new ExitAdContent(in);
        }

        @Override
        public ExitAdContent[] newArray(int size) {
            return new ExitAdContent[size];
        }
    };

    @Override
    public DbRecord fromCursor(Cursor cursor) {
        return readFromCursor(cursor);
    }

    /**
     * Reads by index, so the cursor must come from a query that used PROJECTION.
     */
    public ExitAdContent readFromCursor(Cursor cursor) {
        recordId = cursor.getLong(0);
        serverId = cursor.getString(1);
        data = cursor.getString(2);
        state = cursor.getInt(3);
        time = cursor.getLong(4);
        return this;
    }
}
