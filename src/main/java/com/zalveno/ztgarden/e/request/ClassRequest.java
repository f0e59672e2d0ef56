/*
 * Holds the class-page call: eight identifying strings are copied under the server's field names
 * into a JSON object, whose text becomes the body for CLASS_URL.
 */
package com.zalveno.ztgarden.e.request;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;
import org.json.JSONObject;

/**
 * 班级界面
 */
public class ClassRequest extends ApiRequest<String> {

	public ClassRequest(String userId, String schoolId, String classId,
			String appType, String appKey, String timeSpan, String mobileType,
			String mobileSerialnumber) {
		setPath(ApiClient.CLASS_URL);
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("userid", userId);
			jsonObj.put("schoolid", schoolId);
			// Unlike the date and paged variants, this body adds no date or paging keys, so the
			// class id is the only selector beyond user and school.
			jsonObj.put("classid", classId);
			jsonObj.put("appType", appType);
			jsonObj.put("appKey", appKey);
			jsonObj.put("timeSpan", timeSpan);
			jsonObj.put("mobileType", mobileType);
			jsonObj.put("mobileSerialnumber", mobileSerialnumber);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setBody(jsonObj.toString());

		setBaseUrl(ApiClient.BASE_URL);
	}

}
