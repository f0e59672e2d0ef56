/*
 * Builds the profile-update request: identity fields plus an "update" object that copies every
 * entry of the given map, tagged with the current school name.
 */
package com.zalveno.ztgarden.e.request;

import com.zalveno.ztgarden.activity.MainActivity;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

import java.util.Map;

import org.json.JSONObject;

/**
 *修改个人资料
 */
public class ProfileUpdateRequest extends ApiRequest<String> {

	public ProfileUpdateRequest(String userid,String schoolid,String appType,String appKey, 
            String timeSpan,String mobileType ,Map<String, String> update,String mobileSerialnumber) {
		setPath(ApiClient.PROFILE_UPDATE_URL);
		setSchoolName(MainActivity.currentSchoolName);
		JSONObject body = new JSONObject();
		JSONObject update_ = new JSONObject();
		try {
			body.put("userid", userid);
			body.put("schoolid", schoolid);
			body.put("appType", appType);
			body.put("appKey", appKey);
			body.put("timeSpan", timeSpan);
			body.put("mobileType", mobileType);
			// Unlike the fixed-key builders, each key is copied as given, e.g. {"k":"v"} becomes
			// "update":{"k":"v"}; an empty map yields "update":{} and a null value omits that key.
			for (String key : update.keySet()) {
				update_.put(key, update.get(key));
			}
			body.put("update", update_);
			body.put("mobileSerialnumber", mobileSerialnumber);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setBody(body.toString());
		setBaseUrl(ApiClient.BASE_URL);
	}
}
