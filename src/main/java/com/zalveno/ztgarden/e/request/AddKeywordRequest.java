/*
 * Sends the keyword with the user, school and device fields as one JSON body to ADD_KEYWORD_URL on
 * BASE_URL.
 */
package com.zalveno.ztgarden.e.request;

import org.json.JSONObject;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

/**
 * Adds one monitored keyword, sent under "content".
 */
public class AddKeywordRequest extends ApiRequest<String> {

    public AddKeywordRequest(String userid, String schoolid, String appType, String appKey, String timeSpan, String mobileType, String content, String mobileSerialnumber) {
        setPath(ApiClient.ADD_KEYWORD_URL);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", userid);
            jsonObject.put("schoolid", schoolid);
            jsonObject.put("appType", appType);
            jsonObject.put("appKey", appKey);
            jsonObject.put("timeSpan", timeSpan);
            jsonObject.put("mobileType", mobileType);
            // org.json drops a key whose value is null, so a null content is left out of the body,
            // not sent as null.
            jsonObject.put("content", content);
            jsonObject.put("mobileSerialnumber", mobileSerialnumber);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setBody(jsonObject.toString());
        setBaseUrl(ApiClient.BASE_URL);
    }
}
