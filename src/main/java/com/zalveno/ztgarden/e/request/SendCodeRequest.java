/*
 * Builds the request for an SMS code: the send-code path on the base URL, with a flat JSON body of
 * the mobile number, the code type and the shared app and device fields.
 */
package com.zalveno.ztgarden.e.request;

import org.json.JSONObject;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

/**
 * Asks for an SMS code for a mobile number; type says what the code is for.
 */
public class SendCodeRequest extends ApiRequest<String> {

    public SendCodeRequest(String mobile, String appKey, int type, String appType, String timeSpan, String mobileSerialnumber) {
        setPath(ApiClient.SEND_CODE_URL);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", mobile);
            jsonObject.put("appKey", appKey);
            // type is put as an int, so it goes out as a JSON number rather than a string.
            jsonObject.put("type", type);
            jsonObject.put("appType", appType);
            jsonObject.put("timeSpan", timeSpan);
            jsonObject.put("mobileSerialnumber", mobileSerialnumber);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setBody(jsonObject.toString());
        setBaseUrl(ApiClient.BASE_URL);
    }
}
