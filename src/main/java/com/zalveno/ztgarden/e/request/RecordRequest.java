/*
 * Builds the add-visit-record request: identity fields plus a nested "visitRecord" object holding
 * two map entries, tagged with the current school name.
 */
package com.zalveno.ztgarden.e.request;

import com.zalveno.ztgarden.activity.MainActivity;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

import java.util.Map;

import org.json.JSONObject;

/**
 * 添加访问记录
 */
public class RecordRequest extends ApiRequest<String> {

	public RecordRequest(String userid,String schoolid,String appType,Map visitRecord,String appKey, 
            String timeSpan, String mobileSerialnumber) {
		setPath(ApiClient.RECORD_URL);
		setSchoolName(MainActivity.currentSchoolName);
		JSONObject body = new JSONObject();
		
		try {
			body.put("userid", userid);
			body.put("schoolid", schoolid);
			body.put("appType", appType);
			body.put("appKey", appKey);
			body.put("timeSpan", timeSpan);
			JSONObject visitRecord_ = new JSONObject();
			// The map key "visitRecord" sits inside an object also named "visitRecord", giving
			// "visitRecord":{"signupInfoId":…,"visitRecord":…}; other map entries are ignored.
			visitRecord_.put("signupInfoId", visitRecord.get("signupInfoId"));
			visitRecord_.put("visitRecord", visitRecord.get("visitRecord"));
			body.put("visitRecord", visitRecord_);
			body.put("mobileSerialnumber", mobileSerialnumber);
			
		} catch (Exception e) {
			// A null map makes get throw; after the print, the body lacks both "visitRecord" and
			// "mobileSerialnumber".
			e.printStackTrace();
		}
		setBody(body.toString());
		setBaseUrl(ApiClient.BASE_URL);
	}

}
