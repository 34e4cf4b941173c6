/*
 * Models one app download as a row in a content provider table, with static helpers that insert,
 * update, delete, count and query those rows. Most writes match rows by package name, so a package
 * is in practice treated as having a single task. Queries rebuild tasks from the fixed PROJECTION
 * through bindCursor. The same fields travel between components as a Parcelable, whose write and
 * read order must match, and are exposed through the download log listener getters. Lifecycle is
 * an integer state, and most filters compare it numerically against STATE_PAUSE or STATE_FINISH,
 * so the relative order of the state values matters.
 */
package com.sdk.lib.download.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.sdk.cloud.log.AppLogUtil;
import com.sdk.lib.download.database.DbRecord;
import com.sdk.lib.download.helper.IDownParseHelper;
import com.sdk.lib.log.delegate.IDownloadLogListener;
import com.evbeto.appmarket.bean.AppInfo;

import java.util.ArrayList;

public class DownloadTask extends DbRecord implements Parcelable, IDownloadLogListener {

    /**
     * Used only as the tag for Log.e in the two count methods.
     */
    private static String TAG = "DownloadTask";

    /**
     * Every query, insert, update and delete in this class targets this single table URI.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/t_new_dt");

    public static final int MIME_TYPE_APK = 0;
    public static final int MIME_TYPE_ZIP = 1;
    /**
     * Values for mimeType; convert(AppInfo) always stores MIME_TYPE_APK.
     */
    public static final int MIME_TYPE_OTHER = 2;

    public static final int DIOTYPE_NORMAL = 0;
    public static final int DIOTYPE_WIFI_DOWNLOADED_INSTALL = 1;
    public static final int DIOTYPE_WIFI_DOWNLOADED_NOT_INSTALL = 2;
    public static final int DIOTYPE_WIFI_DOWNLOADED_AND_INSTALL_SELF = 3;
    public static final int DIOTYPE_WIFI_UPDATE_AND_INSTALL = 4;
    public static final int DIOTYPE_UPDATE = 5;
    public static final int FORCE_UPDATE = 6;
    public static final int DIOTYPE_UPDATE_EXTRA = 7;
    /**
     * Values for downType. DIOTYPE_WIFI_SILENCE_DOWNLOADED_INSTALL (8) is the value that every
     * "NoHide" query and count excludes.
     */
    public static final int DIOTYPE_WIFI_SILENCE_DOWNLOADED_INSTALL = 8;

    // The states the download task may have.
    public static final int STATE_PREPARE = -11;
    /**
     * Filters depend on this numeric order. A filter of state < STATE_PAUSE selects STATE_PREPARE
     * (-11) through STATE_ONGOING (3), while state < STATE_FINISH also takes in STATE_PAUSE (5).
     * No constant uses 4.
     */
    public static final int STATE_DOWNLOAD = 0;
    public static final int STATE_WAIT = 1;
    public static final int STATE_RETRY = 2;
    public static final int STATE_ONGOING = 3;
    /**
     * pauseAllDownloadingTasks writes this value, and it is also the value getAllFailedTasks
     * selects on.
     */
    public static final int STATE_PAUSE = 5;
    public static final int STATE_FINISH = 6;
    public static final int STATE_INSTALLING = 7;
    public static final int STATE_INSTALLED = 8;

    /**
     * 应用的唯一标识
     */
    public String serverId;
    /**
     * 应用的名字
     */
    public String title;
    /**
     * 应用的版本名
     */
    public String versionName;
    /**
     * 应用的版本号
     */
    public int versionCode;
    /**
     * 应用的apk大小
     */
    public long size;
    /**
     * 应用的下载地址
     */
    public String apkUrl;
    /**
     * 应用的下载时间
     */
    public long downloadTime;
    /**
     * 应用的图标
     */
    public String imageUrl;
    /**
     * 应用的包名
     */
    public String packageName;

    /**
     * Kept as text and copied unchanged between the row, the parcel and the listener getter.
     */
    public String crc32;

    /**
     * Holds one of the MIME_TYPE_* constants.
     */
    public int mimeType;

    /**
     * 当前页面id
     */
    public int pageId;

    /**
     * 上报的id
     */
    public int fromId;

    /**
     * 父页面的subjectid
     */
    public String subjectId;

    /**
     * 应用的下载类型，取值见DIOTYPE_*常量
     */
    public int downType;

    /**
     * 应用的最后更新时间
     */
    public long lastModified;

    /**
     * 应用的游戏id
     */
    public String gameId;

    /**
     * 应用的MD5
     */
    public String md5;

    /**
     * 广告类型
     */
    public int adType;

    /**
     * 是否是更新的apk
     */
    public int isUpdate;

    /**
     * 附加数据的类名
     */
    public String extraClassName;

    /**
     * 附加数据的JSON值
     */
    public String extraJsonValue;

    /**
     * Current downloaded task state.
     */
    public int state = STATE_WAIT;

    /**
     * Set only by bindCursor from the _id column. toContentValues and the parcel never write it,
     * so a task built by convert or read from a parcel has recordId 0.
     */
    public long recordId;

    public static final String COLUMN_RECORD_ID = "_id";
    public static final String COLUMN_SERVER_ID = "sId";
    public static final String COLUMN_TASK_NAME = "tn";
    public static final String COLUMN_TASK_VERSION = "tv";
    public static final String COLUMN_TASK_VERSION_CODE = "tvc";
    public static final String COLUMN_TASK_SIZE = "ts";
    public static final String COLUMN_DOWNLOAD_URL = "du";
    public static final String COLUMN_DOWNLOAD_TIME = "dt";
    public static final String COLUMN_IMAGE_URL = "iu";
    public static final String COLUMN_STATE = "state";
    public static final String COLUMN_PKG = "pkg";
    public static final String COLUMN_CRC32 = "c32";
    public static final String COLUMN_MIME_TYPE = "mimeType";
    public static final String COLUMN_PAGE_ID = "pageId";
    public static final String COLUMN_FROM_ID = "fromId";
    public static final String COLUMN_SUBJECTID = "subjectId";
    public static final String COLUMN_DOWN_TYPE = "downType";
    public static final String COLUMN_GAMEID = "gameid";
    public static final String COLUMN_MD5 = "md5";
    public static final String COLUMN_AD_TYPE = "adType";
    public static final String COLUMN_IS_UPDATE = "isUpdate";
    public static final String COLUMN_EXTRA_CLASS_NAME = "extraClassName";
    public static final String COLUMN_EXTRA_JSON_VALUE = "extraJsonValue";
    /**
     * Lists all 23 column constants, and bindCursor looks each one up by name, so any column read
     * there must also appear here. lastModified has no column at all, so it survives only in
     * memory and in parcels.
     */
    private static final String[] PROJECTION = {
            COLUMN_RECORD_ID,
            COLUMN_SERVER_ID,
            COLUMN_TASK_NAME,
            COLUMN_TASK_VERSION,
            COLUMN_TASK_VERSION_CODE,
            COLUMN_TASK_SIZE,
            COLUMN_DOWNLOAD_URL,
            COLUMN_DOWNLOAD_TIME,
            COLUMN_IMAGE_URL,
            COLUMN_STATE,
            COLUMN_PKG,
            COLUMN_CRC32,
            COLUMN_MIME_TYPE,
            COLUMN_PAGE_ID,
            COLUMN_FROM_ID,
            COLUMN_SUBJECTID,
            COLUMN_DOWN_TYPE,
            COLUMN_GAMEID,
            COLUMN_MD5,
            COLUMN_AD_TYPE,
            COLUMN_IS_UPDATE,
            COLUMN_EXTRA_CLASS_NAME,
            COLUMN_EXTRA_JSON_VALUE,
    };

    /**
     * Leaves state at STATE_WAIT and every other field at its Java default; convert fills the
     * fields afterwards.
     */
    public DownloadTask() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A new field must take the
     * same position in both methods, or every later field is read from the wrong slot.
     */
    private DownloadTask(Parcel parcel) {
        serverId = parcel.readString();
        title = parcel.readString();
        versionName = parcel.readString();
        versionCode = parcel.readInt();
        size = parcel.readLong();
        apkUrl = parcel.readString();
        downloadTime = parcel.readLong();
        imageUrl = parcel.readString();
        state = parcel.readInt();
        packageName = parcel.readString();
        crc32 = parcel.readString();
        mimeType = parcel.readInt();
        pageId = parcel.readInt();
        fromId = parcel.readInt();
        subjectId = parcel.readString();
        downType = parcel.readInt();
        lastModified = parcel.readLong();
        gameId = parcel.readString();
        md5 = parcel.readString();
        adType = parcel.readInt();
        isUpdate = parcel.readInt();
        extraClassName = parcel.readString();
        extraJsonValue = parcel.readString();
    }

    /**
     * The isUpdate parameter shadows the field of the same name. When it is true, downType is left
     * out, so an update keeps the downType already stored in the row. _id and lastModified are
     * never included.
     */
    public ContentValues toContentValues(boolean isUpdate) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_SERVER_ID, serverId);
        values.put(COLUMN_TASK_NAME, title);
        values.put(COLUMN_TASK_VERSION, versionName);
        values.put(COLUMN_TASK_VERSION_CODE, versionCode);
        values.put(COLUMN_TASK_SIZE, size);
        values.put(COLUMN_DOWNLOAD_URL, apkUrl);
        values.put(COLUMN_DOWNLOAD_TIME, downloadTime);
        values.put(COLUMN_IMAGE_URL, imageUrl);
        values.put(COLUMN_STATE, state);
        values.put(COLUMN_PKG, packageName);
        if (!isUpdate) {
            values.put(COLUMN_DOWN_TYPE, downType);
        }
        values.put(COLUMN_CRC32, crc32);
        values.put(COLUMN_MIME_TYPE, mimeType);
        values.put(COLUMN_PAGE_ID, pageId);
        values.put(COLUMN_FROM_ID, fromId);
        values.put(COLUMN_SUBJECTID, subjectId);
        values.put(COLUMN_GAMEID, gameId);
        values.put(COLUMN_MD5, md5);
        values.put(COLUMN_AD_TYPE, adType);
        // This is the field, not the boolean parameter; the field is stored as an int.
        values.put(COLUMN_IS_UPDATE, this.isUpdate);
        values.put(COLUMN_EXTRA_CLASS_NAME, extraClassName);
        values.put(COLUMN_EXTRA_JSON_VALUE, extraJsonValue);

        return values;
    }

    /**
     * 下载任务添加进DB
     */
    public synchronized static void addDownloadTask(Context context, DownloadTask downloadTask) {
        // Upserts the task by package name, and first forces the passed object's state to
        // STATE_WAIT in either branch. If a row exists, it is updated without touching its
        // downType. Otherwise a full row is inserted and a download log entry is added, so the log
        // is written only on the first insert. Exceptions are printed and swallowed, so the caller
        // gets no failure signal.
        Cursor cursor = null;
        String whereClause = COLUMN_PKG + " = ? ";
        // String.valueOf turns a null package name into the text "null", which then matches only a
        // row whose pkg is literally "null".
        String[] selectionArgs = new String[]{
                String.valueOf(downloadTask.packageName)
        };
        try {
            cursor = query(context, CONTENT_URI, PROJECTION, whereClause, selectionArgs, null);
            downloadTask.state = STATE_WAIT;
            if (cursor.moveToFirst()) {
                // The cursor is closed before the write so it is not held open during the update.
                // The finally block calls closeCursor on the same cursor again.
                closeCursor(cursor);
                update(context, CONTENT_URI, downloadTask.toContentValues(true), whereClause, selectionArgs);
            } else {
                closeCursor(cursor);
                delete(context, CONTENT_URI, COLUMN_PKG + " = ?",
                        new String[]{downloadTask.packageName});
                // Inserted with toContentValues(false), so the new row does include downType.
                context.getContentResolver().insert(CONTENT_URI, downloadTask.toContentValues(false));
                AppLogUtil.addDownloadLog(context, downloadTask);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Changes the state both in memory and in every row with this package name, and also rewrites
     * serverId and size. The instance methods lock this object, while the static methods lock
     * DownloadTask.class, so the two groups do not exclude each other.
     */
    public synchronized void updateState(Context context, int state) {
        this.state = state;
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_STATE, state);
        contentValues.put(COLUMN_SERVER_ID, serverId);
        contentValues.put(COLUMN_TASK_SIZE, size);
        String whereClause = COLUMN_PKG + " = ?";
        String[] selectionArgs = new String[]{
                packageName
        };
        update(context, CONTENT_URI, contentValues, whereClause, selectionArgs);
    }

    /**
     * This is the only method here that changes downType on an existing row, because the update
     * branch of addDownloadTask leaves that column out.
     */
    public synchronized void updateDownType(Context context, int downType) {
        this.downType = downType;
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_DOWN_TYPE, downType);
        String whereClause = COLUMN_PKG + " = ?";
        String[] selectionArgs = new String[]{
                packageName
        };
        update(context, CONTENT_URI, contentValues, whereClause, selectionArgs);
    }

    public synchronized void updateApkUrl(Context context, String downUrl) {
        // A null or empty URL is ignored: neither the field nor the row changes.
        if (!TextUtils.isEmpty(downUrl)) {
            this.apkUrl = downUrl;
            ContentValues contentValues = new ContentValues();
            contentValues.put(COLUMN_DOWNLOAD_URL, this.apkUrl);
            String whereClause = COLUMN_PKG + " = ?";
            String[] selectionArgs = new String[]{
                    packageName
            };
            update(context, CONTENT_URI, contentValues, whereClause, selectionArgs);
        }
    }

    /**
     * Removes every row for the package, whatever its version or state.
     */
    public synchronized static void deleteDownloadTask(Context context, DownloadTask downloadTask) {
        String whereClause = COLUMN_PKG + " = ? ";
        String[] selectionArgs = new String[]{
                String.valueOf(downloadTask.packageName)
        };
        delete(context, CONTENT_URI, whereClause, selectionArgs);
    }

    public synchronized static void deleteLowVersion(Context context, String pkg, int toVersion) {
        // Deletes the package's rows up to and including toVersion. For example, with toVersion 5,
        // rows with versionCode 3 and 5 are removed and a row with 6 is kept.
        String whereClause = COLUMN_PKG + " = ? and " + COLUMN_TASK_VERSION_CODE + " <= ?";
        String[] selectionArgs = new String[]{
                String.valueOf(pkg),
                String.valueOf(toVersion)
        };

        delete(context, CONTENT_URI, whereClause, selectionArgs);
    }

    /**
     * 获取当前正在下载的任务总数量(不包括完成和错误 状态)
     */
    public synchronized static int getDownloaddingCount(Context context) {
        // Counts rows with state below STATE_PAUSE and returns 0 if anything throws, so 0 can also
        // mean the count failed.
        int count = 0;
        try {
            Context appctx = context.getApplicationContext();
            String whereClause = COLUMN_STATE + " < ? ";
            String[] selectionArgs = {
                    String.valueOf(STATE_PAUSE)
            };
            count = count(appctx, CONTENT_URI, whereClause, selectionArgs);
        } catch (Exception e) {
            Log.e(TAG, "getDownloaddingCount", e);
        }

        return count;
    }

    /**
     * Uses STATE_FINISH as the bound, so paused tasks are counted here but not in
     * getDownloaddingCount. Rows for this app's own package and silent-install rows are left out.
     * For example, other packages in states 3, 5 and 6 with normal downType give a count of 2.
     */
    public synchronized static int getNoSelfNoHideUnFinishCount(Context context) {
        int count = 0;
        try {
            Context appctx = context.getApplicationContext();
            String whereClause = COLUMN_STATE + " < ? AND " +
                    COLUMN_PKG + " != ? AND " + COLUMN_DOWN_TYPE + " != ?";
            String[] selectionArgs = {
                    String.valueOf(STATE_FINISH),
                    context.getPackageName(),
                    String.valueOf(DIOTYPE_WIFI_SILENCE_DOWNLOADED_INSTALL)
            };
            count = count(appctx, CONTENT_URI, whereClause, selectionArgs);
        } catch (Exception e) {
            Log.e(TAG, "getNoSelfUnFinishCount", e);
        }

        return count;
    }

    /**
     * 取出第index个状态小于STATE_PAUSE的下载任务
     *
     * @param context Context
     * @param index   任务下标
     * @return 任务，不存在时返回null
     */
    public synchronized static DownloadTask loadOneDownloaddingTask(Context context, int index) {
        Cursor cursor = null;
        // The same state < STATE_PAUSE filter as getDownloaddingCount, so an index below that
        // count normally points at a row.
        String whereClause = COLUMN_STATE + " < ?";
        String[] selectionArgs = new String[]{
                String.valueOf(STATE_PAUSE)
        };
        try {
            cursor = context.getContentResolver().query(CONTENT_URI, PROJECTION,
                    whereClause, selectionArgs, COLUMN_STATE + " asc ");
            // A fresh cursor sits before the first row, so move(index + 1) lands on the zero-based
            // row index: index 0 moves by 1 to the first row. If the index is past the end, move
            // returns false and the method returns null. A null cursor throws here, and that
            // exception is caught, so the method also returns null.
            if (cursor.move(index + 1)) {
                return getContent(cursor, DownloadTask.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return null;
    }

    /**
     * 查询商店下载列表中指定包名和版本号的DownloadTask实例。
     *
     * @param context 数据库上下文
     * @param pkg     包名
     * @param vc      版本号
     * @return 匹配的任务列表，包名为空时返回null
     */
    public synchronized static ArrayList<DownloadTask> getDownloadTask(Context context, String pkg, int vc) {
        // Returns null for an empty package, but an empty list when no row matches, so callers
        // must handle both.
        if (TextUtils.isEmpty(pkg)) {
            return null;
        }
        String whereClause = COLUMN_PKG + " = ? and " + COLUMN_TASK_VERSION_CODE + " = ? ";
        String[] selectionArgs = new String[]{
                pkg,
                String.valueOf(vc)
        };

        ArrayList<DownloadTask> exists = new ArrayList<>();
        Cursor cursor = null;
        try {
            // If reading throws partway through, the tasks read so far are still returned.
            cursor = context.getContentResolver().query(CONTENT_URI, PROJECTION, whereClause, selectionArgs, null);
            while (cursor.moveToNext()) {
                DownloadTask task = getContent(cursor, DownloadTask.class);
                exists.add(task);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return exists;
    }

    /**
     * 查询商店下载列表中指定包名的DownloadTask实例。
     *
     * @param context 数据库上下文
     * @param pkg     包名
     * @return 匹配的任务列表，包名为空时返回null
     */
    public synchronized static ArrayList<DownloadTask> getDownloadTask(Context context, String pkg) {
        // Same contract as the overload above, matched on package alone, so it can return several
        // rows when more than one version is stored.
        if (TextUtils.isEmpty(pkg)) {
            return null;
        }
        String whereClause = COLUMN_PKG + " = ? ";
        String[] selectionArgs = new String[]{
                pkg
        };

        ArrayList<DownloadTask> exists = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CONTENT_URI, PROJECTION, whereClause, selectionArgs, null);
            while (cursor.moveToNext()) {
                DownloadTask task = getContent(cursor, DownloadTask.class);
                exists.add(task);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return exists;
    }

    /**
     * 查询商店下载列表中指定包名和下载类型的DownloadTask实例。
     *
     * @param context      数据库上下文
     * @param downloadType 下载类型
     * @param pkg          包名
     * @return 匹配的第一个任务
     */
    public synchronized static DownloadTask getDownloadTask(Context context, int downloadType, String pkg) {
        // The parameter order (int, String) differs from the other overloads. The query has no
        // ordering, so when several rows match, the provider decides which one comes first.
        if (TextUtils.isEmpty(pkg)) {
            return null;
        }
        String whereClause = COLUMN_PKG + " = ? and " + COLUMN_DOWN_TYPE + " = ? ";
        String[] selectionArgs = new String[]{
                pkg,
                String.valueOf(downloadType)
        };

        return queryFirst(context, whereClause, selectionArgs);
    }

    /**
     * 查询商店下载列表中指定包名和状态的DownloadTask实例。
     *
     * @param context 数据库上下文
     * @param state   任务状态
     * @param pkg     包名
     * @return 匹配的第一个任务
     */
    public synchronized static DownloadTask getDownloadTaskByState(Context context, int state, String pkg) {
        // Returns null for an empty package, for no match, or on error, through queryFirst.
        if (TextUtils.isEmpty(pkg)) {
            return null;
        }
        String whereClause = COLUMN_PKG + " = ? and " + COLUMN_STATE + " = ? ";
        String[] selectionArgs = new String[]{
                pkg,
                String.valueOf(state)
        };
        return queryFirst(context, whereClause, selectionArgs);
    }

    /**
     * 根据条件筛选第一个下载任务
     *
     * @param context       Context
     * @param whereClause   筛选条件
     * @param selectionArgs 筛选条件
     * @return 任务
     */
    private static DownloadTask queryFirst(Context context, String whereClause, String[] selectionArgs) {
        // Unlike the list helpers, this checks explicitly for a null cursor. It returns null when
        // nothing matches or a query fails.
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CONTENT_URI, PROJECTION, whereClause, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return getContent(cursor, DownloadTask.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return null;
    }

    /**
     * Passing a null selection returns every row in the table.
     */
    public synchronized static ArrayList<DownloadTask> getAllDownloadTasks(Context context) {
        return queryList(context, null, null);
    }

    public synchronized static ArrayList<DownloadTask> getNoSelfNoHideAllDownloadTasks(Context context) {
        // Excludes rows for this app's own package and silent-install rows, whatever their state.
        String whereClause = COLUMN_PKG + " != ? AND " + COLUMN_DOWN_TYPE + " != ?";
        String[] selectionArgs = new String[]{
                context.getPackageName(),
                String.valueOf(DIOTYPE_WIFI_SILENCE_DOWNLOADED_INSTALL)
        };
        return queryList(context, whereClause, selectionArgs);
    }

    public synchronized static ArrayList<DownloadTask> getAllFailedTasks(Context context) {
        // Selects rows whose state equals STATE_PAUSE, the value pauseAllDownloadingTasks writes.
        String whereClause = COLUMN_STATE + " = ? ";
        String[] selectionArgs = new String[]{
                String.valueOf(STATE_PAUSE)
        };

        return queryList(context, whereClause, selectionArgs);
    }

    public synchronized static ArrayList<DownloadTask> getNoHideAllDownloadingTasks(Context context) {
        // Active rows (state below STATE_PAUSE) except silent-install ones.
        String whereClause = COLUMN_STATE + " < ? AND " + COLUMN_DOWN_TYPE + " != ?";
        String[] selectionArgs = new String[]{
                String.valueOf(STATE_PAUSE),
                String.valueOf(DIOTYPE_WIFI_SILENCE_DOWNLOADED_INSTALL)
        };
        return queryList(context, whereClause, selectionArgs);
    }

    public synchronized static ArrayList<DownloadTask> getAllDownloadingTasks(Context context) {
        String whereClause = COLUMN_STATE + " < ? ";
        String[] selectionArgs = new String[]{
                String.valueOf(STATE_PAUSE)
        };

        return queryList(context, whereClause, selectionArgs);
    }

    public synchronized static ArrayList<DownloadTask> getNoSelfNoHideAllFinishedTasks(Context context) {
        // Finished rows, excluding this app's own package and silent-install rows.
        String whereClause = COLUMN_STATE + " = ? AND " + COLUMN_PKG + " != ? AND " + COLUMN_DOWN_TYPE + " != ?";
        String[] selectionArgs = new String[]{
                String.valueOf(STATE_FINISH),
                context.getPackageName(),
                String.valueOf(DIOTYPE_WIFI_SILENCE_DOWNLOADED_INSTALL)
        };

        return queryList(context, whereClause, selectionArgs);
    }

    /**
     * Every list query funnels through here, using the application context. The result is never
     * null: it is empty when nothing matches and may be partly filled if reading throws.
     */
    private static ArrayList<DownloadTask> queryList(Context context, String whereClause, String[] selectionArgs) {
        Context appctx = context.getApplicationContext();
        ArrayList<DownloadTask> exists = new ArrayList<DownloadTask>();
        Cursor cursor = null;
        try {
            cursor = appctx.getContentResolver().query(CONTENT_URI, PROJECTION, whereClause, selectionArgs, null);
            while (cursor.moveToNext()) {
                DownloadTask task = getContent(cursor, DownloadTask.class);
                exists.add(task);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        return exists;
    }

    /**
     * 将当前正在下载的任务全部暂停
     *
     * @param context Context
     */
    public synchronized static void pauseAllDownloadingTasks(Context context) {
        // A bulk update of rows only. DownloadTask objects already held in memory keep their old
        // state field. Every row below STATE_PAUSE becomes STATE_PAUSE.
        Context appctx = context.getApplicationContext();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_STATE, STATE_PAUSE);
        String whereClause = COLUMN_STATE + " < ? ";
        String[] selectionArgs = new String[]{
                String.valueOf(STATE_PAUSE)
        };
        appctx.getContentResolver().update(CONTENT_URI, contentValues, whereClause, selectionArgs);
    }

    @Override
    public int hashCode() {
        // Combines downType and the package name. For example, downType 0 and a package hash h
        // give 31 * (31 * 17 + 0) + h = 16337 + h. A null packageName throws NullPointerException
        // here.
        int result = 17;
        result = 31 * result + downType;
        result = 31 * result + packageName.hashCode();
        return result;
    }

    // Methods from Parcelable
    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The order must match the Parcel constructor field for field. recordId is not written.
        parcel.writeString(serverId);
        parcel.writeString(title);
        parcel.writeString(versionName);
        parcel.writeInt(versionCode);
        parcel.writeLong(size);
        parcel.writeString(apkUrl);
        parcel.writeLong(downloadTime);
        parcel.writeString(imageUrl);
        parcel.writeInt(state);
        parcel.writeString(packageName);
        parcel.writeString(crc32);
        parcel.writeInt(mimeType);
        parcel.writeInt(pageId);
        parcel.writeInt(fromId);
        parcel.writeString(subjectId);
        parcel.writeInt(downType);
        parcel.writeLong(lastModified);
        parcel.writeString(gameId);
        parcel.writeString(md5);
        parcel.writeInt(adType);
        parcel.writeInt(isUpdate);
        parcel.writeString(extraClassName);
        parcel.writeString(extraJsonValue);
    }

    /**
     * Parcelable requires this CREATOR; it rebuilds a task through the private Parcel constructor.
     */
    public static final Parcelable.Creator<DownloadTask> CREATOR
            = new Parcelable.Creator<DownloadTask>() {
        @Override
        public DownloadTask createFromParcel(Parcel parcel) {
            return new DownloadTask(parcel);
        }

        @Override
        public DownloadTask[] newArray(int size) {
            return new DownloadTask[size];
        }
    };

    @Override
    public DbRecord fromCursor(Cursor cursor) {
        // Fills this same instance from the cursor's current row and returns it.
        return bindCursor(cursor);
    }

    @Override
    public String getDownsId() {
        // String concatenation yields "null" when serverId is null, so this getter never returns
        // null.
        return "" + serverId;
    }

    @Override
    public String getDownGameId() {
        return gameId;
    }

    @Override
    public String getDownTitle() {
        return title;
    }

    @Override
    public int getDownVersionCode() {
        return versionCode;
    }

    @Override
    public String getDownVersionName() {
        return versionName;
    }

    @Override
    public long getDownSize() {
        return size;
    }

    @Override
    public String getDownApkUrl() {
        return apkUrl;
    }

    @Override
    public String getDownImageUrl() {
        return imageUrl;
    }

    @Override
    public String getDownPackageName() {
        return packageName;
    }

    @Override
    public String getDownCrc32() {
        return crc32;
    }

    @Override
    public int getDownType() {
        return downType;
    }

    @Override
    public int getDownMimeType() {
        return mimeType;
    }

    @Override
    public long getDownPageId() {
        // The int field is widened to long here; both convert methods narrow it back with a cast.
        return pageId;
    }

    @Override
    public long getDownFromId() {
        return fromId;
    }

    @Override
    public String getDownSubjectId() {
        // Like getDownsId, this returns the text "null" rather than null when subjectId is unset.
        return subjectId + "";
    }

    @Override
    public int getDownState() {
        return state;
    }

    @Override
    public String getMd5() {
        return md5;
    }

    @Override
    public int getAdType() {
        return adType;
    }

    @Override
    public int getIsUpdate() {
        return isUpdate;
    }

    @Override
    public String getExtraClassName() {
        return extraClassName;
    }

    @Override
    public String getExtraJsonValue() {
        return extraJsonValue;
    }

    public static DownloadTask convert(IDownParseHelper helper) {
        // Returns null for a null helper. downloadTime is set to the current time, while
        // lastModified and recordId keep their defaults.
        DownloadTask downloadTask = null;
        if (helper != null) {
            downloadTask = new DownloadTask();
            downloadTask.serverId = helper.getDownsId();
            downloadTask.title = helper.getDownTitle();
            downloadTask.versionName = helper.getDownVersionName();
            downloadTask.versionCode = helper.getDownVersionCode();
            downloadTask.size = helper.getDownSize();
            downloadTask.apkUrl = helper.getDownApkUrl();
            downloadTask.downloadTime = System.currentTimeMillis();
            downloadTask.imageUrl = helper.getDownImageUrl();
            downloadTask.state = helper.getDownState();
            downloadTask.packageName = helper.getDownPackageName();
            downloadTask.downType = helper.getDownType();
            downloadTask.crc32 = helper.getDownCrc32();
            downloadTask.mimeType = helper.getDownMimeType();
            // The long-to-int casts keep only the low 32 bits; for example, 4294967297L becomes 1.
            downloadTask.pageId = (int) helper.getDownPageId();
            downloadTask.fromId = (int) helper.getDownFromId();
            downloadTask.subjectId = helper.getDownSubjectId();
            downloadTask.gameId = helper.getDownGameId();
            downloadTask.md5 = helper.getMd5();
            downloadTask.isUpdate = helper.getIsUpdate();
            downloadTask.adType = helper.getAdType();
            downloadTask.extraClassName = helper.getExtraClassName();
            downloadTask.extraJsonValue = helper.getExtraJsonValue();
        }
        return downloadTask;
    }

    public static DownloadTask convert(AppInfo appInfo) {
        // Returns null for a null AppInfo. mimeType is always MIME_TYPE_APK, adType comes from the
        // source type, and downloadTime is the current time.
        DownloadTask downloadTask = null;
        if (appInfo != null) {
            downloadTask = new DownloadTask();
            downloadTask.serverId = appInfo.getDetailId();
            downloadTask.title = appInfo.getTitle();
            downloadTask.versionName = appInfo.getVersion();
            downloadTask.versionCode = appInfo.getVersionCode();
            downloadTask.size = appInfo.getApkSize();
            downloadTask.apkUrl = appInfo.getDownloadUrl();
            downloadTask.downloadTime = System.currentTimeMillis();
            downloadTask.imageUrl = appInfo.getIcon();
            downloadTask.state = appInfo.getDownloadState();
            downloadTask.packageName = appInfo.getPackageName();
            downloadTask.downType = appInfo.getDownType();
            downloadTask.crc32 = appInfo.getCrc32();
            downloadTask.mimeType = MIME_TYPE_APK;
            downloadTask.pageId = appInfo.getCurrentPageId();
            downloadTask.fromId = appInfo.getFromPageId();
            downloadTask.subjectId = appInfo.getCardId();
            downloadTask.gameId = appInfo.getAppId();
            downloadTask.md5 = appInfo.getMd5();
            downloadTask.isUpdate = appInfo.getIsUpdate();
            downloadTask.adType = appInfo.getSourceType();
            downloadTask.extraClassName = appInfo.getExtraClassName();
            downloadTask.extraJsonValue = appInfo.getExtraJsonValue();
        }
        return downloadTask;
    }

    public DownloadTask bindCursor(Cursor cursor) {
        // Each column is found by name, and getColumnIndex returns -1 when a name is not in the
        // cursor, so the cursor should come from a query with PROJECTION.
        recordId = cursor.getLong(cursor.getColumnIndex(COLUMN_RECORD_ID));
        serverId = cursor.getString(cursor.getColumnIndex(COLUMN_SERVER_ID));
        title = cursor.getString(cursor.getColumnIndex(COLUMN_TASK_NAME));
        versionName = cursor.getString(cursor.getColumnIndex(COLUMN_TASK_VERSION));
        versionCode = cursor.getInt(cursor.getColumnIndex(COLUMN_TASK_VERSION_CODE));
        size = cursor.getLong(cursor.getColumnIndex(COLUMN_TASK_SIZE));
        apkUrl = cursor.getString(cursor.getColumnIndex(COLUMN_DOWNLOAD_URL));
        downloadTime = cursor.getLong(cursor.getColumnIndex(COLUMN_DOWNLOAD_TIME));
        imageUrl = cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE_URL));
        // The stored state replaces the STATE_WAIT default set by the constructor.
        state = cursor.getInt(cursor.getColumnIndex(COLUMN_STATE));

        packageName = cursor.getString(cursor.getColumnIndex(COLUMN_PKG));
        crc32 = cursor.getString(cursor.getColumnIndex(COLUMN_CRC32));
        mimeType = cursor.getInt(cursor.getColumnIndex(COLUMN_MIME_TYPE));
        pageId = cursor.getInt(cursor.getColumnIndex(COLUMN_PAGE_ID));
        fromId = cursor.getInt(cursor.getColumnIndex(COLUMN_FROM_ID));
        subjectId = cursor.getString(cursor.getColumnIndex(COLUMN_SUBJECTID));
        downType = cursor.getInt(cursor.getColumnIndex(COLUMN_DOWN_TYPE));
        gameId = cursor.getString(cursor.getColumnIndex(COLUMN_GAMEID));
        md5 = cursor.getString(cursor.getColumnIndex(COLUMN_MD5));
        isUpdate = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_UPDATE));
        adType = cursor.getInt(cursor.getColumnIndex(COLUMN_AD_TYPE));
        extraClassName = cursor.getString(cursor.getColumnIndex(COLUMN_EXTRA_CLASS_NAME));
        extraJsonValue = cursor.getString(cursor.getColumnIndex(COLUMN_EXTRA_JSON_VALUE));
        // Returns this. lastModified is not read from the row, so it keeps whatever value it
        // already had.
        return this;
    }
}
