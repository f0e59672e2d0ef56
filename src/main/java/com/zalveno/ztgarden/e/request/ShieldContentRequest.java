/*
 * Builds the shield-content request: a flat JSON body with an "isShielding" flag and the item's
 * "contentid" and "contenttype", plus identity and device fields; unlike the comment variant it
 * has no "commentid".
 */
package com.zalveno.ztgarden.e.request;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

import org.json.JSONObject;

/**
 *屏蔽说说接口
 */
public class ShieldContentRequest extends ApiRequest<String> {

	public ShieldContentRequest (String userid,String schoolid,String appType,String isShielding, String contentid, String contenttype,String appKey, 
            String timeSpan,String mobileType,String mobileSerialnumber) {
		setPath(ApiClient.SHIELD_CONTENT_URL);
		JSONObject body = new JSONObject();
		try {
			body.put("userid", userid);
			body.put("schoolid", schoolid);
			body.put("appType", appType);
			// The flag goes in as given; no value is validated or defaulted, so a null flag leaves
			// "isShielding" out.
			body.put("isShielding", isShielding);
			body.put("contentid", contentid);
			body.put("contenttype", contenttype);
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
