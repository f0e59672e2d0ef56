/*
 * Builds the content-post request for ApiClient.CONTENT_POST_URL. The user, school, app and device
 * values and the content text go into one JSONObject, whose string form becomes the body, with
 * ApiClient.BASE_URL as the base.
 */
package com.zalveno.ztgarden.e.request;

import org.json.JSONObject;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

public class ContentPostRequest extends ApiRequest<String> {


    public ContentPostRequest(String userId, String schoolId, String appType,
                              String appKey, String timeSpan,
                              String mobileType, String content, String mobileSerialnumber) {
        setUrl(ApiClient.CONTENT_POST_URL);
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("userid", userId);
            jsonObject.put("schoolid", schoolId);
            jsonObject.put("appType", appType);
            jsonObject.put("appKey", appKey);
            jsonObject.put("timeSpan", timeSpan);
            jsonObject.put("mobileType", mobileType);

            // The content string is stored as given. JSONObject.toString escapes quotes and
            // control characters when the body is serialized.
            jsonObject.put("content", content);
            jsonObject.put("mobileSerialnumber", mobileSerialnumber);

        } catch (Exception e) {
            e.printStackTrace();
        }
        setBody(jsonObject.toString());
        setBaseUrl(ApiClient.BASE_URL);
    }

}
