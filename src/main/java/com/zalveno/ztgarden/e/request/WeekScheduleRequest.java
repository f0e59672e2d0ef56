/*
 * Builds the weekly schedule request: a flat JSON body with "weekOrder" and "year" plus identity
 * fields, without a school name or "mobileType".
 */
package com.zalveno.ztgarden.e.request;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

import org.json.JSONObject;

/**
 *获取周课程列表
 */
public class WeekScheduleRequest extends ApiRequest<String> {

	public WeekScheduleRequest(String userid, String schoolid, String appType, Integer weekOrder,
			Integer year, String appKey, String timeSpan,
			String mobileSerialnumber) {
		setPath(ApiClient.WEEK_SCHEDULE_URL);
		JSONObject body = new JSONObject();
		try {
			body.put("userid", userid);
			body.put("schoolid", schoolid);
			body.put("appType", appType);
			// weekOrder and year are Integer, so they go in as JSON numbers, e.g. 12 and not "12";
			// a null one leaves its key out.
			body.put("weekOrder", weekOrder);
			body.put("year", year);
			body.put("appKey", appKey);
			body.put("timeSpan", timeSpan);
			body.put("mobileSerialnumber", mobileSerialnumber);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setBody(body.toString());
		setBaseUrl(ApiClient.BASE_URL);
	}
}
