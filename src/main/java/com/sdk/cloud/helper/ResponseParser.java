/*
 * Reads fields from one server JSON response held in json, which comes from BaseParserHelper
 * through the constructor. getStatus normalises the HTTP-like status, the log getters read report
 * flags with -1 as the default, and getInfo and getInfos build AbsBean objects by reflection. To
 * do this they create a new instance of the given class and call its parse method with one JSON
 * string.
 */
package com.sdk.cloud.helper;

import android.text.TextUtils;

import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.abs.delegate.IAbsParserHelper;
import com.sdk.lib.ui.helper.BaseParserHelper;
import com.sdk.lib.util.JsonParseUtil;
import com.sdk.lib.util.RefInvoke;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponseParser extends BaseParserHelper implements IEntityParserHelper {

    public static final String STATUS = "status";
    public static final String MSG = "msg";
    public static final String MESSAGE = "message";
    /** ******************************应用内上报点信息********************************* */
    public static final String LOG_LIST_AD = "slistad";//列表页是否需要上报广告点信息
    public static final String LOG_DETAIL_AD = "sdetailad";//详情页是否需要上报广告点信息
    public static final String LOG_PAGE_SHOWN = "spage";//页面展示点信息
    public static final String LOG_SHOW_H5TAB = "stab";//应用详情页是否显示H5tab
    public static final String LOG_CRASH_SHOWN = "scrash";//异常Crash
    /** ******************************应用内上报点信息********************************* */

    public static ResponseParser newInstance(String from) {
        return new ResponseParser(from);
    }

    public ResponseParser(String object) {
        super(object);
    }

    /**
     * The cast is unchecked, so a caller that asks for a type this class does not implement gets a
     * ClassCastException at the call site.
     */
    @Override
    public <T extends IAbsParserHelper> T getParserHelper(Object object) {
        return (T) this;
    }

    @Override
    public int getStatus() {
        // 200 -> 0, 服务端错误及404 -> 1
        int status = JsonParseUtil.getInt(json, STATUS);
        // Codes other than 200, 500, 502 and 404 pass through unchanged; for example, 403 stays
        // 403.
        if (status == 200) {
            status = 0;
        } else if (status == 500 || status == 502 || status == 404) {
            status = 1;
        }
        return status;
    }

    @Override
    public String getMsg() {
        return JsonParseUtil.getString(json, MSG);
    }

    @Override
    public String getData() {
        return JsonParseUtil.getString(json, "data");
    }

    @Override
    public int getLogListAd() {
        // Each report flag returns -1 when its key is missing from the response.
        return JsonParseUtil.getInt(json, LOG_LIST_AD, -1);
    }

    @Override
    public int getLogDetailAd() {
        return JsonParseUtil.getInt(json, LOG_DETAIL_AD, -1);
    }

    @Override
    public int getLogPageShown() {
        return JsonParseUtil.getInt(json, LOG_PAGE_SHOWN, -1);
    }

    @Override
    public int getShowH5Tab() {
        return JsonParseUtil.getInt(json, LOG_SHOW_H5TAB, -1);
    }

    @Override
    public int getLogCrashShown() {
        return JsonParseUtil.getInt(json, LOG_CRASH_SHOWN, -1);
    }

    @Override
    public AbsBean getInfo(Object... object) {
        // object[0] must be the bean class and object[1] the key; any other argument count gives
        // null. The class needs a no-arg constructor and a parse method that takes one Object. A
        // missing key, empty JSON or any reflection failure also gives null.
        if (object != null && object.length == 2) {
            Class<? extends AbsBean> clz = (Class<? extends AbsBean>) object[0];
            String key = String.valueOf(object[1]);
            try {
                JSONObject jsonObject = JsonParseUtil.getJsonObject(json, key);
                if(jsonObject == null){
                    return null;
                }
                String data = jsonObject.toString();
                if (TextUtils.isEmpty(data)) {
                    return null;
                } else {
                    return (AbsBean) RefInvoke.invokeMethod(clz, "parse", clz.newInstance(), new Class[]{Object.class}, new Object[]{data});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public List<AbsBean> getInfos(Object... object) {
        // Needs exactly two arguments, class and key; otherwise it returns null rather than an
        // empty list.
        if (object != null && object.length == 2) {
            Class<? extends AbsBean> clz = (Class<? extends AbsBean>) object[0];
            String key = String.valueOf(object[1]);
            return parseList(clz, key);
        }
        return null;
    }

    private List<AbsBean> parseList(Class<? extends AbsBean> clz, String... key) {
        List<AbsBean> list = new ArrayList<>();

        // Without a key, the array is read from "b". If that array is missing or empty, the
        // top-level "data" array is used instead.
        JSONArray jsonArray = JsonParseUtil.getJsonArray(json, key != null && key.length > 0 ? key[0] : "b");
        if (jsonArray == null || jsonArray.length() == 0) {
            jsonArray = JsonParseUtil.getJsonArray(json, "data");
        }
        if (jsonArray != null && jsonArray.length() > 0) {
            // Each element is parsed on its own. Empty strings are skipped, and an element whose
            // parse throws is dropped, so the result can be shorter than the array, or empty.
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    String item = jsonArray.getString(i);
                    if(!TextUtils.isEmpty(item)){
                        list.add((AbsBean) RefInvoke.invokeMethod(clz, "parse", clz.newInstance(), new Class[]{Object.class}, new Object[]{item}));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            list = filterEntities(list);
        }
        return list;
    }

    private List<AbsBean> filterEntities(List<AbsBean> list) {

        // Returns the list unchanged.
        return list;
    }

}
