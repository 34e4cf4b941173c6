/*
 * Exposes the single SQLite statistics table through a ContentProvider. Match code 0 addresses the
 * whole table and code 1 a single row by _id. query, update and delete turn the row form into an
 * "_id=N AND (selection)" clause, while insert accepts only the table form. All operations share
 * one lazily opened writable database, and applyBatch wraps the inherited per-operation dispatch
 * in one transaction followed by a single change notification.
 */
package com.sdk.lib.log.database;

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

public class StatisticsProvider extends ContentProvider {

	public static final int DATEBASE_VERSION = 1;

	public static final String DATABASE_TABLE_STATISTICS = "statistics";

	// 在onCreate中根据包名改变此属性
	public static String DATABASE_AUTHORITY = "com.sdk.lib.log.database.sdk.log";

	/**
	 * Indexed by the match code shifted right 8 bits; both registered codes, 0 and 1, give index
	 * 0.
	 */
	private static final String[] TABLE_NAMES = {
			DATABASE_TABLE_STATISTICS };

	private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * 注册uri
     */
    public void registerUris() {
        // Uses whatever DATABASE_AUTHORITY holds at call time, which is why onCreate rewrites the
        // authority first.
        URI_MATCHER.addURI(DATABASE_AUTHORITY, DATABASE_TABLE_STATISTICS, 0);
        URI_MATCHER.addURI(DATABASE_AUTHORITY, DATABASE_TABLE_STATISTICS + "/#", 1);
    }

    /**
     * One writable handle for the process, opened on the first getDatabase call and returned from
     * then on; it is static so clearTable can reach it without a provider instance.
     */
    private static SQLiteDatabase cachedDatabase;

    /**
	 * 获取数据库
	 * 
	 * @return
	 */
    public static synchronized SQLiteDatabase getDatabase(Context c) {
        if (cachedDatabase != null) {
            return cachedDatabase;
        }
        cachedDatabase = new DatabaseHelper(c).getWritableDatabase();
        return cachedDatabase;
    }
    
    @Override
	public boolean onCreate() {
        // Must run before registerUris, because the matcher keys on this string; the result is the
        // app's package name followed by ".database.sdk.log".
        DATABASE_AUTHORITY = getContext().getPackageName() + ".database.sdk.log";
		registerUris();
		return false;
	}
    
    protected void notifyUriChanged(Uri uri, ContentObserver observer) {
        getContext().getContentResolver().notifyChange(uri, observer);
    }
    
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        // The transaction makes the insert, update and delete calls that super.applyBatch
        // dispatches commit together. If any of them throws, endTransaction runs without
        // setTransactionSuccessful and everything rolls back.
        SQLiteDatabase db = getDatabase(getContext());
        db.beginTransaction();
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            notifyUriChanged(StatisticsTable.CONTENT_URI, null);
            return results;
        } finally {
            db.endTransaction();
        }
    }

	@Override
	public String getType(Uri uri) {
		String type;
		// Row URIs map to an item MIME type and table URIs to a dir type, and an unknown URI
		// throws instead of returning null.
		switch (URI_MATCHER.match(uri)) {
		case 0:
			type = "vnd.android.cursor.dir/statistics";
			break;

		case 1:
			type = "vnd.android.cursor.item/statistics";
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return type;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		int code = URI_MATCHER.match(uri);
		// An unmatched URI gives -1 here, but the default branch throws before the index is used.
		final int index = code >> 8;
		Cursor c = null;
		Context ct = getContext();
		SQLiteDatabase db = getDatabase(ct);
		Uri notificationUri = StatisticsTable.CONTENT_URI;
		switch (code) {
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		case 0:
			c = db.query(TABLE_NAMES[index], projection, selection, selectionArgs, null, null,
					sortOrder);
			break;

		case 1:
			long id = ContentUris.parseId(uri);
				c = db.query(TABLE_NAMES[index], projection,
						buildSelection(id, selection), selectionArgs, null, null, sortOrder);			
			break;
		}
		if (c != null) {
            // Cursors are set to watch the table's content URI even when a single row was queried,
            // so any table change re-notifies them.
            if (!isTemporary())
                c.setNotificationUri(ct.getContentResolver(), notificationUri);
        }
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		final int code = URI_MATCHER.match(uri);
		final int index = code >> 8;
		int count = 0;
		final SQLiteDatabase db = getDatabase(getContext());
		switch (code) {
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		case 0:
			count = db.update(TABLE_NAMES[index], values, selection, selectionArgs);
			break;

		case 1:
			// parseId reads the trailing number of the path, for example 7 from
			// ".../statistics/7".
			long id = ContentUris.parseId(uri);
			count = db.update(TABLE_NAMES[index], values, buildSelection(id, selection),
						selectionArgs);

			break;
		}
		if (count > 0) {
            notifyUriChanged(uri, null);
        }
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		final int code = URI_MATCHER.match(uri);
		final int index = code >> 8;
		int count = 0;
		final SQLiteDatabase db = getDatabase(getContext());
		switch (code) {
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		case 0:
			count = db.delete(TABLE_NAMES[index], selection, selectionArgs);
			break;

		case 1:
			long id = ContentUris.parseId(uri);
				count = db.delete(TABLE_NAMES[index], buildSelection(id, selection), selectionArgs);
			break;
		}
		// Inside applyBatch's transaction this notice is skipped and the single notification after
		// commit covers it; update and insert notify regardless.
		if (count > 0 && !db.inTransaction()) {
            /*
			 * 只通知到表一级的uri，不精确到具体id
			 */
			String lastParam = uri.getPathSegments().get(0);
			notifyUriChanged(Uri.parse(StatisticsTable.CONTENT_URI + "/" + lastParam), null);
		}

		return count;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		final int code = URI_MATCHER.match(uri);
		final int index = code >> 8;

		final SQLiteDatabase db = getDatabase(getContext());

		final long rowId;
		switch (code) {

		case 0:
			// SQLiteDatabase.insert returns -1 on failure, and the returned URI then ends in -1
			// while the notification still fires.
			rowId = db.insert(TABLE_NAMES[index], null, values);
			Uri newUri = ContentUris.withAppendedId(uri, rowId);
			notifyUriChanged(uri, null);
			return newUri;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	/**
	 * Deletes every row, then resets the autoincrement counter in sqlite_sequence so the next
	 * inserted row gets _id 1.
	 */
	public static void clearTable(String tableName,Context ct){
        SQLiteDatabase db = getDatabase(ct);
        db.execSQL("delete from "+ tableName);
        db.execSQL("update sqlite_sequence set seq=0 where name=?", new Object[] { tableName });
	}
	
	/**
	 * For example, id 5 with selection "type=2" yields "_id=5 AND (type=2)". The parentheses keep
	 * an OR in the caller's selection from escaping the id test, and an empty selection gives just
	 * "_id=5".
	 */
	private String buildSelection(long rowId, String selection) {
		final StringBuilder sb = new StringBuilder(256);
		sb.append("_id=");
		sb.append(rowId);
		if (!TextUtils.isEmpty(selection)) {
			sb.append(" AND (");
			sb.append(selection);
			sb.append(')');
		}
		return sb.toString();
	}

	/**
	 * 统计数据表的数据库操作对象
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		/**
		 * 创建一个数据库
		 * 
		 * @param context
		 */
		public DatabaseHelper(Context context) {
			// The file is named statistics.db, and its version comes from DATEBASE_VERSION, which
			// decides whether onCreate or onDowngrade runs when it is opened.
			super(context, "statistics.db", null, DATEBASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createTables(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Moving down to version 1 drops the table with all its rows and rebuilds it from the
			// current schema.
			if (newVersion == 1) {
				db.execSQL("DROP TABLE IF EXISTS statistics");
				createTables(db);
			}
		}

		private void createTables(SQLiteDatabase db) {
			createTable(db);
		}

		private void createTable(SQLiteDatabase db) {
			// The autoincrement _id is what gives this table a row in sqlite_sequence for
			// clearTable to reset, and action and type default to 0 when an insert omits them.
			db.execSQL("CREATE TABLE IF NOT EXISTS statistics(_id INTEGER PRIMARY KEY autoincrement, action INTEGER default 0, time TEXT, data TEXT, type INTEGER default 0)");
		}
	}
	
}
