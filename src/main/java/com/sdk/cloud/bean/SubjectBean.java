/*
 * Holds a label list, an IntentInfo, a default tab, a web URL and a browser string, plus the
 * inherited infos field. All of them are filled in parse from one helper. BaseBeanImp.parse
 * creates this type for item view types 114 to 116, and CardBean reuses its parse and Parcel
 * layout unchanged.
 */
package com.sdk.cloud.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.sdk.cloud.helper.IAppParserHelper;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.evbeto.appmarket.bean.IntentInfo;

import java.util.ArrayList;
import java.util.List;

public class SubjectBean extends BaseBeanImp implements Cloneable {

    /**
     * Starts empty, but parse and the Parcel constructor replace the list outright.
     */
    private List<AbsBean> labels = new ArrayList<>();
    private IntentInfo intentInfo;
    private int defaultTab;
    private String webUrl;
    private String browser;

    public static final Parcelable.Creator<SubjectBean> CREATOR = new Parcelable.Creator<SubjectBean>() {
        @Override
        public SubjectBean createFromParcel(Parcel in) {
            return new SubjectBean(in);
        }

        @Override
        public SubjectBean[] newArray(int size) {
            return new SubjectBean[size];
        }
    };

    public SubjectBean() {
        super();
    }

    public SubjectBean(Parcel in) {
        super(in);
        this.defaultTab = in.readInt();
        this.webUrl = in.readString();
        this.browser = in.readString();
        // readArrayList rebuilds the list with AbsBean's class loader; a list that was written as
        // null comes back as null, not empty.
        this.labels = in.readArrayList(AbsBean.class.getClassLoader());
        intentInfo = (IntentInfo) in.readParcelable(IntentInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.defaultTab);
        dest.writeString(this.webUrl);
        dest.writeString(this.browser);
        dest.writeList(labels);
        // Written last, with flags 0, so reading it must stay the last step of the Parcel
        // constructor.
        dest.writeParcelable(intentInfo, 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public AbsBean parse(Object info) {
        IAppParserHelper helper = (IAppParserHelper) getParserHelper(info);
        parseDefault(helper);
        defaultTab = helper.getDefaultTab();
        webUrl = helper.getWebUrl();
        browser = helper.getBrowser();
        labels = helper.getLabels();
        // Fills the inherited infos field from the helper's "infos" entry, with BaseBeanImp given
        // as the class.
        infos = helper.getInfos(BaseBeanImp.class, "infos");
        intentInfo = helper.getIntentInfo();
        // Runs after every field is set. It is private and empty, so subclasses such as CardBean
        // cannot hook into it.
        onParsed();
        return this;
    }

    private void onParsed() {
    }

    @Override
    public String getWebUrl() {
        return webUrl;
    }

    @Override
    public String getBrowser() {
        return browser;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this bean.
     */
    @Override
    public List<AbsBean> getLabels() {
        return labels;
    }

    @Override
    public IntentInfo getIntentInfo() {
        return this.intentInfo;
    }
}
