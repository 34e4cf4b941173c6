/*
 * Exposes one JSON play response through the play and play-config interfaces. Status and message
 * come from the inherited parser. The list-item getters return fixed null or 0 values. Connection
 * data is read from the nested connectInfo object, and the other getters read top-level keys
 * through JsonParseUtil.
 */
package com.sdk.lib.play.data;

import com.sdk.lib.play.delegate.IPlayConfHelper;
import com.sdk.lib.play.delegate.IPlayHelper;
import com.sdk.lib.ui.abs.delegate.IAbsParserHelper;
import com.sdk.lib.util.JsonParseUtil;

import org.json.JSONObject;

public class PlayInfoParser extends BaseResultParser implements IPlayConfHelper, IPlayHelper {

	public static PlayInfoParser newInstance(String json){
		return new PlayInfoParser(json);
	}

	public PlayInfoParser(String json){
		super(json);
	}
	@Override
	public <T extends IAbsParserHelper> T getParserHelper(Object o){
		// The argument is ignored and the cast is unchecked, so the caller's T must be an
		// interface this class implements; otherwise the failure shows up at the caller's
		// assignment.
		return (T) this;
	}


	/**
	 * The list-item getters below are fixed values, because this parser carries no item data.
	 */
	@Override
	public int getItemViewType() {
		return 0;
	}

	@Override
	public String getId() {
		return null;
	}

	@Override
	public String getTitle() {
		return null;
	}

	@Override
	public String getImageUrl() {
		return null;
	}

	@Override
	public String getSDesc() {
		return null;
	}

	@Override
	public String getLDesc() {
		return null;
	}

	@Override
	public String getBannerUrl() {
		return null;
	}

	@Override
	public int getPosition() {
		return 0;
	}

	@Override
	public String getPlay() {
		// Returns the resultInfo object inside connectInfo as a JSON string, or "" when either
		// lookup yields null, so a single emptiness check covers both misses.
		JSONObject jsonObject = JsonParseUtil.getJsonObject(json, "connectInfo");
		if(jsonObject != null){
			JSONObject jsonObject2 = JsonParseUtil.getJsonObject(jsonObject, RESULT);
			if(jsonObject2 != null){
				return jsonObject2.toString();
			}
		}
		return "";
	}

	@Override
	public String getPadCode() {
		// Only connectInfo is null-checked here; a missing padCode inside it yields whatever
		// JsonParseUtil.getString returns.
		JSONObject jsonObject = JsonParseUtil.getJsonObject(json, "connectInfo");
		if(jsonObject != null){
			return JsonParseUtil.getString(jsonObject,"padCode");
		}
		return "";
	}

	@Override
	public String getUserId() {
		return JsonParseUtil.getString(json,  "userid");
	}

	@Override
	public int getWaitCount() {
		// The remaining getters read top-level keys directly and add no defaults of their own.
		return JsonParseUtil.getInt(json,  "waitindex");
	}

	@Override
	public int getNextTime() {
		return JsonParseUtil.getInt(json,  "nexttime");
	}

	@Override
	public int getPlayConfBitrate() {
		return JsonParseUtil.getInt(json,  "c_bitrate");
	}

	@Override
	public int getPlayConfMaxFps() {
		return JsonParseUtil.getInt(json,  "c_maxfps");
	}

	@Override
	public int getPlayConfResolution() {
		return JsonParseUtil.getInt(json,  "c_level");
	}

	@Override
	public boolean getPlayConfAutoQuality() {
		return JsonParseUtil.getBoolean(json,  "c_isautoquality");
	}

	@Override
	public int getPlayConfMinFps() {
		return JsonParseUtil.getInt(json,  "c_minfps");
	}

	@Override
	public int getPlayConfPerDownFps() {
		return JsonParseUtil.getInt(json,  "c_perdownfps");
	}

	@Override
	public int getPlayConfPerUpFps() {
		return JsonParseUtil.getInt(json,  "c_perupfps");
	}

	@Override
	public int getPlayConfDevResolution() {
		return JsonParseUtil.getInt(json,  "c_devlevel");
	}

	@Override
	public boolean getPlayConfAudio() {
		return JsonParseUtil.getBoolean(json,  "c_audio");
	}

	@Override
	public boolean getPlayConfDefault() {
		return JsonParseUtil.getBoolean(json,  "isdef");
	}

	@Override
	public int getPlayConfEncodeType() {
		return JsonParseUtil.getInt(json,  "c_encodetype");
	}

	@Override
	public int getPlayConfGop() {
		return JsonParseUtil.getInt(json,  "c_gop");
	}

	@Override
	public String getPlayId() {
		return JsonParseUtil.getString(json,  "playId");
	}

	@Override
	public int getTryPlayTime() {
		return JsonParseUtil.getInt(json,  "tryPlayTime");
	}
}
