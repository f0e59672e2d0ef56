/*
 * Requests one page of class data: the constructor puts user, school and class ids plus paging
 * numbers into a JSON object, sets it as the body, and targets CLASS_PAGED_URL on BASE_URL.
 */
package com.zalveno.ztgarden.e.request;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;
import org.json.JSONObject;

/**
 * 班级界面
 */
public class ClassPagedRequest extends ApiRequest<String> {
	public ClassPagedRequest(String userId, String schoolId, String classId, String appType,
			Integer pagenum, Integer pagesize, String appKey,
			String timeSpan, String mobileType,String mobileSerialnumber) {
		setPath(ApiClient.CLASS_PAGED_URL);
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("userid", userId);
			jsonObj.put("schoolid", schoolId);
			jsonObj.put("classid", classId);
			jsonObj.put("appType", appType);
			// pagenum and pagesize are boxed Integers written as JSON numbers; passing null leaves
			// the key out entirely, because org.json's put removes a key whose value is null.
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
