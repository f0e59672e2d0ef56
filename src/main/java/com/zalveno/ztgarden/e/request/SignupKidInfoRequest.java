/*
 * Builds the kid-signup request for ApiClient.SIGNUP_KID_INFO_URL and tags it with MainActivity's
 * current school name. The kid map is copied field by field into a nested object, while the family
 * maps are wrapped whole. As a result, only the eleven named kid keys reach the body.
 */
package com.zalveno.ztgarden.e.request;

import com.zalveno.ztgarden.activity.MainActivity;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

/**
 * Sends a nested "signupKidInfo" object built from a map and the parents' maps as
 * "signupFamilyInfoList", along with the shared user, school and device keys.
 */
public class SignupKidInfoRequest extends ApiRequest<String> {


    public SignupKidInfoRequest(String userId, String schoolId, String appType,
                                Map signupKidInfo, List<Map> list, String appKey, String timeSpan,
                                String mobileSerialnumber) {
//		Map signupKidInfo用于存放孩子信息
        setUrl(ApiClient.SIGNUP_KID_INFO_URL);

        // Reads the static school name at construction time.
        setSchoolName(MainActivity.currentSchoolName);

        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("userid", userId);
            jsonObject.put("schoolid", schoolId);
            jsonObject.put("appType", appType);
            jsonObject.put("appKey", appKey);
            jsonObject.put("timeSpan", timeSpan);

            // Only these eleven keys are read from the raw Map, so any extra entries are dropped.
            // A missing key yields null and the put then omits it. A null map throws at the first
            // get, which leaves the body with just the five top-level keys above.
            JSONObject signupKidInfoJson=new JSONObject();
            signupKidInfoJson.put("name",signupKidInfo.get("name"));
            signupKidInfoJson.put("sex",signupKidInfo.get("sex"));
            signupKidInfoJson.put("photoUrl",signupKidInfo.get("photoUrl"));
            signupKidInfoJson.put("birthday",signupKidInfo.get("birthday"));

            signupKidInfoJson.put("schoolId",signupKidInfo.get("schoolId"));
            signupKidInfoJson.put("gradeId",signupKidInfo.get("gradeId"));
            signupKidInfoJson.put("classId",signupKidInfo.get("classId"));
            signupKidInfoJson.put("shareType",signupKidInfo.get("shareType"));
            signupKidInfoJson.put("refereeType",signupKidInfo.get("refereeType"));
            signupKidInfoJson.put("refereeId",signupKidInfo.get("refereeId"));
            signupKidInfoJson.put("refereeKidId",signupKidInfo.get("refereeKidId"));

            jsonObject.put("signupKidInfo", signupKidInfoJson);
            // The list is wrapped as a JSON array with one element per family map, in list order.
            jsonObject.put("signupFamilyInfoList", new JSONArray(list));
            jsonObject.put("mobileSerialnumber", mobileSerialnumber);

        } catch (Exception e) {
            e.printStackTrace();
        }
        setBody(jsonObject.toString());
        setBaseUrl(ApiClient.BASE_URL);
    }

}
