/*
 * Builds a date-scoped request for ApiClient.DATE_URL. It puts the date string with the shared
 * user, school, app and device keys into a JSON body sent against ApiClient.BASE_URL.
 */
package com.zalveno.ztgarden.e.request;

import org.json.JSONObject;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

public class DateRequest extends ApiRequest<String> {

    public DateRequest(String userId, String schoolId, String appType, String date, String appKey,
                       String timeSpan, String mobileType, String mobileSerialnumber) {

        setUrl(ApiClient.DATE_URL);
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("userid", userId);
            jsonObject.put("schoolid", schoolId);
            jsonObject.put("appType", appType);
            // The date passes through unparsed, so its format is whatever the caller supplies.
            jsonObject.put("date", date);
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
