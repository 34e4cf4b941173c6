/*
 * Holds one push message and fills it in one of two ways: parse reads a JSON string and convert
 * copies a stored MessageContent. The private Parcel constructor and writeToParcel, used through
 * CREATOR, move the bean between components. id and title are inherited from AbsBean; both fill
 * methods set them directly, and the super calls read and write AbsBean's own Parcel state first.
 * Both fill methods change this and return it, so they chain after new PushBean().
 */
package com.sdk.lib.push.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.sdk.lib.database.MessageContent;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.util.JsonParseUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PushBean extends AbsBean {

    /**
     * Values for showType; parse passes SHOW_TYPE_NOTIFICATION_DEFAULT to getInt as the default.
     */
    public static final int SHOW_TYPE_NONE = 0;
    public static final int SHOW_TYPE_NOTIFICATION_DEFAULT = 1;
    public static final int SHOW_TYPE_NOTIFICATION_TOP_FLOAT = 2;

    /**
     * Values for pushType; parse never sets it, so callers assign it after parsing.
     */
    public static final int PUSH_TYPE_MARKET = 0;
    public static final int PUSH_TYPE_UMENG = 1;
    public static final int PUSH_TYPE_GIONEE = 2;

    public static final Parcelable.Creator<PushBean> CREATOR = new Parcelable.Creator<PushBean>() {

        @Override
        public PushBean createFromParcel(Parcel source) {
            return new PushBean(source);
        }

        @Override
        public PushBean[] newArray(int size) {
            return new PushBean[size];
        }

    };
    public String mUMessage;
    /**
     * Callers set this from intent extras; parse writes the inherited id instead.
     */
    public String pushId;
    public int type; // 推送类型
    public int showType; // 展示类型，普通Notification、悬浮窗口、不发通知等
    public int pushType; // 对接类型，市场自身对接、友盟、金立等
    public String content; // 内容
    public String titleColor; // 标题颜色
    public String contentColor; // 内容颜色
    public String data; // 数据
    public String iconUrl; // 推送的图标地址
    public boolean sound; // 是否播放声音
    public boolean clear;
    public boolean offline; // 是否为离线推送
    /**
     * Starts as an empty list so the Parcel constructor can fill it in place with readStringList.
     */
    public List<String> icons = new ArrayList<String>(); // 推送的图标
    public String optUrl;
    public int showMsg;
    public long time; // 推送消息的时间

    public PushBean() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them after the AbsBean part;
     * reordering either side shifts every later value. Ints of 1 become true.
     */
    private PushBean(Parcel source) {
        super(source);
        this.pushId = source.readString();
        this.type = source.readInt();
        this.showType = source.readInt();
        this.pushType = source.readInt();
        this.content = source.readString();
        this.iconUrl = source.readString();
        this.clear = source.readInt() == 1;
        this.sound = source.readInt() == 1;
        this.data = source.readString();
        this.offline = source.readInt() == 1;
        this.titleColor = source.readString();
        this.contentColor = source.readString();
        source.readStringList(this.icons);
        this.optUrl = source.readString();
        this.mUMessage = source.readString();
        this.showMsg = source.readInt();
        this.time = source.readLong();
    }

    /**
     * Any exception is printed and swallowed, so a bad message yields a bean holding whatever was
     * set before the failure; callers reject it by checking getId(). pushId, pushType, offline,
     * mUMessage, icons and time are not touched.
     */
    public PushBean parse(String message) {
        try {
            JSONObject json = JsonParseUtil.parseJSONObject(message);
            id = JsonParseUtil.getString(json, "id");
            iconUrl = JsonParseUtil.getString(json, "icon");
            title = JsonParseUtil.getString(json, "title");
            data = JsonParseUtil.getString(json, "data");
            content = JsonParseUtil.getString(json, "content");
            // Flags arrive as ints; only 1 counts as true and any other value gives false.
            clear = JsonParseUtil.getInt(json, "clear") == 1;
            sound = JsonParseUtil.getInt(json, "sound") == 1;
            type = JsonParseUtil.getInt(json, "type");
            titleColor = JsonParseUtil.getString(json, "tcolor");
            contentColor = JsonParseUtil.getString(json, "ccolor");
            showType = JsonParseUtil.getInt(json, "showType", SHOW_TYPE_NOTIFICATION_DEFAULT);

            optUrl = JsonParseUtil.getString(json, "optUrl");
            showMsg = JsonParseUtil.getInt(json, "showMsg");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes AbsBean state first, then each field in the order the Parcel constructor reads it;
     * booleans go as 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.pushId);
        dest.writeInt(this.type);
        dest.writeInt(this.showType);
        dest.writeInt(this.pushType);
        dest.writeString(this.content);
        dest.writeString(this.iconUrl);
        dest.writeInt(this.clear ? 1 : 0);
        dest.writeInt(this.sound ? 1 : 0);
        dest.writeString(this.data);
        dest.writeInt(this.offline ? 1 : 0);
        dest.writeString(this.titleColor);
        dest.writeString(this.contentColor);
        dest.writeStringList(this.icons);
        dest.writeString(this.optUrl);
        dest.writeString(this.mUMessage);
        dest.writeInt(this.showMsg);
        dest.writeLong(this.time);
    }

    /**
     * Uses serverId as id. showType, pushType, flags and colors keep their current values, so on a
     * fresh bean showType stays 0, which is SHOW_TYPE_NONE.
     */
    public PushBean convert(MessageContent message) {
        id = message.serverId;
        title = message.title;
        iconUrl = message.icon;
        content = message.content;
        type = message.type;
        data = message.data;
        time = message.time;
        return this;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getData() {
        return data;
    }

    public boolean isOffline() {
        return offline;
    }

    public List<String> getIcons() {
        return icons;
    }

    public long getTime() {
        return time;
    }

}
