/*
 * Posts the school id, user id and device fields as a JSON body to CLASSES_URL on BASE_URL.
 */
package com.zalveno.ztgarden.e.request;

import org.json.JSONObject;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

/**
 * Lists the classes of the user in a school.
 */
public class ClassListRequest extends ApiRequest<String> {

    public ClassListRequest(String schoolId, String userId, String appType, String appKey, String timeSpan, String mobileSerialnumber) {
        setPath(ApiClient.CLASSES_URL);
        JSONObject jsonObject = new JSONObject();
        try {
            // The school id is the constructor's first argument, ahead of the user id, which is
            // the reverse of most requests here.
            jsonObject.put("schoolid", schoolId);
            jsonObject.put("userid", userId);
            jsonObject.put("appType", appType);
            jsonObject.put("appKey", appKey);
            jsonObject.put("timeSpan", timeSpan);
            jsonObject.put("mobileSerialnumber", mobileSerialnumber);
        } catch (Exception e) {
            // A failed put is only printed, and the body holds the keys added up to that point.
            e.printStackTrace();
        }
        setBody(jsonObject.toString());
        setBaseUrl(ApiClient.BASE_URL);
    }
}
