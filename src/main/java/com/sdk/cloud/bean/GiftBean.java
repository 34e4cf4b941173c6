/*
 * Holds gift fields on top of the shared bean fields. It can be filled from a parser helper
 * through parse, from a stored GiftContent row through convert, or from a Parcel. The Parcel
 * constructor must read the fields in exactly the order writeToParcel writes them, after the
 * superclass fields. Getters it doesn't override, such as getGiftExpireDate, still return the base
 * defaults.
 */
package com.sdk.cloud.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.sdk.cloud.delegate.IEnumeValue;
import com.sdk.cloud.helper.IAppParserHelper;
import com.sdk.lib.database.GiftContent;
import com.sdk.lib.ui.abs.bean.AbsBean;

public class GiftBean extends BaseBeanImp {

	private String giftDetailId; //礼包详情ID
	private String giftContent;	//礼包内容
	private long   giftDate;	//领取礼包时间
	private int    giftNum;		//剩余数量
	private int    giftTotalNum;//总数量
	private int	   giftType;	//礼包类型
	private String giftCode;	//礼包兑换码
	
	/**
	 * Starts at GIFT_STATE_OK, so a bean made with the empty constructor still has a state to
	 * write.
	 */
	private IEnumeValue.GiftState giftState = IEnumeValue.GiftState.GIFT_STATE_OK; // 礼包状态
    public static final Parcelable.Creator<GiftBean> CREATOR = new Parcelable.Creator<GiftBean>() {
        @Override
        public GiftBean createFromParcel(Parcel in) {
            return new GiftBean(in);
        }

        @Override
        public GiftBean[] newArray(int size) {
            return new GiftBean[size];
        }
    };

    public GiftBean() {
        super();
    }

    /**
     * Reads in the same order as writeToParcel. The state comes last as an int and is mapped back
     * through GiftState.value.
     */
    public GiftBean(Parcel in) {
        super(in);
        giftDetailId = in.readString();
        giftContent = in.readString();
        giftDate = in.readLong();
        giftNum	= in.readInt();
        giftTotalNum	= in.readInt();
        giftType	= in.readInt();
        giftCode	= in.readString();
        giftState = IEnumeValue.GiftState.value(in.readInt());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(giftDetailId);
        dest.writeString(giftContent);
        dest.writeLong(giftDate);
        dest.writeInt(giftNum);
        dest.writeInt(giftTotalNum);
        dest.writeInt(giftType);
        dest.writeString(giftCode);
        // The enum is stored as its int value, and getValue is called on it, so giftState must be
        // non-null when the bean is written.
        dest.writeInt(giftState.getValue());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Copies each gift field from the helper after parseDefault fills the shared fields. The
     * helper must be an IAppParserHelper or the cast throws ClassCastException. For an input that
     * is neither a helper nor a String, the helper is this bean, so each field is copied onto
     * itself.
     */
    @Override
    public AbsBean parse(Object info) {
        IAppParserHelper helper = (IAppParserHelper) getParserHelper(info);
        parseDefault(helper);
        giftDetailId = helper.getGiftDetailId();
        giftContent = helper.getGiftContent();
        giftDate = helper.getGiftDate();
        giftNum = helper.getGiftNum();
        giftTotalNum = helper.getGiftTotalNum();
        giftType = helper.getGiftType();
        giftCode = helper.getGiftCode();
        giftState = helper.getGiftState();
        return this;
    }
    
    @Override
    public long getGiftDate() {
        return giftDate;
    }
    
    @Override
    public int getGiftNum() {
        return giftNum;
    }
    
    @Override
    public String getGiftCode() {
    	return giftCode;
    }
    
    public void setGiftCode(String code) {
    	giftCode = code;
    }
    
    @Override
    public IEnumeValue.GiftState getGiftState() {
        return giftState;
    }

    /**
     * Loads a locally stored gift record. Server id, title and icon go to inherited fields, and
     * content, code and time go to the gift fields. The state is forced to GIFT_STATE_GETTED,
     * while counts, type and detail id keep their earlier values. The parameter shadows the
     * giftContent field, hence this.giftContent. The method returns this for chaining.
     */
    public GiftBean convert(GiftContent giftContent) {
        this.id = giftContent.serverId;
        this.title = giftContent.title;
        this.imageUrl = giftContent.icon;
        this.giftContent = giftContent.content;
        this.giftCode = giftContent.code;
        this.giftDate = giftContent.time;
        this.giftState = IEnumeValue.GiftState.GIFT_STATE_GETTED;
    	return this;
    }
    
    @Override
    public String getGiftContent() {
    	return giftContent;
    }
    
    @Override
    public int getGiftTotalNum() {
    	return giftTotalNum;
    }
    
    @Override
    public int getGiftType() {
    	return giftType;
    }
    
    @Override
    public String getGiftDetailId() {
    	return giftDetailId;
    }

}
