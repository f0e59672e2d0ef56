/*
 * Packs a leave submission into one JSON body. kididstr goes in as a single string, leaveType as
 * an Integer written as a JSON number, and then come the usual client identity strings.
 */
package com.zalveno.ztgarden.e.request;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

import org.json.JSONObject;

public class SubmitLeaveRequest extends ApiRequest<String>{

	public SubmitLeaveRequest(String userID, String kididstr,
			String schoolID, Integer leaveType, String appType,
			String appKey, String timeSpan, String mobileType,
			String mobileSerialNumber) {
		setAction(ApiClient.SUBMIT_LEAVE_URL);
		JSONObject object = new JSONObject();
		try {
			object.put("userid", userID);
			object.put("kididstr", kididstr);
			object.put("schoolid", schoolID);
			// A null leaveType is omitted from the body rather than sent.
			object.put("leaveType", leaveType);
			object.put("appType", appType);
			object.put("appKey", appKey);
			object.put("timeSpan",timeSpan);
			object.put("mobileType",mobileType);
			object.put("mobileSerialnumber",mobileSerialNumber);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setBody(object.toString());
		setBaseUrl(ApiClient.BASE_URL);
	}

}
