/*
 * Builds the leave request: a flat JSON body with kid ids, status, leave type and punch-photo
 * fields plus identity and device fields, sent to the leave-sign path.
 */
package com.zalveno.ztgarden.e.request;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

import org.json.JSONObject;

/**
 *请假
 */
public class LeaveSignRequest extends ApiRequest<String> {

	public LeaveSignRequest(String userid,String kididstr,String schoolid,String appType,String status, 
			String leaveType,String punchPhotoId,String punchphoto,String appKey, 
            String timeSpan,String mobileType,String mobileSerialnumber) {
		setPath(ApiClient.LEAVE_SIGN_URL);
		JSONObject body = new JSONObject();
		try {
			body.put("userid", userid);
			body.put("kididstr", kididstr);
			body.put("schoolid", schoolid);
			body.put("appType", appType);
			body.put("status", status);
			body.put("leaveType", leaveType);
			// The parameter punchPhotoId is written under the all-lowercase key "punchphotoid",
			// matching "punchphoto" next to it.
			body.put("punchphotoid", punchPhotoId);
			body.put("punchphoto", punchphoto);
			body.put("appKey", appKey);
			body.put("timeSpan", timeSpan);
			body.put("mobileType", mobileType);
			body.put("mobileSerialnumber", mobileSerialnumber);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Serialized after all twelve puts, so each non-null field above is present.
		setBody(body.toString());
		setBaseUrl(ApiClient.BASE_URL);
	}
}
