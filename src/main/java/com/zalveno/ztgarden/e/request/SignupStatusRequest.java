/*
 * Updates a signup's status: the isSignup flag and signupId follow the credential and device
 * fields into a JSON body for SIGNUP_STATUS_URL.
 */
package com.zalveno.ztgarden.e.request;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;
import org.json.JSONObject;

/**
 * 更新报名状态
 */
public class SignupStatusRequest extends ApiRequest<String> {

	/**
	 * isSignup and signupId come after mobileType in the parameter list, so callers passing
	 * positional strings must keep that order.
	 */
	public SignupStatusRequest(String userId, String schoolId, String appType,
			String appKey, String timeSpan, String mobileType,
			String isSignup, String signupId, String mobileSerialnumber) {
		setPath(ApiClient.SIGNUP_STATUS_URL);
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("userid", userId);
			jsonObj.put("schoolid", schoolId);
			jsonObj.put("appType", appType);
			jsonObj.put("appKey", appKey);
			jsonObj.put("timeSpan", timeSpan);
			jsonObj.put("mobileType", mobileType);
			// isSignup is a String, so the flag goes out as a JSON string rather than a boolean,
			// carrying whatever text the caller passes.
			jsonObj.put("isSignup", isSignup);
			jsonObj.put("signupId", signupId);
			jsonObj.put("mobileSerialnumber", mobileSerialnumber);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setBody(jsonObj.toString());

		setBaseUrl(ApiClient.BASE_URL);
	}
}
