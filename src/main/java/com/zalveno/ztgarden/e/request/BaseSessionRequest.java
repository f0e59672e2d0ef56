/*
 * Sends the same six keys as AppSessionRequest, but to ApiClient.BASE_SESSION_URL. The constructor
 * fills a JSONObject, serializes it as the body and sets ApiClient.BASE_URL.
 */
package com.zalveno.ztgarden.e.request;

import org.json.JSONObject;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

public class BaseSessionRequest extends ApiRequest<String> {

    public BaseSessionRequest(String userId, String schoolId, String appType, String appKey,
                              String timeSpan, String mobileSerialnumber) {
        setUrl(ApiClient.BASE_SESSION_URL);

        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("userid", userId);
            jsonObject.put("schoolid", schoolId);
            jsonObject.put("appType", appType);
            jsonObject.put("appKey", appKey);
            jsonObject.put("timeSpan", timeSpan);
            jsonObject.put("mobileSerialnumber", mobileSerialnumber);

        } catch (Exception e) {
            // Printing is the only handling here, and construction still completes with the keys
            // gathered so far.
            e.printStackTrace();
        }
        setBody(jsonObject.toString());
        setBaseUrl(ApiClient.BASE_URL);
    }

}
