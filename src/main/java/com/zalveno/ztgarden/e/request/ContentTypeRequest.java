/*
 * Takes the same nine arguments and JSON keys as ContentRequest but sends the object to the
 * content-type path on the base URL, so the two differ only in the endpoint.
 */
package com.zalveno.ztgarden.e.request;

import org.json.JSONObject;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

public class ContentTypeRequest extends ApiRequest<String> {

    public ContentTypeRequest(String userid,String schoolid,String appType,String contentid,String contenttype,String appKey,String timeSpan,String mobileType,String mobileSerialnumber){
        super.setPath(ApiClient.CONTENT_TYPE_PATH);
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
            // Exceptions from put are printed and swallowed rather than passed on, so the caller
            // gets a request whatever happened inside the block.
            e.printStackTrace();
        }
        super.setBody(jsonParam.toString());
        super.setUrl(ApiClient.BASE_URL);
    }
}
