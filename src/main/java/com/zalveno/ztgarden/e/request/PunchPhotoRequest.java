/*
 * Builds the punch-photo request: a flat JSON body with one "kidid", a "familyidStr" string and
 * the "punchphoto" value, plus identity fields; no "mobileType" is sent.
 */
package com.zalveno.ztgarden.e.request;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

import org.json.JSONObject;

/**
 *打卡照片上传
 */
public class PunchPhotoRequest extends ApiRequest<String> {

	public PunchPhotoRequest (String userid,String kidid,String schoolid,String appType,String familyidStr,String punchphoto,String appKey, 
            String timeSpan,String mobileSerialnumber) {
		setPath(ApiClient.PUNCH_PHOTO_URL);
		JSONObject body = new JSONObject();
		try {
			body.put("userid", userid);
			body.put("kidid", kidid);
			body.put("schoolid", schoolid);
			body.put("appType", appType);
			body.put("familyidStr", familyidStr);
			// punchphoto is put as a string exactly as passed; this class does no encoding or size
			// check on it.
			body.put("punchphoto", punchphoto);
			body.put("appKey", appKey);
			body.put("timeSpan", timeSpan);
			body.put("mobileSerialnumber", mobileSerialnumber);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setBody(body.toString());
		setBaseUrl(ApiClient.BASE_URL);
	}

}
