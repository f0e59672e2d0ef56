/*
 * Sends a relationship value for the user: together with the school, app and credential fields, it
 * is serialized into the body for RELATIONSHIP_URL.
 */
package com.zalveno.ztgarden.e.request;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;
import org.json.JSONObject;

public class RelationshipRequest extends ApiRequest<String>{

	public RelationshipRequest(String userId, String schoolId, String appType,
			String relationship, String appKey, String timeSpan,String mobileSerialnumber) {
		setPath(ApiClient.RELATIONSHIP_URL);
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("userid", userId);
			jsonObj.put("schoolid", schoolId);
			jsonObj.put("appType", appType);
			// relationship is a free string forwarded unchanged; null removes the key rather than
			// sending JSON null.
			jsonObj.put("relationship", relationship);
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
