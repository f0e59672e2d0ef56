/*
 * Builds the body for the class-type endpoint from the caller's identity values and a content
 * string. The request is aimed at that endpoint under the current base.
 */
package com.zalveno.ztgarden.net.request;

import org.json.JSONObject;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

/**
 * Lists the class types that have cameras.
 */
public class ClassTypeRequest extends ApiRequest<String> {

    public ClassTypeRequest(String userId, String schoolId, String appType, String appKey, String timeSpan, String mobileType, String content, String mobileSerialnumber) {
        setPath(ApiClient.CLASS_TYPE_URL);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", userId);
            jsonObject.put("schoolid", schoolId);
            jsonObject.put("appType", appType);
            jsonObject.put("appKey", appKey);
            jsonObject.put("timeSpan", timeSpan);
            jsonObject.put("mobileType", mobileType);
            // content is sent as given; a null content makes put drop the key, so the body then
            // carries no content field at all.
            jsonObject.put("content", content);
            jsonObject.put("mobileSerialnumber", mobileSerialnumber);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setBody(jsonObject.toString());
        setBaseUrl(ApiClient.BASE_URL);
    }
}
