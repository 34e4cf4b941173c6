/*
 * OkHttp interceptor that turns each POST form into an encrypted JSON envelope. intercept adds
 * headers and passes ad URLs and non-POST requests through untouched. For a POST it first appends
 * an appkey query parameter, then hands off to encryptFormBody. That method merges the form fields
 * and an entry count into a body map and pairs it with a device and app header map from
 * buildCommonParams. encryptPayload then serialises both, encrypts them with TripleDES under a
 * timestamp, and wraps the result as msg plus createTime.
 */
package com.evbeto.appmarket.http;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.sdk.lib.net.HttpHelper;
import com.sdk.lib.net.RequestParams;
import com.sdk.lib.play.PlayLauncher;
import com.sdk.lib.util.Crc32Util;
import com.sdk.lib.util.LocaltionUtil;
import com.sdk.lib.util.SPUtil;
import com.sdk.lib.util.SystemUtil;
import com.sdk.lib.util.TripleDES;
import com.zhouyou.http.utils.FilterUtil;
import com.zhouyou.http.utils.HttpLog;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestEncryptInterceptor implements Interceptor {

    private Application application;
    /**
     * Headers added to every rewritten request when the map is not empty. In that case the POST
     * Content-Type below is not added.
     */
    HashMap<String, String> extraHeaders = new HashMap<>();

    public RequestEncryptInterceptor(Application application) {
        this.application = application;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder requestBuilder = request.newBuilder();
        //获取已存在的header
        Headers.Builder oldHead = request.headers().newBuilder();
        //重新构造添加新的header
        if (extraHeaders.size() > 0) {
            // Headers.Builder.add appends, so a name that is already present ends up with two
            // values rather than being replaced.
            for (Map.Entry<String, String> entry : extraHeaders.entrySet()) {
                oldHead.add(entry.getKey(), entry.getValue());
            }
            //把新的headers设置到Request.Builder
            requestBuilder.headers(oldHead.build());
        } else {
            // Without extra headers, only POST gets a JSON Content-Type, which matches the body
            // that encryptFormBody writes.
            if (request.method().equals("POST")) {
                oldHead.add("Content-Type", "application/json;charset=UTF-8");
            }
            requestBuilder.headers(oldHead.build());
        }

        //加密
        Request newRequest;
        HttpUrl httpUrl = request.url();
        // This check runs after the header work but returns the original request, so ad URLs go
        // out with neither the extra headers nor encryption.
        if (FilterUtil.isContainsAdStr(httpUrl.toString())) {
            return chain.proceed(request);
        }

        // GET and other non-POST methods also proceed with the original request. The header
        // changes in requestBuilder therefore reach the server only on POST.
        if (request.method().equals("GET")) {
            newRequest = request;
        } else {
            if (request.method().equals("POST")) {
                String appKey = SystemUtil.getFPSdkAppKey(application);
                // The URL with the appkey query parameter is set on the shared builder. The
                // request that encryptFormBody rebuilds from that builder therefore keeps both the
                // new URL and the new headers.
                HttpUrl.Builder andBuild = httpUrl.newBuilder().addQueryParameter("appkey", URLEncoder.encode(appKey, StandardCharsets.UTF_8.name()));
                Request request1 = requestBuilder.url(andBuild.build()).build();
                newRequest = encryptFormBody(request1, requestBuilder);
            } else {
                newRequest = request;
            }
        }
        return chain.proceed(newRequest);
    }

    /**
     * form加密
     */
    private Request encryptFormBody(Request request, Request.Builder builder) {
        // Only FormBody posts are rewritten. Any other body is sent as it is, but still with the
        // new URL and headers from the builder.
        if (request.body() instanceof FormBody) {
            FormBody oldFormBody = (FormBody) request.body();
            HashMap<String, Object> params = new HashMap<>();
            for (int i = 0; i < oldFormBody.size(); i++) {
                try {
                    //特殊处理下字段，把jsonstring解析成jsonarray，组json body时作为数组
                    if (RequestParams.PARAMS_APP_LIST.equals(oldFormBody.name(i))) {
                        JSONArray array = new JSONArray(oldFormBody.value(i));
                        params.put(oldFormBody.name(i), array);
                    } else {
                        params.put(oldFormBody.name(i), oldFormBody.value(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Added after the form fields, so it replaces any form field with the same name.
            params.put("enterCount", SPUtil.getEnterCount(application));
            HttpLog.d("request params:" + params.toString());
            {
                HashMap<String, Object> header = buildCommonParams(application);
                String json = encryptPayload(header, params);
                HttpLog.d("request params:" + json);
                // builder.post swaps the form for the encrypted JSON text, which has the shape
                // {"msg":...,"createTime":...}.
                RequestBody newBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
                builder.post(newBody);
            }
        }
        return builder.build();
    }

    /**
     * Gathers identifiers for the app, the play SDK, the OS and the device, plus location, the APK
     * checksum and the signature, into the envelope's header map. Numbers are stored as strings.
     * Any exception from these helpers yields null instead of a partial map, which toJsonObject
     * then turns into an empty object.
     */
    private HashMap<String, Object> buildCommonParams(Context context) {
        HashMap<String, Object> headParams = null;
        try {
            headParams = new HashMap<>();
            headParams.put("uuid", SystemUtil.getUid(context));
            // The client clock when the map is built. encryptPayload later takes its own, separate
            // timestamp for createTime.
            headParams.put("ticks", System.currentTimeMillis() + "");
            //app信息
            headParams.put("appPackageName", SystemUtil.getFPSdkPackageName(context));
            headParams.put("appVersionCode", SystemUtil.getAppVersionCode(context) + "");
            headParams.put("appVersionName", SystemUtil.getAppVersion(context));
            headParams.put("appChannel", SystemUtil.getFPSdkChannel(context));
            //playsdk信息
            headParams.put("playPackageName", SystemUtil.getFPSdkPackageName(context));
            headParams.put("playSdkVersion", PlayLauncher.getPlaySdkVersionName());
            headParams.put("playSdkVersionCode", PlayLauncher.getPlaySdkVersionCode() + "");
            headParams.put("playSdkPlatform", "android");
            //系统
            headParams.put("osVersionCode", SystemUtil.getSdk() + "");
            headParams.put("osVersionName", SystemUtil.getSdkVersion());
            //设备
            headParams.put("deviceManufacturer", SystemUtil.getManufactruer());
            headParams.put("deviceBrand", SystemUtil.getBrandName());
            headParams.put("deviceModel", SystemUtil.getDeviceName(context));
            headParams.put("deviceResolution", SystemUtil.getResolution(context));
            headParams.put("deviceImei", SystemUtil.getIMEI(context));
            headParams.put("deviceSerial", SystemUtil.getDeviceSerialNumber());
            headParams.put("deviceAndroidId", SystemUtil.getAndroidId(context));
            headParams.put("deviceNetMac", SystemUtil.getNetworkMac(context));
            headParams.put("deviceWifiMac", SystemUtil.getMAC(context));
            headParams.put("deviceNetType", SystemUtil.getNetWorkType(context));
            headParams.put("deviceOperator", SystemUtil.getTMobileName(context) + "");
            headParams.put("location", LocaltionUtil.getLocation(context));
            //安全
            headParams.put("apkCrc32", "" + Crc32Util.getApkFileSFCrc32(context.getApplicationInfo().sourceDir));
            headParams.put("apkSign", SystemUtil.getApkSignatureWithPackageName(context, SystemUtil.getFPSdkPackageName(context)));
            headParams.put("gioneeUid", SPUtil.getInstance(context).getGioneeUid());

            //用户验证
            String verifyCode = SystemUtil.getUserVerify(context);
            // When no user code is stored, the verify entry is left out rather than sent empty.
            if (!TextUtils.isEmpty(verifyCode)) {
                headParams.put("verify", verifyCode);
            }
        } catch (Exception e) {
            return null;
        }
        return headParams;
    }

    /**
     * Builds {"header":...,"body":...} and encrypts its text with the key from
     * HttpHelper.getTrepes() and a fresh createtime. The same createtime is written into the
     * envelope, so the sent value matches the one used for encryption. Returns null when any step
     * throws.
     */
    private String encryptPayload(HashMap<String, Object> headerParams, HashMap<String, Object> bodyParams) {
        try {
            JSONObject headObj = toJsonObject(headerParams);
            JSONObject bodyObject = toJsonObject(bodyParams);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("header", headObj);
            jsonObject.put("body", bodyObject);

            String json = jsonObject.toString();
            if (!TextUtils.isEmpty(json)) {
                long createtime = System.currentTimeMillis();
                String content = TripleDES.encryptWithBase64(HttpHelper.getTrepes(), createtime, json);
                return wrapMessage(content, createtime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Copies the entries one by one. An exception stops the copy but keeps the entries already
     * added, and a null map gives an empty object. JSONArray values, such as the app list, nest as
     * arrays.
     */
    private JSONObject toJsonObject(HashMap<String, Object> params) {
        JSONObject object = new JSONObject();
        if (params != null) {
            Iterator<String> it = params.keySet().iterator();
            String key;
            try {
                while (it.hasNext()) {
                    key = it.next();
                    Object value = params.get(key);
                    object.put(key, value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return object;
    }

    /**
     * Builds the outer envelope. A failed put is logged, and the partial object is still returned
     * as text.
     */
    private String wrapMessage(String content, long createTime) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("msg", content);
            obj.put("createTime", createTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj.toString();
    }
}
