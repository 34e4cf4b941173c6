/*
 * Adds a slogan string to the shared bean fields. BaseBeanImp.parse creates this type for item
 * view type 1002, and the Parcel constructor restores the slogan after the superclass fields.
 */
package com.sdk.cloud.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.sdk.cloud.helper.IAppParserHelper;
import com.sdk.lib.ui.abs.bean.AbsBean;

public class UserBean extends BaseBeanImp {

	String slogan;
	
    public static final Parcelable.Creator<UserBean> CREATOR = new Parcelable.Creator<UserBean>() {
        @Override
        public UserBean createFromParcel(Parcel in) {
            return new UserBean(in);
        }

        @Override
        public UserBean[] newArray(int size) {
            return new UserBean[size];
        }
    };

    public UserBean() {
        super();
    }

    public UserBean(Parcel in) {
        super(in);
        this.slogan = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(slogan);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Copies the slogan from the helper after parseDefault. For an input that is neither a helper
     * nor a String, the helper is this bean, so the slogan is copied onto itself.
     */
    @Override
    public AbsBean parse(Object info) {
        IAppParserHelper helper = (IAppParserHelper) getParserHelper(info);
        parseDefault(helper);
        this.slogan = helper.getSlogan();
        return this;
    }
    
    @Override
    public String getSlogan() {
        return slogan;
    }

}
