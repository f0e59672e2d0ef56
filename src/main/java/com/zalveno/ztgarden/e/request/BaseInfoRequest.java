/*
 * Prepares the school base-info call: six strings go into a JSON object under the server's field
 * names, and the object's text becomes the body next to the ApiClient path and base URL.
 */
package com.zalveno.ztgarden.e.request;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;
import org.json.JSONObject;

/**
 * 学校基本信息
 */
public class BaseInfoRequest extends ApiRequest<String> {

	public BaseInfoRequest(String userId, String schoolId, String appType,
			String appKey, String timeSpan, String mobileserialnumber) {
		setPath(ApiClient.BASE_INFO_URL);
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("userid", userId);
			jsonObj.put("schoolid", schoolId);
			jsonObj.put("appType", appType);
			jsonObj.put("appKey", appKey);
			jsonObj.put("timeSpan", timeSpan);
			// The parameter is spelled mobileserialnumber, but the key keeps the capital N used by
			// the other requests.
			jsonObj.put("mobileSerialnumber", mobileserialnumber);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setBody(jsonObj.toString());

		setBaseUrl(ApiClient.BASE_URL);
	}
}
