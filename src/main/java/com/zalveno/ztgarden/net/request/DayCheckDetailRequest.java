/*
 * Builds the body for the day-check-detail endpoint from the caller's identity and a record id.
 * The request is aimed at that endpoint under the current base.
 */
package com.zalveno.ztgarden.net.request;

import org.json.JSONObject;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

/**
 * Reads one three-check record, the one an abnormal-list row names by its id.
 */
public class DayCheckDetailRequest extends ApiRequest<String> {
    public DayCheckDetailRequest(String userId, String schoolId, String appType, int dayCheckId, String appKey, String timeSpan, String mobileSerialnumber) {
        setPath(ApiClient.DAY_CHECK_DETAIL_URL);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", userId);
            jsonObject.put("schoolid", schoolId);
            jsonObject.put("appType", appType);
            // dayCheckId is a primitive int, so it is always present in the body, even when it is
            // 0.
            jsonObject.put("dayCheckId", dayCheckId);
            jsonObject.put("appKey", appKey);
            jsonObject.put("timeSpan", timeSpan);
            jsonObject.put("mobileSerialnumber", mobileSerialnumber);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setBody(jsonObject.toString());
        setBaseUrl(ApiClient.BASE_URL);
    }
}
