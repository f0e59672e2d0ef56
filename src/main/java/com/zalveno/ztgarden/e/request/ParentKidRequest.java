/*
 * Builds a parent–kid request: user, parent, school and kid ids plus the shared app and serial
 * fields are copied into the JSON body for PARENT_KID_URL.
 */
package com.zalveno.ztgarden.e.request;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;
import org.json.JSONObject;

public class ParentKidRequest extends ApiRequest<String> {

	public ParentKidRequest(String userId, String parentId, String schoolId,
			String appType, String kidId, String appKey, String timeSpan,String mobileSerialnumber) {
		setPath(ApiClient.PARENT_KID_URL);
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("userid", userId);
			// parentID ends in a capital ID while kidid is all lowercase; each key must stay
			// exactly as written.
			jsonObj.put("parentID", parentId);
			jsonObj.put("schoolid", schoolId);
			jsonObj.put("appType", appType);
			jsonObj.put("kidid", kidId);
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
