/*
 * Builds the request that edits a kid record: identity fields plus a nested "signupKidInfo" object
 * built from eight map entries, including "id", "birthday" and school, grade and class ids, tagged
 * with the current school name.
 */
package com.zalveno.ztgarden.e.request;

import com.zalveno.ztgarden.activity.MainActivity;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

import java.util.Map;

import org.json.JSONObject;

/**
 *修改宝宝信息
 */
public class UpdateBabyRequest extends ApiRequest<String> {

	public UpdateBabyRequest(String userid,String schoolid,String appType,Map signupKidInfo,String appKey, 
            String timeSpan,String mobileSerialnumber) {
		setPath(ApiClient.UPDATE_BABY_URL);
		setSchoolName(MainActivity.currentSchoolName);
		JSONObject body = new JSONObject();
		
		try {
			body.put("userid", userid);
			body.put("schoolid", schoolid);
			body.put("appType", appType);
			body.put("appKey", appKey);
			body.put("timeSpan", timeSpan);
			JSONObject signupKidInfo_ = new JSONObject();
			// Only these eight keys are copied; a key absent from the map is left out of the
			// nested object rather than sent as null.
			signupKidInfo_.put("id", signupKidInfo.get("id"));
			signupKidInfo_.put("name", signupKidInfo.get("name"));
			signupKidInfo_.put("sex", signupKidInfo.get("sex"));
			signupKidInfo_.put("photoUrl", signupKidInfo.get("photoUrl"));
			signupKidInfo_.put("birthday", signupKidInfo.get("birthday"));
			signupKidInfo_.put("schoolId", signupKidInfo.get("schoolId"));
			signupKidInfo_.put("gradeId", signupKidInfo.get("gradeId"));
			signupKidInfo_.put("classId", signupKidInfo.get("classId"));
			body.put("signupKidInfo", signupKidInfo_);
			body.put("mobileSerialnumber", mobileSerialnumber);
			
		} catch (Exception e) {
			// A null map is caught here after the outer fields are set, so the body lacks
			// "signupKidInfo" and "mobileSerialnumber".
			e.printStackTrace();
		}
		setBody(body.toString());
		setBaseUrl(ApiClient.BASE_URL);
	}

}
