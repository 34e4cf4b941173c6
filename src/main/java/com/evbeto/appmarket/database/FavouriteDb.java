/*
 * Stores favourite articles through the content provider behind DbRecord.CONTENT_URI.
 * getContentValues and toArticleInfo convert between ArticleInfo and rows keyed by the article id,
 * and the static helpers use them to insert, delete and query. Each helper takes its Context from
 * App.getInstance, so it depends on App.onCreate having run, and each catches exceptions by
 * printing them instead of throwing.
 */
package com.evbeto.appmarket.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.sdk.lib.download.database.DbRecord;
import com.evbeto.appmarket.App;
import com.evbeto.appmarket.bean.ArticleInfo;

import java.util.ArrayList;

/**
 * Row mapping is done by the static methods below, not through the instance fromCursor.
 */
public class FavouriteDb extends DbRecord {

    public static final String COLUMN_ID = "articleId";
    public static final String COLUMN_TITLE = "articleTitle";
    public static final String COLUMN_SHORT_DESC = "articleShortDesc";
    public static final String COLUMN_LONG_DESC = "articleLongDesc";
    public static final String COLUMN_IMG_URL = "articleBannerUrl";
    public static final String COLUMN_HTML_ADDRESS = "articleHtmlAddress";
    public static final String COLUMN_CREATE_TIME = "createTime";

    /**
     * Table path appended to the shared provider URI, giving the URI every helper in this class
     * queries.
     */
    public static final Uri CONTENT_URI = Uri.parse(DbRecord.CONTENT_URI + "/favourite_list");

    /**
     * Writes all seven columns, including the id that the add, delete and get helpers filter on.
     */
    public static ContentValues getContentValues(ArticleInfo info) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, info.getId());
        values.put(COLUMN_TITLE, info.getTitle());
        values.put(COLUMN_SHORT_DESC, info.getShortDesc());
        values.put(COLUMN_LONG_DESC, info.getLongDesc());
        values.put(COLUMN_IMG_URL, info.getBannerUrl());
        values.put(COLUMN_HTML_ADDRESS, info.getHtmlAddress());
        values.put(COLUMN_CREATE_TIME, info.getCreateTime());
        return values;
    }

    @Override
    public <T extends DbRecord> T fromCursor(Cursor cursor) {
        // Always returns null, so callers must use toArticleInfo to read favourite rows.
        return null;
    }

    /**
     * Reads every column as a string from the cursor's current row; if a column is missing,
     * getColumnIndex yields -1 and the read throws, which the calling helpers catch.
     */
    public static ArticleInfo toArticleInfo(Cursor cursor) {
        ArticleInfo info = new ArticleInfo();
        info.setId(cursor.getString(cursor.getColumnIndex(COLUMN_ID)));
        info.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
        info.setShortDesc(cursor.getString(cursor.getColumnIndex(COLUMN_SHORT_DESC)));
        info.setLongDesc(cursor.getString(cursor.getColumnIndex(COLUMN_LONG_DESC)));
        info.setBannerUrl(cursor.getString(cursor.getColumnIndex(COLUMN_IMG_URL)));
        info.setHtmlAddress(cursor.getString(cursor.getColumnIndex(COLUMN_HTML_ADDRESS)));
        info.setCreateTime(cursor.getString(cursor.getColumnIndex(COLUMN_CREATE_TIME)));
        return info;
    }

    /**
     * 将收藏的文章存到数据库
     */
    public static void addFavouriteToDb(ArticleInfo info) {
        Log.d("FDB", info.toString());
        Cursor cursor = null;
        Context context = App.getInstance().getApplicationContext();
        try {
            String whereClause = FavouriteDb.COLUMN_ID + " = ? ";
            String[] whereArgs = {info.getId()};
            cursor = context.getContentResolver().query(FavouriteDb.CONTENT_URI, null, whereClause, whereArgs, null);
            // Inserts only when no row has this id, so adding the same article twice leaves a
            // single row; a null cursor is treated as "not found" and still inserts.
            if (cursor == null || !cursor.moveToFirst()) {
                context.getContentResolver().insert(FavouriteDb.CONTENT_URI, FavouriteDb.getContentValues(info));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor even when the query or insert throws.
            closeCursor(cursor);
        }
    }

    /**
     * 删除数据库中的文章id
     */
    public static void deleteFavouriteFromDb(ArticleInfo info) {
        Context context = App.getInstance().getApplicationContext();
        try {
            String whereClause = FavouriteDb.COLUMN_ID + " = ? ";
            String[] whereArgs = {info.getId()};
            // Removes every row whose id matches; a missing id deletes nothing and is not
            // reported.
            context.getContentResolver().delete(FavouriteDb.CONTENT_URI, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询数据库中的所有文章
     */
    public static ArrayList<ArticleInfo> getAllFavouritesFromDb() {
        Context context = App.getInstance().getApplicationContext();
        ArrayList<ArticleInfo> favouriteList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(FavouriteDb.CONTENT_URI, null, null, null, null);
            // A null cursor yields an empty list; an exception partway through returns the
            // articles read before it.
            while (cursor != null && cursor.moveToNext()) {
                ArticleInfo info = FavouriteDb.toArticleInfo(cursor);
                favouriteList.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        // Never null; an empty list means no favourites or a failed query.
        return favouriteList;
    }

    /**
     * 根据id查询数据库中的文章
     */
    public static ArticleInfo getFavouriteFromDb(String articleId) {
        Cursor cursor = null;
        Context context = App.getInstance().getApplicationContext();
        try {
            String whereClause = FavouriteDb.COLUMN_ID + " = ? ";
            String[] whereArgs = {articleId};
            cursor = context.getContentResolver().query(FavouriteDb.CONTENT_URI, null, whereClause, whereArgs, null);
            // Only the first matching row is converted; null is returned when none matches or the
            // query fails.
            if (cursor != null && cursor.moveToFirst()) {
                return FavouriteDb.toArticleInfo(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return null;
    }

}
