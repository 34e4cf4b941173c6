/*
 * Reuses SubjectBean's fields, parse and Parcel layout and adds no state of its own.
 * BaseBeanImp.parse creates this type for item view type 1003.
 */
package com.sdk.cloud.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CardBean extends SubjectBean {

    public CardBean() {
        super();
    }

    public CardBean(Parcel in) {
        super(in);
    }

    /**
     * Having its own CREATOR makes unparcelled objects come back as CardBean rather than
     * SubjectBean.
     */
    public static final Parcelable.Creator<CardBean> CREATOR = new Parcelable.Creator<CardBean>() {
        public CardBean createFromParcel(Parcel in) {
            return new CardBean(in);
        }

        public CardBean[] newArray(int size) {
            return new CardBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
