/*
 * Builds a request for the attachment upload endpoint. The constructor copies ten caller values
 * into a JSON object under fixed keys, serializes the object as the body, and pairs it with the
 * path and base URL constants from ApiClient.
 */
package com.zalveno.ztgarden.e.request;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;
import org.json.JSONObject;

/**
 * 上传附件
 */
public class AttachmentUploadRequest extends ApiRequest<String> {

	public AttachmentUploadRequest(String userId, String schoolId,
			String appType, String nickName, String attachmentId,
			String attachmentUrl, String appKey, String timeSpan,
			String mobileType,String mobileSerialnumber) {
		setPath(ApiClient.ATTACHMENT_UPLOAD_URL);
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("userid", userId);
			jsonObj.put("schoolid", schoolId);
			jsonObj.put("appType", appType);
			jsonObj.put("nickName", nickName);
			// The key is attachmentID with a capital ID, unlike the lowercase userid, and the
			// server matches each key exactly as written.
			jsonObj.put("attachmentID", attachmentId);
			jsonObj.put("attachmentUrl", attachmentUrl);
			jsonObj.put("appKey", appKey);
			jsonObj.put("timeSpan", timeSpan);
			jsonObj.put("mobileType", mobileType);
			jsonObj.put("mobileSerialnumber", mobileSerialnumber);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setBody(jsonObj.toString());
		setBaseUrl(ApiClient.BASE_URL);
	}
}
