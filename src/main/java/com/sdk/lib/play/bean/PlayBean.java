/*
 * Holds the reply for one trial-play session: session ids, queue size, next-request interval,
 * trial time and a list of stream configs. parse picks a source helper, copies each value from it,
 * then fills infos from the "conf" entries as PlayConfigBean items. If no configs come back, it
 * falls back to the library's default config. The bean moves between components as a Parcelable:
 * the parent PlayParser fields go first, then this class's fields, in the same order on write and
 * read.
 */
package com.sdk.lib.play.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.sdk.cloud.PlayLib;
import com.sdk.lib.play.data.PlayInfoParser;
import com.sdk.lib.play.delegate.IPlayHelper;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.abs.delegate.IAbsParserHelper;

/**
 * 试玩
 */
public class PlayBean extends PlayParser implements IPlayHelper {

    private String playId;
    private String play;
    private String padCode;
    private String userId;
    private int waitCount;
    private int nextTime;
    private int tryPlayTime;

    public PlayBean(){}

    /**
     * The read order must match writeToParcel exactly: parent fields through super first, then
     * four strings, then three ints. Any mismatch shifts every later value.
     */
    protected PlayBean(Parcel in) {
        super(in);
        this.playId = in.readString();
        this.play = in.readString();
        this.padCode = in.readString();
        this.userId = in.readString();
        this.waitCount = in.readInt();
        this.nextTime = in.readInt();
        this.tryPlayTime = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.playId);
        dest.writeString(this.play);
        dest.writeString(this.padCode);
        dest.writeString(this.userId);
        dest.writeInt(this.waitCount);
        dest.writeInt(this.nextTime);
        dest.writeInt(this.tryPlayTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public <T extends IAbsParserHelper> T getParserHelper(Object object) {
        return object instanceof IAbsParserHelper ? (T)object
                : object instanceof String ? (T)PlayInfoParser.newInstance((String)object)
                : (T)this;
    }

    @Override
    public AbsBean parse(Object object) {
        // The generic result is checked against IPlayHelper on assignment, so a passed helper that
        // does not implement it throws ClassCastException here.
        IPlayHelper helper = getParserHelper(object);
        this.parseDefault(helper);

        this.playId = helper.getPlayId();
        this.play = helper.getPlay();
        this.padCode = helper.getPadCode();
        this.userId = helper.getUserId();
        this.waitCount = helper.getWaitCount();
        this.nextTime = helper.getNextTime();
        this.tryPlayTime = helper.getTryPlayTime();

        // Each "conf" entry is requested as a PlayConfigBean, which fills its own fields through
        // its parse.
        this.infos = helper.getInfos(PlayConfigBean.class, "conf");
        // A null list and an empty list both count as no config, so a reply without "conf" still
        // leaves infos holding the default list from PlayLib.
        if ( infos == null || infos.size() == 0 ) {
            infos = PlayLib.getInstance().getPlayDefaultConfig();
        }

        return this;
    }

    @Override
    public String getPlayId() {
        return playId;
    }

    @Override
    public String getPlay() {
        return play;
    }

    @Override
    public String getPadCode() {
        return padCode;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public int getWaitCount() {
        return waitCount;
    }

    @Override
    public int getNextTime() {
        return nextTime;
    }

    @Override
    public int getTryPlayTime() {
        return tryPlayTime;
    }

    /**
     * Rebuilds a PlayBean through the protected parcel constructor.
     */
    public static final Parcelable.Creator<PlayBean> CREATOR = new Parcelable.Creator<PlayBean>() {
        @Override
        public PlayBean createFromParcel(Parcel source) {
            return new PlayBean(source);
        }

        @Override
        public PlayBean[] newArray(int size) {
            return new PlayBean[size];
        }
    };
}
