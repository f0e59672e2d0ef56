/*
 * Packs nine strings into one JSON body for the share action: the user, school and client fields
 * plus contentid and contenttype. No school name is set, unlike the publish requests.
 */
package com.zalveno.ztgarden.e.request;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

import org.json.JSONObject;

public class ShareRequest extends ApiRequest<String>{

	public ShareRequest(String userID, String schoolID, String apptype,
			String contentid, String contentType, String appKey,
			String timeSpan, String mobileType, String mobileSerialNumber) {
		setAction(ApiClient.SHARE_URL); 
		JSONObject object = new JSONObject();
		try {
			object.put("userid", userID);
			object.put("schoolid", schoolID);
			object.put("appType", apptype);
			object.put("contentid", contentid);
			object.put("contenttype", contentType);
			object.put("appKey", appKey);
			object.put("timeSpan",timeSpan);
			object.put("mobileType",mobileType);
			object.put("mobileSerialnumber",mobileSerialNumber);
		} catch (Exception e) {
			// A failed put is printed and ignored, so setBody still runs with whatever was added.
			e.printStackTrace();
		}
		setBody(object.toString());
		setBaseUrl(ApiClient.BASE_URL);
	}

}
