/*
 * Builds the body for the red-dot endpoint from the caller's identity and device values. The
 * request is aimed at that endpoint under the current base.
 */
package com.zalveno.ztgarden.net.request;

import org.json.JSONObject;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

/**
 * Counts the unread class-circle news that concern the user.
 */
public class RedDotRequest extends ApiRequest<String> {

    /**
     * The parameters start with appType, timeSpan and appKey, an order unlike the other requests.
     * Every parameter is a String, so call sites that pass values in the wrong order still compile
     * and send mismatched fields.
     */
    public RedDotRequest(String appType, String timeSpan, String appKey, String userId, String schoolId, String mobileType, String mobileSerialnumber) {
        setPath(ApiClient.RED_DOT_URL);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appType", appType);
            jsonObject.put("timeSpan", timeSpan);
            jsonObject.put("appKey", appKey);
            jsonObject.put("userid", userId);
            jsonObject.put("schoolid", schoolId);
            jsonObject.put("mobileType", mobileType);
            jsonObject.put("mobileSerialnumber", mobileSerialnumber);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setBody(jsonObject.toString());
        setBaseUrl(ApiClient.BASE_URL);
    }
}
