/*
 * Fetches meal records for a date: the mid, mealtype and date values join the credential fields in
 * a JSON body for MEAL_RECORD_URL.
 */
package com.zalveno.ztgarden.e.request;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;
import org.json.JSONObject;

public class MealRecordRequest extends ApiRequest<String> {

	public MealRecordRequest(String userId, String schoolId, String appType,
			String mid, Integer mealtype, String date, String appKey,
			String timeSpan, String mobileSerialnumber) {
		setPath(ApiClient.MEAL_RECORD_URL);
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("userid", userId);
			jsonObj.put("schoolid", schoolId);
			jsonObj.put("appType", appType);
			jsonObj.put("mid", mid);
			// mealtype is an Integer and is written as a JSON number, while the other ids,
			// including mid, go out as strings.
			jsonObj.put("mealtype", mealtype);
			jsonObj.put("date", date);
			jsonObj.put("appKey", appKey);
			jsonObj.put("timeSpan", timeSpan);
			jsonObj.put("mobileSerialnumber", mobileSerialnumber);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setBody(jsonObj.toString());

		setBaseUrl(ApiClient.BASE_URL);
	}

}
