/*
 * Builds a kid-status request: a flat JSON body with a "kididstr" string and a "status" value,
 * plus identity and device fields, tagged with the current school name.
 */
package com.zalveno.ztgarden.e.request;

import com.zalveno.ztgarden.activity.MainActivity;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

import org.json.JSONObject;

public class KidStatusRequest extends ApiRequest<String> {

	public KidStatusRequest(String userid, String kididstr, String schoolid,
			String appType, String status, String appKey, String timeSpan,
			String mobileType, String mobileSerialnumber) {
		setPath(ApiClient.KID_STATUS_URL);
		// The static MainActivity.currentSchoolName is read when the constructor runs, not when
		// the request is later used.
		setSchoolName(MainActivity.currentSchoolName);
		JSONObject body = new JSONObject();
		try {
			body.put("userid", userid);
			body.put("kididstr", kididstr);
			body.put("schoolid", schoolid);
			body.put("appType", appType);
			body.put("appKey", appKey);
			body.put("status", status);
			body.put("timeSpan", timeSpan);
			body.put("mobileType", mobileType);
			body.put("mobileSerialnumber", mobileSerialnumber);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setBody(body.toString());
		setBaseUrl(ApiClient.BASE_URL);
	}

}
