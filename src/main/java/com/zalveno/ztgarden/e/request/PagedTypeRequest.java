/*
 * Builds a paged type request for ApiClient.PAGED_TYPE_URL. It puts the page number, page size and
 * the shared user, school, app, mobile type and device values into one JSON body against
 * ApiClient.BASE_URL.
 */
package com.zalveno.ztgarden.e.request;

import org.json.JSONObject;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

public class PagedTypeRequest extends ApiRequest<String> {

    public PagedTypeRequest(String userId, String schoolId, String appType,
                            Integer pagenum, Integer pagesize,
                            String appKey, String timeSpan, String mobileType,String mobileSerialnumber) {

        setUrl(ApiClient.PAGED_TYPE_URL);
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("userid", userId);
            jsonObject.put("schoolid", schoolId);
            jsonObject.put("appType", appType);
            // pagenum comes before pagesize here, unlike PagedSchoolRequest. Each Integer becomes
            // a JSON number, so 1 and 10 give "pagenum":1,"pagesize":10.
            jsonObject.put("pagenum", pagenum);
            jsonObject.put("pagesize", pagesize);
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
