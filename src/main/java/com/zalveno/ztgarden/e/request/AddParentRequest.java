/*
 * Builds the add-parent request: a JSON body of caller identity fields plus a nested "signupInfo"
 * object taken from the map, with the current school name attached.
 */
package com.zalveno.ztgarden.e.request;

import com.zalveno.ztgarden.activity.MainActivity;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

import java.util.Map;

import org.json.JSONObject;

/**
 *添加报名信息
 */
public class AddParentRequest extends ApiRequest<String> {

	public AddParentRequest(String userid,String schoolid,String appType,Map signupInfo,String appKey, 
            String timeSpan,String mobileSerialnumber) {
		setPath(ApiClient.ADD_PARENT_URL);
		setSchoolName(MainActivity.currentSchoolName);
		JSONObject body = new JSONObject();
		
		try {
			body.put("userid", userid);
			body.put("schoolid", schoolid);
			body.put("appType", appType);
			body.put("appKey", appKey);
			body.put("timeSpan", timeSpan);
			// Copies only these eight keys, so other map entries are dropped, and a missing or
			// null entry leaves its key out rather than writing null.
			JSONObject signupInfo_ = new JSONObject();
			signupInfo_.put("familyName", signupInfo.get("familyName"));
			signupInfo_.put("familyPhone", signupInfo.get("familyPhone"));
			signupInfo_.put("kidName", signupInfo.get("kidName"));
			signupInfo_.put("kidAge", signupInfo.get("kidAge"));
			signupInfo_.put("kidSex", signupInfo.get("kidSex"));
			signupInfo_.put("familyAddress", signupInfo.get("familyAddress"));
			signupInfo_.put("gradeId", signupInfo.get("gradeId"));
			signupInfo_.put("kidInfo", signupInfo.get("kidInfo"));
			body.put("signupInfo", signupInfo_);
			body.put("mobileSerialnumber", mobileSerialnumber);
			
		} catch (Exception e) {
			// If signupInfo is null, get throws, the catch only prints it, and setBody then
			// receives a body without "signupInfo" or "mobileSerialnumber".
			e.printStackTrace();
		}
		setBody(body.toString());
		setBaseUrl(ApiClient.BASE_URL);
	}

}
