/*
 * Builds the attendance-record request for ApiClient.ATTENDANCE_RECORD_URL. It maps thirteen
 * string parameters one-to-one onto JSON keys, serializes them as the body and uses
 * ApiClient.BASE_URL as the base.
 */
package com.zalveno.ztgarden.e.request;

import org.json.JSONObject;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

public class AttendanceRecordRequest extends ApiRequest<String> {


    /**
     * All thirteen parameters are Strings, so a call that swaps two of them, such as signinAmtime
     * and signoutAmtime, still compiles and sends the values under the wrong keys. A null argument
     * leaves its key out of the body.
     */
    public AttendanceRecordRequest(String userId, String schoolId, String appType, String date, String workTimeType,
                                   String signinAmtime, String signoutAmtime,String signinPmtime,String signoutPmtime,
                                   String teacherid,String appKey, String timeSpan, String mobileSerialnumber) {
        setUrl(ApiClient.ATTENDANCE_RECORD_URL);
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("userid", userId);
            jsonObject.put("schoolid", schoolId);
            jsonObject.put("appType", appType);
            jsonObject.put("date", date);
            jsonObject.put("workTimeType", workTimeType);
            jsonObject.put("signinAmtime", signinAmtime);
            jsonObject.put("signoutAmtime", signoutAmtime);
            jsonObject.put("signinPmtime", signinPmtime);
            jsonObject.put("signoutPmtime", signoutPmtime);
            jsonObject.put("teacherid", teacherid);

            jsonObject.put("appKey", appKey);
            jsonObject.put("timeSpan", timeSpan);
            jsonObject.put("mobileSerialnumber", mobileSerialnumber);

        } catch (Exception e) {
            // put declares a checked JSONException, so the catch is required. The error is printed
            // and the body is still set.
            e.printStackTrace();
        }
        setBody(jsonObject.toString());
        setBaseUrl(ApiClient.BASE_URL);
    }

}
