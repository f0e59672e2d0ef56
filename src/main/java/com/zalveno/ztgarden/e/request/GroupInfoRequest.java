/*
 * Requests details of one group: the constructor serializes user, school, app and group ids plus
 * key, time span and serial number into the body for GROUP_INFO_URL.
 */
package com.zalveno.ztgarden.e.request;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;
import org.json.JSONObject;

/**
 * 班级群信息
 */
public class GroupInfoRequest extends ApiRequest<String> {

	public GroupInfoRequest(String userId, String schoolId, String appType,
			String groupId, String appKey, String timeSpan, String mobileSerialnumber) {
		setPath(ApiClient.GROUP_INFO_URL);
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("userid", userId);
			jsonObj.put("schoolid", schoolId);
			jsonObj.put("appType", appType);
			// groupId is sent as an opaque string and is not checked here, so an empty value is
			// still sent.
			jsonObj.put("groupId", groupId);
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
