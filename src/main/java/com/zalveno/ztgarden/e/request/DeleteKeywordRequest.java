/*
 * Builds a delete-keyword request whose flat JSON body carries eight strings, with the target
 * passed in "contentid".
 */
package com.zalveno.ztgarden.e.request;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

import org.json.JSONObject;

public class DeleteKeywordRequest extends ApiRequest<String> {

	/**
	 * In the signature contentid comes after mobileType, seventh of eight, so positional callers
	 * must pass it there even though it names the target.
	 */
	public DeleteKeywordRequest (String userid,String schoolid,String appType,String appKey, 
            String timeSpan,String mobileType,String contentid, String mobileSerialnumber) {
		setPath(ApiClient.DELETE_KEYWORD_URL);
		JSONObject body = new JSONObject();
		try {
			body.put("userid", userid);
			body.put("schoolid", schoolid);
			body.put("appType", appType);
			body.put("appKey", appKey);
			body.put("timeSpan", timeSpan);
			body.put("mobileType", mobileType);
			body.put("contentid", contentid);
			body.put("mobileSerialnumber", mobileSerialnumber);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setBody(body.toString());
		setBaseUrl(ApiClient.BASE_URL);
	}

}
