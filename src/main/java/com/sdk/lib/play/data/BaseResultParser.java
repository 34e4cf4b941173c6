/*
 * Reads the status and message fields of a JSON result, taking the status either as a number or as
 * a numeric string.
 */
package com.sdk.lib.play.data;

import android.text.TextUtils;

import com.sdk.lib.play.delegate.IPlayParserHelper;
import com.sdk.lib.ui.helper.BaseHelper;
import com.sdk.lib.util.JsonParseUtil;

public class BaseResultParser extends BaseHelper implements IPlayParserHelper{

	public static final String STATUS = "status";
	public static final String RESULT = "resultInfo";
	public static final String MSG = "msg";

	public static BaseResultParser newInstance(String json){
		return new BaseResultParser(json);
	}

	public BaseResultParser(String json){
		super(json);
	}

	@Override
	public int getStatus() {
		// This stays 0 when the string form is empty or does not parse. For example, "200" parses
		// to 200, and the check below then turns it into 0, so 200 and 0 reach callers as the same
		// value.
		int status = 0;
		try{
			status = JsonParseUtil.getInt(json, STATUS);
		}catch (Exception e){
			try{
				String statusStr = JsonParseUtil.getString(json, STATUS);
				if(!TextUtils.isEmpty(statusStr)){
					status = Integer.parseInt(statusStr);
				}else{
					return status;
				}
			}catch (Exception ex){
				ex.printStackTrace();
			}
		}
		if (status == 200) {
			return 0;
		}
		return status;
	}

	@Override
	public String getMsg() {
		return JsonParseUtil.getString(json, MSG);
	}
}
