/*
 * Sends a content identifier and type together with user, school, app and device fields as one
 * JSON object body to the content path on the base URL; every argument is a String and goes under
 * a key named after it.
 */
package com.zalveno.ztgarden.e.request;

import org.json.JSONObject;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

public class ContentRequest extends ApiRequest<String> {
    public ContentRequest(String userid,String schoolid,String appType,String contentid,String contenttype,String appKey,String timeSpan,String mobileType,String mobileSerialnumber){
        super.setPath(ApiClient.CONTENT_PATH);
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("userid",userid);
            jsonParam.put("schoolid",schoolid);
            jsonParam.put("appType",appType);
            jsonParam.put("contentid",contentid);
            jsonParam.put("contenttype",contenttype);
            jsonParam.put("appKey",appKey);
            jsonParam.put("timeSpan",timeSpan);
            jsonParam.put("mobileType",mobileType);
            jsonParam.put("mobileSerialnumber",mobileSerialnumber);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Serialised after the try block, so the body is set even when a put threw.
        super.setBody(jsonParam.toString());
        super.setUrl(ApiClient.BASE_URL);
    }
}
