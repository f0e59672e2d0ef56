/*
 * Pulls one page of the message list: page number and size plus credential and device fields are
 * written into a JSON object, which becomes the body for PAGED_LIST_URL.
 */
package com.zalveno.ztgarden.e.request;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;
import org.json.JSONObject;

/**
 * 消息列表
 */
public class PagedListRequest extends ApiRequest<String> {

	public PagedListRequest(String userId, String schoolId, String appType,
                            Integer pagenum, Integer pagesize, String appKey,
                            String timeSpan, String mobileType, String mobileSerialnumber) {
		setPath(ApiClient.PAGED_LIST_URL);
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("userid", userId);
			jsonObj.put("schoolid", schoolId);
			jsonObj.put("appType", appType);
			// Both paging values are Integers; a null leaves its key out of the body, because
			// org.json removes keys put with null.
			jsonObj.put("pagenum", pagenum);
			jsonObj.put("pagesize", pagesize);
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
