/*
 * Builds the signup-family request for ApiClient.SIGNUP_FAMILY_URL. It sends one family id with
 * the shared user, school, app, mobile type and device keys as a JSON body against
 * ApiClient.BASE_URL.
 */
package com.zalveno.ztgarden.e.request;

import org.json.JSONObject;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

public class SignupFamilyRequest extends ApiRequest<String> {


    public SignupFamilyRequest(String userId, String schoolId, String appType,
                               String appKey, String timeSpan,
                               String mobileType, String sigupFamilyId, String mobileSerialnumber) {
        setUrl(ApiClient.SIGNUP_FAMILY_URL);
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("userid", userId);
            jsonObject.put("schoolid", schoolId);
            jsonObject.put("appType", appType);
            jsonObject.put("appKey", appKey);
            jsonObject.put("timeSpan", timeSpan);
            jsonObject.put("mobileType", mobileType);
            // The value of sigupFamilyId goes under the key "signupFamilyId". A null value leaves
            // the key out rather than sending a JSON null.
            jsonObject.put("signupFamilyId", sigupFamilyId);
            jsonObject.put("mobileSerialnumber", mobileSerialnumber);

        } catch (Exception e) {
            e.printStackTrace();
        }
        setBody(jsonObject.toString());
        setBaseUrl(ApiClient.BASE_URL);
    }

}
