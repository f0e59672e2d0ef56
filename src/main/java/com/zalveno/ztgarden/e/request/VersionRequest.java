/*
 * Builds the version-check body from the client identity strings plus version. version is a
 * primitive int, so it is always written as a JSON number and, unlike the boxed fields in other
 * requests, can never be dropped as null.
 */
package com.zalveno.ztgarden.e.request;

import com.zalveno.ztgarden.activity.MainActivity;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

import org.json.JSONObject;

public class VersionRequest extends ApiRequest<String>{

	public VersionRequest(String userID, String schoolID, String appType,
			String appKey, String timeSpan, String mobileType, int version,
			String mobileSerialNumber) {
		setAction(ApiClient.VERSION_URL);
		setSchoolName(MainActivity.currentSchoolName);
		JSONObject object = new JSONObject();
		try {
			object.put("userid", userID);
			object.put("schoolid", schoolID);
			object.put("appType", appType);
			object.put("appKey", appKey);
			object.put("timeSpan", timeSpan);
			object.put("mobileType", mobileType);
			object.put("version", version);
			object.put("mobileSerialnumber", mobileSerialNumber);
		} catch (Exception e) {
			// Failures are only printed, and setBody still runs with whatever was built.
			e.printStackTrace();
		}
		setBody(object.toString());
		setBaseUrl(ApiClient.BASE_URL);
	}

}
