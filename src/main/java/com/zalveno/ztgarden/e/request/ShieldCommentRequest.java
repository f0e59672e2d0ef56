/*
 * Builds the shield-comment request: a flat JSON body carrying an "isShielding" flag and the
 * comment's "commentid", "contentid" and "contenttype" with identity and device fields.
 */
package com.zalveno.ztgarden.e.request;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

import org.json.JSONObject;

/**
 *屏蔽回复接口
 */
public class ShieldCommentRequest extends ApiRequest<String> {

	public ShieldCommentRequest (String userid,String schoolid,String appType,String isShielding, String commentid,String contentid, String contenttype,String appKey, 
            String timeSpan,String mobileType,String mobileSerialnumber) {
		setPath(ApiClient.SHIELD_COMMENT_URL);
		JSONObject body = new JSONObject();
		try {
			body.put("userid", userid);
			body.put("schoolid", schoolid);
			body.put("appType", appType);
			// isShielding is a String, so it is sent as a JSON string, e.g. "1" stays "1" rather
			// than becoming the number 1.
			body.put("isShielding", isShielding);
			body.put("commentid", commentid);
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
