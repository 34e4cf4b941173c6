/*
 * Parses a paged list response. It keeps the status, the message, the raw data string and five
 * integer switches, stores the PageBean under "page" as info, and stores the BaseBeanImp items
 * under "data" as infos. Helper selection, parse order and Parcel layout follow the other parsers
 * here, with the data string added.
 */
package com.sdk.cloud.parser;

import android.os.Parcel;
import android.os.Parcelable;

import com.sdk.cloud.bean.BaseBeanImp;
import com.sdk.cloud.helper.IEntityParserHelper;
import com.sdk.cloud.helper.ResponseParser;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.abs.delegate.IAbsParserHelper;
import com.sdk.lib.ui.bean.PageBean;

/**
 * 实体列表解析及配置参数
 * 
 * "logListAd": 1,
 * "logDetailAd": 1,
 * "logPageShown": 1,
 * "showH5Tab": 1,
 * "logCrashShown": 1,
 */
public class EntityParser extends AbsBean implements IEntityParserHelper {
	
	public static final Parcelable.Creator<EntityParser> CREATOR = new Parcelable.Creator<EntityParser>() {

		@Override
		public EntityParser createFromParcel(Parcel source) {
			return new EntityParser(source);
		}

		@Override
		public EntityParser[] newArray(int size) {
			return new EntityParser[size];
		}
	};
	
	public EntityParser() {
		super();
	}
	
	/**
	 * Field order must mirror writeToParcel: status, msg, data, then the five switches, with data
	 * sitting between msg and logListAd.
	 */
	protected EntityParser(Parcel source) {
		super(source);
		
		status = source.readInt();
		msg = source.readString();
		data = source.readString();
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
		dest.writeString(data);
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
	 * A String response is wrapped by ResponseParser, and a response that already is a helper is
	 * used directly. Any other object, including null, falls back to this instance, so parse
	 * copies its own current values onto itself.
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
	protected String data;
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
		data = helper.getData();
		logListAd = helper.getLogListAd();
		logDetailAd = helper.getLogDetailAd();
		logPageShown = helper.getLogPageShown();
		showH5Tab = helper.getShowH5Tab();
		logCrashShown = helper.getLogCrashShown();
		
		// The "page" entry becomes one PageBean and the "data" entry a list of BaseBeanImp,
		// whereas AppdetailProfileParser reads "data" as one AppBean.
		info = helper.getInfo(PageBean.class, "page");
		infos = helper.getInfos(BaseBeanImp.class, "data");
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

	/**
	 * Returns whatever the helper gave at parse time or the unparcelled value; it stays null on a
	 * new instance until one of those runs.
	 */
	@Override
	public String getData() {
		return data;
	}
	
	/**
	 * Among these fields, only status has a public setter.
	 */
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
