/*
 * Builds the change-password request: a flat JSON body with the current and new password among
 * nine strings, sent to the change-password path; no school name is set here.
 */
package com.zalveno.ztgarden.e.request;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

import org.json.JSONObject;

/**
 *修改密码
 */
public class ChangePasswordRequest extends ApiRequest<String> {

	public ChangePasswordRequest(
          String userid,
          String schoolid,
          String appType,
          String password,
          String newpassword,
          String appKey, 
          String timeSpan,
          String mobileType,
          String mobileSerialnumber) {
		setPath(ApiClient.CHANGE_PASSWORD_URL);
		JSONObject body = new JSONObject();
		
		try {
			body.put("userid", userid);
			body.put("schoolid", schoolid);
			// Both password values are put exactly as passed, and no comparison between them, such
			// as old equal to new, is done here.
			body.put("password", password);
			body.put("newpassword", newpassword);
			body.put("appType", appType);
			body.put("appKey", appKey);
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
