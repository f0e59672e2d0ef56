/*
 * Builds the request sent to the ZAN_URL path: a flat JSON body naming the item by "contentid" and
 * "contenttype" with an "isZan" string, plus identity and device fields.
 */
package com.zalveno.ztgarden.e.request;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

import org.json.JSONObject;

/**
 *赞接口
 */
public class ZanRequest extends ApiRequest<String> {

	public ZanRequest (
	String userid,
	String schoolid,
	String appType,
	String contentid,
	String contenttype,
	String isZan,
	String appKey, 
    String timeSpan,
    String mobileType,
    String mobileSerialnumber) {
		setPath(ApiClient.ZAN_URL);
		JSONObject body = new JSONObject();
		try {
			body.put("userid", userid);
			body.put("schoolid", schoolid);
			body.put("appType", appType);
			body.put("contentid", contentid);
			body.put("contenttype", contenttype);
			// isZan is a String and is put unchanged; a null value leaves the key out of the body.
			body.put("isZan", isZan);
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
