/*
 * Null-tolerant helpers over org.json. Each scalar getter checks has(name), rejects JSON null,
 * then calls the typed getter. Any exception is printed and a default returned (0, false, "" or
 * 0f), so callers never see a JSONException. Object and array lookups and the string parsers
 * return null instead. The remaining methods build JSON text from maps, lists or a message and
 * timestamp.
 */
package com.sdk.lib.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParseUtil {

    /**
     * 兼容处理json解析数据
     */
    public static int getInt(JSONObject jsonObject, String name) {
        int intValue = 0;
        try {
            if (jsonObject.has(name)) {
                Object object = jsonObject.get(name);
                // get() returns JSONObject.NULL for a JSON null, and NULL.equals(null) is true, so
                // {"a":null} falls through and returns 0.
                if (object != null && !object.equals(null)) {
                    // getInt coerces where it can: "12" gives 12 and 3.9 gives 3. For "abc" it
                    // throws, the exception is caught, and intValue stays 0.
                    intValue = jsonObject.getInt(name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intValue;
    }


    /**
     * 兼容处理json解析数据
     */
    public static int getInt(JSONObject jsonObject, String name, int defValue) {
        // Same steps as getInt above, but a missing, null or unconvertible value yields defValue.
        int intValue = defValue;
        try {
            if (jsonObject.has(name)) {
                Object object = jsonObject.get(name);
                if (object != null && !object.equals(null)) {
                    intValue = jsonObject.getInt(name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intValue;
    }

    /**
     * 兼容处理json解析数据
     */
    public static boolean getBoolean(JSONObject jsonObject, String name) {
        boolean booleanValue = false;
        try {
            if (jsonObject.has(name)) {
                Object object = jsonObject.get(name);
                if (object != null && !object.equals(null)) {
                    // Accepts true and false, and also the strings "true" and "false" in any case;
                    // anything else throws and leaves false.
                    booleanValue = jsonObject.getBoolean(name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return booleanValue;
    }

    /**
     * 兼容处理json解析数据
     */
    public static long getLong(JSONObject jsonObject, String name) {
        long longValue = 0L;
        try {
            if (jsonObject.has(name)) {
                Object object = jsonObject.get(name);
                if (object != null && !object.equals(null)) {
                    longValue = jsonObject.getLong(name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return longValue;
    }

    /**
     * 兼容处理json解析数据
     */
    public static double getDouble(JSONObject jsonObject, String name) {
        double doubleValue = 0;
        try {
            if (jsonObject.has(name)) {
                Object object = jsonObject.get(name);
                if (object != null && !object.equals(null)) {
                    doubleValue = jsonObject.getDouble(name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return doubleValue;
    }

    /**
     * 兼容处理json解析数据
     */
    public static Float getString2Float(JSONObject jsonObject, String name) {
        // Reads through getString, so a number 1.5 becomes "1.5" and then 1.5f. A missing, null or
        // empty value gives 0f, and non-numeric text throws NumberFormatException, which is
        // caught, giving 0f.
        Float result = 0f;
        try {
            if (jsonObject.has(name)) {
                String value = getString(jsonObject, name);
                if (value != null && !TextUtils.isEmpty(value)) {
                    result = Float.parseFloat(value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 兼容处理json解析数据
     */
    public static String getString(JSONObject jsonObject, String name) {
        String stringValue = "";
        try {
            if (jsonObject.has(name)) {
                Object object = jsonObject.get(name);
                if (object != null && !object.equals(null)) {
                    // getString turns non-string values into text, so 5 becomes "5" and true
                    // becomes "true".
                    stringValue = jsonObject.getString(name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringValue;
    }

    /**
     * Returns null when the key is missing or the value is not an array, unlike the scalar
     * getters, which return defaults.
     */
    public static JSONArray getJsonArray(JSONObject jsonObject, String name) {
        JSONArray object = null;
        try {
            if (jsonObject.has(name)) {
                Object value = jsonObject.get(name);
                if (value instanceof JSONArray) {
                    object = (JSONArray) value;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Returns null when the key is missing or the value is not an object.
     */
    public static JSONObject getJsonObject(JSONObject jsonObject, String name) {
        JSONObject object = null;
        try {
            if (jsonObject.has(name)) {
                Object value = jsonObject.get(name);
                if (value instanceof JSONObject) {
                    object = (JSONObject) value;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Returns null for empty input or malformed JSON.
     */
    public static JSONObject parseJSONObject(String jsonString) {
        JSONObject object = null;
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                object = new JSONObject(jsonString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    public static JSONArray parseJSONArray(String jsonString) {
        JSONArray array = null;
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                array = new JSONArray(jsonString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * Text without any '[' becomes a one-element list, so "a" gives ["a"]. Otherwise the array
     * elements become strings: ["x",1] gives ["x","1"]. Text with '[' that fails to parse gives an
     * empty list, and empty input gives null.
     */
    public static List<String> arrayToList(String jsonString) {
        List<String> list = null;
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                List<String> result = new ArrayList<String>();
                if (!isArray(jsonString)) {
                    result.add(jsonString);
                } else {
                    JSONArray jsonArray = JsonParseUtil.parseJSONArray(jsonString);
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            result.add(jsonArray.getString(i));
                        }
                    }
                }
                list = result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Each non-empty entry must itself be JSON object text. Entries that fail to parse are printed
     * and skipped, so {"a":1} and x give [{"a":1}]. A null list gives null and an empty list gives
     * "[]".
     */
    public static String listToArray(List<String> list) {
        if (list == null) {
            return null;
        }
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            String json = list.get(i);
            if (!TextUtils.isEmpty(json)) {
                try {
                    jsonArray.put(new JSONObject(json));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonArray.toString();
    }

    /**
     * True for any text containing '[', even "a[b"; it does not check that the text is a valid
     * array.
     */
    public static boolean isArray(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return false;
        }
        return jsonString.contains("[");
    }

    /**
     * 将Map封装为json
     */
    public static JSONObject map2Json(HashMap<String, Object> map) {
        // A null map yields an empty object. Values are put as they are; if a put throws, the loop
        // stops and the keys added so far remain.
        JSONObject json = new JSONObject();
        try {
            if (map != null) {
                for (String key : map.keySet()) {
                    json.put(key, map.get(key));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 将Map封装为json
     */
    public static JSONObject map2Json(JSONObject json, HashMap<String, Object> map) {
        try {
            if (map != null) {
                for (String key : map.keySet()) {
                    // Values are turned into text with + "", so a null value becomes "null" and 5
                    // becomes "5". The caller's object is filled in place and returned.
                    json.put(key, map.get(key) + "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String buildParams(String msg, long createTime) {
        JSONObject json = new JSONObject();
        try {
            // org.json's put with a null value removes the key, so a null msg leaves only
            // createTime in the output.
            json.put("msg", msg);
            json.put("createTime", createTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 获取json字符串
     */
    public static String getTargetJsonString(Map<String, Object> map) {
        String jsonString = "";
        // A null or empty map gives "" without building an object.
        if(null == map || 0 == map.size()) {
            return jsonString;
        }

        try {
            JSONObject json = new JSONObject();
            Set<String> keys = map.keySet();
            for(String key : keys) {
                // Null or empty keys are skipped, so a map with only such keys yields "{}".
                if(!TextUtils.isEmpty(key)) {
                    json.put(key, map.get(key));
                }
            }
            // Assigned only after every key is added, so an exception during the loop returns "".
            jsonString = json.toString();
        } catch (Exception e) {
        }
        return jsonString;
    }
}
