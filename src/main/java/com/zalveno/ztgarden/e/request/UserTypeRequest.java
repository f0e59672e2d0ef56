/*
 * Builds the user-type request for ApiClient.USER_TYPE_URL. It sends userType alongside the shared
 * user, school, app and device values as a JSON body against ApiClient.BASE_URL.
 */
package com.zalveno.ztgarden.e.request;

import org.json.JSONObject;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

public class UserTypeRequest extends ApiRequest<String> {

    /**
     * The seven String parameters map one-to-one onto seven keys with no validation. A null
     * argument leaves its key out of the body.
     */
    public UserTypeRequest(String userid, String schoolId, String appType, String userType, String appKey, String timeSpan, String mobileSerialnumber) {

        setUrl(ApiClient.USER_TYPE_URL);
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("userid", userid);
            jsonObject.put("schoolid", schoolId);
            jsonObject.put("appType", appType);
            jsonObject.put("userType", userType);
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
