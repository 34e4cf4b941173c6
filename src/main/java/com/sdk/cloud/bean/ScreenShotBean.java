/*
 * Holds one screenshot as two image strings, simg and bimg, on top of the shared bean fields. They
 * are filled from a parser helper, from a single simg string, or from a Parcel in the order
 * writeToParcel writes them.
 */
package com.sdk.cloud.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.sdk.cloud.helper.IAppParserHelper;
import com.sdk.lib.ui.abs.bean.AbsBean;

public class ScreenShotBean extends BaseBeanImp {

	String simg;
	String bimg;
    public static final Parcelable.Creator<ScreenShotBean> CREATOR = new Parcelable.Creator<ScreenShotBean>() {
        @Override
        public ScreenShotBean createFromParcel(Parcel in) {
            return new ScreenShotBean(in);
        }

        @Override
        public ScreenShotBean[] newArray(int size) {
            return new ScreenShotBean[size];
        }
    };

    public ScreenShotBean() {
        super();
    }

    /**
     * Sets only simg. bimg stays null, and Parcel's string methods write a null and read it back
     * as null.
     */
    public ScreenShotBean(String simg) {
        super();
        this.simg = simg;
    }

    /**
     * Reads simg, then bimg, after the superclass fields, matching writeToParcel.
     */
    public ScreenShotBean(Parcel in) {
        super(in);
        simg = in.readString();
        bimg = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	super.writeToParcel(dest, flags);
    	dest.writeString(simg);
    	dest.writeString(bimg);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Copies both image strings from the helper after parseDefault; a helper that is not an
     * IAppParserHelper fails the cast.
     */
    @Override
    public AbsBean parse(Object info) {
        IAppParserHelper helper = (IAppParserHelper) getParserHelper(info);
        parseDefault(helper);
        simg = helper.getSimg();
        bimg = helper.getBimg();
        return this;
    }
    
    @Override
    public String getSimg() {
        return simg;
    }

    @Override
    public String getBimg() {
        return bimg;
    }

}
