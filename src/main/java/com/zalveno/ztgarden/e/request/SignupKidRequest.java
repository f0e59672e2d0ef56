/*
 * Builds the signup-kid request for ApiClient.SIGNUP_KID_URL. It sends one kid id with the shared
 * user, school, app, mobile type and device keys as a JSON body against ApiClient.BASE_URL.
 */
package com.zalveno.ztgarden.e.request;

import org.json.JSONObject;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

public class SignupKidRequest extends ApiRequest<String> {


    public SignupKidRequest(String userId, String schoolId, String appType,
                            String appKey, String timeSpan,
                            String mobileType, String sigupKidId, String mobileSerialnumber) {
        setUrl(ApiClient.SIGNUP_KID_URL);
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("userid", userId);
            jsonObject.put("schoolid", schoolId);
            jsonObject.put("appType", appType);
            jsonObject.put("appKey", appKey);
            jsonObject.put("timeSpan", timeSpan);
            jsonObject.put("mobileType", mobileType);
            // sigupKidId is sent under "signupKidId" as a string. A null id drops the key rather
            // than sending a JSON null.
            jsonObject.put("signupKidId", sigupKidId);

            jsonObject.put("mobileSerialnumber", mobileSerialnumber);

        } catch (Exception e) {
            e.printStackTrace();
        }
        setBody(jsonObject.toString());
        setBaseUrl(ApiClient.BASE_URL);
    }

}
