/*
 * Sends signupId together with user, school, app and device fields, all Strings, as a JSON object
 * body to the signup path on the base URL.
 */
package com.zalveno.ztgarden.e.request;

import org.json.JSONObject;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

public class SignupRequest extends ApiRequest<String>{

    public SignupRequest(String userid,String schoolid,String appType,String appKey,String timeSpan,String mobileType,String signupId,String mobileSerialnumber){
        super.setPath(ApiClient.SIGNUP_PATH);
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("userid",userid);
            jsonParam.put("schoolid",schoolid);
            jsonParam.put("appType",appType);
            jsonParam.put("appKey",appKey);
            jsonParam.put("timeSpan",timeSpan);
            jsonParam.put("mobileType",mobileType);
            jsonParam.put("signupId",signupId);
            jsonParam.put("mobileSerialnumber",mobileSerialnumber);
        } catch (Exception e) {
            // Errors while filling the object are printed but not rethrown, so the constructor
            // goes on to set the body and URL.
            e.printStackTrace();
        }
        super.setBody(jsonParam.toString());
        super.setUrl(ApiClient.BASE_URL);
    }
}
