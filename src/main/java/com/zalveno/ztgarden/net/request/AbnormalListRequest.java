/*
 * Builds the JSON body for the abnormal-list endpoint from the caller's values and points the
 * request at that endpoint under the current base. The request only stores the path and body; it
 * is sent when passed to HttpTask.
 */
package com.zalveno.ztgarden.net.request;

import org.json.JSONObject;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

/**
 * Lists a page of the abnormal three-check records of a date and check type.
 */
public class AbnormalListRequest extends ApiRequest<String> {

    public AbnormalListRequest(String userId, String schoolId, String appType, String date, int checkType, int pagesize, int pagenum, String appKey, String timeSpan, String mobileSerialnumber) {
        setPath(ApiClient.ABNORMAL_LIST_URL);
        // org.json's put with a null value removes the key instead of storing null, so a null
        // String argument leaves its key out of the body. The two int fields are always present.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", userId);
            jsonObject.put("schoolid", schoolId);
            jsonObject.put("appType", appType);
            jsonObject.put("date", date);
            jsonObject.put("checkType", checkType);
            jsonObject.put("pagesize", pagesize);
            jsonObject.put("pagenum", pagenum);
            jsonObject.put("appKey", appKey);
            jsonObject.put("timeSpan", timeSpan);
            jsonObject.put("mobileSerialnumber", mobileSerialnumber);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setBody(jsonObject.toString());
        // BASE_URL is read again here, so init must already have run when this constructor
        // executes.
        setBaseUrl(ApiClient.BASE_URL);
    }
}
