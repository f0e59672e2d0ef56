/*
 * Builds a per-kid, per-date request for ApiClient.KID_DATE_URL. It serializes the user, kid,
 * school, date, app and device values as the JSON body against ApiClient.BASE_URL.
 */
package com.zalveno.ztgarden.e.request;

import org.json.JSONObject;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

public class KidDateRequest extends ApiRequest<String> {

    /**
     * The parameter order is userId, kidId, schoolId. With eight String parameters, a misordered
     * call still compiles and sends values under the wrong keys.
     */
    public KidDateRequest(String userId, String kidId, String schoolId, String appType, String date, String appKey, String timeSpan, String mobileSerialnumber) {
        setUrl(ApiClient.KID_DATE_URL);
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("userid", userId);
            jsonObject.put("kidid", kidId);
            jsonObject.put("schoolid", schoolId);
            jsonObject.put("appType", appType);
            jsonObject.put("date", date);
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
