/*
 * Read interface over a parsed app record, grouped into package data, channel, app info,
 * statistics, screenshots and labels, extra detail fields, list strategy and gift details. The
 * writable parts are setDownState, setDownType and setDownloadProgress, which let download state
 * and progress be updated on the parsed object. Label placement, label type, gift state and
 * animation type come back as IEnumeValue constants rather than raw codes.
 */
package com.sdk.cloud.helper;

import com.sdk.cloud.delegate.IEnumeValue;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.abs.delegate.IAbsParserHelper;

import java.util.List;

/**
 * Description：app相关的所有解析结果
 */
public interface IAppParserHelper extends IAbsParserHelper {

    //------------------------------------------------
    //Package---S
    int getStatus();

    String getApk();

    /**
     * AnimType.value returns null for codes it does not know, so a result built from it can be
     * null.
     */
    IEnumeValue.AnimType getAnimaType();

    int getVersionCode();

    String getVersionName();

    String getUrl();

    int getIsDownload();

    int getGameType();
    //Package---E
    //------------------------------------------------

    //------------------------------------------------
    //渠道信息---S
    String getChannel();

    /** 当前应用所属于的的专题id */
    String getSubjectId();

    /**
     * @return 详情语言
     */
    String getLanguage();

    String getPackageName();
    //渠道信息---E
    //------------------------------------------------

    //------------------------------------------------
    //应用信息---S
    String getIcon();

    String getSlogan();

    String getAppCreator();
    //应用信息---E
    //------------------------------------------------

    //------------------------------------------------
    //应用统计---S
    /** 下载量 */
    int getDownloadCount();

    /** 评分 */
    int getScore();

    int getPlayCount();
    //应用统计---E
    //------------------------------------------------

    //------------------------------------------------
    //截图列表---S
    /** 图片 */
    List<AbsBean> getScreens();

    /** 标签列表 */
    List<AbsBean> getLabels();

    /** 标签位置 */
    IEnumeValue.LabelPosition getLabelPosition();

    /** 标签类型 */
    IEnumeValue.LabelType getLabelType();

    /** 云应用专用 */
    void setDownState(int state);

    void setDownType(int type);

    AbsBean getPlayInfo();
    //截图列表---E
    //------------------------------------------------

    //------------------------------------------------
    //应用附属信息---S
    /** 服务电话，安装后 */
    String getDetailServicePhone();

    /** 类目名（详情蓝字部分:g类目;t标签;xx语言;大小） */
    String getClassifyName();

    String getTarget();

    /** 大小 */
    long getSize();

    /** 安全标识 */
    String getDetailSafeTag();

    //列表策略相关---S
    /** app列表项 开服开测 运营策略 视频策略 */
    int getStrategyCount();

    String getWebUrl();

    String getBrowser();

    int getDefaultTab();
    //列表策略相关---E

    int getScreenOriention();

    /** 点击行为中动作类ID */
    String getDetailClassId();

    String getSimg();

    String getSId();

    String getDownloadProgress();

    /**
     * Pairs with getDownloadProgress; progress is held as a String, so its format is left to
     * whoever writes it.
     */
    void setDownloadProgress(String progress);

    String getBimg();

    String getCrc32();

    String getMd5();

    String getSign();


    long getShowDownloadTime();

    boolean isSelectUser();

    //礼包信息
    /** 礼包态 */
    IEnumeValue.GiftState getGiftState();

    /** 礼包类型 */
    int getGiftType();

    /** 礼包文本 */
    String getGiftContent();

    /** 礼包Id */
    String getGiftDetailId();

    /** 兑换码 */
    String getGiftCode();

    /** 礼包有效期 */
    long getGiftExpireDate();

    /** 礼包领取时间 */
    long getGiftDate();

    /** 礼包总数 */
    int getGiftTotalNum();

    /** 礼包剩余量 */
    int getGiftNum();

    int getOta();
    //应用附属信息---E
}
