/*
 * Stores each downloaded game as one row of the t_game table behind CONTENT_URI and converts it
 * between an AppBean, ContentValues, a Cursor row and a Parcel. addItem builds a record with
 * convert, stamps updateTime and writes it keyed by package name, updating existing rows or
 * inserting a new one. getItems reads every row, newest update first, and turns each back into an
 * AppBean with the caller's view type. The projection array fixes the column order that
 * fillFromCursor reads by position, so the two must change together, just as writeToParcel and the
 * Parcel constructor must keep the same field order.
 */
package com.sdk.lib.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

import com.sdk.cloud.bean.AppBean;
import com.sdk.lib.download.database.DbRecord;
import com.sdk.lib.ui.abs.bean.AbsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 已下载游戏列表页Content
 */
public class MineGameContent extends DbRecord implements Parcelable {

	/**
	 * Filled from _id only by fillFromCursor; toContentValues never writes it, so the provider
	 * assigns it, and the parcel does not carry it, so an unparceled copy holds 0.
	 */
	public long recordId;// 记录id // _id

	/**
	 * addItem sets it to the current time in milliseconds, and getItems sorts on it descending, so
	 * the last added or updated game comes first.
	 */
	public long updateTime;	// 数据更新时间 // c_update_time
	
	public String serverId;// c_sId
	public String detailId;// c_dId
	
	public String title;// c_title
	public String versionName;// c_vname
	public int versionCode;// c_vcode
	public long size;// c_size
	public String downloadUrl;// c_apk
	public String iconUrl;// c_icon
	public String packageName;// c_pkg
	
	public String crc32;// c_c32
	public String md5;// c_md5
	
	/**
	 * Written only when a row is inserted, so later updates keep the download type stored the
	 * first time.
	 */
	public int downType;// c_downType
	
	public int position;// c_position
	public String parClassName;// c_par_class_name
	
	public String shortDesc;// c_short_desc
	
	public static final String COLUMN_RECORD_ID = BaseColumns._ID;
	
	public static final String COLUMN_SERVER_ID = "c_sId";
	public static final String COLUMN_DETAIL_ID = "c_dId";
	
	public static final String COLUMN_TITLE = "c_title";
	public static final String COLUMN_VERSION = "c_vname";
	public static final String COLUMN_VERSION_CODE = "c_vcode";
	public static final String COLUMN_SIZE = "c_size";
	public static final String COLUMN_DOWNLOAD_URL = "c_apk";
	public static final String COLUMN_ICON_URL = "c_icon";
	public static final String COLUMN_PKG = "c_pkg";
	
	public static final String COLUMN_CRC32 = "c_c32";
	public static final String COLUMN_MD5 = "c_md5";
	
	public static final String COLUMN_DOWN_TYPE = "c_downType";
	public static final String COLUMN_POSITION = "c_position";
	public static final String COLUMN_PAR_CLASS_NAME = "c_par_class_name";
	public static final String COLUMN_SHORT_DESC = "c_short_desc";
	
	public static final String COLUMN_UPDATE_TIME = "c_update_time";
	
	private static String TAG = MineGameContent.class.getSimpleName();
	
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/t_game");
	
	/**
	 * Index order matters: _id is 0, server id 1, through short description 15 and update time 16,
	 * matching the fixed indexes used in fillFromCursor.
	 */
	private static final String[] projection;
	static {
		projection = new String[] { COLUMN_RECORD_ID, COLUMN_SERVER_ID,
				COLUMN_DETAIL_ID, COLUMN_TITLE, COLUMN_VERSION, COLUMN_VERSION_CODE,
				COLUMN_SIZE, COLUMN_DOWNLOAD_URL, COLUMN_ICON_URL, COLUMN_PKG,
				COLUMN_CRC32, COLUMN_MD5, COLUMN_DOWN_TYPE, COLUMN_POSITION, COLUMN_PAR_CLASS_NAME,
				COLUMN_SHORT_DESC, COLUMN_UPDATE_TIME
		};
	}
	
	public MineGameContent() {
		super();
	}

	/**
	 * With forUpdate true the download type is left out so an existing row keeps its own; every
	 * other field, update time included, is always written.
	 */
	public ContentValues toContentValues(boolean forUpdate) {
		ContentValues cv = new ContentValues();
		cv.put(COLUMN_SERVER_ID, serverId);
		cv.put(COLUMN_DETAIL_ID, detailId);
		
		cv.put(COLUMN_TITLE, title);
		cv.put(COLUMN_VERSION, versionName);
		cv.put(COLUMN_VERSION_CODE, versionCode);
		cv.put(COLUMN_SIZE, size);
		cv.put(COLUMN_DOWNLOAD_URL, downloadUrl);
		cv.put(COLUMN_ICON_URL, iconUrl);
		cv.put(COLUMN_PKG, packageName);
		
		if(!forUpdate) {
			cv.put(COLUMN_DOWN_TYPE, downType);
		}
		
		cv.put(COLUMN_CRC32, crc32);
		cv.put(COLUMN_MD5, md5);
		
		cv.put(COLUMN_POSITION, position);
		cv.put(COLUMN_PAR_CLASS_NAME, parClassName);
		
		cv.put(COLUMN_SHORT_DESC, shortDesc);
		
		cv.put(COLUMN_UPDATE_TIME, updateTime);
		return cv;
	}

	/**
	 * add a record to db, if the item existed, update it, otherwise insert a
	 * new item
	 */
	public static synchronized void addItem(Context context, AppBean appBean) {
		// add into database
		String dbQuery = MineGameContent.COLUMN_PKG + " = ? ";
		// String.valueOf turns a null package name into the text "null", so the lookup runs
		// against that text instead of failing.
		String[] params = new String[] { String.valueOf(appBean.getPackageName()) };
		
		MineGameContent content = convert(appBean);
		
		// Stamping before either write is what moves this game to the top of the getItems list.
		content.updateTime = System.currentTimeMillis();
		
		Cursor cursor = null;
		try {
			// A match on package name makes this an update of every row with that package; no
			// match means a fresh insert that includes the download type.
			cursor = query(context, CONTENT_URI, projection, dbQuery, params, null);
			if (cursor.moveToFirst()) {
				closeCursor(cursor);
				//exists minegame record
				update(context, CONTENT_URI, content.toContentValues(true), dbQuery, params);
			} else {
				//non-exists minegame record
				closeCursor(cursor);
				context.getContentResolver().insert(CONTENT_URI, content.toContentValues(false));
			}
		} catch(Exception e) {
			// Any exception from the lookup or the update falls through to a plain insert with the
			// download type included.
			e.printStackTrace();
			closeCursor(cursor);
			// lookup failed, insert a new record
			context.getContentResolver().insert(CONTENT_URI, content.toContentValues(false));
		} finally {
			closeCursor(cursor);
		}
	}

	/**
	 * Returns all rows ordered newest first, each as an AppBean tagged with viewType; if anything
	 * throws, the beans gathered so far are returned, possibly none.
	 */
	public static synchronized List<AbsBean> getItems(Context context, int viewType) {
		List<AbsBean> data = new ArrayList<AbsBean>();
		
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(CONTENT_URI, projection, null, null, COLUMN_UPDATE_TIME + " DESC");
			while(cursor.moveToNext()) {
				MineGameContent content = getContent(cursor, MineGameContent.class);
				AppBean bean = new AppBean().convert(content);
				bean.setItemViewType(viewType);
				data.add(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return data;
	}

	@Override
	public DbRecord fromCursor(Cursor cursor) {
		return fillFromCursor(cursor);
	}
	
	/**
	 * Combines only downType and packageName; for downType 2 the result is 31 * (31 * 17 + 2) +
	 * hash = 16399 + packageName.hashCode(), and a null packageName throws.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 17;
		result = prime * result + downType;
		result = prime * result + packageName.hashCode();
		return result;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; recordId and updateTime are not
	 * carried and stay 0.
	 */
	private MineGameContent(Parcel in) {
		serverId = in.readString();
		detailId = in.readString();
		
		title = in.readString();
		versionName = in.readString();
		versionCode = in.readInt();
		size = in.readLong();
		downloadUrl = in.readString();
		iconUrl = in.readString();
		packageName = in.readString();
		
		crc32 = in.readString();
		md5 = in.readString();
		
		downType = in.readInt();
		position = in.readInt();
		parClassName = in.readString();
		shortDesc = in.readString();
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(serverId);
		dest.writeString(detailId);
		
		dest.writeString(title);
		dest.writeString(versionName);
		dest.writeInt(versionCode);
		dest.writeLong(size);
		dest.writeString(downloadUrl);
		dest.writeString(iconUrl);
		dest.writeString(packageName);
		
		dest.writeString(crc32);
		dest.writeString(md5);
		
		dest.writeInt(downType);
		dest.writeInt(position);
		dest.writeString(parClassName);
		dest.writeString(shortDesc);
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	public static final Parcelable.Creator<MineGameContent> CREATOR
    = new Parcelable.Creator<MineGameContent>() {
        public MineGameContent createFromParcel(Parcel in) {
            return new MineGameContent(in);
        }

        public MineGameContent[] newArray(int size) {
            return new MineGameContent[size];
        }
    };
	
    /**
     * Copies AppBean fields across, mapping getSId to serverId, getId to detailId, getApk to
     * downloadUrl and getClassifyName to parClassName; recordId and updateTime are left at 0.
     */
    public static MineGameContent convert(AppBean appBean) {
    	MineGameContent content = new MineGameContent();
		content.serverId = appBean.getSId();
		content.detailId = appBean.getId();
		
		content.title  = appBean.getTitle();
		content.versionName = appBean.getVersionName();
		content.versionCode = appBean.getVersionCode();
		content.size = appBean.getSize();
		content.downloadUrl = appBean.getApk();
		content.iconUrl = appBean.getImageUrl();
		content.packageName = appBean.getPackageName();
		
		content.crc32 = appBean.getCrc32();
		content.md5 = appBean.getMd5();
		
		content.downType = appBean.getDownType();
		content.position = appBean.getPosition();
		content.parClassName = appBean.getClassifyName();
		
		content.shortDesc = appBean.getSDesc();
		return content;
	}
	
	/**
	 * Reads by position, so the cursor must come from a query using projection; only indexes 0 to
	 * 15 are read, which leaves updateTime at whatever value it held before.
	 */
	public MineGameContent fillFromCursor(Cursor cursor) {
		recordId = cursor.getLong(0);
		serverId = cursor.getString(1);
		detailId = cursor.getString(2);
		
		title = cursor.getString(3);
		versionName = cursor.getString(4);
		versionCode = cursor.getInt(5);
		size = cursor.getLong(6);
		downloadUrl = cursor.getString(7);
		iconUrl = cursor.getString(8);
		packageName = cursor.getString(9);
		
		crc32 = cursor.getString(10);
		md5 = cursor.getString(11);
		
		downType = cursor.getInt(12);
		
		position = cursor.getInt(13);
		parClassName = cursor.getString(14);
		
		shortDesc = cursor.getString(15);
		return this;
	}
}
