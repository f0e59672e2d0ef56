/*
 * Builds the delete-comment request: a flat JSON body that names the comment by "commentid" and
 * its parent item by "contentid" and "contenttype", plus the usual identity and device fields.
 */
package com.zalveno.ztgarden.e.request;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

import org.json.JSONObject;

/**
 *删除回复接口
 */
public class DeleteCommentRequest extends ApiRequest<String> {

	public DeleteCommentRequest (String userid,String schoolid,String appType,String commentid,String contentid, String contenttype,
	        String appKey,String timeSpan,String mobileType,String mobileSerialnumber) {
		setPath(ApiClient.DELETE_COMMENT_URL);
		JSONObject body = new JSONObject();
		try {
			body.put("userid", userid);
			body.put("schoolid", schoolid);
			body.put("appType", appType);
			// All three ids are sent as strings exactly as given; nothing here checks that the
			// comment belongs to that content.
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
