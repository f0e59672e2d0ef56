/*
 * Builds the group creation call. The only input beyond the shared credential fields is groupName,
 * which goes with them into a JSON body for GROUP_CREATE_URL.
 */
package com.zalveno.ztgarden.e.request;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;
import org.json.JSONObject;

/**
 * 创建群组
 */
public class GroupCreateRequest extends ApiRequest<String> {

	public GroupCreateRequest(String userId, String schoolId, String appType,
			String groupName, String appKey, String timeSpan, String mobileSerialnumber) {
		setPath(ApiClient.GROUP_CREATE_URL);
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("userid", userId);
			jsonObj.put("schoolid", schoolId);
			jsonObj.put("appType", appType);
			// A null groupName would be removed from the object by org.json rather than sent as
			// JSON null, so the body would lack the key.
			jsonObj.put("groupName", groupName);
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
