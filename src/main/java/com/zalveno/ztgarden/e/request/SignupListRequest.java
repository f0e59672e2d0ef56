/*
 * Builds the sign-up list call: the signup-list path on the base URL, with a flat JSON body of
 * user and school ids and the shared app and device fields. It sends no paging or filter values.
 */
package com.zalveno.ztgarden.e.request;

import org.json.JSONObject;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

/**
 * Lists the school's online sign-up consultations.
 */
public class SignupListRequest extends ApiRequest<String> {

    public SignupListRequest(String userId, String schoolId, String appType, String appKey, String timeSpan, String mobileSerialnumber) {
        setPath(ApiClient.SIGNUP_LIST_URL);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", userId);
            jsonObject.put("schoolid", schoolId);
            jsonObject.put("appType", appType);
            jsonObject.put("appKey", appKey);
            jsonObject.put("timeSpan", timeSpan);
            jsonObject.put("mobileSerialnumber", mobileSerialnumber);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null argument leaves its key out of the body, because JSONObject.put removes a key
        // when given null.
        setBody(jsonObject.toString());
        setBaseUrl(ApiClient.BASE_URL);
    }
}
