/*
 * Serves the SDK's SQLite tables through a content provider. Each request URI is matched to a
 * code, and the code shifted right by 8 picks the table name. A trailing numeric id narrows a
 * query, update or delete to one row. All operations share one writable database, opened lazily by
 * getDatabase. Its nested helper creates the tables and indexes and, on upgrade from versions
 * before 5, copies download tasks into the new task table. registerUris must run, as onCreate
 * does, before any URI can match, and writes send change notices so cursors can reload.
 */
package com.sdk.lib.download.database;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;

public class DbProvider extends ContentProvider {

    /**
     * Not final: onCreate replaces it with a value built from the host package. DbRecord copies it
     * once, when that class initializes, so DbRecord keeps whichever value was set at that moment.
     */
    public static String DATABASE_AUTHORITY = "com.sdk.lib.download.database.sdk.download";

    /**
     * Schema version numbers. DbHelper opens at DATABASE_VERSION_5, and onUpgrade treats any
     * stored version below 5 as needing the task-table migration.
     */
    public static final int DATEBASE_VERSION_10003 = 3;
    public static final int DATEBASE_VERSION_10004 = 4;
    public static final int DATABASE_VERSION_5 = 5;

    /* 下载相关 */
    public static final String DATABASE_TABLE_DOWNLOAD_TASK = "t_dt";
    /**
     * Current download task table; the older t_dt table is read only by the version-5 migration.
     */
    public static final String DATABASE_TABLE_DOWNLOAD_TASK_NEW = "t_new_dt";
    public static final String DATABASE_TABLE_APP_UPDATE = "t_update";
    public static final String DATABASE_TABLE_MESSAGE = "t_message";
    public static final String DATABASE_TABLE_GIFT = "t_gift";
    public static final String DATABASE_TABLE_EXITAD = "t_exitad";
    public static final String DATABASE_TABLE_GAME = "t_game";

    /*收藏列表*/
    public static final String DATABASE_TABLE_FAVOURITE_LIST = "favourite_list";

    // indexed by (uri match code >> 8)
    private static final String[] tableNames = {
        DATABASE_TABLE_DOWNLOAD_TASK_NEW, //assign 0 type
        DATABASE_TABLE_APP_UPDATE,        //assign 256 type
        DATABASE_TABLE_MESSAGE,        //assign 512 type
        DATABASE_TABLE_GIFT,            //assign 768 type
        DATABASE_TABLE_EXITAD,          //assign 1024 type
        DATABASE_TABLE_GAME,            //assign 1280 type
        DATABASE_TABLE_FAVOURITE_LIST  //assign 1536 type
    };

    /**
     * Returns -1 for any URI that was not registered. Every switch below sends that code to its
     * default branch, which throws IllegalArgumentException.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(-1);

    /**
     * Table k of tableNames gets code k*256 for its whole-table path and k*256+1 for the path
     * ending in a numeric id (# matches digits only), so code >> 8 recovers k. For example
     * t_gift/5 matches 769, and 769 >> 8 is 3, the index of t_gift. A new table needs the same
     * position here and in tableNames.
     */
    public void registerUris(){
        uriMatcher.addURI(DATABASE_AUTHORITY, DATABASE_TABLE_DOWNLOAD_TASK_NEW, 0);
        uriMatcher.addURI(DATABASE_AUTHORITY, DATABASE_TABLE_DOWNLOAD_TASK_NEW + "/#", 1);

        uriMatcher.addURI(DATABASE_AUTHORITY, DATABASE_TABLE_APP_UPDATE, 256);
        uriMatcher.addURI(DATABASE_AUTHORITY, DATABASE_TABLE_APP_UPDATE + "/#", 256+1);

        uriMatcher.addURI(DATABASE_AUTHORITY, DATABASE_TABLE_MESSAGE, 512);
        uriMatcher.addURI(DATABASE_AUTHORITY, DATABASE_TABLE_MESSAGE + "/#", 512 + 1);

        uriMatcher.addURI(DATABASE_AUTHORITY, DATABASE_TABLE_GIFT, 768);
        uriMatcher.addURI(DATABASE_AUTHORITY, DATABASE_TABLE_GIFT + "/#", 768 + 1);

        uriMatcher.addURI(DATABASE_AUTHORITY, DATABASE_TABLE_EXITAD, 1024);
        uriMatcher.addURI(DATABASE_AUTHORITY, DATABASE_TABLE_EXITAD + "/#", 1024+1);

        uriMatcher.addURI(DATABASE_AUTHORITY, DATABASE_TABLE_GAME, 1024+256);
        uriMatcher.addURI(DATABASE_AUTHORITY, DATABASE_TABLE_GAME + "/#", 1024+256 + 1);

        uriMatcher.addURI(DATABASE_AUTHORITY, DATABASE_TABLE_FAVOURITE_LIST, 1024+512);
        uriMatcher.addURI(DATABASE_AUTHORITY, DATABASE_TABLE_FAVOURITE_LIST + "/#", 1024+512 + 1);
    }

    private static SQLiteDatabase sDatabase = null;
    public static SQLiteDatabase getDatabase(Context context) {

        // Double-checked lazy init: the unlocked check serves the common case, and the second
        // check inside the lock stops two first callers from each opening a database.
        if (sDatabase != null) {
            return sDatabase;
        }

        synchronized (DbProvider.class) {
            if (sDatabase == null) {
                DbHelper helper = new DbHelper(context);
                // Opening for write runs DbHelper.onCreate on a new file, or onUpgrade when the
                // stored version is below 5. The handle is kept in the static field and is not
                // closed here, so every provider call shares it.
                sDatabase = helper.getWritableDatabase();
            }
        }

        return sDatabase;
    }

    @Override
    public boolean onCreate() {
        // Makes the authority depend on the host package, e.g.
        // com.example.app.database.sdk.download. registerUris then runs with this value, so only
        // URIs under it match.
        DATABASE_AUTHORITY = getContext().getPackageName() + ".database.sdk.download";
        registerUris();
        return false;
    }

    /**
     * A null observer means no registered observer is left out of the notice.
     */
    protected void notifyUriChanged(Uri uri, ContentObserver observer) {
        getContext().getContentResolver().notifyChange(uri, observer);
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {

        // Runs every operation inside one transaction on the shared database. super.applyBatch
        // calls this provider's insert, update and delete, which fetch the same handle and so join
        // the transaction. If any operation throws, setTransactionSuccessful is skipped and
        // endTransaction rolls the whole batch back.
        SQLiteDatabase db = getDatabase(getContext());
        db.beginTransaction();
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            // One notice on the base URI covers every table the batch touched; delete holds back
            // its own notices while the transaction is open.
            notifyUriChanged(DbRecord.CONTENT_URI, null);
            return results;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public String getType(Uri uri) {
        // Directory codes map to a cursor.dir MIME type and id codes to cursor.item, each suffixed
        // with the table name.
        switch (uriMatcher.match(uri)) {
            case 0:
                return "vnd.android.cursor.dir/" + DATABASE_TABLE_DOWNLOAD_TASK_NEW;
            case 1:
                return "vnd.android.cursor.item/" + DATABASE_TABLE_DOWNLOAD_TASK_NEW;

            case 256:
                return "vnd.android.cursor.dir/" + DATABASE_TABLE_APP_UPDATE;
            case 257:
                return "vnd.android.cursor.item/" + DATABASE_TABLE_APP_UPDATE;

            case 512:
                return "vnd.android.cursor.dir/" + DATABASE_TABLE_MESSAGE;
            case 513:
                return "vnd.android.cursor.item/" + DATABASE_TABLE_MESSAGE;

            case 768:
                return "vnd.android.cursor.dir/" + DATABASE_TABLE_GIFT;
            case 769:
                return "vnd.android.cursor.item/" + DATABASE_TABLE_GIFT;

            case 1024:
                return "vnd.android.cursor.dir/" + DATABASE_TABLE_EXITAD;
            case 1025:
                return "vnd.android.cursor.item/" + DATABASE_TABLE_EXITAD;

            case 1024 + 256:
                return "vnd.android.cursor.dir/" + DATABASE_TABLE_GAME;
            case 1024 + 256 + 1:
                return "vnd.android.cursor.item/" + DATABASE_TABLE_GAME;

            case 1024 + 512:
                return "vnd.android.cursor.dir/" + DATABASE_TABLE_FAVOURITE_LIST;
            case 1024 + 512 + 1:
                return "vnd.android.cursor.item/" + DATABASE_TABLE_FAVOURITE_LIST;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        int uriType = uriMatcher.match(uri) ;
        // For example, favourite_list/7 matches 1537, which gives index 6. For an unmatched URI
        // this is -1, but the default branch throws before it is used.
        int typeIndex = uriType >> 8;

        Context context = getContext();
        SQLiteDatabase db = getDatabase(context);

        Uri notifyUri = DbRecord.CONTENT_URI;

        switch (uriType) {
            case 0:
            case 256:
            case 512:
            case 768:
            case 1024:
            case 1024 + 256:
            // 1024 + 256 * 2 equals the 1536 that registerUris assigns as 1024 + 512 to
            // favourite_list.
            case 1024 + 256 * 2:
                cursor = db.query(tableNames[typeIndex], projection,
                        selection, selectionArgs, null, null, sortOrder);
                break;

            case 1:
            case 257:
            case 513:
            case 769:
            case 1025:
            case 1024 + 256 + 1:
            case 1024 + 256 * 2 + 1:
                // parseId reads the last path segment as a long; buildIdSelection then ANDs the id
                // test with any caller selection.
                long id = ContentUris.parseId(uri);
                cursor = db.query(tableNames[typeIndex], projection, buildIdSelection(id,
                        selection), selectionArgs, null, null, sortOrder);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Every cursor watches the base CONTENT_URI, so a change notified on any table URI below
        // it reaches it. The notification URI is set on every non-null cursor.
        if (cursor != null) {
            cursor.setNotificationUri(context.getContentResolver(), notifyUri);
        }

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        int count = 0;
        int uriType = uriMatcher.match(uri) ;
        int typeIndex = uriType >> 8;
        SQLiteDatabase db;
        Context context = getContext();
        db = getDatabase(context);
        switch (uriType) {
            case 0:
            case 256:
            case 512:
            case 768:
            case 1024:
            case 1024 + 256:
            case 1024 + 256 * 2:
                // A null selection updates every row of the table.
                count = db.update(tableNames[typeIndex], values, selection, selectionArgs);
                break;

            case 1:
            case 257:
            case 513:
            case 769:
            case 1025:
            case 1024 + 256 + 1:
            case 1024 + 256 * 2 + 1:
                long id = ContentUris.parseId(uri);
                count = db.update(tableNames[typeIndex], values, buildIdSelection(id, selection),
                        selectionArgs);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Notifies on the request URI only when a row changed. Unlike delete, this also fires
        // inside an applyBatch transaction.
        if (count > 0) {
            notifyUriChanged(uri, null);
        }

        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        int uriType = uriMatcher.match(uri) ;
        int typeIndex = uriType >> 8;
        SQLiteDatabase db;
        Context context = getContext();
        db = getDatabase(context);

        switch (uriType) {
            case 0:
            case 256:
            case 512:
            case 768:
            case 1024:
            case 1024 + 256:
            case 1024 + 256 * 2:
                // A null selection deletes every row of the table.
                count = db.delete(tableNames[typeIndex], selection, selectionArgs);
                break;

            case 1:
            case 257:
            case 513:
            case 769:
            case 1025:
            case 1024 + 256 + 1:
            case 1024 + 256 * 2 + 1:
                long id = ContentUris.parseId(uri);
                count = db.delete(tableNames[typeIndex], buildIdSelection(id, selection), selectionArgs);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if (count > 0 && (!db.inTransaction())) {
            String path = uri.getPathSegments().get(0);
            Uri notifyUri = Uri.parse(DbRecord.CONTENT_URI + "/" + path);
            notifyUriChanged(notifyUri, null);
        }

        return count;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri retUri = null;
        int uriType = uriMatcher.match(uri) ;
        int typeIndex = uriType >> 8;
        SQLiteDatabase db = getDatabase(getContext());

        // Only whole-table URIs are accepted; an id URI such as t_message/4 falls to default and
        // throws.
        switch (uriType) {
            case 0:
            case 256:
            case 512:
            case 768:
            case 1024:
            case 1024 + 256:
            case 1024 + 256 * 2:
                long rId = db.insert(tableNames[typeIndex], null, values);
                // The new row id from db.insert is appended to the request URI, e.g. t_gift
                // becomes t_gift/12. The notice goes to the table URI.
                retUri = ContentUris.withAppendedId(uri, rId);
                notifyUriChanged(uri, null);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        return retUri;
    }

    /**
     * Example: id 42 with selection "state=1" gives "_id=42 AND (state=1)". The parentheses keep
     * an OR inside the caller's clause from escaping the id test. A null or empty selection yields
     * just "_id=42".
     */
    private String buildIdSelection(long id, String selection) {
        StringBuilder sb = new StringBuilder(256);
        sb.append(DbRecord.RECORD_ID);
        sb.append('=').append(id);
        if (!TextUtils.isEmpty(selection)) {
            sb.append(" AND (");
            sb.append(selection);
            sb.append(')');
        }
        return sb.toString();
    }

    /**
     * Opens downloadsdk.db at version 5 and holds table creation and the single migration step.
     */
    private static class DbHelper extends SQLiteOpenHelper {

        private static final String databaseName = "downloadsdk.db";
        private static final int databaseVersion = DATABASE_VERSION_5;

        public DbHelper(Context context) {
            super(context, databaseName, null, databaseVersion);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,int newVersion) {

            // Any file older than version 5 gets the new task table and a copy of the old rows. An
            // exception is printed and swallowed, so the open still succeeds and SQLiteOpenHelper
            // still records version 5 even if the copy failed.
            if (oldVersion < 5) {
                try {
                    createDownloadTaskTable(db);
                    migrateDownloadTasks(db);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * The empty body replaces SQLiteOpenHelper's default, which throws on a downgrade, so a
         * newer file opens with its schema unchanged.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion,int newVersion) {

        }

        /**
         * Copies 18 same-named columns from t_dt into t_new_dt in one INSERT ... SELECT, _id
         * included, so row ids are kept. md5, isUpdate, adType, extraClassName and extraJsonValue
         * are not copied and take their column defaults, 0 or null. t_dt must have every listed
         * column or execSQL throws. The old table is left in place.
         */
        private void migrateDownloadTasks(SQLiteDatabase db) {
            StringBuilder sql = new StringBuilder()
                    .append("INSERT INTO ").append(DATABASE_TABLE_DOWNLOAD_TASK_NEW).append("(")
                    .append("_id").append(',')
                    .append("sId").append(',')
                    .append("tn").append(',')
                    .append("tv").append(',')
                    .append("tvc").append(',')
                    .append("ts").append(',')
                    .append("du").append(',')
                    .append("dt").append(',')
                    .append("iu").append(',')
                    .append("state").append(',')
                    .append("pkg").append(',')
                    .append("c32").append(',')
                    .append("mimeType").append(',')
                    .append("pageId").append(',')
                    .append("fromId").append(',')
                    .append("subjectId").append(',')
                    .append("downType").append(',')
                    .append("gameid") .append(')')
                    .append(" SELECT ").append("_id").append(',')
                    .append("sId").append(',')
                    .append("tn").append(',')
                    .append("tv").append(',')
                    .append("tvc").append(',')
                    .append("ts").append(',').append("du").append(',')
                    .append("dt").append(',').append("iu").append(',')
                    .append("state").append(',')
                    .append("pkg").append(',')
                    .append("c32").append(',')
                    .append("mimeType").append(',')
                    .append("pageId").append(',')
                    .append("fromId").append(',')
                    .append("subjectId").append(',')
                    .append("downType").append(',')
                    .append("gameid")
                    .append(" FROM ").append(DATABASE_TABLE_DOWNLOAD_TASK);
            db.execSQL(sql.toString());
        }

        private void createTables(SQLiteDatabase db) {
            // The task table's creator throws if the table or its indexes already exist, and this
            // try keeps that from stopping the tables after it. The other creators are not
            // wrapped, so an error in any of them propagates out of onCreate.
            try {
                createDownloadTaskTable(db);
            } catch (Exception e) {
                e.printStackTrace();
            }
            createUpdateTable(db);
            createMessageTable(db);
            createGiftTable(db);
            createExitAdTable(db);
            createGameTable(db);
            createFavouriteTable(db);
        }

        private void createFavouriteTable(SQLiteDatabase db) {
            String sql="CREATE TABLE IF NOT EXISTS " +DATABASE_TABLE_FAVOURITE_LIST+"("
                    +"articleId INTEGER PRIMARY KEY autoincrement, "
                    +"articleTitle TEXT, "
                    +"articleShortDesc TEXT, "
                    +"articleLongDesc TEXT, "
                    +"articleBannerUrl TEXT, "
                    +"articleHtmlAddress TEXT, "
                    +"createTime TEXT"
                    +")";
            db.execSQL(sql);
            createIndex(db, DATABASE_TABLE_FAVOURITE_LIST, "articleId");
        }

        private void createDownloadTaskTable(SQLiteDatabase db) {
            // Unlike the other creators this uses plain CREATE TABLE with no IF NOT EXISTS, so a
            // second call throws; createTables and onUpgrade both catch that.
            StringBuilder sql = new StringBuilder()
                    .append("CREATE TABLE ").append(DATABASE_TABLE_DOWNLOAD_TASK_NEW)//table name
                    .append('(')
                    .append("_id INTEGER PRIMARY KEY autoincrement").append(", ")
                    .append("sId TEXT").append(", ")
                    .append("tn TEXT").append(", ")
                    .append("tv TEXT").append(", ")
                    .append("tvc INTEGER default 0").append(", ")
                    .append("ts INTEGER default 0").append(", ")
                    .append("du TEXT").append(", ")
                    .append("dt INTEGER default 0").append(", ")
                    .append("iu TEXT").append(", ")
                    .append("state INTEGER default 0").append(", ")
                    .append("pkg TEXT").append(", ")
                    .append("c32 TEXT").append(", ")
                    .append("mimeType INTEGER default 0").append(", ")
                    .append("pageId INTEGER default 0").append(", ")
                    .append("fromId INTEGER default 0").append(", ")
                    .append("subjectId TEXT default 0").append(", ")
                    .append("downType INTEGER default 1").append(", ")
                    .append("md5 TEXT ")
                    .append(", ")
                    .append("isUpdate INTEGER default 0")
                    .append(", ")
                    .append("adType INTEGER default 0")
                    .append(", ")
                    .append("extraClassName TEXT ")
                    .append(", ")
                    .append("extraJsonValue TEXT ")
                    .append(", ")
                    .append("gameid TEXT")
                    .append(')');
            db.execSQL(sql.toString());
            // Produces indexes named t_new_dt_downType and t_new_dt_pkg.
            createIndex(db, DATABASE_TABLE_DOWNLOAD_TASK_NEW, "downType");
            createIndex(db, DATABASE_TABLE_DOWNLOAD_TASK_NEW, "pkg");
        }

        private void createUpdateTable(SQLiteDatabase db) {
            StringBuilder sql = new StringBuilder()
                    .append("CREATE TABLE IF NOT EXISTS ").append(DATABASE_TABLE_APP_UPDATE)//table name
                    .append('(')
                    .append("_id INTEGER PRIMARY KEY autoincrement").append(", ")
                    .append("c_sId TEXT").append(", ")
                    .append("c_dId TEXT").append(", ")
                    .append("c_title TEXT").append(", ")
                    .append("c_vname TEXT").append(", ")
                    .append("c_vcode INTEGER default 0").append(", ")
                    .append("c_size INTEGER default 0").append(", ")
                    .append("c_apk TEXT").append(", ")
                    .append("c_icon TEXT").append(", ")
                    .append("c_pkg TEXT").append(", ")
                    .append("c_c32 TEXT").append(", ")
                    .append("c_md5 TEXT").append(", ")
                    .append("c_short_desc TEXT").append(", ")
                    .append("c_downType INTEGER default 1").append(", ")
                    .append("c_position INTEGER default 0").append(", ")
                    .append("c_ignore INTEGER default 0")
                    .append(')');
            db.execSQL(sql.toString());
            createIndex(db, DATABASE_TABLE_APP_UPDATE, "c_downType");
            createIndex(db, DATABASE_TABLE_APP_UPDATE, "c_pkg");
        }

        private void createMessageTable(SQLiteDatabase db) {
            StringBuilder sql = new StringBuilder()
                    .append("CREATE TABLE IF NOT EXISTS ").append(DATABASE_TABLE_MESSAGE)//table name
                    .append('(')
                    .append("_id INTEGER PRIMARY KEY autoincrement").append(", ")
                    .append("c_sId TEXT").append(", ")
                    .append("c_title TEXT").append(", ")
                    .append("c_icon TEXT").append(", ")
                    .append("c_content TEXT").append(", ")
                    .append("c_data TEXT").append(", ")
                    .append("c_type INTEGER default 0").append(", ")
                    .append("c_time INTEGER default 0")
                    .append(')');
            db.execSQL(sql.toString());
            createIndex(db, DATABASE_TABLE_MESSAGE, "c_sId");
        }

        private void createGiftTable(SQLiteDatabase db) {
            StringBuilder sql = new StringBuilder()
                    .append("CREATE TABLE IF NOT EXISTS ").append(DATABASE_TABLE_GIFT)//table name
                    .append('(')
                    .append("giftId INTEGER PRIMARY KEY autoincrement").append(", ")
                    .append("appDetailId TEXT").append(", ")
                    .append("appIcon TEXT").append(", ")
                    .append("appName TEXT").append(", ")
                    .append("appPkgName TEXT").append(", ")
                    .append("giftTitle TEXT").append(", ")
                    .append("giftContent TEXT").append(", ")
                    .append("giftUsage TEXT").append(", ")
                    .append("giftDeadline INTEGER").append(", ")
                    .append("giftDate TEXT").append(", ")
                    .append("giftTotalNum INTEGER").append(", ")
                    .append("giftSurplusNum INTEGER").append(", ")
                    .append("giftType INTEGER default 0").append(", ")
                    .append("giftState INTEGER default 0").append(", ")
                    .append("giftCode TEXT")
                    .append(')');
            db.execSQL(sql.toString());
            createIndex(db, DATABASE_TABLE_GIFT, "giftId");
        }

        private void createGameTable(SQLiteDatabase db) {
            StringBuilder sql = new StringBuilder()
                    .append("CREATE TABLE IF NOT EXISTS ").append(DATABASE_TABLE_GAME)//table name
                    .append('(')
                    .append("_id INTEGER PRIMARY KEY autoincrement").append(", ")
                    .append("c_sId TEXT").append(", ")
                    .append("c_dId TEXT").append(", ")
                    .append("c_title TEXT").append(", ")
                    .append("c_vname TEXT").append(", ")
                    .append("c_vcode INTEGER default 0").append(", ")
                    .append("c_size INTEGER default 0").append(", ")
                    .append("c_update_time INTEGER default 0").append(", ")
                    .append("c_apk TEXT").append(", ")
                    .append("c_icon TEXT").append(", ")
                    .append("c_pkg TEXT").append(", ")
                    .append("c_c32 TEXT").append(", ")
                    .append("c_md5 TEXT").append(", ")
                    .append("c_short_desc TEXT").append(", ")
                    .append("c_downType INTEGER default 1").append(", ")
                    .append("c_position INTEGER default 0").append(", ")
                    .append("c_par_class_name TEXT")
                    .append(')');
            db.execSQL(sql.toString());
            createIndex(db, DATABASE_TABLE_GAME, "c_pkg");
        }

        private void createExitAdTable(SQLiteDatabase db) {
            StringBuilder sql = new StringBuilder()
                    .append("CREATE TABLE IF NOT EXISTS ").append(DATABASE_TABLE_EXITAD)//table name
                    .append('(')
                    .append("_id INTEGER PRIMARY KEY autoincrement").append(", ")
                    .append("c_sId TEXT").append(", ")
                    .append("c_data TEXT").append(", ")
                    .append("c_state INTEGER default 0").append(", ")
                    .append("c_time INTEGER default 0")
                    .append(')');
            db.execSQL(sql.toString());
            createIndex(db, DATABASE_TABLE_EXITAD, "c_sId");
        }

        /**
         * Builds "create index <table>_<column> on <table> (<column>);", e.g. t_game_c_pkg on
         * t_game (c_pkg). There is no IF NOT EXISTS, so repeating a name makes execSQL throw.
         */
        private void createIndex(SQLiteDatabase db, String tableName , String indexValue){
            StringBuilder sql = new StringBuilder().append("create index ")
                    .append( tableName +"_"+ indexValue ) .append(" on ") .append(tableName)
                    .append(" (" + indexValue + ");");
            db.execSQL(sql.toString());
        }
    }
}
