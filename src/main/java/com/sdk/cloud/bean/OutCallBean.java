/*
 * Adds a target string and a default tab index to the shared bean fields, and defines five numeric
 * call-type codes, 1 to 5. The two fields are filled by parse from a helper or restored from a
 * Parcel.
 */
package com.sdk.cloud.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.sdk.cloud.helper.IAppParserHelper;
import com.sdk.lib.ui.abs.bean.AbsBean;

public class OutCallBean extends BaseBeanImp {
    public static final int CALL_TYPE_MAIN = 0x01;
    public static final int CALL_TYPE_DETAIL = 0x02;
    public static final int CALL_TYPE_PLAY = 0x03;
    public static final int CALL_TYPE_WEB = 0x04;
    public static final int CALL_TYPE_DOC = 0x05;

    /**
     * Package-private, so other classes in this package can set it directly.
     */
    String target;
    private int defaultTab;

    public static final Parcelable.Creator<OutCallBean> CREATOR = new Parcelable.Creator<OutCallBean>() {
        @Override
        public OutCallBean createFromParcel(Parcel in) {
            return new OutCallBean(in);
        }

        @Override
        public OutCallBean[] newArray(int size) {
            return new OutCallBean[size];
        }
    };

    public OutCallBean() {
        super();
    }

    /**
     * Reads target, then defaultTab, after the superclass fields, matching the order in
     * writeToParcel.
     */
    public OutCallBean(Parcel in) {
        super(in);
        target = in.readString();
        defaultTab = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(target);
        dest.writeInt(defaultTab);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Copies target and default tab from the helper after parseDefault. For an input that is
     * neither a helper nor a String, the helper is this bean, so both fields are copied onto
     * themselves.
     */
    @Override
    public AbsBean parse(Object info) {
        IAppParserHelper helper = (IAppParserHelper) getParserHelper(info);
        parseDefault(helper);
        target = helper.getTarget();
        defaultTab = helper.getDefaultTab();
        return this;
    }

    @Override
    public String getTarget() {
        return target;
    }

    @Override
    public int getDefaultTab() {
        return defaultTab;
    }

}
