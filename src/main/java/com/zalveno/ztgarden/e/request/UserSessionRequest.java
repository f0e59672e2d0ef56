/*
 * Requests the user's session information: six fields are collected into a JSON object, serialized
 * as the body, and paired with USER_SESSION_URL and the base URL.
 */
package com.zalveno.ztgarden.e.request;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;
import org.json.JSONObject;

/**
 * 用户session信息
 */
public class UserSessionRequest extends ApiRequest<String> {

	public UserSessionRequest(String userId, String schoolId, String appType,
			String appKey, String timeSpan,String mobileSerialnumber) {
		setPath(ApiClient.USER_SESSION_URL);
		
		JSONObject jsonObj = new JSONObject();
		try {

			jsonObj.put("userid", userId);
			jsonObj.put("schoolid", schoolId);
			jsonObj.put("appType", appType);
			jsonObj.put("appKey", appKey);
			jsonObj.put("timeSpan", timeSpan);
			jsonObj.put("mobileSerialnumber", mobileSerialnumber);
		} catch (Exception e) {
			// If a put fails, only the stack trace is printed, and the partly filled object is
			// still serialized on the next line.
			e.printStackTrace();
		}
		setBody(jsonObj.toString());
		setBaseUrl(ApiClient.BASE_URL);
	}
}
