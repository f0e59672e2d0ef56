/*
 * Builds the login request for ApiClient.LOGIN_URL. The mobile number, password and the app and
 * device values become one JSON body, which is serialized and sent with ApiClient.BASE_URL as the
 * base.
 */
package com.zalveno.ztgarden.e.request;

import org.json.JSONObject;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

public class LoginRequest extends ApiRequest<String> {

    public LoginRequest(String mobile, String password, String appkey,
                        String timeSpan, String appType, String mobileSerialnumber) {
        setUrl(ApiClient.LOGIN_URL);
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("mobile", mobile);
            jsonObject.put("password", password);
            // The lowercase parameter appkey is written under the key "appKey", with a capital K.
            jsonObject.put("appKey", appkey);
            jsonObject.put("timeSpan", timeSpan);
            jsonObject.put("appType", appType);
            jsonObject.put("mobileSerialnumber", mobileSerialnumber);

        } catch (Exception e) {
            e.printStackTrace();
        }
        setBody(jsonObject.toString());
        setBaseUrl(ApiClient.BASE_URL);
    }

}
