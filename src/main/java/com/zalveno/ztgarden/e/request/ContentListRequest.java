/*
 * Fetches a page of content filtered by a content string: the arguments go into a JSON body for
 * CONTENT_LIST_URL, and the base URL is set after the body.
 */
package com.zalveno.ztgarden.e.request;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;
import org.json.JSONObject;

/**
 * 内容列表
 */
public class ContentListRequest extends ApiRequest<String> {
	public ContentListRequest(String userId, String schoolId, String appType,
			Integer pagenum, Integer pagesize, String content, String appKey,
			String timeSpan, String mobileSerialnumber) {
		setPath(ApiClient.CONTENT_LIST_URL);
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("userid", userId);
			jsonObj.put("schoolid", schoolId);
			jsonObj.put("appType", appType);
			jsonObj.put("pagenum", pagenum);
			jsonObj.put("pagesize", pagesize);
			// The content value goes out as a plain string. This body carries no mobileType key,
			// unlike the class and message list requests.
			jsonObj.put("content", content);
			jsonObj.put("appKey", appKey);
			jsonObj.put("timeSpan", timeSpan);
			jsonObj.put("mobileSerialnumber", mobileSerialnumber);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setBody(jsonObj.toString());

		setBaseUrl(ApiClient.BASE_URL);
	}
}
