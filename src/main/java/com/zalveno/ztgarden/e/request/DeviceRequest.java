/*
 * Builds the device request for ApiClient.DEVICE_URL. It places deviceId beside the school, user,
 * app and device keys in a JSON body with ApiClient.BASE_URL as the base.
 */
package com.zalveno.ztgarden.e.request;

import org.json.JSONObject;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

public class DeviceRequest extends ApiRequest<String> {

    /**
     * Takes schoolId before userid, the reverse of most sibling requests. Both are Strings, so a
     * swapped call still compiles.
     */
    public DeviceRequest(String schoolId, String userid, String deviceId,
                         String appType, String appKey, String timeSpan, String mobileSerialnumber) {

        setUrl(ApiClient.DEVICE_URL);
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("schoolid", schoolId);
            jsonObject.put("userid", userid);
            jsonObject.put("deviceId", deviceId);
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
