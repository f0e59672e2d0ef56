/*
 * Loads a page of records: the constructor takes the paging values before appType, unlike the list
 * request, and writes them with the other fields into the body for PAGED_RECORD_URL.
 */
package com.zalveno.ztgarden.e.request;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;
import org.json.JSONObject;

/**
 * 学习档案
 */
public class PagedRecordRequest extends ApiRequest<String> {

	/**
	 * Callers must follow this parameter order, which differs from PagedListRequest; adjacent
	 * String arguments such as timeSpan and mobileType can be swapped without a compile error.
	 */
	public PagedRecordRequest(String userId, String schoolId, Integer pagenum,
			Integer pagesize, String appType, String appKey, String timeSpan,
			String mobileType, String mobileSerialnumber) {
		setPath(ApiClient.PAGED_RECORD_URL);
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("userid", userId);
			jsonObj.put("schoolid", schoolId);
			jsonObj.put("pagenum", pagenum);
			jsonObj.put("pagesize", pagesize);
			jsonObj.put("appType", appType);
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
