/*
 * Builds a request to the delete-baby path on the base URL, naming the record by signupKidId
 * alongside the user, school, app and device fields, all as Strings in one JSON object body.
 */
package com.zalveno.ztgarden.e.request;

import org.json.JSONObject;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

public class DeleteBabyRequest extends ApiRequest<String>{
    public DeleteBabyRequest(String userid,String schoolid,String appType,String appKey,String timeSpan,String mobileType,String signupKidId,String mobileSerialnumber){
        super.setPath(ApiClient.DELETE_BABY_PATH);
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("userid",userid);
            jsonParam.put("schoolid",schoolid);
            jsonParam.put("appType",appType);
            jsonParam.put("appKey",appKey);
            jsonParam.put("timeSpan",timeSpan);
            jsonParam.put("mobileType",mobileType);
            jsonParam.put("signupKidId",signupKidId);
            jsonParam.put("mobileSerialnumber",mobileSerialnumber);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the try block, so a failed put still leaves a body, missing that field and
        // the ones after it.
        super.setBody(jsonParam.toString());
        super.setUrl(ApiClient.BASE_URL);
    }
}
