/*
 * Builds the teacher make-up sign-in request: a flat JSON body with a "teacheridstr" string and a
 * "status" value plus identity and device fields, sent to its own path without a school name.
 */
package com.zalveno.ztgarden.e.request;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

import org.json.JSONObject;

/**
 *老师补签
 */
public class TeacherMakeUpSignRequest extends ApiRequest<String> {

	public TeacherMakeUpSignRequest(String userid,String teacheridstr,String schoolid,String appType,String status,String appKey, 
            String timeSpan, String mobileType, String mobileSerialnumber) {
		setPath(ApiClient.TEACHER_MAKE_UP_SIGN_URL);
		JSONObject body = new JSONObject();
		try {
			body.put("userid", userid);
			body.put("teacheridstr", teacheridstr);
			body.put("schoolid", schoolid);
			body.put("appType", appType);
			body.put("status", status);
			body.put("appKey", appKey);
			body.put("timeSpan", timeSpan);
			body.put("mobileType", mobileType);
			body.put("mobileSerialnumber", mobileSerialnumber);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Serialized only after the nine puts, so the body is complete unless a put threw.
		setBody(body.toString());
		setBaseUrl(ApiClient.BASE_URL);
	}
}
