/*
 * Builds a teacher-and-date request for ApiClient.TEACHER_DATE_URL. It serializes the user,
 * school, teacher and date values, plus the shared app, mobile type and device values, as the JSON
 * body against ApiClient.BASE_URL.
 */
package com.zalveno.ztgarden.e.request;

import org.json.JSONObject;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

public class TeacherDateRequest extends ApiRequest<String> {

    /**
     * All nine parameters are Strings, ordered userId, schoolId, teacherId, appType, date and so
     * on. A call that swaps any two of them still compiles.
     */
    public TeacherDateRequest(String userId, String schoolId, String teacherId, String appType,String date,String appKey, String timeSpan, String mobileType,String mobileSerialnumber) {
        setUrl(ApiClient.TEACHER_DATE_URL);

        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("userid", userId);
            jsonObject.put("schoolid", schoolId);
            jsonObject.put("teacherid", teacherId);
            jsonObject.put("appType", appType);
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
