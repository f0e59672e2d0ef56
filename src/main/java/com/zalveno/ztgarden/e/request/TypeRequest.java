/*
 * Builds the type request for ApiClient.TYPE_URL. It puts a single type string with the shared
 * user, school, app and device values into a JSON body against ApiClient.BASE_URL.
 */
package com.zalveno.ztgarden.e.request;

import org.json.JSONObject;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

public class TypeRequest extends ApiRequest<String> {

    public TypeRequest(String userId, String schoolId, String appType, String type, String appKey, String timeSpan, String mobileSerialnumber) {

        setUrl(ApiClient.TYPE_URL);
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("userid", userId);
            jsonObject.put("schoolid", schoolId);
            jsonObject.put("appType", appType);
            // The type string is passed through unchanged. A null type drops the "type" key from
            // the body.
            jsonObject.put("type", type);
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
