/*
 * Reads the shared AbsBean fields out of one JSON object. The constructor parses the string once
 * into json, and every getter then reads from it through JsonParseUtil by a fixed key. getInfo and
 * getInfos hand nested objects to a bean class's own parse, so nested beans are built by the same
 * IParser path as top-level ones. getParserHelper returns this object itself whatever its argument
 * is.
 */
package com.sdk.lib.ui.helper;

import android.text.TextUtils;

import com.evbeto.appmarket.bean.IntentInfo;
import com.google.gson.Gson;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.abs.delegate.IAbsParserHelper;
import com.sdk.lib.util.JsonParseUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析助手的基类：构造时把 json 字符串解析为 json 对象（空或格式错误时为 null），
 * 公共字段按 AbsBean 的字段名读取，缺少的字段取默认值。
 */
public class BaseHelper implements IAbsParserHelper {

    /**
     * Null when the constructor's string could not be parsed; the getters still pass it to
     * JsonParseUtil.
     */
    protected JSONObject json;

    public BaseHelper(String json) {
        this.json = JsonParseUtil.parseJSONObject(json);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends IAbsParserHelper> T getParserHelper(Object object) {
        // The argument is ignored. Because the cast is unchecked, a caller that asks for an
        // unrelated helper type fails with ClassCastException at its own assignment.
        return (T) this;
    }

    @Override
    public int getItemViewType() {
        return JsonParseUtil.getInt(json, "itemViewType");
    }

    @Override
    public int getPosition() {
        return JsonParseUtil.getInt(json, "position");
    }

    @Override
    public int getPageCount() {
        return JsonParseUtil.getInt(json, "pageCount");
    }

    @Override
    public int getPageSize() {
        return JsonParseUtil.getInt(json, "pageSize");
    }

    @Override
    public int getPageIndex() {
        return JsonParseUtil.getInt(json, "pageIndex");
    }

    @Override
    public int getAllCount() {
        // The JSON key is totalCount, not allCount.
        return JsonParseUtil.getInt(json, "totalCount");
    }

    /**
     * 没有目标页面时为 -1，与 AbsBean 的默认值相同
     */
    @Override
    public int getTargetPageId() {
        return JsonParseUtil.getInt(json, "targetPageId", -1);
    }

    @Override
    public int getTargetPageTab() {
        return JsonParseUtil.getInt(json, "targetPageTab");
    }

    @Override
    public long getTimestamp() {
        return JsonParseUtil.getLong(json, "timestamp");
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
    public String getImageUrl() {
        return JsonParseUtil.getString(json, "imageUrl");
    }

    @Override
    public String getSDesc() {
        return JsonParseUtil.getString(json, "sDesc");
    }

    @Override
    public String getLDesc() {
        return JsonParseUtil.getString(json, "lDesc");
    }

    @Override
    public String getBannerUrl() {
        return JsonParseUtil.getString(json, "bannerUrl");
    }

    @Override
    public String getVideoUrl() {
        return JsonParseUtil.getString(json, "videoUrl");
    }

    @Override
    public String getItemOprationValue() {
        // The method names keep the Opration spelling while the JSON keys use Operation; renaming
        // either side changes which field is read.
        return JsonParseUtil.getString(json, "itemOperationValue");
    }

    @Override
    public int getItemOprationType() {
        return JsonParseUtil.getInt(json, "itemOperationType");
    }

    /**
     * 参数为 bean 的类和 key：把 key 下的对象交给该类的 parse。参数个数不对或没有该对象时返回 null。
     */
    @SuppressWarnings("unchecked")
    @Override
    public AbsBean getInfo(Object... params) {
        if (params != null && params.length == 2) {
            // String.valueOf lets the key be passed as any object, for example a constant or a
            // string.
            JSONObject object = JsonParseUtil.getJsonObject(json, String.valueOf(params[1]));
            if (object != null) {
                // params[0] must be the Class of an AbsBean with an accessible no-arg constructor.
                // The nested object is turned back into text because parse takes a json string.
                return parseBean((Class<? extends AbsBean>) params[0], object.toString());
            }
        }
        return null;
    }

    /**
     * 参数同 getInfo：把 key 下数组的每一项交给该类的 parse，空项和解析失败的项被跳过。
     * 参数个数不对时返回 null，没有数组时返回空列表。
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<AbsBean> getInfos(Object... params) {
        if (params != null && params.length == 2) {
            // A params[0] that is not a Class throws ClassCastException here, even when the array
            // is missing.
            Class<? extends AbsBean> clz = (Class<? extends AbsBean>) params[0];
            List<AbsBean> list = new ArrayList<>();
            JSONArray array = JsonParseUtil.getJsonArray(json, String.valueOf(params[1]));
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    // optString gives each element's text, so object items become JSON text and
                    // number items become their digits; empty strings are skipped.
                    String item = array.optString(i);
                    if (!TextUtils.isEmpty(item)) {
                        AbsBean bean = parseBean(clz, item);
                        if (bean != null) {
                            list.add(bean);
                        }
                    }
                }
            }
            return list;
        }
        return null;
    }

    /**
     * "intent" 对象按 IntentInfo 的字段解析，没有时返回 null
     */
    @Override
    public IntentInfo getIntentInfo() {
        JSONObject intent = JsonParseUtil.getJsonObject(json, "intent");
        // A new Gson is built on every call, and fields are matched by IntentInfo's field names.
        return intent == null ? null : new Gson().fromJson(intent.toString(), IntentInfo.class);
    }

    private AbsBean parseBean(Class<? extends AbsBean> clz, String data) {
        try {
            // Every failure, from a missing constructor to an exception thrown inside parse, is
            // caught here, so callers only ever see null.
            return clz.newInstance().parse(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
