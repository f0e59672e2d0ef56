/*
 * Turns a class lookup for one date into an ApiRequest; the constructor holds all the logic,
 * converting nine strings into a JSON body for CLASS_DATE_URL on BASE_URL.
 */
package com.zalveno.ztgarden.e.request;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;
import org.json.JSONObject;

public class ClassDateRequest extends ApiRequest<String>  {

	public ClassDateRequest(String userId, String schoolId, String classId,
			String appType, String date, String appKey, String timeSpan,
			String mobileType, String mobileSerialnumber) {
		setPath(ApiClient.CLASS_DATE_URL);
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("userid", userId);
			jsonObj.put("schoolid", schoolId);
			jsonObj.put("classid", classId);
			jsonObj.put("appType", appType);
			// The date string is forwarded without parsing, so its format is whatever the caller
			// built; a null date drops the key, because org.json removes keys put with null.
			jsonObj.put("date", date);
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
