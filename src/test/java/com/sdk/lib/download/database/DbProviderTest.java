/*
 * Uses the app's ContentResolver to reach the provider at DbRecord.CONTENT_URI with the favourite
 * list table appended. It inserts two articles, reads them back in articleId order, deletes one by
 * id and checks the row that remains.
 */
package com.sdk.lib.download.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** Favourites kept through the provider that the manifest registers: two stored, read back, one deleted. */
@RunWith(RobolectricTestRunner.class)
public class DbProviderTest {

    @Test
    public void favouritesAreStoredReadAndDeleted() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The table name, added as a path segment, selects the favourites table.
        Uri uri = Uri.parse(DbRecord.CONTENT_URI + "/" + DbProvider.DATABASE_TABLE_FAVOURITE_LIST);
        resolver.insert(uri, article("11", "攻略一"));
        resolver.insert(uri, article("12", "攻略二"));

        // Sorting by articleId makes id 11 the first row.
        Cursor cursor = resolver.query(uri, null, null, null, "articleId");
        assertEquals(2, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("攻略一", cursor.getString(cursor.getColumnIndex("articleTitle")));
        cursor.close();

        // delete returns the number of rows removed, and exactly one row matches id 11.
        assertEquals(1, resolver.delete(uri, "articleId = ?", new String[]{"11"}));
        cursor = resolver.query(uri, null, null, null, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        // Only id 12 should remain.
        assertEquals("12", cursor.getString(cursor.getColumnIndex("articleId")));
        cursor.close();
    }

    /**
     * Builds one row. Its html address is derived from the id, so id 11 gives /article/11.html.
     */
    private static ContentValues article(String id, String title) {
        ContentValues values = new ContentValues();
        values.put("articleId", id);
        values.put("articleTitle", title);
        values.put("articleHtmlAddress", "/article/" + id + ".html");
        values.put("createTime", "2026-12-15");
        return values;
    }
}
