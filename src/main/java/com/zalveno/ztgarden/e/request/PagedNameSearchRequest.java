/*
 * Builds a paged name search for ApiClient.PAGED_NAME_SEARCH_URL. It sends the search text under
 * "namelike", with the page number, page size and shared keys, in a JSON body against
 * ApiClient.BASE_URL.
 */
package com.zalveno.ztgarden.e.request;

import org.json.JSONObject;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

public class PagedNameSearchRequest extends ApiRequest<String> {


    public PagedNameSearchRequest(String userId, String schoolId, String appType, String nameLike, Integer pagenum, Integer pagesize,
                                  String appKey, String timeSpan,
                                  String mobileType, String mobileSerialnumber) {
        setUrl(ApiClient.PAGED_NAME_SEARCH_URL);
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("userid", userId);
            jsonObject.put("schoolid", schoolId);
            jsonObject.put("appType", appType);
            // The parameter nameLike is written under the all-lowercase key "namelike", and a null
            // value omits the key.
            jsonObject.put("namelike", nameLike);
            // Both page values are boxed Integers, so a null leaves that key out instead of
            // sending 0.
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
