/*
 * Download event that carries a package name, a version code, two checksum pairs, an update flag,
 * an ad type and an install type on top of the ad fields. build sets the four package values
 * together, the other fields have single chained setters, and every setter returns this.
 */
package com.sdk.lib.log.bean;

public class DownloadEvent extends AdEvent {

	private int adType;
	private String packagename;
	private int vcode;
	private String crc32;
	private String md5;
	private String fcrc32, fmd5;
	private int isupdate;
	/**
	 * Starts at -1 rather than 0 when installedType is never called.
	 */
	private int installedType = -1;
	/**
	 * Read from the wall clock when the object is constructed, and no method changes it
	 * afterwards.
	 */
	private long createTime = System.currentTimeMillis();
	
	public DownloadEvent(int action, long currPageId, long fromPageId) {
		super(action, currPageId, fromPageId);
	}

	/**
	 * Replaces the package name, version code, crc32 and md5 in one call; the file checksums
	 * fcrc32 and fmd5 are set separately.
	 */
	public DownloadEvent build(String packagename, int vcode, String crc32, String md5) {
		this.packagename = packagename;
		this.vcode = vcode;
		this.crc32 = crc32;
		this.md5 = md5;
		return this;
	}

	public DownloadEvent fcrc32(String fcrc32) {
		this.fcrc32 = fcrc32;
		return this;
	}

	public DownloadEvent fmd5(String fmd5) {
		this.fmd5 = fmd5;
		return this;
	}

	public DownloadEvent isupdate(int isupdate) {
		this.isupdate = isupdate;
		return this;
	}

	public DownloadEvent adType(int adType) {
		this.adType = adType;
		return this;
	}

	public DownloadEvent installedType(int installedType) {
		this.installedType = installedType;
		return this;
	}

	public String getPackageName() {
		return packagename;
	}

	public int getVcode() {
		return vcode;
	}

	public String getCrce32() {
		return crc32;
	}

	public String getMd5() {
		return md5;
	}

	public String getFileCrc32() {
		return fcrc32;
	}

	public String getFileMd5() {
		return fmd5;
	}

	public int getIsupdate() {
		return isupdate;
	}
}
