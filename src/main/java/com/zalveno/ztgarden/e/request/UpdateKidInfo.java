/*
 * Builds a body whose update sub-object carries six fields copied from updateMap. Other keys in
 * the map are ignored and missing ones are left out, so the server receives only the fields that
 * are present.
 */
package com.zalveno.ztgarden.e.request;

import com.zalveno.ztgarden.activity.MainActivity;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

import java.util.Map;

import org.json.JSONObject;

public class UpdateKidInfo extends ApiRequest<String>{

	public UpdateKidInfo(String userID, String kidID, String schoolID,
			String appType, Map updateMap, String appKey, String timeSpan,
			String mobileSerialNumber) {
		setAction(ApiClient.UPDATE_KID_INFO_URL);
		setSchoolName(MainActivity.currentSchoolName);
		JSONObject object = new JSONObject();
		try {
			object.put("userid", userID);
			object.put("kidid", kidID);
			object.put("schoolid",schoolID);
			object.put("appType",appType);
			object.put("appKey",appKey);
			object.put("timeSpan",timeSpan);
			JSONObject postObject = new JSONObject();
			// The map keys must match these names exactly, including brithday. A differently
			// spelled key is not read. A null updateMap throws, and update and mobileSerialnumber
			// are then missing.
			postObject.put("kidname", updateMap.get("kidname"));
			postObject.put("nation", updateMap.get("nation"));
			postObject.put("sex", updateMap.get("sex"));
			postObject.put("brithday", updateMap.get("brithday"));
			postObject.put("isHalalFood", updateMap.get("isHalalFood"));
			postObject.put("headicon", updateMap.get("headicon"));
			object.put("update", postObject);
			object.put("mobileSerialnumber",mobileSerialNumber);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setBody(object.toString());
		setBaseUrl(ApiClient.BASE_URL);
	}

}
