/*
 * Keeps a content-provider table of app-update entries at CONTENT_URI and moves them between that
 * table and two bean types, AppBean and AppInfo. On writes, a bean is converted to an
 * AppUpdateContent, flattened by toContentValues, and updated or inserted with the package name as
 * the key. On reads, rows are filled through fillFromCursor in projection column order and turned
 * back into beans. All static database methods are synchronized on the class, so within one
 * process they run one at a time. Instances can also be passed as Parcelables, writing and reading
 * their fields in one fixed order.
 */
package com.sdk.lib.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.sdk.cloud.bean.AppBean;
import com.sdk.lib.download.database.DbRecord;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.evbeto.appmarket.bean.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class AppUpdateContent extends DbRecord implements Parcelable {
	private static String TAG = "AppUpdateContent";

	/**
	 * Built from the inherited AUTHORITY, so this table lives under the same provider as other
	 * DbRecord tables.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://"
			+ AUTHORITY + "/t_update");
	
	/* 自增ID */
	public static final String COLUMN_RECORD_ID = "_id";
	/* 服务器id */
	public static final String COLUMN_SERVER_ID = "c_sId";
	/* 详情id */
	public static final String COLUMN_DETAIL_ID = "c_dId";
	/* 标题 */
	public static final String COLUMN_TITLE = "c_title";
	/* 版本名 */
	public static final String COLUMN_VERSION = "c_vname";
	/* 版本号 */
	public static final String COLUMN_VERSION_CODE = "c_vcode";
	/* 大小 */
	public static final String COLUMN_SIZE = "c_size";
	/* 下载地址 */
	public static final String COLUMN_DOWNLOAD_URL = "c_apk"; 
	/* 图标地址 */ 
	public static final String COLUMN_ICON_URL = "c_icon";
	/* 包名 */
	public static final String COLUMN_PKG = "c_pkg";
	/* crc值 */
	public static final String COLUMN_CRC32 = "c_c32";
	/* apk的md5 */
	public static final String COLUMN_MD5 = "c_md5";
	/* 下载来源 */
	public static final String COLUMN_DOWN_TYPE = "c_downType";
	/* 应用的位置 */
	public static final String COLUMN_POSITION = "c_position";
	/* 是否忽略更新 */
	public static final String COLUMN_IGNORE = "c_ignore";
	//简短说明
	public static final String COLUMN_SHORT_DESC = "c_short_desc";

	/**
	 * Holds the _id read at cursor index 0 by fillFromCursor. toContentValues never writes it, so
	 * inserts let the database assign the id. It is not parcelled, so an unparcelled copy has 0
	 * here.
	 */
	public long rowId2;
	/** 服务器id */
	public String serverId;
	/** 详情id */
	public String detailId;
	/** 应用名 */
	public String title;
	public String versionName;
	/** 版本号 */
	public int versionCode;
	/** 应用大小，单位b */
	public long apkSize;
	/** 应用下载的地址 */
	public String downloadUrl;
	/** 应用图标地址 */
	public String iconUrl;
	/** 应用包名 */
	public String packageName;
	/** crc值 */
	public String crc32;
	public String md5;
	/** 下载来源 */
	public int downType;
	/** 应用的位置 */
	public int position;
	/** 是否忽略更新 */
	public int ignoreUpdate;
	/** 应用的简短描述 */
	public String shortDesc;
	
	

	/**
	 * fillFromCursor reads by position, so this order is a contract: index 0 is _id and index 15
	 * is the short description. Inserting or reordering a column here breaks every read unless
	 * fillFromCursor changes with it.
	 */
	private static final String[] projection = new String[] { COLUMN_RECORD_ID,
			COLUMN_SERVER_ID, 
			COLUMN_DETAIL_ID, 
			COLUMN_TITLE, 
			COLUMN_VERSION,
			COLUMN_VERSION_CODE,
			COLUMN_SIZE, 
			COLUMN_DOWNLOAD_URL, 
			COLUMN_ICON_URL, 
			COLUMN_PKG,
			COLUMN_CRC32, 
			COLUMN_MD5, 
			COLUMN_DOWN_TYPE, 
			COLUMN_POSITION,
			COLUMN_IGNORE,
			COLUMN_SHORT_DESC
	};

	public AppUpdateContent() {
		super();
	}

	/**
	 * Delegates to fillFromCursor so that inherited generic code and this class read a row with
	 * the same column mapping.
	 */
	@Override
	public DbRecord fromCursor(Cursor c) {
		return fillFromCursor(c);
	}

	/**
	 * Passing exceptType = true leaves out only the download-source column, so an update keeps the
	 * stored downType. Passing false includes it, which is used for fresh inserts.
	 */
	public ContentValues toContentValues(boolean exceptType) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_SERVER_ID, serverId);
		values.put(COLUMN_DETAIL_ID, detailId);
		values.put(COLUMN_TITLE, title);
		values.put(COLUMN_VERSION, versionName);
		values.put(COLUMN_VERSION_CODE, versionCode);
		values.put(COLUMN_SIZE, apkSize);
		values.put(COLUMN_DOWNLOAD_URL, downloadUrl);
		values.put(COLUMN_ICON_URL, iconUrl);
		values.put(COLUMN_PKG, packageName);
		if(!exceptType){
			values.put(COLUMN_DOWN_TYPE, downType);
		}
		values.put(COLUMN_CRC32, crc32);
		values.put(COLUMN_MD5, md5);
		values.put(COLUMN_POSITION, position);
		values.put(COLUMN_IGNORE, ignoreUpdate);
		values.put(COLUMN_SHORT_DESC, shortDesc);
		return values;
	}

	/**添加*/
	public synchronized static void addItem(Context c, AppBean bean) {
		// Package name is the only match key. The row is updated if one exists, otherwise a new
		// row is inserted.
		String pkg = bean.getPackageName();
		String[] selectionArgs = new String[] { String.valueOf(pkg)};
		AppUpdateContent updateContent = convert(bean);
		String selection = COLUMN_PKG + " = ? ";
		Cursor cr = null;
		try {
			cr = query(c, CONTENT_URI, projection, selection, selectionArgs,
					null);
			// The cursor is closed before the write in both branches, so it is not held open
			// across the update or insert. The finally block closes it again on every path.
			if (cr.moveToFirst()) {
				closeCursor(cr);
				update(c, CONTENT_URI, updateContent.
						toContentValues(true), selection, selectionArgs);
			} else {
				closeCursor(cr);
				c.getContentResolver().insert(CONTENT_URI, 
					updateContent.toContentValues(false));
			}
		} catch (Exception e) {
			e.printStackTrace();
			closeCursor(cr);
			c.getContentResolver().insert(CONTENT_URI, 
					updateContent.toContentValues(false));
		}finally{
			closeCursor(cr);
		}
	}

	/**添加*/
	public synchronized static void addItem(Context c, AppInfo appInfo) {
		String pkg = appInfo.getPackageName();
		String[] selectionArgs = new String[] { String.valueOf(pkg)};
		AppUpdateContent updateContent = convert(appInfo);
		String selection = COLUMN_PKG + " = ? ";
		Cursor cr = null;
		try {
			cr = query(c, CONTENT_URI, projection, selection, selectionArgs,
					null);
			// Same upsert as the AppBean overload, but the cursor is closed only in the finally
			// block, after the write.
			if (cr.moveToFirst()) {
				update(c, CONTENT_URI, updateContent.
						toContentValues(true), selection, selectionArgs);
			} else {
				c.getContentResolver().insert(CONTENT_URI, 
					updateContent.toContentValues(false));
			}
		} catch (Exception e) {
			e.printStackTrace();
			c.getContentResolver().insert(CONTENT_URI, 
					updateContent.toContentValues(false));
		}finally{
			closeCursor(cr);
		}
	}

	/**获取所有待更新的应用*/
	public synchronized static List<AbsBean> getItems(Context c, int type) {
		// Returns every row with no filter or sort order. An empty table gives an empty list. An
		// exception stops the loop and returns whatever rows were already added.
		List<AbsBean> list = new ArrayList<AbsBean>();
		Cursor cr = null;
		try {
			cr = c.getContentResolver().query(CONTENT_URI, 
					projection, 
					null, 
					null, null);
			AppBean item;
			while (cr.moveToNext()) {
				// getContent builds a record from the current row, which AppBean then converts.
				// Every item gets the caller's view type.
				item = new AppBean().convert(getContent(cr, AppUpdateContent.class));
				item.setItemViewType(type);
				list.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			closeCursor(cr);
		}
		return list;
	}
	
	/**获取所有待更新的应用*/
	public synchronized static List<AppInfo> getItemsV2(Context c, int type) {
		List<AppInfo> list = new ArrayList<AppInfo>();
		Cursor cr = null;
		try {
			cr = c.getContentResolver().query(CONTENT_URI, projection, null, null, null);
			AppInfo item;
			while (cr.moveToNext()) {
				// Same walk as getItems, but rows are converted through this class's convert to
				// AppInfo and tagged with setType.
				item = convert(getContent(cr, AppUpdateContent.class));
				item.setType(type);
				list.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			closeCursor(cr);
		}
		return list;
	}
	
	/**
	 * A row changes only when download URL, package name and version code all match. Only the
	 * ignore column is written, and if nothing matches, nothing changes.
	 */
	public synchronized static void updateItemIgnore(Context c, AppBean info){
		ContentValues value = new ContentValues();
		value.put(COLUMN_IGNORE, info.getIgneoreUpdate());
		String selection = COLUMN_DOWNLOAD_URL + " = ? and " + COLUMN_PKG + " = ? and " + 
				COLUMN_VERSION_CODE + " = ? ";
		String[] selectionArgs = new String[] {info.getApk(), info.getPackageName(),
				String.valueOf(info.getVersionCode())};
		update(c, CONTENT_URI, value, selection, selectionArgs);
	}
	
	public synchronized static void updateItemIgnore(Context c, AppInfo info){
		ContentValues value = new ContentValues();
		value.put(COLUMN_IGNORE, info.getIgnoreUpdate());
		String selection = COLUMN_DOWNLOAD_URL + " = ? and " + COLUMN_PKG + " = ? and " + 
				COLUMN_VERSION_CODE + " = ? ";
		String[] selectionArgs = new String[] {info.getDownloadUrl(), info.getPackageName(),
				String.valueOf(info.getVersionCode())};
		update(c, CONTENT_URI, value, selection, selectionArgs);
	}
	
	/**
	 * Removes every row for the package whose version code compares at or below the given
	 * versionCode, not just an exact match.
	 */
	public synchronized static void deleteItem(Context c, String packageName, 
			String versionCode){
		String selection = COLUMN_PKG + " = ? and " + COLUMN_VERSION_CODE 
				+ " <= ? ";
		String[] selectionArgs = new String[] {
				String.valueOf(packageName),
				String.valueOf(versionCode)};
		delete(c, CONTENT_URI, selection, selectionArgs);
	}

	/**
	 * Null in gives null out. serverId goes to setDetailId and detailId goes to setAppId. This
	 * mirrors convert(AppInfo), which reads getDetailId into serverId and getAppId into detailId,
	 * so a round trip keeps each value in place.
	 */
	public static AppInfo convert(AppUpdateContent updateContent){
		if(null == updateContent){
			return null;
		}
		com.evbeto.appmarket.bean.AppInfo appInfo = 
				new com.evbeto.appmarket.bean.AppInfo();
		appInfo.setDetailId(updateContent.serverId);
		appInfo.setAppId(updateContent.detailId);
		appInfo.setTitle(updateContent.title);
		appInfo.setVersion(updateContent.versionName);
		appInfo.setVersionCode(updateContent.versionCode);
		appInfo.setApkSize(updateContent.apkSize);
		appInfo.setDownloadUrl(updateContent.downloadUrl);
		appInfo.setIcon(updateContent.iconUrl);
		appInfo.setPackageName(updateContent.packageName);
		appInfo.setCrc32(updateContent.crc32);
		appInfo.setMd5(updateContent.md5);
		appInfo.setDownType(updateContent.downType);
		appInfo.setPosition(updateContent.position);
		appInfo.setIgnoreUpdate(updateContent.ignoreUpdate);
		appInfo.setShortDesc(updateContent.shortDesc);
		return appInfo;
	}

	/**
	 * Returns true when any row has exactly this package and version code. A query failure returns
	 * false.
	 */
	public synchronized static boolean isUpdate(Context c, AppBean bean) {
		String pkg = bean.getPackageName();
		int versionCode = bean.getVersionCode();
		String selection = COLUMN_PKG + " = ? and " + COLUMN_VERSION_CODE + " = ? ";
		String[] selectionArgs = new String[] { String.valueOf(pkg),
				String.valueOf(versionCode)};
		Cursor cr = null;
		boolean result = false;
		try {
			cr = c.getContentResolver().query(
					AppUpdateContent.CONTENT_URI, AppUpdateContent.projection,
					selection, selectionArgs, null);
			if (cr.getCount() > 0) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			closeCursor(cr);
		}
		return result;
	}
	
	public synchronized static boolean isUpdate(Context c, AppInfo info) {
		String pkg = info.getPackageName();
		int versionCode = info.getVersionCode();
		String selection = COLUMN_PKG + " = ? and " + COLUMN_VERSION_CODE + " = ? ";
		String[] selectionArgs = new String[] { String.valueOf(pkg),
				String.valueOf(versionCode)};
		Cursor cr = null;
		boolean result = false;
		try {
			cr = c.getContentResolver().query(
					AppUpdateContent.CONTENT_URI, AppUpdateContent.projection,
					selection, selectionArgs, null);
			if (cr.getCount() > 0) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			closeCursor(cr);
		}
		return result;
	}
	
	/**
	 * Like the bean overloads, but a row whose download source equals 1 does not count as a match.
	 */
	public synchronized static boolean isUpdate(Context c, String pkg, int versionCode) {
		String selection = COLUMN_PKG + " = ? and " + COLUMN_DOWN_TYPE + " != ?" +
				" and " + COLUMN_VERSION_CODE + " = ? ";
		String[] selectionArgs = new String[] { pkg,
				String.valueOf(1),
				String.valueOf(versionCode)};
		Cursor cr = null;
		boolean result = false;
		try {
			cr = c.getContentResolver().query(
					AppUpdateContent.CONTENT_URI, AppUpdateContent.projection,
					selection, selectionArgs, null);
			if (cr.getCount() > 0) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			closeCursor(cr);
		}
		return result;
	}

	/**
	 * Combines downType with the package name. For example, downType 2 gives 17 * 31 + 2 = 529,
	 * and the result is then 31 * 529 plus the package name's hash.
	 */
	@Override
	public int hashCode() {
		int hashCode = ( 17 * 31) + downType;
		hashCode = 31 * hashCode + packageName.hashCode();
		return hashCode;
	}
	
	 /**
	  * Android uses this to rebuild instances from a Parcel through the private Parcel
	  * constructor.
	  */
	 public static final Creator<AppUpdateContent> CREATOR =
		 new Creator<AppUpdateContent>() {
	         public AppUpdateContent createFromParcel(Parcel in) {
	             return new AppUpdateContent(in);
	         }
	         
	         public AppUpdateContent[] newArray(int size) {
	             return new AppUpdateContent[size];
	         }
	     };
	     
	 /**
	  * Reads fields in exactly the order writeToParcel writes them: strings, then versionCode,
	  * apkSize, and so on. Any change to one method must be made in the other.
	  */
	 private AppUpdateContent(Parcel source){
		 serverId = source.readString();
		 detailId = source.readString();
		 title = source.readString();
		 versionName = source.readString();
		 versionCode = source.readInt();
		 apkSize = source.readLong();
		 downloadUrl = source.readString();
		 iconUrl = source.readString();
		 packageName = source.readString();
		 crc32 = source.readString();
		 md5 = source.readString();
		 downType = source.readInt();
		 position = source.readInt();
		 ignoreUpdate = source.readInt();
		 shortDesc = source.readString();
	 }

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order here defines the Parcel layout that the private constructor reads back.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(serverId);
		dest.writeString(detailId);
		dest.writeString(title);
		dest.writeString(versionName);
		dest.writeInt(versionCode);
		dest.writeLong(apkSize);
		dest.writeString(downloadUrl);
		dest.writeString(iconUrl);
		dest.writeString(packageName);
		dest.writeString(crc32);
		dest.writeString(md5);
		dest.writeInt(downType);
		dest.writeInt(position);
		dest.writeInt(ignoreUpdate);
		dest.writeString(shortDesc);
	}
	

	/**
	 * Builds an unsaved record from an AppBean: the server id comes from getSId, the detail id
	 * from getId, and the download URL from getApk. rowId2 stays 0 until the object is read from a
	 * cursor.
	 */
	public static AppUpdateContent convert(AppBean item) {
		AppUpdateContent updateContent = new AppUpdateContent();
		updateContent.serverId = item.getSId();
		updateContent.detailId = item.getId();
		updateContent.title = item.getTitle();
		updateContent.versionName = item.getVersionName();
		updateContent.versionCode = item.getVersionCode();
		updateContent.apkSize = item.getSize();
		updateContent.downloadUrl = item.getApk();
		updateContent.iconUrl = item.getImageUrl();
		updateContent.packageName = item.getPackageName();
		updateContent.crc32 = item.getCrc32();
		updateContent.md5 = item.getMd5();
		updateContent.downType = item.getDownType();
		updateContent.position = item.getPosition();
		updateContent.ignoreUpdate = item.getIgneoreUpdate();
		updateContent.shortDesc = item.getSDesc();
		return updateContent;
	}
	

	/**
	 * Reverses convert(AppUpdateContent): AppInfo's detail id becomes serverId and its app id
	 * becomes detailId.
	 */
	public static AppUpdateContent convert(AppInfo appInfo) {
		AppUpdateContent updateContent = new AppUpdateContent();
		updateContent.serverId = appInfo.getDetailId();
		updateContent.detailId = appInfo.getAppId();
		updateContent.title = appInfo.getTitle();
		updateContent.versionName = appInfo.getVersion();
		updateContent.versionCode = appInfo.getVersionCode();
		updateContent.apkSize = appInfo.getApkSize();
		updateContent.downloadUrl = appInfo.getDownloadUrl();
		updateContent.iconUrl = appInfo.getIcon();
		updateContent.packageName = appInfo.getPackageName();
		updateContent.crc32 = appInfo.getCrc32();
		updateContent.md5 = appInfo.getMd5();
		updateContent.downType = appInfo.getDownType();
		updateContent.position = appInfo.getPosition();
		updateContent.ignoreUpdate = appInfo.getIgnoreUpdate();
		updateContent.shortDesc = appInfo.getShortDesc();
		return updateContent;
	}

	/** 按 projection 的列顺序读取 */
	public AppUpdateContent fillFromCursor(Cursor c) {
		rowId2 = c.getLong(0);
		serverId = c.getString(1);
		detailId = c.getString(2);
		title = c.getString(3);
		versionName = c.getString(4);
		versionCode = c.getInt(5);
		apkSize = c.getLong(6);
		downloadUrl = c.getString(7);
		iconUrl = c.getString(8);
		packageName = c.getString(9);
		crc32 = c.getString(10);
		md5 = c.getString(11);
		downType = c.getInt(12);
		position = c.getInt(13);
		ignoreUpdate = c.getInt(14);
		shortDesc = c.getString(15);
		return this;
	}
	
}
