/*
 * Binds a school role to the user: the role, mobile number and device fields join the ids in a
 * JSON body for SCHOOL_ROLE_BIND_URL.
 */
package com.zalveno.ztgarden.e.request;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;
import org.json.JSONObject;

/**
 * 职位绑定
 */
public class SchoolRoleBindRequest extends ApiRequest<String> {
	public SchoolRoleBindRequest(String userId, String schoolId, String schoolRole,
			String appType,  String appKey, String timeSpan,String mobileType,String mobile,String mobileSerialnumber) {
		setPath(ApiClient.SCHOOL_ROLE_BIND_URL);
		
		JSONObject jsonObj = new JSONObject();
		try {

			jsonObj.put("userid", userId);
			jsonObj.put("schoolid", schoolId);
			jsonObj.put("schoolRole", schoolRole);
			jsonObj.put("appType", appType);
			jsonObj.put("appKey", appKey);
			jsonObj.put("timeSpan", timeSpan);
			jsonObj.put("mobileType", mobileType);
			// Besides mobileType, this body carries the mobile number under the mobile key; the
			// two adjacent String parameters can be swapped without a compile error.
			jsonObj.put("mobile", mobile);
			jsonObj.put("mobileSerialnumber", mobileSerialnumber);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setBody(jsonObj.toString());

		setBaseUrl(ApiClient.BASE_URL);
	}
}
