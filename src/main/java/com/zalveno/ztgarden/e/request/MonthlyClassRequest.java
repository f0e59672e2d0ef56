/*
 * Requests a class's data for one month: year and month are sent as separate numbers alongside
 * user, mid, school and class ids, and all of them are serialized into the body for
 * MONTHLY_CLASS_URL.
 */
package com.zalveno.ztgarden.e.request;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;
import org.json.JSONObject;

public class MonthlyClassRequest extends ApiRequest<String> {

	public MonthlyClassRequest(String userId, String mid, String schoolId,
			String classId, String appType, Integer year, Integer month,
			String appKey, String timeSpan, String mobileType,
			String mobileSerialnumber) {
		setPath(ApiClient.MONTHLY_CLASS_URL);
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("userid", userId);
			jsonObj.put("mid", mid);
			jsonObj.put("schoolid", schoolId);
			jsonObj.put("classid", classId);
			jsonObj.put("appType", appType);
			// year and month are forwarded as given; nothing here checks their range, so a month
			// of 13, for example, is sent unchanged.
			jsonObj.put("year", year);
			jsonObj.put("month", month);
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
