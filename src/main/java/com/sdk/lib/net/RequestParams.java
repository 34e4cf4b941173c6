/*
 * Collects request metadata into two maps. The headers map is filled with device, app and SDK
 * details by addDeviceInfo, and the extras map is handed to callers through getExtras. The
 * constants name the header keys and body parameter keys that callers put into requests.
 * addDeviceInfo reads each value from SystemUtil, PlayLauncher, LocaltionUtil and Crc32Util in a
 * fixed order and returns this, so it can be chained after construction. The getters return the
 * maps themselves, so callers and this object share them.
 */
package com.sdk.lib.net;

import android.content.Context;
import android.text.TextUtils;

import com.sdk.lib.play.PlayLauncher;
import com.sdk.lib.util.Crc32Util;
import com.sdk.lib.util.LocaltionUtil;
import com.sdk.lib.util.SystemUtil;

import java.util.HashMap;

public class RequestParams {
    // 请求接口路径
    public static final String ACTION = "action";
    // headers包含设备相关信息
    public static final String HEADER = "header";
    // 接口请求时间戳
    public static final String HEADER_TICKS = "ticks";
    // 请求包名
    public static final String HEADER_APPPACKAGENAME = "appPackageName";
    // 请求版本号
    public static final String HEADER_APPVERSIONCODE = "appVersionCode";
    // 请求版本名称
    public static final String HEADER_APPVERSIONNAME = "appVersionName";
    // 应用渠道
    public static final String HEADER_APPCHANNEL = "appChannel";
    public static final String HEADER_PLAYPACKAGENAME = "playPackageName";// 游戏盒子的包名
    public static final String HEADER_PLAYSDKVERSION = "playSdkVersion";// 游戏盒子的版本名
    public static final String HEADER_PLAYSDKVERSIONCODE = "playSdkVersionCode";// 游戏盒子的版本号
    public static final String HEADER_PLAYSDKPLATFORM = "playSdkPlatform";// 游戏平台安卓或者ios

    // 系统版本号
    public static final String HEADER_OSVERSIONCODE = "osVersionCode";
    // 系统版本名称
    public static final String HEADER_OSVERSIONNAME = "osVersionName";
    // 设备商
    public static final String HEADER_DEVICEMANUFACTURER = "deviceManufacturer";
    // 设备品牌
    public static final String HEADER_DEVICEBRAND = "deviceBrand";
    // 设备型号
    public static final String HEADER_DEVICEMODEL = "deviceModel";
    // 屏幕分辨率
    public static final String HEADER_DEVICERESOLUTION = "deviceResolution";
    // 手机imei
    public static final String HEADER_DEVICEIMEI = "deviceImei";
    // 设备序列号
    public static final String HEADER_DEVICESERIAL = "deviceSerial";
    // 设备androidId
    public static final String HEADER_DEVICEANDROIDID = "deviceAndroidId";
    // 设备上网的Mac地址
    public static final String HEADER_DEVICENETMAC = "deviceNetMac";

    // wifi的Mac地址
    public static final String HEADER_DEVICEWIFIMAC = "deviceWifiMac";
    // 网络类型
    public static final String HEADER_DEVICENETTYPE = "deviceNetType";
    // 运营商
    public static final String HEADER_DEVICEOPRATOR = "deviceOprator";
    // 唯一用户标识
    public static final String HEADER_UUID = "uuid";
    // 地理位置信息
    public static final String HEADER_LOCATION = "location";
    // apk包校验
    public static final String HEADER_APKCRC = "apkCrc32";
    // apk包签名
    public static final String HEADER_APKSIGN = "apkSign";
    public static final String HEADER_VERIFY = "verify";// 身份校验
    public static final String HEADER_CREATETIME = "createTime";
    public static final String HEADER_MSG = "msg";

    // body包含请求接口的参数
    public static final String BODY = "body";
    // 所有包信息参数
    public static String PARAMS_PKGS = "pkgs";
    // 应用信息
    public static String PARAMS_APP_LIST = "applist";
    // 数据的id
    public static String PARAMS_ID = "id";
    // 游戏的id
    public static String PARAMS_GAMEID = "gameid";
    // 包名
    public static String PARAMS_PACKAGENAMME = "packagename";
    // 包名
    public static String PARAMS_PACKAGENAMME_UP = "packageName";
    // 版本编号
    public static String PARAMS_VCODE = "versionCode";
    // 请求索引参数，请求第几页的数据
    public static String PARAMS_PAGEINDEX = "pi";
    // 每页的数据个数
    public static String PARAMS_PAGESIZE = "ps";
    // 虚拟机号
    public static String PARAMS_PADCODE = "padcode";
    // UUID
    public static String PARAMS_UUID = "uuid";
    // 唯一用户标识
    public static String PARAMS_CUID = "cuid";
    // 设备类型
    public static String PARAMS_PADTYPE = "padtype";
    // 在线时长
    public static String PARAMS_ONLINETIME = "onlinetime";
    // appId
    public static String PARAMS_APPID = "appId";
    // 安装状态
    public static String PARAMS_PACKAGESTATE = "packagestate";
    // 用户类型
    public static String PARAMS_USERTYPE = "usertype";
    // 状态
    public static String PARAMS_STATUS = "status";
    public static String PARAMS_PLAY_ID = "playId";// 应用唯一标志
    public static String PARAMS_KEYWORD = "keyword";// 搜索关键字
    public static String PARAMS_GIFTID = "giftId";// 礼包id
    public static String PARAMS_GIFTTYPE = "giftType";// 礼包类型
    public static String PARAMS_GIFTDETAILID = "giftDetailId";// 礼包详情id
    public static String PARAMS_APP_DETAILID = "appDetailId";// 应用详情id
    public static String PARAMS_DETAILID = "detailId";// 详情id
    public static String PARAMS_IS_PLAY = "isPlay";// 是否串流

    public static String PARAMS_REQUEST_PLAY_TIME = "requestPlayTime";
    /**
     * Values are typed as Object, but addHeader only ever stores Strings here.
     */
    private HashMap<String, Object> headers;
    /**
     * Created empty; its contents come only from callers writing through getExtras.
     */
    private HashMap<String, Object> extras;

    public RequestParams() {
        super();

        this.headers = new HashMap<String, Object>();
        this.extras = new HashMap<String, Object>();
    }

    /**
     * put overwrites an earlier value for the same key, so calling addDeviceInfo twice refreshes
     * ticks and the other values instead of duplicating them. A null value is stored as is, since
     * HashMap accepts null.
     */
    public void addHeader(String key, String values) {
        if (headers == null) {
            headers = new HashMap<String, Object>();
        }
        headers.put(key, values);
    }


    /**
     * 添加设备信息
     */
    public RequestParams addDeviceInfo(Context context) {
        // All values are added in order inside one try. If any getter throws, the remaining
        // headers are skipped silently and the partly filled object is still returned. For
        // example, if getIMEI throws, every header from the serial number through verify is
        // missing.
        try {
            addHeader(HEADER_UUID, SystemUtil.getUid(context));// uuid
            // Milliseconds since the epoch as a decimal string, taken when this method runs, not
            // when the request is sent.
            addHeader(HEADER_TICKS, System.currentTimeMillis() + "");// 请求时间戳
            addHeader(HEADER_APPPACKAGENAME, SystemUtil.getFPSdkPackageName(context));// 应用包名
            addHeader(HEADER_APPVERSIONCODE, SystemUtil.getAppVersionCode(context) + "");// 应用版本号
            addHeader(HEADER_APPVERSIONNAME, SystemUtil.getAppVersion(context));// 应用版本名称
            addHeader(HEADER_APPCHANNEL, SystemUtil.getFPSdkChannel(context));
            // The same package name lookup fills both appPackageName and playPackageName.
            addHeader(HEADER_PLAYPACKAGENAME, SystemUtil.getFPSdkPackageName(context));// 游戏盒子的包名
            addHeader(HEADER_PLAYSDKVERSION, PlayLauncher.getPlaySdkVersionName());// 游戏盒子的版本名
            addHeader(HEADER_PLAYSDKVERSIONCODE, String.valueOf(PlayLauncher.getPlaySdkVersionCode()));// 游戏盒子的版本号
            addHeader(HEADER_PLAYSDKPLATFORM, "android");// 游戏平台安卓或者ios
            addHeader(HEADER_OSVERSIONCODE, SystemUtil.getSdk() + "");// osVersionCode
            addHeader(HEADER_OSVERSIONNAME, SystemUtil.getSdkVersion());// osVersionName
            addHeader(HEADER_DEVICEMANUFACTURER, SystemUtil.getManufactruer());// 手机生产商或品牌
            addHeader(HEADER_DEVICEBRAND, SystemUtil.getBrandName());// 手机品牌
            addHeader(HEADER_DEVICEMODEL, SystemUtil.getDeviceName(context));// 手机型号
            addHeader(HEADER_DEVICERESOLUTION, SystemUtil.getResolution(context));// 手机分辨率
            addHeader(HEADER_DEVICEIMEI, SystemUtil.getIMEI(context));
            addHeader(HEADER_DEVICESERIAL, SystemUtil.getDeviceSerialNumber());
            addHeader(HEADER_DEVICEANDROIDID, SystemUtil.getAndroidId(context));
            addHeader(HEADER_DEVICENETMAC, SystemUtil.getNetworkMac(context));
            addHeader(HEADER_DEVICEWIFIMAC, SystemUtil.getMAC(context));
            addHeader(HEADER_DEVICENETTYPE, SystemUtil.getNetWorkType(context));// 网络类型
            // Concatenating with an empty string turns a null operator name into the text "null".
            addHeader(HEADER_DEVICEOPRATOR, SystemUtil.getTMobileName(context) + "");// 运营商名字
            addHeader(HEADER_LOCATION, LocaltionUtil.getLocation(context));
            // CRC of the installed APK file at the app's sourceDir, sent as a decimal string.
            addHeader(HEADER_APKCRC, Crc32Util.getApkFileSFCrc32(context.getApplicationInfo().sourceDir)+"");
            addHeader(HEADER_APKSIGN, SystemUtil.getApkSignatureWithPackageName(context, SystemUtil.getFPSdkPackageName(context)));
            String uuid = SystemUtil.getUserVerify(context);
            // The verify header is added only when a non-empty value exists; otherwise the key is
            // left out entirely.
            if (!TextUtils.isEmpty(uuid)) {
                addHeader(HEADER_VERIFY, uuid);
            }
        } catch (Exception e) {

        }
        return this;
    }

    /**
     * Alias for addDeviceInfo that returns the same instance.
     */
    public RequestParams withContext(Context context) {
        return addDeviceInfo(context);
    }

    /**
     * Returns the live map, so changes made by the caller affect this object.
     */
    public HashMap<String, Object> getHeaders() {
        return headers;
    }

    public HashMap<String, Object> getExtras() {
        return extras;
    }
}
