/*
 * Gives the beans in this package a common base. It turns raw parse input into a parser helper and
 * picks a concrete bean type from the helper's item view type. It also answers the
 * IAppParserHelper getters with neutral defaults. Subclasses override parse to copy their own
 * fields out of the helper after parseDefault, and override only the getters for values they
 * store. A bean without a given field therefore reports the default shown here, mostly an empty
 * string, zero, an empty list or a fixed enum, with a few getters returning null.
 */
package com.sdk.cloud.bean;

import android.os.Parcel;

import com.sdk.cloud.delegate.IEnumeValue;
import com.sdk.cloud.helper.AppDetailHelper;
import com.sdk.cloud.helper.IAppParserHelper;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.abs.delegate.IAbsParserHelper;
import com.evbeto.appmarket.bean.IntentInfo;

import java.util.ArrayList;
import java.util.List;

public class BaseBeanImp extends AbsBean implements IAppParserHelper {

    public BaseBeanImp() {
        super();
    }

    /**
     * Called from each subclass's Parcel constructor through super(in). Subclasses read their own
     * fields only after this returns, in the same order their writeToParcel writes them.
     */
    protected BaseBeanImp(Parcel in) {
        super(in);
    }

    /**
     * Normalises the input. A helper passes through unchanged, and a String goes to
     * AppDetailHelper.newInstance. Anything else, including null since instanceof is false for it,
     * falls back to this bean, whose getters give the defaults below. The cast to T is unchecked,
     * so a caller expecting a narrower helper type gets a ClassCastException where it uses the
     * result if the object doesn't match.
     */
    @Override
    public <T extends IAbsParserHelper> T getParserHelper(Object info) {
        if(info instanceof IAbsParserHelper) {
            return (T) info;
        } else if(info instanceof String) {
            return (T) AppDetailHelper.newInstance(String.valueOf(info));
        }
        return (T) this;
    }

    /**
     * Returns a new bean and leaves this one unchanged, because this instance only dispatches. The
     * helper is passed to the new bean's parse, which gets the same helper back from
     * getParserHelper. For example, item view type 1003 yields a CardBean, which parses through
     * SubjectBean's parse because CardBean doesn't override it. Type 115 yields a plain
     * SubjectBean.
     */
    @Override
    public AbsBean parse(Object info) {
        IAbsParserHelper helper = getParserHelper(info);
        AbsBean bean = null;
        // Picks the concrete bean by the item view type; anything unknown is parsed as an app
        switch (helper.getItemViewType()) {
            case 114:
            case 115:
            case 116:
                bean = new SubjectBean();
                break;
            case 1002:
                bean = new UserBean();
                break;
            case 1003:
                bean = new CardBean();
                break;
            default:
                bean = new AppBean();
                break;
        }
        if(bean != null) {
            bean.parse(helper);
        } else {
            parseDefault(helper);
        }
        return bean;
    }

    @Override
    public String getIcon() {
        return "";
    }


    @Override
    public String getMd5() {
        return "";
    }

    @Override
    public String getApk() {
        return "";
    }

    @Override
    public String getSId() {
        return "";
    }

    /**
     * Builds a fresh list on each call, so anything a caller adds to it is not kept.
     */
    @Override
    public List<AbsBean> getLabels() {
        return new ArrayList<>();
    }

    @Override
    public List<AbsBean> getScreens() {
        return new ArrayList<>();
    }

    @Override
    public int getScreenOriention() {
        return 0;
    }

    @Override
    public long getSize() {
        return 0;
    }

    @Override
    public String getCrc32() {
        return "";
    }

    @Override
    public int getOta() {
        return 0;
    }

    @Override
    public String getDetailSafeTag() {
        return "";
    }

    @Override
    public String getLanguage() {
        return "";
    }

    @Override
    public String getDetailServicePhone() {
        return "";
    }

    @Override
    public String getDetailClassId() {
        return "";
    }

    @Override
    public String getClassifyName() {
        return "";
    }

    @Override
    public String getAppCreator() {
        return "";
    }

    @Override
    public IEnumeValue.AnimType getAnimaType() {
        return IEnumeValue.AnimType.ANIM_TYPE_NONE;
    }

    @Override
    public String getPackageName() {
        return "";
    }

    @Override
    public int getVersionCode() {
        return 0;
    }

    @Override
    public String getVersionName() {
        return "";
    }
    
    @Override
    public String getVideoUrl() {
    	return "";
    }

    @Override
    public String getChannel() {
        return "";
    }

    @Override
    public int getStatus() {
        return 0;
    }

    /**
     * Returns null rather than the empty string most string getters here return, as getUrl does
     * too, so callers must check before use.
     */
    @Override
    public String getSign() {
        return null;
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public String getSimg() {
        return "";
    }

    @Override
    public String getBimg() {
        return "";
    }

    @Override
    public String getGiftCode() {
        return "";
    }

    @Override
    public long getGiftExpireDate() {
        return 0;
    }

    @Override
    public long getGiftDate() {
        return 0;
    }

    @Override
    public int getGiftNum() {
        return 0;
    }

    @Override
    public IEnumeValue.GiftState getGiftState() {
        return IEnumeValue.GiftState.GIFT_STATE_OK;
    }

	@Override
	public int getStrategyCount() {
		return 0;
	}

	@Override
	public int getDownloadCount() {
		return 0;
	}

	@Override
	public AbsBean getPlayInfo() {
        return null;
	}

	@Override
	public int getScore() {
		return 0;
	}

	@Override
	public int getPlayCount() {
		return 0;
	}

	@Override
	public boolean isSelectUser() {
        return false;
	}

    @Override
    public long getShowDownloadTime() {
        return 0;
    }

    @Override
    public String getSubjectId() {
        return "";
    }

	/**
	 * Defaults to 2, unlike the zero defaults of the other int getters.
	 */
	@Override
	public int getGameType() {
		return 2;
	}

    @Override
    public String getTarget() {
        return "";
    }

    @Override
    public int getIsDownload() {
        return 0;
    }

	/**
	 * This setter and the other two download setters below do nothing here, so the values passed
	 * in are dropped unless a subclass overrides them.
	 */
	@Override
    public void setDownState(int updatePackStatus) {
    }

    /**
     * Reports progress as a percent string, starting from "0%".
     */
    @Override
    public String getDownloadProgress() {
        return "0%";
    }

    @Override
    public void setDownloadProgress(String progress) {
    }

    @Override
    public void setDownType(int mDowningTpye) {
    }

    /**
     * Returns null for both label enums; LabelBean keeps and returns its own values.
     */
    @Override
    public IEnumeValue.LabelType getLabelType() {
        return null;
    }

    @Override
    public IEnumeValue.LabelPosition getLabelPosition() {
        return null;
    }

    @Override
    public int getDefaultTab() {
        return 0;
    }

    @Override
    public String getWebUrl() {
        return "";
    }

    @Override
    public String getBrowser() {
        return "";
    }

    @Override
    public String getSlogan() {
        return "";
    }

    /**
     * Returns null; only SubjectBean and its subclass store an IntentInfo.
     */
    @Override
    public IntentInfo getIntentInfo() {
        return null;
    }

    @Override
    public int getGiftTotalNum() {
        return 0;
    }

    @Override
    public int getGiftType() {
        return 0;
    }

    @Override
    public String getGiftContent() {
        return "";
    }

    @Override
    public String getGiftDetailId() {
        return "";
    }
}
