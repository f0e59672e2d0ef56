/*
 * Builds a session request aimed at ApiClient.APP_SESSION_URL. The constructor puts six caller
 * values into a JSONObject under fixed keys, serializes the object as the request body and sets
 * ApiClient.BASE_URL as the base.
 */
package com.zalveno.ztgarden.e.request;

import org.json.JSONObject;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

public class AppSessionRequest extends ApiRequest<String> {

    public AppSessionRequest(String userId, String schoolId, String appType, String appKey, String timeSpan, String mobileSerialnumber) {

        setUrl(ApiClient.APP_SESSION_URL);
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("userid", userId);
            jsonObject.put("schoolid", schoolId);
            jsonObject.put("appType", appType);
            jsonObject.put("appKey", appKey);
            jsonObject.put("timeSpan", timeSpan);
            jsonObject.put("mobileSerialnumber", mobileSerialnumber);

        } catch (Exception e) {
            // A failed put is only printed, and the body still carries every key put before the
            // failure.
            e.printStackTrace();
        }

        setBody(jsonObject.toString());
        setBaseUrl(ApiClient.BASE_URL);
    }

}
