/*
 * Packs thirteen strings into one JSON object under fixed keys, then passes the action, the
 * serialized body and the base URL to ApiRequest. Keys are written in argument order, and
 * mobileSerialnumber is always last.
 */
package com.zalveno.ztgarden.e.request;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

import org.json.JSONObject;

public class CommentRequest extends ApiRequest<String>{

	public CommentRequest(String userID, String schoolID, String apptype,
			String contentID, String contenttype, String content,
			String receiverID, String receiverType, String receiverKidID,
			String appKey, String timeSpan, String mobileType,
			String mobileSerialNumber) {
		setAction(ApiClient.TAGS);
		JSONObject object = new JSONObject();
		try {
			// If an argument is null, put drops the key instead of writing a JSON null, so the
			// server sees that field as absent.
			object.put("userid", userID);
			object.put("schoolid", schoolID);
			object.put("appType", apptype);
			object.put("contentid", contentID);
			object.put("contenttype", contenttype);
			object.put("content", content);
			object.put("receiverID", receiverID);
			object.put("receiverType", receiverType);
			object.put("receiverKidID", receiverKidID);
			object.put("appKey",appKey);
			object.put("timeSpan",timeSpan);
			object.put("mobileType",mobileType);
			object.put("mobileSerialnumber",mobileSerialNumber);
		} catch (Exception e) {
			// Exceptions are only printed. setBody below still runs, and the body holds every key
			// put before the failure.
			e.printStackTrace();
		}
		setBody(object.toString());
		setBaseUrl(ApiClient.BASE_URL);
	}

}
