/*
 * Packs nine strings, parentID among them, into one JSON object for the send-reply action. The
 * serialized body and the base URL are then handed to ApiRequest.
 */
package com.zalveno.ztgarden.e.request;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

import org.json.JSONObject;

public class SendReplyRequest extends ApiRequest<String>{

	public SendReplyRequest(String userID, String schoolID, String apptype,
			String parentID, String content, String appKey, String timeSpan,
			String mobileType, String mobileSerialNumber) {
		setAction(ApiClient.SEND_REPLY_URL);
		JSONObject object = new JSONObject();
		try {
			// Null arguments are dropped from the object rather than sent as JSON null.
			object.put("userid", userID);
			object.put("schoolid", schoolID);
			object.put("content", content);
			object.put("parentID", parentID);
			object.put("appType", apptype);
			object.put("appKey", appKey);
			object.put("timeSpan",timeSpan);
			object.put("mobileType",mobileType);
			object.put("mobileSerialnumber",mobileSerialNumber);
		} catch (Exception e) {
			// Errors are only printed, and the body keeps the keys put before the failure.
			e.printStackTrace();
		}
		setBody(object.toString());
		setBaseUrl(ApiClient.BASE_URL);
	}

}
