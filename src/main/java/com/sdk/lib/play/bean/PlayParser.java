/*
 * Base result for play requests: the server's status code and message, plus the nested "data"
 * payload requested as a PlayBean. PlayBean and PlayConfigBean extend it, append their fields to
 * its parcel layout, and override getParserHelper and parse. The constants name the status codes a
 * reply can carry.
 */
package com.sdk.lib.play.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.sdk.lib.play.data.BaseResultParser;
import com.sdk.lib.play.delegate.IPlayParserHelper;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.abs.delegate.IAbsParserHelper;

/**
 * 解析器基类
 */
public class PlayParser extends AbsBean implements IPlayParserHelper {
    /** 连接成功 */
    public static final int CONNECT_OK = 200;
    /** 参数错误 */
    public static final int CONNECT_PARAM_ERROR = 400;
    /** 连接设备错误 */
    public static final int CONNECT_DEVICE_ERROR = 401;
    public static final int CONNECT_DEVICE_OUT = 402;
    /** 连接时间已结束 */
    public static final int CONNECT_TIME_END = 403;
    /** 连接错误 */
    public static final int CONNECT_ERROR = 500;

    /**
     * Holds the server's code, to be compared against the CONNECT_ constants above.
     */
    protected int status;
    protected String msg;

    public PlayParser(){}

    /**
     * The parent AbsBean fields come first, then status and msg. Subclasses read their own fields
     * after these.
     */
    protected PlayParser(Parcel in) {
        super(in);
        this.status = in.readInt();
        this.msg = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.status);
        dest.writeString(this.msg);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public <T extends IAbsParserHelper> T getParserHelper(Object object) {
        return object instanceof IAbsParserHelper ? (T)object
                : object instanceof String ? (T)BaseResultParser.newInstance((String)object)
                : (T)this;
    }

    @Override
    public AbsBean parse(Object object) {
        IPlayParserHelper helper = getParserHelper(object);
        this.parseDefault(helper);
        this.status = helper.getStatus();
        this.msg = helper.getMsg();
        // The "data" element is requested as a PlayBean, so the result keeps the session details
        // next to status and msg.
        this.info = helper.getInfo(PlayBean.class, "data");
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

    public static final Parcelable.Creator<PlayParser> CREATOR = new Parcelable.Creator<PlayParser>() {
        @Override
        public PlayParser createFromParcel(Parcel source) {
            return new PlayParser(source);
        }

        @Override
        public PlayParser[] newArray(int size) {
            return new PlayParser[size];
        }
    };
}
