/*
 * Packs nine strings into one JSON body for the drug-record action. isdrug, drugidStr and date are
 * passed through unchanged, with no parsing, alongside the client identity fields.
 */
package com.zalveno.ztgarden.e.request;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

import org.json.JSONObject;

public class SubmitDrugRecord extends ApiRequest<String>{

	public SubmitDrugRecord(String userID, String schoolID, String appType,
			String isdrug, String drugidStr, String date, String appKey,
			String timeSpan, String mobileSerialNumber) {
		setAction(ApiClient.SUBMIT_DRUG_RECORD_URL);
		JSONObject object = new JSONObject();
		try {
			object.put("userid", userID);
			object.put("schoolid", schoolID);
			object.put("appType", appType);
			// Both values are sent exactly as the caller gives them. A null argument omits its
			// key.
			object.put("isdrug", isdrug);
			object.put("drugidStr", drugidStr);
			object.put("date", date);
			object.put("appKey",appKey);
			object.put("timeSpan",timeSpan);
			object.put("mobileSerialnumber",mobileSerialNumber);
		} catch (Exception e) {
			// Exceptions are only printed, so the body set below may be partial.
			e.printStackTrace();
		}
		setBody(object.toString());
		setBaseUrl(ApiClient.BASE_URL);
	}

}
