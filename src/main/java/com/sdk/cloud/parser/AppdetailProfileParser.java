/*
 * Parses an app detail response into an AbsBean that keeps the status, the message and five
 * integer switches, and stores the AppBean found under the "data" key as its info. parse picks a
 * helper, lets AbsBean read its default fields, then copies each value from the helper. The same
 * fields travel through Parcel in a fixed order.
 */
package com.sdk.cloud.parser;

import android.os.Parcel;
import android.os.Parcelable;

import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.helper.IEntityParserHelper;
import com.sdk.cloud.helper.ResponseParser;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.abs.delegate.IAbsParserHelper;

/**
 * 应用详情页面配置参数
 * 
 * "logListAd": 1,
 * "logDetailAd": 1,
 * "logPageShown": 1,
 * "showH5Tab": 1,
 * "logCrashShown": 1,
 */
public class AppdetailProfileParser extends AbsBean implements IEntityParserHelper {
	
	/**
	 * Rebuilds instances through the Parcel constructor, so a parsed result can be passed between
	 * Android components.
	 */
	public static final Parcelable.Creator<AppdetailProfileParser> CREATOR = new Parcelable.Creator<AppdetailProfileParser>() {

		@Override
		public AppdetailProfileParser createFromParcel(Parcel source) {
			return new AppdetailProfileParser(source);
		}

		@Override
		public AppdetailProfileParser[] newArray(int size) {
			return new AppdetailProfileParser[size];
		}
	};
	
	public AppdetailProfileParser() {
		super();
	}
	
	/**
	 * Reads fields after the superclass state, in exactly the order writeToParcel writes them;
	 * adding or moving a field on only one side misaligns every later value.
	 */
	protected AppdetailProfileParser(Parcel source) {
		super(source);
		
		status = source.readInt();
		msg = source.readString();
		logListAd = source.readInt();
		logDetailAd = source.readInt();
		logPageShown = source.readInt();
		showH5Tab = source.readInt();
		logCrashShown = source.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		super.writeToParcel(dest, flags);
		
		dest.writeInt(status);
		dest.writeString(msg);
		dest.writeInt(logListAd);
		dest.writeInt(logDetailAd);
		dest.writeInt(logPageShown);
		dest.writeInt(showH5Tab);
		dest.writeInt(logCrashShown);
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Chooses the helper: a response that already is a parser helper is used as is, and a String
	 * is wrapped by ResponseParser. Anything else, including null, makes this object its own
	 * helper, so parse reads back its current fields.
	 */
	@Override
	public <T extends IAbsParserHelper> T getParserHelper(Object response) {
		if (response instanceof IAbsParserHelper) {
			return (T)response;
		} else if (response instanceof String) {
			return (T) ResponseParser.newInstance(String.valueOf(response));
		}
		
		return (T)this;
	}
	
	protected int status;
	protected String msg;
	protected int logListAd;  //列表页广告点击是否开启客户端上报
	protected int logDetailAd; //详情页广告点击是否开启客户端上报
	protected int logPageShown; //资源真实曝光率
	protected int showH5Tab; //是否显示H5专题
	protected int logCrashShown; //崩溃日志上报
	
	@Override
	public AbsBean parse(Object response) {
		
		IEntityParserHelper helper = getParserHelper(response);
		
		parseDefault(helper);
		
		status = helper.getStatus();
		msg = helper.getMsg();
		logListAd = helper.getLogListAd();
		logDetailAd = helper.getLogDetailAd();
		logPageShown = helper.getLogPageShown();
		showH5Tab = helper.getShowH5Tab();
		logCrashShown = helper.getLogCrashShown();
		
		// Unlike EntityParser, no "data" string is kept: the "data" entry is read as a single
		// AppBean, which is why getData below always returns an empty string.
		info = helper.getInfo(AppBean.class, "data");
		return this;
	}

	@Override
	public int getStatus() {
		return status;
	}

	@Override
	public String getMsg() {
		return msg;
	}

	@Override
	public String getData() {
		return "";
	}
	
	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public int getLogListAd() {
		return logListAd;
	}

	@Override
	public int getLogDetailAd() {
		return logDetailAd;
	}

	@Override
	public int getLogPageShown() {
		return logPageShown;
	}

	@Override
	public int getShowH5Tab() {
		return showH5Tab;
	}

	@Override
	public int getLogCrashShown() {
		return logCrashShown;
	}
}
