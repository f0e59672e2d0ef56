/*
 * Asks for paged records for a date: user, school, app, date and paging values plus device fields
 * are serialized into the body for DATE_RANGE_URL.
 */
package com.zalveno.ztgarden.e.request;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;
import org.json.JSONObject;

public class DateRangeRequest extends ApiRequest<String> {

	// classId is accepted but not sent in the request body
	public DateRangeRequest(String userId, String schoolId, String classId, String appType,
			String date, Integer pagenum, Integer pagesize, String appKey,
			String timeSpan, String mobileType, String mobileSerialnumber) {
		setPath(ApiClient.DATE_RANGE_URL);
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("userid", userId);
			jsonObj.put("schoolid", schoolId);
			jsonObj.put("appType", appType);
			jsonObj.put("date", date);
			// Paging values are sent as JSON numbers; a null Integer leaves its key out, because
			// org.json drops keys set to null.
			jsonObj.put("pagenum", pagenum);
			jsonObj.put("pagesize", pagesize);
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
