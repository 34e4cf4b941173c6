/*
 * Base for row objects read through DbProvider. Static helpers send queries, updates, deletes and
 * counts through the ContentResolver, and a reflective reader builds a subclass from a cursor row.
 */
package com.sdk.lib.download.database;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public abstract class DbRecord {

	/**
	 * Copied once, when this class initializes, from whatever DbProvider.DATABASE_AUTHORITY holds
	 * at that moment.
	 */
	public static final String AUTHORITY = DbProvider.DATABASE_AUTHORITY;

	public static final String RECORD_ID = "_id";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

	public long rowId = -1;

	public static void closeCursor(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}

	public static Cursor query(Context context, Uri uri, String[] projection,
							   String selection, String[] selectionArgs, String sortOrder) {
		return context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
	}

	public static int update(Context context, Uri uri, long id, ContentValues values) {
		// Appending the id sends the request to the provider's single-row branch.
		uri = ContentUris.withAppendedId(uri, id);
		return context.getContentResolver().update(uri, values, null, null);
	}

	public static int update(Context context, Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return context.getContentResolver().update(uri, values, selection, selectionArgs);
	}

	public static int delete(Context context, Uri uri, String selection, String[] selectionArgs) {
		try {
			return context.getContentResolver().delete(uri, selection, selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// -1 marks a thrown exception, as distinct from 0 for no matching rows.
		return -1;
	}

	public static int count(Context context, Uri uri, String selection, String[] selectionArgs) {
		// Returns 0 for an empty result, a null cursor or any read error.
		String[] projection = new String[]{ "count(*)" };
		Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
		try {
			if (!cursor.moveToFirst()) {
				return 0;
			}
			return cursor.getInt(0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return 0;
	}

	public abstract <T extends DbRecord> T fromCursor(Cursor cursor);

	public static <T extends DbRecord> T getContent(Cursor cursor, Class<T> type) {
		try {
			DbRecord record = type.newInstance();
			// Column 0 becomes rowId, so the projection must put the id first. Null is returned if
			// T has no accessible no-arg constructor.
			record.rowId = cursor.getLong(0);
			return record.fromCursor(cursor);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
		return null;
	}
}
