/*
 * AppBean holds one app's catalog, download and update data, and can be filled from several
 * sources: server data through `parse` and an `IAppParserHelper`, or a play listener, an installer
 * snippet, two database rows or a `DownloadTask` through the `convert` methods. Each source
 * overwrites only the fields it lists and returns the same instance, so fields from an earlier
 * fill survive. Parceling writes the superclass fields first and then this class's fields in a
 * fixed order that the `Parcel` constructor reads back in the same order. The `IDownParseHelper`
 * getters hand these fields to the downloader, and several of them return fixed values instead of
 * fields.
 */
package com.sdk.cloud.bean;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.sdk.cloud.delegate.IEnumeValue;
import com.sdk.cloud.delegate.IPlayListener;
import com.sdk.cloud.helper.IAppParserHelper;
import com.sdk.lib.database.AppUpdateContent;
import com.sdk.lib.database.MineGameContent;
import com.sdk.lib.download.download.DownloadTask;
import com.sdk.lib.download.helper.IDownParseHelper;
import com.sdk.lib.download.install.ApkInstaller;
import com.sdk.lib.ui.abs.bean.AbsBean;

import java.util.ArrayList;
import java.util.List;

public class AppBean extends BaseBeanImp implements IDownParseHelper, Cloneable {

    public static final int GAME_TYPE_APP = 1;
    public static final int GAME_TYPE_GAME = 2;

    /**
     * Starts empty rather than null; `getSId` reports "0" while this is empty, but `getDownsId`
     * returns it unchanged.
     */
    private String sId = "";
    private String packageName;
    private String versionName;
    private int versionCode;
    /**
     * Parceled as its int value and rebuilt with `AnimType.value`, so the enum and its int mapping
     * must stay in step.
     */
    private IEnumeValue.AnimType animType = IEnumeValue.AnimType.ANIM_TYPE_NONE;
    private String apkUrl;//APK的下载地址
    private String crc32;
    private String md5;
    private long size;//APK文件的大小
    //应用的标签列表
    private List<AbsBean> labels = new ArrayList<>();
    //应用的屏幕截图列表
    private List<AbsBean> screens = new ArrayList<>();
    private String detailSafeTag;
    private String language;
    private String detailServicePhone;
    private String detailClassId;
    private String classifyName;
    private String subjectId;
    private String appCreator;
    private String channel;
    private int screenOrientation;
    private int giftTotalNum;
    private int strategyCount;
    private int score;
    private int downloadCount;
    private AbsBean playInfo;
    /**
     * The same value is exposed both as `getOta` and `getDownType`, and `parse` fills it from
     * `helper.getOta()`.
     */
    private int downType;
    /**
     * `AppListLoader` groups beans by this value: 6 and 7 count as downloaded, below 6 as
     * downloading, and 8 or more is not listed.
     */
    private int downState;
    /**
     * Kept as display text with a percent sign, for example "42%", as `AppListLoader` builds it.
     */
    private String downloadProgress;
    /**
     * A value above 0 puts the bean in the ignored-updates group in `AppListLoader`.
     */
    private int ignoreUpdate;
    private Drawable iconDrawable;
    protected List<AbsBean> relativeInfos;
    private int gameType = AppBean.GAME_TYPE_GAME;
    /**
     * Starts at 1, so a bean that was never parsed reports `isDownload()` as true.
     */
    private int downloadFlag = 1;
    /**
     * Only `convertDownloadTask` and `setIsUpdate` change this; it is returned by `getIsUpdate`.
     */
    private int updateFlag;
    private int adType;
    private String extraClassName;
    private String extraJsonValue;

    public AppBean() {
    }

    /**
     * Must read fields in exactly the order `writeToParcel` writes them, after `super(in)` has
     * consumed the superclass fields; adding a field to one side only shifts every later value.
     */
    public AppBean(Parcel in) {
        super(in);
        sId = in.readString();
        animType = IEnumeValue.AnimType.value(in.readInt());
        packageName = in.readString();
        versionName = in.readString();
        versionCode = in.readInt();
        apkUrl = in.readString();
        crc32 = in.readString();
        md5 = in.readString();
        // Replaces the default empty list with the list read back; a list that was null when
        // written comes back null.
        labels = in.readArrayList(AbsBean.class.getClassLoader());
        screens = in.readArrayList(AbsBean.class.getClassLoader());
        detailSafeTag = in.readString();
        language = in.readString();
        detailServicePhone = in.readString();
        detailClassId = in.readString();
        classifyName = in.readString();
        subjectId = in.readString();
        appCreator = in.readString();
        size = in.readLong();
        channel = in.readString();
        screenOrientation = in.readInt();
        giftTotalNum = in.readInt();
        strategyCount = in.readInt();
        score = in.readInt();
        downloadCount = in.readInt();
        // `writeParcelable` and `readParcelable` both accept a null play info, so it may be absent
        // after unparceling.
        playInfo = in.readParcelable(AbsBean.class.getClassLoader());
        downType = in.readInt();
        downState = in.readInt();
        downloadProgress = in.readString();
        ignoreUpdate = in.readInt();
        gameType = in.readInt();
        relativeInfos = in.readArrayList(AbsBean.class.getClassLoader());
        downloadFlag = in.readInt();
        updateFlag = in.readInt();
        adType = in.readInt();
        extraClassName = in.readString();
        extraJsonValue = in.readString();
    }

    /**
     * `iconDrawable` is not written, so a bean rebuilt from a Parcel has no drawable icon.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(sId);
        dest.writeInt(animType.getValue());
        dest.writeString(packageName);
        dest.writeString(versionName);
        dest.writeInt(versionCode);
        dest.writeString(apkUrl);
        dest.writeString(crc32);
        dest.writeString(md5);
        dest.writeList(labels);
        dest.writeList(screens);
        dest.writeString(detailSafeTag);
        dest.writeString(language);
        dest.writeString(detailServicePhone);
        dest.writeString(detailClassId);
        dest.writeString(classifyName);
        dest.writeString(subjectId);
        dest.writeString(appCreator);
        dest.writeLong(size);
        dest.writeString(channel);
        dest.writeInt(screenOrientation);
        dest.writeInt(giftTotalNum);
        dest.writeInt(strategyCount);
        dest.writeInt(score);
        dest.writeInt(downloadCount);
        dest.writeParcelable(playInfo, 0);
        dest.writeInt(downType);
        dest.writeInt(downState);
        dest.writeString(downloadProgress);
        dest.writeInt(ignoreUpdate);
        dest.writeInt(gameType);
        dest.writeList(relativeInfos);
        dest.writeInt(downloadFlag);
        dest.writeInt(updateFlag);
        dest.writeInt(adType);
        dest.writeString(extraClassName);
        dest.writeString(extraJsonValue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild beans and arrays of beans from a Parcel through the reading
     * constructor.
     */
    public static final Parcelable.Creator<AppBean> CREATOR = new Parcelable.Creator<AppBean>() {
        @Override
        public AppBean createFromParcel(Parcel in) {
            return new AppBean(in);
        }

        @Override
        public AppBean[] newArray(int size) {
            return new AppBean[size];
        }
    };

    //解析服务器返回的数据
    @Override
    public AbsBean parse(Object object) {
        //通过getParserHelper方法获取接口IAppParserHelper的实例
        IAppParserHelper helper = (IAppParserHelper) getParserHelper(object);
        //解析AppBean的内容
        parseDefault(helper);

        // `parseDefault` has already filled the superclass fields from the helper; the lines below
        // overwrite only these fields. `downState`, `downloadProgress`, `ignoreUpdate`,
        // `updateFlag`, `adType` and the extra values keep whatever they held before.
        sId = helper.getSId();
        animType = helper.getAnimaType();
        packageName = helper.getPackageName();
        versionName = helper.getVersionName();
        versionCode = helper.getVersionCode();
        apkUrl = helper.getApk();
        crc32 = helper.getCrc32();
        md5 = helper.getMd5();
        labels = helper.getLabels();
        screens = helper.getScreens();
        detailSafeTag = helper.getDetailSafeTag();
        language = helper.getLanguage();
        detailServicePhone = helper.getDetailServicePhone();
        detailClassId = helper.getDetailClassId();
        classifyName = helper.getClassifyName();
        subjectId = helper.getSubjectId();
        appCreator = helper.getAppCreator();
        size = helper.getSize();
        channel = helper.getChannel();
        screenOrientation = helper.getScreenOriention();
        downType = helper.getOta();
        giftTotalNum = helper.getGiftTotalNum();
        strategyCount = helper.getStrategyCount();
        score = helper.getScore();
        gameType = helper.getGameType();
        downloadCount = helper.getDownloadCount();
        playInfo = helper.getPlayInfo();
        // The related list is fetched by key through the helper, with `AppBean` as the element
        // class.
        relativeInfos = helper.getInfos(AppBean.class, "relativeInfos");
        downloadFlag = helper.getIsDownload();

        // Returns this same instance, not a copy.
        return this;
    }

    public List<AbsBean> getRelativeInfos() {
        return relativeInfos;
    }

    @Override
    public int getGiftNum() {
        return giftTotalNum;
    }

    @Override
    public String getIcon() {
        // The icon URL lives in the superclass `imageUrl` field, which the convert methods also
        // fill.
        return imageUrl;
    }

    @Override
    public String getMd5() {
        return md5;
    }

    @Override
    public String getApk() {
        return apkUrl;
    }

    @Override
    public List<AbsBean> getScreens() {
        return screens;
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public String getCrc32() {
        return crc32;
    }

    @Override
    public int getOta() {
        return downType;
    }

    @Override
    public String getDetailSafeTag() {
        return detailSafeTag;
    }

    @Override
    public String getLanguage() {
        return language;
    }

    @Override
    public String getDetailServicePhone() {
        return detailServicePhone;
    }

    @Override
    public String getDetailClassId() {
        return detailClassId;
    }

    @Override
    public String getClassifyName() {
        return classifyName;
    }

    @Override
    public String getAppCreator() {
        return appCreator;
    }

    @Override
    public IEnumeValue.AnimType getAnimaType() {
        return animType;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public int getVersionCode() {
        return versionCode;
    }

    @Override
    public String getVersionName() {
        return versionName;
    }

    @Override
    public String getChannel() {
        return channel;
    }

    @Override
    public void setDownState(int downState) {
        this.downState = downState;
    }

    /**
     * Returns the same field as `getDownState`.
     */
    public int getDownloadState() {
        return downState;
    }

    @Override
    public String getDownloadProgress() {
        return downloadProgress;
    }

    @Override
    public void setDownloadProgress(String downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    @Override
    public void setDownType(int type) {
        this.downType = type;
    }

    @Override
    public String getSubjectId() {
        // Falls back to "-1" when the subject id is null or empty; `getDownSubjectId` returns the
        // raw value instead.
        return TextUtils.isEmpty(subjectId) ? "-1" : subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    /**
     * Returns false for every bean; the argument is not read.
     */
    public static boolean isUpadteApp(AbsBean bean) {
        return false;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Drawable getIconDrawable() {
        return iconDrawable;
    }

    public void setIconDrawable(Drawable iconDrawable) {
        this.iconDrawable = iconDrawable;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setCrc32(String crc32) {
        this.crc32 = crc32;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    @Override
    public int getScreenOriention() {
        return screenOrientation;
    }

    public void setSId(String sId) {
        this.sId = sId;
    }

    @Override
    public String getSId() {
        // Example: after `setSId("")` or `setSId(null)` this returns "0", while `getDownsId`
        // returns the empty or null value.
        return TextUtils.isEmpty(sId) ? "0" : sId;
    }

    /**
     * Delegates to the superclass clone; any exception is swallowed and null is returned, so
     * callers must allow for null.
     */
    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (Exception e) {
            e.getMessage();
        }
        return o;
    }

    /**
     * Transform from {@link IPlayListener}.
     *
     * @param delegate to transform.
     * @return self.
     */
    public AppBean convert(IPlayListener delegate) {
        // Copies the game id, title, icon and download fields from the delegate. It then builds a
        // new `PlayGameBean` from seven delegate values, passing the package name and game id to
        // it a second time.
        id = delegate.getPlayGameId();
        title = delegate.getPlayName();
        imageUrl = delegate.getPlayIcon();
        packageName = delegate.getPlayPackageName();
        versionCode = delegate.getPlayVersionCode();
        versionName = delegate.getPlayVersionName();
        apkUrl = delegate.getPlayApkUrl();
        size = delegate.getPlaySize();
        classifyName = delegate.getPlayClassifyName();
        language = delegate.getPlayLanguage();
        screenOrientation = delegate.getPlayScreenOriention();
        downState = delegate.getPlayDownloadState();
        currentPageId = delegate.getPlayCurrentPageId();
        fromPageId = delegate.getPlayFromPageId();
        crc32 = delegate.getPlayCrc32();
        md5 = delegate.getPlayMd5();
        sDesc = delegate.getPlaySdesc();
        downType = delegate.getPlayDownType();
        position = delegate.getPlayPosition();
        subjectId = delegate.getPlaySubjectId();
        sId = delegate.getPlaySId();
        playInfo = new PlayGameBean(delegate.getPlayShowDownloadTime(),
                delegate.getPlayIsSelectUser(), delegate.getPlayTime(),
                delegate.getPlayPackageName(), delegate.getPlayCount(),
                delegate.getPlayGameId(), delegate.getVideoQuality());
        return this;
    }

    /**
     * Transform from {@link ApkInstaller.AppSnippet}.
     *
     * @param snippet to transform.
     * @return self.
     */
    public AppBean convert(ApkInstaller.AppSnippet snippet) {
        // `apkUrl` receives the snippet's local file path rather than a download address, and the
        // icon arrives as a drawable instead of a URL.
        apkUrl = snippet.getPath();
        title = snippet.getLabel();
        packageName = snippet.getPackageName2();
        versionName = snippet.getVersionName();
        iconDrawable = snippet.getIcon();
        versionCode = snippet.getVersionCode();
        size = snippet.getSize();
        return this;
    }

    /**
     * Transform from {@link AppUpdateContent}.
     *
     * @param content to transform.
     */
    public AppBean convert(AppUpdateContent content) {
        // Also copies `ignoreUpdate`, which `AppListLoader` uses to split pending updates from
        // ignored ones.
        sId = content.serverId;
        id = content.detailId;
        title = content.title;
        versionName = content.versionName;
        versionCode = content.versionCode;
        size = content.apkSize;
        apkUrl = content.downloadUrl;
        imageUrl = content.iconUrl;
        packageName = content.packageName;
        crc32 = content.crc32;
        md5 = content.md5;
        downType = content.downType;
        position = content.position;
        ignoreUpdate = content.ignoreUpdate;
        sDesc = content.shortDesc;
        return this;
    }

    /**
     * Transform from {@link MineGameContent}.
     *
     * @param content to transform.
     */
    public AppBean convert(MineGameContent content) {
        // Unlike the update row, this copies the parent class name into `classifyName` and leaves
        // `ignoreUpdate` untouched.
        sId = content.serverId;
        id = content.detailId;
        title = content.title;
        versionName = content.versionName;
        versionCode = content.versionCode;
        size = content.size;
        apkUrl = content.downloadUrl;
        imageUrl = content.iconUrl;
        packageName = content.packageName;
        crc32 = content.crc32;
        md5 = content.md5;
        downType = content.downType;
        position = content.position;
        classifyName = content.parClassName;
        sDesc = content.shortDesc;
        return this;
    }

    @Override
    public int getGameType() {
        return gameType;
    }

    /**
     * Returns null for a null task and otherwise this instance. An empty game id becomes "0" and
     * an empty server id becomes "".
     */
    public AppBean convertDownloadTask(DownloadTask downloadTask) {
        if (downloadTask == null) {
            return null;
        }
        this.id = TextUtils.isEmpty(downloadTask.gameId) ? "0" : downloadTask.gameId;
        this.sId = TextUtils.isEmpty(downloadTask.serverId) ? "" : downloadTask.serverId;
        this.title = downloadTask.title;
        this.versionName = downloadTask.versionName;
        this.versionCode = downloadTask.versionCode;
        this.size = downloadTask.size;
        this.apkUrl = downloadTask.apkUrl;
        this.imageUrl = downloadTask.imageUrl;
        this.packageName = downloadTask.packageName;
        this.downType = downloadTask.downType;
        this.crc32 = downloadTask.crc32;
        this.currentPageId = downloadTask.pageId;
        this.fromPageId = downloadTask.fromId;
        // The task's subject id goes into the superclass `fatherId`, not into `subjectId`, so
        // `getDownSubjectId` still returns the earlier value.
        this.fatherId = downloadTask.subjectId;
        // The stored state decides which group `AppListLoader` lists this bean under.
        this.downState = downloadTask.state;
        this.md5 = downloadTask.md5;
        this.updateFlag = downloadTask.isUpdate;
        this.adType = downloadTask.adType;
        this.extraClassName = downloadTask.extraClassName;
        this.extraJsonValue = downloadTask.extraJsonValue;
        return this;
    }

    /**
     * 下载器使用时获取服务器Id
     */
    @Override
    public String getDownsId() {
        return sId;
    }

    /**
     * 下载器使用：用于获取应用程序标题
     */
    @Override
    public String getDownTitle() {
        return title;
    }

    /**
     * 下载器使用：用于获取应用程序的版本号
     */
    @Override
    public int getDownVersionCode() {
        return versionCode;
    }

    /**
     * 下载器使用：用于获取应用程序版本的名称
     */
    @Override
    public String getDownVersionName() {
        return versionName;
    }

    /**
     * 下载器使用：用于获取下载应用的大小
     */
    @Override
    public long getDownSize() {
        return size;
    }

    /**
     * 下载器使用：用于获取下载应用的地址
     */
    @Override
    public String getDownApkUrl() {
        return apkUrl;
    }

    /**
     * 下载器使用：用于获取下载应用的图标地址
     */
    @Override
    public String getDownImageUrl() {
        return imageUrl;
    }

    /**
     * 下载器使用：用于获取下载应用程序的包名
     */
    @Override
    public String getDownPackageName() {
        return packageName;
    }

    /**
     * 下载器使用：用于校验下载.apk包的完整性
     */
    @Override
    public String getDownCrc32() {
        return crc32;
    }

    /**
     * 下载器使用：用于获取下载的类型
     */
    @Override
    public int getDownType() {
        return downType;
    }

    /**
     * 下载器使用：用于获取MIME的类型
     */
    @Override
    public int getDownMimeType() {
        // Always 0, whatever the bean holds.
        return 0;
    }

    /**
     * 下载器使用：获取当前页面的Id
     */
    @Override
    public int getDownPageId() {
        return currentPageId;
    }

    /**
     * 下载器使用：获取起始页的Id
     */
    @Override
    public int getDownFromId() {
        return fromPageId;
    }

    /**
     * 下载器使用：用于获取下载的专题Id
     */
    @Override
    public String getDownSubjectId() {
        return subjectId;
    }

    /**
     * 下载器使用：获取下载的数量
     */
    @Override
    public int getDownloadCount() {
        return downloadCount;
    }

    /**
     * 下载器使用：获取下载时所在列表的位置，始终为0
     */
    @Override
    public int getDownPosition() {
        // Ignores the `position` field that the convert methods set.
        return 0;
    }

    /**
     * 下载器使用：获取下载所在文件夹的Id，始终为0
     */
    @Override
    public int getDownFolderId() {
        return 0;
    }

    /**
     * 下载器使用：获取下载的来源类型，始终为0
     */
    @Override
    public int getDownSearchSrcType() {
        return 0;
    }

    /**
     * 下载器使用：获取下载的关键字，始终为空
     */
    @Override
    public String getDownSearchWord() {
        return "";
    }

    /**
     * 下载器使用：获取当前应用下载的状态
     */
    @Override
    public int getDownState() {
        return downState;
    }

    /**
     * 下载器使用：获取当前游戏应用的ID
     */
    @Override
    public String getDownGameId() {
        return id;
    }
    @Override
    public AbsBean getPlayInfo(){
        return playInfo;
    }
    @Override
    public List<AbsBean> getLabels(){
        return labels;
    }
    /**
     * A value above 0 marks the update as ignored.
     */
    public int getIgneoreUpdate(){
        return ignoreUpdate;
    }

    public void setIgneoreUpdate(int ignoreUpdate){
        this.ignoreUpdate = ignoreUpdate;
    }

    @Override
    public int getGiftTotalNum() {
        return giftTotalNum;
    }

    @Override
    public int getIsDownload() {
        return downloadFlag;
    }

    /**
     * True only when the flag is exactly 1; any other value, including 0 or 2, means false.
     */
    public boolean isDownload() {
        return downloadFlag == 1;
    }

    @Override
    public int getIsUpdate() {
        return updateFlag;
    }

    public void setIsUpdate(int updateFlag) {
        this.updateFlag = updateFlag;
    }

    @Override
    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    @Override
    public String getExtraClassName() {
        return extraClassName;
    }

    public void setExtraClassName(String extraClassName) {
        this.extraClassName = extraClassName;
    }

    @Override
    public String getExtraJsonValue() {
        return extraJsonValue;
    }

    public void setExtraJsonValue(String extraJsonValue) {
        this.extraJsonValue = extraJsonValue;
    }
}
