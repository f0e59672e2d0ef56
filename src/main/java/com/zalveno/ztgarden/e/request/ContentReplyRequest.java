/*
 * Builds a content-reply request whose flat JSON body carries the reply text in "content"
 * alongside the caller's identity, app and device fields.
 */
package com.zalveno.ztgarden.e.request;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

import org.json.JSONObject;

public class ContentReplyRequest extends ApiRequest<String> {

	public ContentReplyRequest(String userid, String schoolid, String appType,
			String appKey, String timeSpan, String mobileType,
             String content,String mobileSerialnumber) {
		setPath(ApiClient.CONTENT_REPLY_URL);
		JSONObject body = new JSONObject();
		try {
			body.put("userid", userid);
			body.put("schoolid", schoolid);
			body.put("appType", appType);
			body.put("appKey", appKey);
			body.put("timeSpan", timeSpan);
			body.put("mobileType", mobileType);
			// The reply text is put as is, with no length or blank check; a null text leaves
			// "content" out of the body.
			body.put("content", content);
			body.put("mobileSerialnumber", mobileSerialnumber);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setBody(body.toString());
		setBaseUrl(ApiClient.BASE_URL);
	}

}
