/*
 * Builds the delete-content request: a flat JSON body identifying the item by "contentid" and
 * "contenttype" with the caller's user, school, app and device fields.
 */
package com.zalveno.ztgarden.e.request;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

import org.json.JSONObject;

/**
 *删除说说接口
 */
public class DeleteContentRequest extends ApiRequest<String> {

	public DeleteContentRequest (String userid,String schoolid, String appType,String contentid,String contenttype,String appKey, 
			String timeSpan,String mobileType,String mobileSerialnumber) {
		setPath(ApiClient.DELETE_CONTENT_URL);
		JSONObject body = new JSONObject();
		try {
			body.put("userid", userid);
			body.put("schoolid", schoolid);
			body.put("appType", appType);
			// No "commentid" is sent here; the pair contentid and contenttype is the only target
			// given in the body.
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
