/*
 * Builds the request that edits a pick-up person: identity fields plus a nested "signupFamilyInfo"
 * object built from nine chosen map entries, tagged with the current school name and sent to the
 * parent-update path.
 */
package com.zalveno.ztgarden.e.request;

import com.zalveno.ztgarden.activity.MainActivity;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

import java.util.Map;

import org.json.JSONObject;

/**
 *修改接送人信息
 */
public class ParentUpdateRequest extends ApiRequest<String> {

	public ParentUpdateRequest(String userid,String schoolid,String appType,Map signupFamilyInfo,String appKey, 
            String timeSpan, String mobileSerialnumber) {
		setPath(ApiClient.PARENT_UPDATE_URL);
		setSchoolName(MainActivity.currentSchoolName);
		JSONObject body = new JSONObject();
		
		try {
			body.put("userid", userid);
			body.put("schoolid", schoolid);
			body.put("appType", appType);
			body.put("appKey", appKey);
			body.put("timeSpan", timeSpan);
			JSONObject signupFamilyInfo_ = new JSONObject();
			// If the map has no "id", the key is simply absent from the nested object, as with any
			// missing entry.
			signupFamilyInfo_.put("id", signupFamilyInfo.get("id"));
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
			// Any exception, such as a null map, is only printed, so setBody still runs with just
			// the fields added before the failure.
			e.printStackTrace();
		}
		setBody(body.toString());
		setBaseUrl(ApiClient.BASE_URL);
	}

}
