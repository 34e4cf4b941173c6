/*
 * Wraps one app-detail JSON record and exposes its fields as typed getters for the app-parser and
 * play-game interfaces. Each getter reads the inherited json on every call through JsonParseUtil,
 * so nothing is cached and results follow whatever json holds at that moment. List and
 * nested-object fields go through the inherited getInfos and getInfo, which take the bean class to
 * build. The setters and the download-progress methods keep no state, and several getters read the
 * same key under different names.
 */
package com.sdk.cloud.helper;

import android.text.TextUtils;

import com.sdk.cloud.bean.LabelBean;
import com.sdk.cloud.bean.PlayGameBean;
import com.sdk.cloud.bean.ScreenShotBean;
import com.sdk.cloud.delegate.IEnumeValue;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.abs.delegate.IAbsParserHelper;
import com.sdk.lib.ui.helper.BaseParserHelper;
import com.sdk.lib.util.JsonParseUtil;

import java.util.List;

public class AppDetailHelper extends BaseParserHelper implements IAppParserHelper, IPlayGameHelper {

    public static final String CONF = "conf";

    public static AppDetailHelper newInstance(String value) {
        return new AppDetailHelper(value);
    }

    /**
     * The raw value goes to BaseParserHelper, and every getter here depends on the json field that
     * the superclass holds, so this constructor argument is the class's only input.
     */
    public AppDetailHelper(String value) {
        super(value);
    }

    /**
     * Ignores arg and returns this instance with an unchecked cast to whatever T the caller names;
     * if T is a type this class does not implement, the ClassCastException surfaces at the
     * caller's assignment, not inside this method.
     */
    @Override
    public <T extends IAbsParserHelper> T getParserHelper(Object arg) {
        return (T) this;
    }

    /**
     * View type and operation type and value come unchanged from BaseParserHelper; these overrides
     * only restate the inherited results.
     */
    @Override
    public int getItemViewType() {
        return super.getItemViewType();
    }

    @Override
    public int getItemOprationType() {
        return super.getItemOprationType();
    }

    @Override
    public String getItemOprationValue() {
        return super.getItemOprationValue();
    }

    @Override
    public String getId() {
        return JsonParseUtil.getString(json, "id");
    }

    @Override
    public String getTitle() {
        return JsonParseUtil.getString(json, "title");
    }

    @Override
    public String getIcon() {
        return JsonParseUtil.getString(json, "icon");
    }

    @Override
    public String getMd5() {
        return JsonParseUtil.getString(json, "md5");
    }

    @Override
    public String getApk() {
        return JsonParseUtil.getString(json, "downloadUrl");
    }

    @Override
    public String getSId() {
        return JsonParseUtil.getString(json, "sId");
    }

    /**
     * Labels and screenshots are lists built by the inherited getInfos, with LabelBean or
     * ScreenShotBean as the element class for the named array.
     */
    @Override
    public List<AbsBean> getLabels() {
        return getInfos(LabelBean.class, "labels");
    }

    @Override
    public List<AbsBean> getScreens() {
        return getInfos(ScreenShotBean.class, "screens");
    }

    @Override
    public int getScreenOriention() {
        return JsonParseUtil.getInt(json, "screenType");
    }

    @Override
    public long getSize() {
        return JsonParseUtil.getLong(json, "apkSize");
    }

    @Override
    public String getCrc32() {
        return JsonParseUtil.getString(json, "crc32");
    }

    @Override
    public int getOta() {
        return JsonParseUtil.getInt(json, "ota");
    }

    @Override
    public String getDetailSafeTag() {
        return JsonParseUtil.getString(json, "safeTag");
    }

    @Override
    public String getLanguage() {
        return JsonParseUtil.getString(json, "language");
    }

    @Override
    public String getDetailServicePhone() {
        return JsonParseUtil.getString(json, "phoneNum");
    }

    @Override
    public String getDetailClassId() {
        return JsonParseUtil.getString(json, "classId");
    }

    @Override
    public String getClassifyName() {
        return JsonParseUtil.getString(json, "parClassName");
    }

    @Override
    public String getAppCreator() {
        return JsonParseUtil.getString(json, "author");
    }

    @Override
    public IEnumeValue.AnimType getAnimaType() {
        // The enum constant is picked by AnimType.value from the raw animationType integer, so the
        // mapping of numbers to constants lives in IEnumeValue, not here.
        return IEnumeValue.AnimType.value(JsonParseUtil.getInt(json, "animationType"));
    }

    @Override
    public String getLDesc() {
        return JsonParseUtil.getString(json, "longDesc");
    }

    @Override
    public String getSDesc() {
        return JsonParseUtil.getString(json, "shortDesc");
    }

    @Override
    public String getPackageName() {
        return JsonParseUtil.getString(json, "packageName");
    }

    /**
     * Discards its argument; no getter in this class reflects a download type.
     */
    @Override
    public void setDownType(int i) {

    }

    @Override
    public int getVersionCode() {
        return JsonParseUtil.getInt(json, "versionCode");
    }

    @Override
    public String getVersionName() {
        return JsonParseUtil.getString(json, "version");
    }

    @Override
    public String getVideoUrl() {
        return JsonParseUtil.getString(json, "video");
    }

    @Override
    public long getTimestamp() {
        return JsonParseUtil.getLong(json, "timestamp");
    }

    @Override
    public String getChannel() {
        return JsonParseUtil.getString(json, "channel");
    }

    @Override
    public int getStatus() {
        return JsonParseUtil.getInt(json, "status");
    }

    @Override
    public String getSign() {
        return JsonParseUtil.getString(json, "sign");
    }

    @Override
    public String getUrl() {
        return JsonParseUtil.getString(json, "url");
    }

    @Override
    public String getSimg() {
        return JsonParseUtil.getString(json, "simg");
    }

    @Override
    public String getBimg() {
        return JsonParseUtil.getString(json, "bimg");
    }

    @Override
    public String getGiftCode() {
        return JsonParseUtil.getString(json, "giftCode");
    }

    @Override
    public long getGiftExpireDate() {
        return JsonParseUtil.getLong(json, "giftExpireDate");
    }

    @Override
    public long getGiftDate() {
        return JsonParseUtil.getLong(json, "giftDate");
    }

    /**
     * getGiftNum reads giftGetedNum while getGiftTotalNum reads giftNum, so method names and keys
     * do not pair up by spelling.
     */
    @Override
    public int getGiftNum() {
        return JsonParseUtil.getInt(json, "giftGetedNum");
    }


    @Override
    public IEnumeValue.GiftState getGiftState() {
        return IEnumeValue.GiftState.value(JsonParseUtil.getInt(json, "giftState"));
    }

    @Override
    public int getStrategyCount() {
        return JsonParseUtil.getInt(json, "strategyCount");
    }

    @Override
    public int getDownloadCount() {
        return JsonParseUtil.getInt(json, "downloadCount");
    }

    @Override
    public AbsBean getPlayInfo() {
        // The nested playInfo object becomes a single PlayGameBean through the inherited getInfo.
        return getInfo(PlayGameBean.class, "playInfo");
    }

    /**
     * The keys are spelled lableType and lablePositions in the payload; correcting the spelling
     * here would make these getters read different keys.
     */
    @Override
    public IEnumeValue.LabelType getLabelType() {
        return IEnumeValue.LabelType.value(JsonParseUtil.getInt(json, "lableType"));
    }

    @Override
    public IEnumeValue.LabelPosition getLabelPosition() {
        return IEnumeValue.LabelPosition.value(JsonParseUtil.getInt(json, "lablePositions"));
    }

    @Override
    public int getDefaultTab() {
        return JsonParseUtil.getInt(json, "defaultTab");
    }

    @Override
    public String getWebUrl() {
        return JsonParseUtil.getString(json, "webUrl");
    }

    @Override
    public String getBrowser() {
        return JsonParseUtil.getString(json, "browser");
    }

    @Override
    public String getSlogan() {
        return JsonParseUtil.getString(json, "slogan");
    }

    @Override
    public int getGiftTotalNum() {
        return JsonParseUtil.getInt(json, "giftNum");
    }

    @Override
    public int getGiftType() {
        return JsonParseUtil.getInt(json, "giftType");
    }

    @Override
    public String getGiftContent() {
        // Gift content shares the longDesc key with getLDesc, so both return the same text.
        return JsonParseUtil.getString(json, "longDesc");
    }

    @Override
    public String getGiftDetailId() {
        return JsonParseUtil.getString(json, "giftDetailId");
    }

    @Override
    public int getScore() {
        return JsonParseUtil.getInt(json, "score");
    }

    @Override
    public int getPlaySelectUser() {
        return JsonParseUtil.getInt(json, "selectUser");
    }

    @Override
    public int getPlayCount() {
        return JsonParseUtil.getInt(json, "playCount");
    }

    @Override
    public long getPlayShowDownloadTime() {
        return JsonParseUtil.getLong(json, "playDownloadTime");
    }

    @Override
    public long getPlayTime() {
        return JsonParseUtil.getLong(json, "playTime");
    }

    /**
     * getPlayPackageName and getPlayScore reuse the packageName and score keys, so they always
     * equal getPackageName and getScore.
     */
    @Override
    public String getPlayPackageName() {
        return JsonParseUtil.getString(json, "packageName");
    }

    @Override
    public int getPlayScore() {
        return JsonParseUtil.getInt(json, "score");
    }

    @Override
    public int getPlayVideoQuality() {
        return JsonParseUtil.getInt(json, "vq");
    }

    /**
     * Reads the same selectUser key as getPlaySelectUser and is true only when it is exactly 1; 0,
     * 2 or any other number gives false.
     */
    @Override
    public boolean isSelectUser() {
        return JsonParseUtil.getInt(json, "selectUser") == 1;
    }

    @Override
    public long getShowDownloadTime() {
        // Same key as getPlayShowDownloadTime, but a stored 0 is replaced by 60: playDownloadTime
        // 0 yields 60 here and 0 there, while 45 yields 45 from both.
        long time = JsonParseUtil.getLong(json, "playDownloadTime");
        return time == 0 ? 60 : time;
    }

    @Override
    public String getSubjectId() {
        return JsonParseUtil.getString(json, "subjectId");
    }

    @Override
    public int getGameType() {
        // The key is lowercase parclassid, unlike the classId read by getDetailClassId.
        String str = JsonParseUtil.getString(json, "parclassid");
        // Parsing happens only for a non-empty string, which must then be a decimal integer,
        // because Integer.parseInt throws NumberFormatException for text such as "abc" and the
        // method would then not reach its return.
        if (!TextUtils.isEmpty(str)) {
            // The parsed class id is not used; every game is reported as type 2.
            Integer.parseInt(str);
        }
        return 2;
    }

    @Override
    public int getIsDownload() {
        // Unlike the other integer reads, this one passes 1 as a third argument to
        // JsonParseUtil.getInt.
        return JsonParseUtil.getInt(json, "isDownload", 1);
    }

    @Override
    public String getTarget() {
        return JsonParseUtil.getString(json, "target");
    }

    /**
     * Discards its argument, as setDownType does, so download state is not kept on this object.
     */
    @Override
    public void setDownState(int i) {

    }

    @Override
    public String getDownloadProgress() {
        // Always reports "0%"; setDownloadProgress below discards its argument, so progress set
        // through this object is never read back.
        return "0%";
    }

    @Override
    public void setDownloadProgress(String progress) {
    }
}
