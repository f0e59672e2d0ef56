/*
 * Builds the school-user request for ApiClient.SCHOOL_USER_URL. It places school, user, app and
 * device values in a JSON body against ApiClient.BASE_URL.
 */
package com.zalveno.ztgarden.e.request;

import org.json.JSONObject;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

public class SchoolUserRequest extends ApiRequest<String> {


    /**
     * schoolId comes first and userId second, reversed from most siblings. The JSON key names, not
     * the parameter order, decide where each value lands in the body.
     */
    public SchoolUserRequest(String schoolId, String userId,
                             String appType, String appKey, String timeSpan,String mobileSerialnumber) {
        setUrl(ApiClient.SCHOOL_USER_URL);
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("schoolid", schoolId);
            jsonObject.put("userid", userId);
            jsonObject.put("appType", appType);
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
