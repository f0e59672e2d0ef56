/*
 * Builds the signup-id request for ApiClient.SIGNUP_ID_URL. It puts a single signup id next to the
 * shared user, school, app, mobile type and device keys in a JSON body against ApiClient.BASE_URL.
 */
package com.zalveno.ztgarden.e.request;

import org.json.JSONObject;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

public class SignupIdRequest extends ApiRequest<String> {


    public SignupIdRequest(String userId,  String schoolId, String appType,
                           String appKey, String timeSpan,
                           String mobileType, String sigupId, String mobileSerialnumber) {
        setUrl(ApiClient.SIGNUP_ID_URL);
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("userid", userId);
            jsonObject.put("schoolid", schoolId);
            jsonObject.put("appType", appType);
            jsonObject.put("appKey", appKey);
            jsonObject.put("timeSpan", timeSpan);
            jsonObject.put("mobileType", mobileType);
            // sigupId is sent under the key "signupId". It is a String, so no numeric conversion
            // happens.
            jsonObject.put("signupId", sigupId);
            jsonObject.put("mobileSerialnumber", mobileSerialnumber);

        } catch (Exception e) {
            e.printStackTrace();
        }
        setBody(jsonObject.toString());
        setBaseUrl(ApiClient.BASE_URL);
    }

}
