/*
 * Adds a label type and a label position enum to the shared bean fields. The values are filled by
 * parse from a parser helper or restored from a Parcel in the order writeToParcel writes them.
 */
package com.sdk.cloud.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.sdk.cloud.delegate.IEnumeValue;
import com.sdk.cloud.helper.IAppParserHelper;
import com.sdk.lib.ui.abs.bean.AbsBean;

public class LabelBean extends BaseBeanImp {

	/**
	 * Both enums start at their NONE values, so a bean made with the empty constructor has values
	 * to write.
	 */
	private IEnumeValue.LabelType labelType = IEnumeValue.LabelType.LABEL_TYPE_NONE;
	private IEnumeValue.LabelPosition labelPosition = IEnumeValue.LabelPosition.LABEL_POSITION_NONE;
    public static final Parcelable.Creator<LabelBean> CREATOR = new Parcelable.Creator<LabelBean>() {
        @Override
        public LabelBean createFromParcel(Parcel in) {
            return new LabelBean(in);
        }

        @Override
        public LabelBean[] newArray(int size) {
            return new LabelBean[size];
        }
    };

    public LabelBean() {
        super();
    }

    /**
     * Reads type, then position, as ints after the superclass fields, matching writeToParcel. Each
     * int is mapped back through its enum's value method.
     */
    public LabelBean(Parcel in) {
        super(in);
        labelType = IEnumeValue.LabelType.value(in.readInt());
        labelPosition = IEnumeValue.LabelPosition.value(in.readInt());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // getValue is called on both enums, so neither may be null when the bean is written.
        dest.writeInt(labelType.getValue());
        dest.writeInt(labelPosition.getValue());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Takes both enums from the helper after parseDefault. If the input yields a helper that is
     * not an IAppParserHelper, the cast throws ClassCastException.
     */
    @Override
    public AbsBean parse(Object info) {
        IAppParserHelper helper = (IAppParserHelper) getParserHelper(info);
        parseDefault(helper);
        labelType = helper.getLabelType();
        labelPosition = helper.getLabelPosition();
        return this;
    }
    
    @Override
    public IEnumeValue.LabelType getLabelType() {
    	return labelType;
    }
    
    @Override
    public IEnumeValue.LabelPosition getLabelPosition() {
    	return labelPosition;
    }
}
