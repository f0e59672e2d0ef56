/*
 * Fetches the school summary: six identifying fields are written into a JSON object whose text is
 * set as the body, with SIMPLE_SCHOOL_URL as the path.
 */
package com.zalveno.ztgarden.e.request;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;
import org.json.JSONObject;

/**
 * 学校简介
 */
public class SimpleSchoolRequest extends ApiRequest<String> {

	public SimpleSchoolRequest(String userId, String schoolId, String appType,
			String appKey, String timeSpan, String mobileserialnumber) {
		// The body matches the base-info and school-info requests key for key; only the path
		// constant differs.
		setPath(ApiClient.SIMPLE_SCHOOL_URL);
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("userid", userId);
			jsonObj.put("schoolid", schoolId);
			jsonObj.put("appType", appType);
			jsonObj.put("appKey", appKey);
			jsonObj.put("timeSpan", timeSpan);
			jsonObj.put("mobileSerialnumber", mobileserialnumber);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setBody(jsonObj.toString());

		setBaseUrl(ApiClient.BASE_URL);
	}
}
