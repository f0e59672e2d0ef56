/*
 * Builds the module request for ApiClient.MODULE_URL. It sends moduleCode with the shared user,
 * school, app, mobile type and device keys as a JSON body against ApiClient.BASE_URL.
 */
package com.zalveno.ztgarden.e.request;

import org.json.JSONObject;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

public class ModuleRequest extends ApiRequest<String> {

    public ModuleRequest(String userId,  String schoolId,
                         String moduleCode, String appType,
                         String appKey, String timeSpan,
                         String mobileType, String mobileSerialnumber) {
        setUrl(ApiClient.MODULE_URL);
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("userid", userId);
            jsonObject.put("schoolid", schoolId);
            // moduleCode is passed through as a string. A null code drops the key, because
            // JSONObject.put with a null value removes the mapping.
            jsonObject.put("moduleCode", moduleCode);
            jsonObject.put("appType", appType);
            jsonObject.put("appKey", appKey);
            jsonObject.put("timeSpan", timeSpan);
            jsonObject.put("mobileType", mobileType);
            jsonObject.put("mobileSerialnumber", mobileSerialnumber);

        } catch (Exception e) {
            e.printStackTrace();
        }
        setBody(jsonObject.toString());
        setBaseUrl(ApiClient.BASE_URL);
    }

}
