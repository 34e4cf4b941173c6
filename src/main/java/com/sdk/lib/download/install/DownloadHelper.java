/*
 * Works out where download files live, reports their size and progress, and shares a partial wake
 * lock and a Wi-Fi lock across callers through counters. Each file name is the MD5 of the package
 * name plus version code, ending in .tmp while downloading and .apk or .zip once done.
 * getDownloadDirPath puts files in an "apk" folder of external cache when useSdCard is set and
 * storage is available, or in internal files otherwise. The static path helpers go through
 * getInstance, so the singleton's useSdCard setting decides paths for every caller, and each
 * acquire call must be paired with a release.
 */
package com.sdk.lib.download.install;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.PowerManager;
import android.text.TextUtils;

import com.sdk.lib.download.download.DownloadTask;
import com.sdk.lib.util.MD5Util;
import com.sdk.lib.util.Util;
import com.evbeto.appmarket.App;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class DownloadHelper {

	private Context context;

	/**
	 * Created lazily without locking; whichever context arrives first supplies the application
	 * context kept here.
	 */
	private static DownloadHelper instance;

	private WifiManager.WifiLock wifiLock;
	private PowerManager.WakeLock wakeLock;

	/**
	 * Counts outstanding acquire calls; the matching system lock is held while a count is 1 or
	 * more.
	 */
	private int wifiRefCount = 0;
	private int wakeRefCount = 0;
	
	private boolean useSdCard = true;
	
	public static final String DOWNLOADING_FILE_APK = ".apk";
	public static final String DOWNLOADING_FILE_EXT = ".tmp";
	public static final String DOWNLOADING_FILE_ZIP = ".zip";
	
	public DownloadHelper(Context context) {
		wifiLock = null;
		wakeLock = null;
		this.context = context.getApplicationContext();
	}
	
	public static DownloadHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadHelper(context);
		}
		return instance;
	}

	/**
	 * When getExternalCacheDir gives null or a missing folder, falls back to building
	 * Android/data/<package>/cache under the external storage root.
	 */
	public String getExternalCacheDirPath() {
		File dir = context.getExternalCacheDir();
		if (dir == null || !dir.exists()) {
			dir = new File(Environment.getExternalStorageDirectory().toString()
					+ "/Android/data/" + context.getPackageName() + "/" + "cache");
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * Switching useSdCard between writing and reading a download makes the helpers look in the
	 * other directory.
	 */
	public String getDownloadDirPath() {
		String dirPath = "";
		if (useSdCard && Util.isSDCardAvailable()) {
			File dir = new File(getExternalCacheDirPath(), "apk");
			dir.mkdirs();
			dirPath = dir.getAbsolutePath();
		} else {
			dirPath = context.getFilesDir().getAbsolutePath();
		}
		
		return dirPath;
	}
	
	public void setUseSdCard(boolean useSdCard) {
		this.useSdCard = useSdCard;
	}

	/**
	 * acquireWakeLock
	 */
	public void acquireWakeLock() {
		wakeRefCount += 1;
		// Only the call that takes the count from 0 to 1 creates and acquires the lock; three
		// acquires followed by two releases leave the count at 1 and the lock held.
		if (wakeRefCount <= 1) {
			if (wakeLock == null) {
				PowerManager pm = (PowerManager) context
						.getSystemService(Context.POWER_SERVICE);
				wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
						this.getClass().getCanonicalName());
				wakeLock.acquire();
			}
		}
	}

	/**
	 * releaseWakeLock
	 */
	public void releaseWakeLock() {
		// A release with the count already at 0 is ignored, so the count never goes negative.
		if (wakeRefCount < 1) {
			return;
		}
		wakeRefCount -= 1;
		if (wakeRefCount <= 0) {
			if ((wakeLock != null) && wakeLock.isHeld()) {
				wakeLock.release();
				// Dropping the reference lets the next first acquire create a new lock.
				wakeLock = null;
			}
		}
	}

	/**
	 * acquireWifiLock
	 */
	public void acquireWifiLock() {
		wifiRefCount += 1;
		if (wifiRefCount <= 1) {
			if (wifiLock == null) {
				WifiManager wifiManager = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				wifiLock = wifiManager.createWifiLock(
						WifiManager.WIFI_MODE_FULL, "kanbox");

			}
			if (!wifiLock.isHeld()) {
				// Turning off system reference counting means one release frees the lock, leaving
				// wifiRefCount as the only counter.
				wifiLock.setReferenceCounted(false);
				wifiLock.acquire();
			}
		}
	}

	/**
	 * releaseWifiLock
	 */
	public void releaseWifiLock() {
		if (wifiRefCount < 1) {
			return;
		}
		wifiRefCount -= 1;
		if (wifiRefCount <= 0) {
			if ((wifiLock != null) && wifiLock.isHeld()) {
				// Unlike the wake lock, this lock object is kept and reused by the next acquire.
				wifiLock.release();
			}
		}
	}
	
	/**
	 * @usage 计算进度
	 * @param curr	当前进度
	 * @param total	总进度
	 * @return	当前/总进度
	 */
	public static int computeProgress(int curr, int total) {
		int progress = 0;
		if (total != 0) {
			// Integer division truncates: 1 of 3 gives 33; 100 * curr must fit in an int, so curr
			// stays under about 21 million.
			progress = 100 * curr / total;
		}
		return progress;
	}
	
	public static int computeProgress(long curr, long total) {
		int progress = 0;
		if (total != 0) {
			// Long arithmetic suits byte counts: 512000 of 1024000 gives 50.
			progress = (int) (100 * curr / total);
		}
		return progress;
	}
	
	/** 
     * 计算数据大小 
     *  
     * @return 单位自动转化为kB，MB 
     */  
    public static final String getDataSize(float dataSize) {  
  
        float size = dataSize;  
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();  
        dfs.setDecimalSeparator('.');  
        // One decimal at most, with a dot separator whatever the locale; 1536 gives "1.5KB" and
        // 500 gives "500B".
        DecimalFormat df = new DecimalFormat("####.#", dfs);  
        if (size < 1024) {  
            return df.format(size) + "B";  
        } else if (size < 1024 * 1024) {  
            return df.format(size / 1024) + "KB";  
        } else if (size < 1024 * 1024 * 1024) {  
            return df.format(size / 1024 / 1024) + "MB";  
        } else if (size < 1024f * 1024 * 1024 * 1024) {  
            return df.format(size / 1024 / 1024 / 1024) + "GB";  
        } else {  
            return "size: error";  
        }  
    }
    
    /**
     * 获取下载文件大小
     * @param path 文件绝对路径
     * @return	0 文件不存在或无效文件
     */
    public static long getDownloadFileLength(String path) {
    	long length = 0L;
    	if (!TextUtils.isEmpty(path)) {
			File temp = new File(path);
			if (temp.exists() && temp.isFile()) {
				length = temp.length();
			}
		}
    	return length;
    }
    
	/**
	 * Returns the text after the last slash: "a/b.apk" gives "b.apk", a trailing slash gives an
	 * empty string, and null, empty or "/" gives "/".
	 */
	public static String getFileNameFromUri(String uri) {
		String name = "/";
		if (!TextUtils.isEmpty(uri) && !uri.equals(name)) {
			name = uri.substring(uri.lastIndexOf("/") + 1);
		}
		return name;
	}
    
    public static long getCurrDownloadSize(DownloadTask task) {
	    //计算当前已下载大小
    	App app = App.getInstance();
	    String filePath = null;
		//downloading && pause
	    if (task.state < 6) {
	    	filePath = getDownloadingFilePath(app.getApplicationContext(), task.getDownPackageName(), task.getDownVersionCode());
		} else {
			//waiting to apk install or installing
			filePath = getDownloadedFilePath(app.getApplicationContext(), task);
		}
		File file = new File(filePath);
	    long curSize = 0L;
		// A file that does not exist counts as 0 bytes downloaded.
		if (null != file && file.exists()) {
			curSize = file.length();
		}
		return curSize;
	  }
  
    public static int getDownloadProgress(DownloadTask task) {
		long curSize = getCurrDownloadSize(task);
		// Progress is the on-disk length against task.size, and 0 when the size is 0.
		return computeProgress(curSize, task.size);
  	}
    
    /**
     * @usage MD5加密文件名
     */
    public static String getFileNameFromPkg(String fileName, int version) {
    	// The version is appended before hashing, so package "com.x" at version 12 hashes
    	// "com.x12" and each version gets its own file.
    	return MD5Util.getMD5(fileName + version);
    }
    
    public static String getDownloadingFilePath(Context context, String packageName, int vcode) {
		StringBuilder sb = new StringBuilder();
		sb.append(DownloadHelper.getInstance(context).getDownloadDirPath());
		sb.append(File.separator);
		sb.append(getFileNameFromPkg(packageName, vcode)).append(DownloadHelper.DOWNLOADING_FILE_EXT);
		return sb.toString();
	}
  
  
    public static String getDownloadedFilePath(Context context, DownloadTask task) {
    	StringBuilder sb = new StringBuilder(DownloadHelper.getInstance(context).getDownloadDirPath());
		sb.append(File.separator).append(DownloadHelper.getFileNameFromPkg(task.getDownPackageName(), task.getDownVersionCode()));
		// mimeType 0: apk, 1: zip
		if (task.mimeType == 0) {
			sb.append(DOWNLOADING_FILE_APK);
		} else if (task.mimeType == 1) {
			sb.append(DOWNLOADING_FILE_ZIP);
		}
		return sb.toString();
	}
    
    public void deleteApkFiles(String dir) {
    	if (!TextUtils.isEmpty(dir)) {
    		deleteApkFiles(new File(dir));
		}
    }
    
    /**
     * Walks the tree recursively and deletes only files whose names end in .apk, ignoring case;
     * directories and other files are left in place.
     */
    public void deleteApkFiles(File file) {
    	if (file.exists()) {
    		if (file.isDirectory()) {
    			String str[]=file.list();
				for (int i = 0; i < str.length; i++) {
					deleteApkFiles(new File(file, str[i]));
				}
			} else {
				if (file.getName().toLowerCase().endsWith(DownloadHelper.DOWNLOADING_FILE_APK)) {
					file.delete();
				}
			}
		}
	}
}
