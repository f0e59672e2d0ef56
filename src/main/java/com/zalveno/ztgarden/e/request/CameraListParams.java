/*
 * Builds a camera-list request whose body is one flat JSON object of nine caller-supplied strings,
 * handed to setBody with the camera-list path and base URL; no school name is set.
 */
package com.zalveno.ztgarden.e.request;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

import org.json.JSONObject;

public class CameraListParams extends ApiRequest<String> {

	public CameraListParams(String userid, String schoolid, String appType,
			String appKey, String timeSpan, String mobileType, String type,
			String content, String mobileSerialnumber) {
		setPath(ApiClient.CAMERA_LIST_URL);
		JSONObject body = new JSONObject();
		try {
			body.put("userid", userid);
			body.put("schoolid", schoolid);
			body.put("appType", appType);
			body.put("appKey", appKey);
			body.put("timeSpan", timeSpan);
			body.put("mobileType", mobileType);
			body.put("type", type);
			body.put("content", content);
			body.put("mobileSerialnumber", mobileSerialnumber);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The string is taken after every put, so it is a fixed snapshot; a null argument leaves
		// its key out.
		setBody(body.toString());
		setBaseUrl(ApiClient.BASE_URL);
	}

}
