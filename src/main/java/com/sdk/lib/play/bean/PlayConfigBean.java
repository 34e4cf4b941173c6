/*
 * Describes one stream quality config: bitrate, frame-rate limits and steps, resolution, audio,
 * encode type and gop. parse copies every field from a helper, and the setters let callers adjust
 * some of the values afterwards. The parcel form appends these fields after the PlayParser fields,
 * with booleans stored as ints.
 */
package com.sdk.lib.play.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.sdk.lib.play.data.PlayInfoParser;
import com.sdk.lib.play.delegate.IPlayConfHelper;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.abs.delegate.IAbsParserHelper;

/**
 * 试玩配置实体
 */
public class PlayConfigBean extends PlayParser implements IPlayConfHelper {

    private int bitrate;
    private int maxFps;
    private int resolution;
    private boolean autoQuality;
    private int minFps;
    private int perDownFps;
    private int perUpFps;
    private int devResolution;
    private boolean audio;
    private boolean defaultConfig;
    private int encodeType;
    /**
     * gop defaults to -1, while the other ints default to 0. Both parse and the parcel constructor
     * overwrite it.
     */
    private int gop = -1;

    public PlayConfigBean(){}

    /**
     * Fields are read in the same order writeToParcel writes them, after the parent fields.
     * Reordering either side corrupts every later value.
     */
    protected PlayConfigBean(Parcel in) {
        super(in);
        this.bitrate = in.readInt();
        this.maxFps = in.readInt();
        this.resolution = in.readInt();
        // Booleans travel as ints: 1 reads as true, and any other value reads as false.
        this.autoQuality = in.readInt() == 1;
        this.minFps = in.readInt();
        this.perDownFps = in.readInt();
        this.perUpFps = in.readInt();
        this.devResolution = in.readInt();
        this.audio = in.readInt() == 1;
        this.defaultConfig = in.readInt() == 1;
        this.encodeType = in.readInt();
        this.gop = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.bitrate);
        dest.writeInt(this.maxFps);
        dest.writeInt(this.resolution);
        // Writes 1 for true and 0 for false, which matches the == 1 test on read.
        dest.writeInt(this.autoQuality? 1 : 0);
        dest.writeInt(this.minFps);
        dest.writeInt(this.perDownFps);
        dest.writeInt(this.perUpFps);
        dest.writeInt(this.devResolution);
        dest.writeInt(this.audio ? 1 : 0);
        dest.writeInt(this.defaultConfig ? 1 : 0);
        dest.writeInt(this.encodeType);
        dest.writeInt(this.gop);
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
        // If a passed helper does not implement IPlayConfHelper, the assignment throws
        // ClassCastException.
        IPlayConfHelper helper = getParserHelper(object);
        this.parseDefault(helper);

        // All twelve fields are overwritten from the helper, gop included, so the -1 default
        // survives only if the helper returns it.
        this.bitrate = helper.getPlayConfBitrate();
        this.maxFps = helper.getPlayConfMaxFps();
        this.resolution = helper.getPlayConfResolution();
        this.autoQuality = helper.getPlayConfAutoQuality();
        this.minFps = helper.getPlayConfMinFps();
        this.perDownFps = helper.getPlayConfPerDownFps();
        this.perUpFps = helper.getPlayConfPerUpFps();
        this.devResolution = helper.getPlayConfDevResolution();
        this.audio = helper.getPlayConfAudio();
        this.defaultConfig = helper.getPlayConfDefault();
        this.encodeType = helper.getPlayConfEncodeType();
        this.gop = helper.getPlayConfGop();
        return this;
    }

    @Override
    public int getPlayConfBitrate() {
        return bitrate;
    }

    @Override
    public int getPlayConfMaxFps() {
        return maxFps;
    }

    @Override
    public int getPlayConfResolution() {
        return resolution;
    }

    @Override
    public boolean getPlayConfAutoQuality() {
        return autoQuality;
    }

    @Override
    public int getPlayConfMinFps() {
        return minFps;
    }

    @Override
    public int getPlayConfPerDownFps() {
        return perDownFps;
    }

    @Override
    public int getPlayConfPerUpFps() {
        return perUpFps;
    }

    @Override
    public int getPlayConfDevResolution() {
        return devResolution;
    }

    @Override
    public boolean getPlayConfAudio() {
        return audio;
    }

    @Override
    public boolean getPlayConfDefault() {
        return defaultConfig;
    }

    @Override
    public int getPlayConfEncodeType() {
        return encodeType;
    }

    @Override
    public int getPlayConfGop() {
        return gop;
    }

    /**
     * Seven of the twelve fields have setters. autoQuality, minFps, perDownFps, perUpFps and
     * defaultConfig change only through parse or a parcel.
     */
    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setMaxFps(int maxFps) {
        this.maxFps = maxFps;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public void setDevResolution(int devResolution) {
        this.devResolution = devResolution;
    }

    public void setAudio(boolean audio) {
        this.audio = audio;
    }

    public void setEncodeType(int encodeType) {
        this.encodeType = encodeType;
    }

    public void setGop(int gop) {
        this.gop = gop;
    }

    /**
     * Rebuilds a PlayConfigBean through the protected parcel constructor.
     */
    public static final Parcelable.Creator<PlayConfigBean> CREATOR = new Parcelable.Creator<PlayConfigBean>() {
        @Override
        public PlayConfigBean createFromParcel(Parcel source) {
            return new PlayConfigBean(source);
        }

        @Override
        public PlayConfigBean[] newArray(int size) {
            return new PlayConfigBean[size];
        }
    };
}
