// Stand-in for UMeng push's UMessage (UMeng SDK, not served by any registry).
// Built from a UMeng message: {"msg_id":"..","body":{"custom":"..",..},..}.
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class UMessage {

    public String msg_id;
    public String custom;

    /**
     * Reads only msg_id and custom, unlike UMeng.
     */
    public UMessage(JSONObject json) throws JSONException {
        msg_id = json.getString("msg_id");
        custom = json.getJSONObject("body").optString("custom");
    }
}
