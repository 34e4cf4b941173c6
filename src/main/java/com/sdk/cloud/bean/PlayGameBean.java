/*
 * Holds seven play values: select-user, count, show-download time, play time, score, package name
 * and video quality. The bean also implements IPlayGameHelper, so when getParserHelper falls back
 * to this bean, the result passes the cast in parse. Values come from parse, from the
 * seven-argument constructor, or from a Parcel. The Parcel constructor reads the fields in the
 * same order writeToParcel writes them.
 */
package com.sdk.cloud.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.sdk.cloud.helper.IPlayGameHelper;
import com.sdk.lib.ui.abs.bean.AbsBean;

public class PlayGameBean extends BaseBeanImp implements IPlayGameHelper{
	private int playSelectUser;
	private int playCount;
	private long playShowDownloadTime;
	private long playTime;
	private int playScore;
	private String playPackageName;
	private int playVideoQuality;

	public static final Parcelable.Creator<PlayGameBean> CREATOR = new Parcelable.Creator<PlayGameBean>() {
		@Override
		public PlayGameBean createFromParcel(Parcel in) {
			return new PlayGameBean(in);
		}

		@Override
		public PlayGameBean[] newArray(int size) {
			return new PlayGameBean[size];
		}
	};

	public PlayGameBean() {
		super();
	}

	public PlayGameBean(Parcel in) {
		super(in);
		playSelectUser = in.readInt();
		playCount = in.readInt();
		playShowDownloadTime = in.readLong();
		playTime = in.readLong();
		playScore = in.readInt();
		playPackageName = in.readString();
		playVideoQuality = in.readInt();
	}
	
	/**
	 * Builds a record from local values and also sets the inherited id. It leaves playScore at 0
	 * and does not call parseDefault, so other inherited fields are not set here.
	 */
	public PlayGameBean(long showDownloadTime, int selectUser, long time, String packageName, int count, String id, int videoQuality) {
		this.playShowDownloadTime = showDownloadTime;
		this.playSelectUser = selectUser;
		this.playTime = time;
		this.playCount = count;
		this.playPackageName = packageName;
		this.id = id;
		this.playVideoQuality = videoQuality;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(playSelectUser);
		dest.writeInt(playCount);
		dest.writeLong(playShowDownloadTime);
		dest.writeLong(playTime);
		dest.writeInt(playScore);
		dest.writeString(playPackageName);
		dest.writeInt(playVideoQuality);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public AbsBean parse(Object info) {
		// The helper must implement IPlayGameHelper or this cast throws ClassCastException. For a
		// String input, the object returned by AppDetailHelper must implement it as well.
		IPlayGameHelper helper = (IPlayGameHelper) getParserHelper(info);
		parseDefault(helper);
		playSelectUser = helper.getPlaySelectUser();
		playCount = helper.getPlayCount();
		playShowDownloadTime = helper.getPlayShowDownloadTime();
		playTime = helper.getPlayTime();
		playPackageName = helper.getPlayPackageName();
		playScore = helper.getPlayScore();
		playVideoQuality = helper.getPlayVideoQuality();
		return this;
	}
	
	@Override
	public int getPlaySelectUser() {
		return playSelectUser;
	}
	
	@Override
	public long getPlayShowDownloadTime() {
		return playShowDownloadTime;
	}
	
	@Override
	public long getPlayTime() {
		return playTime;
	}
	
	@Override
	public String getPlayPackageName() {
		return playPackageName;
	}
	
	@Override
	public int getPlayScore() {
		return playScore;
	}
	
	@Override
	public int getPlayVideoQuality() {
		return playVideoQuality;
	}
	
	/**
	 * Overrides both the IPlayGameHelper getter and BaseBeanImp's zero default, so code calling
	 * the base getter sees the stored count.
	 */
	@Override
	public int getPlayCount() {
		return playCount;
	}
}
