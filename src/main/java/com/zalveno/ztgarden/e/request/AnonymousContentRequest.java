/*
 * Builds a request to the anonymous-content path on the base URL whose body is a JSON object of
 * the nine constructor arguments, each under a key of the same name; isAnonymity goes in as a JSON
 * number rather than as text.
 */
package com.zalveno.ztgarden.e.request;

import org.json.JSONObject;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

public class AnonymousContentRequest extends ApiRequest<String> {
    public AnonymousContentRequest(String userid, String schoolid, String appType, String content, Integer isAnonymity, String appKey, String timeSpan, String mobileType, String mobileSerialnumber) {
        super.setPath(ApiClient.ANONYMOUS_CONTENT_PATH);
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("userid", userid);
            jsonParam.put("schoolid", schoolid);
            jsonParam.put("content", content);
            jsonParam.put("isAnonymity", isAnonymity);
            jsonParam.put("appType", appType);
            jsonParam.put("appKey", appKey);
            jsonParam.put("timeSpan", timeSpan);
            jsonParam.put("mobileType", mobileType);
            jsonParam.put("mobileSerialnumber", mobileSerialnumber);
        } catch (Exception e) {
            // A failed put is only printed, and the body is still set from whatever was added
            // before it.
            e.printStackTrace();
        }
        super.setBody(jsonParam.toString());
        super.setUrl(ApiClient.BASE_URL);
    }
}
