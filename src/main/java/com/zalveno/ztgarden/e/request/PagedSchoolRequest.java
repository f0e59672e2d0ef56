/*
 * Builds a paged school request for ApiClient.PAGED_SCHOOL_URL from user, school, app, page and
 * device values. These are serialized as the JSON body against ApiClient.BASE_URL.
 */
package com.zalveno.ztgarden.e.request;

import org.json.JSONObject;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

public class PagedSchoolRequest extends ApiRequest<String> {


    /**
     * Takes pagesize before pagenum, the opposite of PagedMobileListRequest and PagedTypeRequest.
     * Both are Integers, so a swapped call still compiles and asks for the wrong page.
     */
    public PagedSchoolRequest(String userId, String schoolId,
                              String appType, Integer pagesize,
                              Integer pagenum, String appKey,String  timeSpan,String mobileSerialnumber) {
        setUrl(ApiClient.PAGED_SCHOOL_URL);
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("userid", userId);
            jsonObject.put("schoolid", schoolId);
            jsonObject.put("appType", appType);
            jsonObject.put("pagesize", pagesize);
            jsonObject.put("pagenum", pagenum);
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
