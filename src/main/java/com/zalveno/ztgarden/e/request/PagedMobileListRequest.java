/*
 * Builds a paged list request for ApiClient.PAGED_MOBILE_LIST_URL. pagenum and pagesize go in as
 * JSON numbers next to the shared user, school, app, mobile type and device keys, and the
 * serialized object becomes the body.
 */
package com.zalveno.ztgarden.e.request;

import org.json.JSONObject;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

public class PagedMobileListRequest extends ApiRequest<String> {

    public PagedMobileListRequest(String userId, String schoolId,
                                  Integer pagenum, Integer pagesize, String appType,
                                  String appKey, String timeSpan,
                                  String mobileType, String mobileSerialnumber) {
        setUrl(ApiClient.PAGED_MOBILE_LIST_URL);

        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("userid", userId);
            jsonObject.put("schoolid", schoolId);
            // Page values are sent as given, with no range check. For example, pagenum 2 and
            // pagesize 20 become "pagenum":2,"pagesize":20.
            jsonObject.put("pagenum", pagenum);
            jsonObject.put("pagesize", pagesize);
            jsonObject.put("appType", appType);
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
