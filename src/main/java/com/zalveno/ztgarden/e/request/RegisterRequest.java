/*
 * Builds the registration request for ApiClient.REGISTER_URL. Ten string parameters, including
 * version, mobileInfo and addDevice, are mapped onto JSON keys and serialized as the body with
 * ApiClient.BASE_URL as the base.
 */
package com.zalveno.ztgarden.e.request;

import org.json.JSONObject;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

public class RegisterRequest extends ApiRequest<String> {


    public RegisterRequest(String userName, String password,
                           String appType, String appKey, String timeSpan,
                           String mobileType, String version, String mobileInfo,
                           String mobileSerialnumber, String addDevice) {
        setUrl(ApiClient.REGISTER_URL);
        JSONObject jsonObject=new JSONObject();
        try {
            // The parameter userName goes under the lowercase key "username".
            jsonObject.put("username", userName);
            jsonObject.put("password", password);
            jsonObject.put("appType", appType);
            jsonObject.put("appKey", appKey);
            jsonObject.put("timeSpan", timeSpan);
            jsonObject.put("mobileType", mobileType);
            jsonObject.put("version", version);
            jsonObject.put("mobileInfo", mobileInfo);
            jsonObject.put("mobileSerialnumber", mobileSerialnumber);
            // addDevice is a String, not a boolean, so it is sent as a JSON string value exactly
            // as passed.
            jsonObject.put("addDevice", addDevice);

        } catch (Exception e) {
            e.printStackTrace();
        }
        setBody(jsonObject.toString());
        setBaseUrl(ApiClient.BASE_URL);
    }

}
