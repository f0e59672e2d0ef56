/*
 * Builds the monthly request for ApiClient.MONTHLY_URL. Year and month go in as numeric JSON
 * values alongside the shared keys, and the object is serialized into the body against
 * ApiClient.BASE_URL.
 */
package com.zalveno.ztgarden.e.request;

import org.json.JSONObject;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

public class MonthlyRequest extends ApiRequest<String> {

    public MonthlyRequest(String userId, String schoolId, String appType,
                          Integer year, Integer month, String appKey, String timeSpan,
                          String mobileType, String mobileSerialnumber) {
        setUrl(ApiClient.MONTHLY_URL);
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("userid", userId);
            jsonObject.put("schoolid", schoolId);
            jsonObject.put("appType", appType);
            // Integer values serialize as JSON numbers, so month 7 appears as "month":7 rather
            // than "7". A null Integer leaves its key out.
            jsonObject.put("year", year);
            jsonObject.put("month", month);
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
