/*
 * Builds the canteen eating-list call. It targets the eating path on the base URL and sends one
 * flat JSON object as the body. The body holds the user, school and class ids, the date, the meal
 * id "mid", and the shared app and device fields.
 */
package com.zalveno.ztgarden.e.request;

import org.json.JSONObject;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

/**
 * Lists who eats and who doesn't in a canteen on a date.
 */
public class EatingRequest extends ApiRequest<String> {

    public EatingRequest(String userId, String schoolId, String classId, String appType, String date, String mid, String appKey, String timeSpan, String mobileType, String mobileSerialnumber) {
        setPath(ApiClient.EATING_URL);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", userId);
            jsonObject.put("schoolid", schoolId);
            jsonObject.put("classid", classId);
            jsonObject.put("appType", appType);
            jsonObject.put("date", date);
            jsonObject.put("mid", mid);
            jsonObject.put("appKey", appKey);
            jsonObject.put("timeSpan", timeSpan);
            jsonObject.put("mobileType", mobileType);
            jsonObject.put("mobileSerialnumber", mobileSerialnumber);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The body is the JSON text. A null argument leaves its key out, because JSONObject.put
        // removes a key when given null.
        setBody(jsonObject.toString());
        setBaseUrl(ApiClient.BASE_URL);
    }
}
