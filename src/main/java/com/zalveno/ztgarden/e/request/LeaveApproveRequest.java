/*
 * Packs eight strings, including isAgree exactly as given, into one JSON object for the
 * leave-approve action. No school name is set, unlike the publish requests.
 */
package com.zalveno.ztgarden.e.request;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

import org.json.JSONObject;

public class LeaveApproveRequest extends ApiRequest<String>{

	public LeaveApproveRequest(String userID, String schoolID,
			String appType, String isAgree, String contentID,
			String appKey, String timeSpan, String mobileSerialNumber) {
		setAction(ApiClient.LEAVE_APPROVE_URL);
		JSONObject object = new JSONObject();
		try {
			object.put("userid", userID);
			object.put("schoolid", schoolID);
			object.put("isagree", isAgree);
			object.put("contentid", contentID);
			object.put("appType",appType);
			object.put("appKey",appKey);
			object.put("timeSpan",timeSpan);
			// The key is mobileSerialnumber with a lower-case n, as in the other requests in this
			// package. It is the field name on the wire and must match exactly.
			object.put("mobileSerialnumber",mobileSerialNumber);
		} catch (Exception e) {
			// A failed put is printed and skipped, so a partial body is still set.
			e.printStackTrace();
		}
		setBody(object.toString());
		setBaseUrl(ApiClient.BASE_URL);
	}

}
