/*
 * Holds the result of a log response: parse turns a raw String reply into a numeric status, and
 * both fields travel across Android Parcels after AbsBean's own state.
 */
package com.sdk.lib.log.parser;

import android.os.Parcel;
import android.os.Parcelable;

import com.sdk.cloud.helper.ResponseParser;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.abs.delegate.IAbsParserHelper;

import org.json.JSONObject;

public class LogParser extends AbsBean {

    /**
     * Rebuilds instances through the Parcel constructor, so unparcelling mirrors writeToParcel.
     */
    public static final Parcelable.Creator<LogParser> CREATOR = new Parcelable.Creator<LogParser>() {

        @Override
        public LogParser createFromParcel(Parcel in) {
            return readFromParcel(in);
        }

        @Override
        public LogParser[] newArray(int size) {
            return createArray(size);
        }

        public LogParser readFromParcel(Parcel in) {
            return new LogParser(in);
        }

        public LogParser[] createArray(int size) {
            return new LogParser[size];
        }
    };
    protected int status;
    protected String msg;

    public LogParser() {
    }

    /**
     * Reads superclass state first, then status and msg, in the exact order writeToParcel writes
     * them; reordering either side corrupts the fields.
     */
    protected LogParser(Parcel in) {
        super(in);
        status = in.readInt();
        msg = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(status);
        dest.writeString(msg);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public <T extends IAbsParserHelper> T getParserHelper(Object obj) {
        if (obj instanceof IAbsParserHelper)
            return (T) obj;
        if (obj instanceof String)
            return (T) ResponseParser.newInstance(String.valueOf(obj));
        return (T) this;
    }

    @Override
    public AbsBean parse(Object obj) {
        try {
            if (obj instanceof String) {

                // Examples: "1" gives 0, {"a":1} gives 0, {"a":2} gives 1 and "ok" gives 1; JSON
                // without "a", a non-String, or malformed JSON (caught below) leaves status
                // unchanged.
                if (obj.equals("1")) {
                    status = 0;
                }
                else if (((String) obj).contains("{")) {
                    JSONObject json = new JSONObject(obj.toString());
                    if (json != null && json.has("a")) {
                        status = json.getInt("a") == 1 ? 0 : 1;
                    }
                }
                else {
                    status = 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
