/*
 * Posts the user, school and class ids with the device fields as a JSON body to COMMUNICATE_URL on
 * BASE_URL.
 */
package com.zalveno.ztgarden.e.request;

import org.json.JSONObject;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

/**
 * Lists the kids of a class with their parents, for the address book.
 */
public class CommunicateRequest extends ApiRequest<String> {

    public CommunicateRequest(String userId, String schoolId, String classId, String appType, String appKey, String timeSpan, String mobileType, String mobileSerialnumber) {
        setPath(ApiClient.COMMUNICATE_URL);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", userId);
            jsonObject.put("schoolid", schoolId);
            // The class id is a String here, so it is sent as JSON text, not as a number. A null
            // value removes the key.
            jsonObject.put("classid", classId);
            jsonObject.put("appType", appType);
            jsonObject.put("appKey", appKey);
            jsonObject.put("timeSpan", timeSpan);
            jsonObject.put("mobileType", mobileType);
            jsonObject.put("mobileSerialnumber", mobileSerialnumber);
        } catch (Exception e) {
            // Errors from put are only printed, and the body is still set from the fields added
            // before the failure.
            e.printStackTrace();
        }
        setBody(jsonObject.toString());
        setBaseUrl(ApiClient.BASE_URL);
    }
}
