/*
 * Holds the parts of an Intent as strings, plus a string map of extras, filled by Gson from JSON
 * and readable only through getters. It is both Serializable and Parcelable; writeToParcel writes
 * the five fields in a fixed order that the Parcel constructor reads back in the same order, and
 * Android rebuilds instances through CREATOR.
 */
package com.evbeto.appmarket.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 组装Intent的信息(包名、类名、action、data 和 extra)
 */
public class IntentInfo implements Parcelable, Serializable {

    @SerializedName("packageName")
    private String packageName;

    @SerializedName("className")
    private String className;

    @SerializedName("action")
    private String action;

    @SerializedName("data")
    private String data;

    /* 以字符串形式放入Intent的extra */
    @SerializedName("extra")
    private HashMap<String, String> extra;

    /**
     * Leaves every field null until Gson fills it.
     */
    public IntentInfo() {

    }

    public String getPackageName() {
        return packageName;
    }

    public String getClassName() {
        return className;
    }

    public String getAction() {
        return action;
    }

    public String getData() {
        return data;
    }

    /**
     * Returns the stored HashMap itself, typed as Map; it is null when the JSON has no extra key.
     */
    public Map<String, String> getExtra() {
        return extra;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 写入顺序必须与 IntentInfo(Parcel) 的读取顺序一致
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(className);
        dest.writeString(action);
        dest.writeString(data);
        // A null map is written as a marker, so readHashMap returns null and null survives the
        // round trip.
        dest.writeMap(extra);
    }

    public static final Parcelable.Creator<IntentInfo> CREATOR = new Parcelable.Creator<IntentInfo>() {
        @Override
        public IntentInfo createFromParcel(Parcel in) {
            return new IntentInfo(in);
        }

        @Override
        public IntentInfo[] newArray(int size) {
            return new IntentInfo[size];
        }
    };

    @SuppressWarnings("unchecked")
    protected IntentInfo(Parcel in) {
        packageName = in.readString();
        className = in.readString();
        action = in.readString();
        data = in.readString();
        // readHashMap resolves values with the given class loader; the unchecked cast holds
        // because writeMap only ever receives extra, whose keys and values are Strings.
        extra = in.readHashMap(String.class.getClassLoader());
    }
}
