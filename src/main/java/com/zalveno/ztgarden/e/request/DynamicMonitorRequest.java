/*
 * Posts the user, school and class ids, the page number and size, and the device fields as a JSON
 * body to DYNAMIC_MONITOR_URL on BASE_URL.
 */
package com.zalveno.ztgarden.e.request;

import org.json.JSONObject;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

/**
 * Lists a page of the class's posts that hit a monitored keyword.
 */
public class DynamicMonitorRequest extends ApiRequest<String> {

    public DynamicMonitorRequest(String userId, String schoolId, String classId, String appType, Integer pagenum, Integer pagesize, String appKey, String timeSpan, String mobileType, String mobileSerialnumber) {
        setPath(ApiClient.DYNAMIC_MONITOR_URL);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", userId);
            jsonObject.put("schoolid", schoolId);
            jsonObject.put("classid", classId);
            jsonObject.put("appType", appType);
            // The page number and size are Integers, so they are sent as JSON numbers. A null one
            // leaves its key out, because org.json removes keys set to null.
            jsonObject.put("pagenum", pagenum);
            jsonObject.put("pagesize", pagesize);
            jsonObject.put("appKey", appKey);
            jsonObject.put("timeSpan", timeSpan);
            jsonObject.put("mobileType", mobileType);
            jsonObject.put("mobileSerialnumber", mobileSerialnumber);
        } catch (Exception e) {
            // A failed put is only printed, and the request still carries every key added before
            // it.
            e.printStackTrace();
        }
        setBody(jsonObject.toString());
        setBaseUrl(ApiClient.BASE_URL);
    }
}
