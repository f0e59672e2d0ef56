/*
 * Requests school information with six fields: user, school, app type, key, time span and serial
 * number become the JSON body for SCHOOL_INFO_URL.
 */
package com.zalveno.ztgarden.e.request;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;
import org.json.JSONObject;

/**
 * 学校信息
 */
public class SchoolInfoRequest extends ApiRequest<String> {

	public SchoolInfoRequest(String userId, String schoolId, String appType,
			String appKey, String timeSpan, String mobileserialnumber) {
		setPath(ApiClient.SCHOOL_INFO_URL);
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("userid", userId);
			jsonObj.put("schoolid", schoolId);
			jsonObj.put("appType", appType);
			jsonObj.put("appKey", appKey);
			jsonObj.put("timeSpan", timeSpan);
			// The lowercase parameter name still maps to the camel-cased mobileSerialnumber key.
			jsonObj.put("mobileSerialnumber", mobileserialnumber);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setBody(jsonObj.toString());

		setBaseUrl(ApiClient.BASE_URL);
	}
}
