/*
 * Describes one tab button: the page id it links to, its icon resource, a selection flag, and
 * custom sign, width and type values, on top of the title, position and id it inherits. The two
 * value constructors set the page id, title, icon, position and selection, and one of them also
 * sets id. The remaining fields are set afterwards or restored from a Parcel. writeToParcel and
 * the Parcel constructor handle the six own fields in one matching order, after the base class's
 * fields.
 */
package com.sdk.lib.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.sdk.lib.ui.abs.bean.AbsBean;

/**
 * 说明:自定义TabButton Bean
 */
public class TabBean extends AbsBean {

    //TabButton 点击跳转和关联的PageId
    private int tabPageId;
    //TabButton 显示的icon 资源
    private int iconRes;
    //是否选中
    private boolean selected;
    //自定义标识
    private int sign;
    //自定义宽度
    private int width;

    //自定义类型
    private int type;

    /**
     * Both Creator callbacks delegate to the a helpers, and createFromParcel uses the protected
     * Parcel constructor.
     */
    public static final Parcelable.Creator<TabBean> CREATOR = new Parcelable.Creator<TabBean>() {
        public TabBean a(Parcel parcel) {
            return new TabBean(parcel);
        }

        public TabBean[] a(int size) {
            return new TabBean[size];
        }

        @Override
        public TabBean createFromParcel(Parcel parcel) {
            return this.a(parcel);
        }

        @Override
        public TabBean[] newArray(int size) {
            return this.a(size);
        }
    };

    public TabBean(){

    }

    /**
     * Reads mirror writeToParcel: tabPageId, iconRes, type, sign, width, and then selected as an
     * int, where 1 means true and any other value means false.
     */
    protected TabBean(Parcel parcel) {
        super(parcel);
        this.tabPageId = parcel.readInt();
        this.iconRes = parcel.readInt();
        this.type = parcel.readInt();
        this.sign = parcel.readInt();
        this.width = parcel.readInt();
        this.selected = parcel.readInt() == 1 ? true : false;

    }

    /**
     * type, sign and width stay at 0, and id is not touched by this constructor.
     */
    public TabBean(int pageId, String title, int iconRes, int position, boolean isSel){
        this.tabPageId = pageId;
        this.title = title;
        this.iconRes = iconRes;
        this.position = position;
        this.selected = isSel;
    }

    /**
     * Same as the five-argument constructor, but it also sets the inherited id.
     */
    public TabBean(int pageId, String title, int iconRes, int position, boolean isSel, String id){
        this.tabPageId = pageId;
        this.id = id;
        this.title = title;
        this.iconRes = iconRes;
        this.position = position;
        this.selected = isSel;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(tabPageId);
        dest.writeInt(iconRes);
        dest.writeInt(type);
        dest.writeInt(sign);
        dest.writeInt(width);
        // The boolean is written as 1 or 0 so that it can travel through writeInt and be read back
        // with the matching readInt.
        dest.writeInt(selected ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getTabPageId() {
        return tabPageId;
    }

    public int getIconRes() {
        return iconRes;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getSign() {
        return sign;
    }

    public void setSign(int sign) {
        this.sign = sign;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
