/*
 * Builds the pick-up-person request: the caller's identity fields plus a nested "signupFamilyInfo"
 * object built from nine chosen map entries, tagged with the current school name and sent to the
 * parent path.
 */
package com.zalveno.ztgarden.e.request;

import com.zalveno.ztgarden.activity.MainActivity;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

import java.util.Map;

import org.json.JSONObject;

/**
 *接送人信息
 */
public class ParentRequest extends ApiRequest<String> {

	public ParentRequest(String userid,String schoolid,String appType,Map signupFamilyInfo,String appKey, 
            String timeSpan, String mobileSerialnumber) {
		setPath(ApiClient.PARENT_URL);
		setSchoolName(MainActivity.currentSchoolName);
		JSONObject body = new JSONObject();
		
		try {
			body.put("userid", userid);
			body.put("schoolid", schoolid);
			body.put("appType", appType);
			body.put("appKey", appKey);
			body.put("timeSpan", timeSpan);
			// The first nested key here is "signupKidId"; ParentUpdateRequest sends "id" in its
			// place and is otherwise the same.
			JSONObject signupFamilyInfo_ = new JSONObject();
			// A raw Map is used, so values go in as whatever objects the caller stored, e.g. a
			// Boolean for "isMainContact" stays a JSON boolean, while a missing key is left out.
			signupFamilyInfo_.put("signupKidId", signupFamilyInfo.get("signupKidId"));
			signupFamilyInfo_.put("name", signupFamilyInfo.get("name"));
			signupFamilyInfo_.put("sex", signupFamilyInfo.get("sex"));
			signupFamilyInfo_.put("photoUrl", signupFamilyInfo.get("photoUrl"));
			signupFamilyInfo_.put("relationshipId", signupFamilyInfo.get("relationshipId"));
			signupFamilyInfo_.put("mobile", signupFamilyInfo.get("mobile"));
			signupFamilyInfo_.put("idcardType", signupFamilyInfo.get("idcardType"));
			signupFamilyInfo_.put("idcardNumber", signupFamilyInfo.get("idcardNumber"));
			signupFamilyInfo_.put("isMainContact", signupFamilyInfo.get("isMainContact"));
			body.put("signupFamilyInfo", signupFamilyInfo_);
			body.put("mobileSerialnumber", mobileSerialnumber);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		setBody(body.toString());
		setBaseUrl(ApiClient.BASE_URL);
	}

}
