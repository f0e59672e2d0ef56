/*
 * Builds a request to the week-timetable path on the base URL whose JSON body pairs the Integer
 * weekOrder and year, put as numbers, with user, school, app and device Strings under keys of the
 * same names.
 */
package com.zalveno.ztgarden.e.request;

import org.json.JSONObject;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

public class WeekTimetableRequest extends ApiRequest<String>{

    public WeekTimetableRequest(String userid,String schoolid,String appType,Integer weekOrder,Integer year,String appKey,String timeSpan,String mobileType,String mobileSerialnumber){
        super.setPath(ApiClient.WEEK_TIMETABLE_PATH);
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("userid",userid);
            jsonParam.put("schoolid",schoolid);
            jsonParam.put("appType",appType);
            jsonParam.put("weekOrder",weekOrder);
            jsonParam.put("year",year);
            jsonParam.put("appKey",appKey);
            jsonParam.put("timeSpan",timeSpan);
            jsonParam.put("mobileType",mobileType);
            jsonParam.put("mobileSerialnumber",mobileSerialnumber);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set after the try block, so a put failure still yields a body without that key and the
        // ones after it.
        super.setBody(jsonParam.toString());
        super.setUrl(ApiClient.BASE_URL);
    }
}
