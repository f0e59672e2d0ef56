/*
 * Builds the school-info request for ApiClient.SCHOOL_INFO3_URL. It sends user, school, app and
 * device values as a JSON body against ApiClient.BASE_URL, carrying the same six keys as
 * AppSessionRequest and BaseSessionRequest.
 */
package com.zalveno.ztgarden.e.request;

import org.json.JSONObject;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

public class SchoolInfoRequest3 extends ApiRequest<String> {

    public SchoolInfoRequest3(String userId, String schoolId, String appType,
                              String appKey, String timeSpan, String mobileSerialnumber) {
        setUrl(ApiClient.SCHOOL_INFO3_URL);
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("userid", userId);
            jsonObject.put("schoolid", schoolId);
            jsonObject.put("appType", appType);
            jsonObject.put("appKey", appKey);
            jsonObject.put("timeSpan", timeSpan);
            jsonObject.put("mobileSerialnumber", mobileSerialnumber);

        } catch (Exception e) {
            // Only prints the error. The body is still set from the keys added before the failure.
            e.printStackTrace();
        }
        setBody(jsonObject.toString());
        setBaseUrl(ApiClient.BASE_URL);
    }

}
