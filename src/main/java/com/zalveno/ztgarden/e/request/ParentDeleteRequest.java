/*
 * Works like DeleteBabyRequest but names the record by signupFamilyId and targets the
 * parent-delete path; the eight String arguments become one JSON object body sent to the base URL.
 */
package com.zalveno.ztgarden.e.request;

import org.json.JSONObject;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

public class ParentDeleteRequest extends ApiRequest<String> {

    public ParentDeleteRequest(String userid,String schoolid,String appType,String appKey,String timeSpan,String mobileType,String signupFamilyId,String mobileSerialnumber){
        super.setPath(ApiClient.PARENT_DELETE_PATH);
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("userid",userid);
            jsonParam.put("schoolid",schoolid);
            jsonParam.put("appType",appType);
            jsonParam.put("appKey",appKey);
            jsonParam.put("timeSpan",timeSpan);
            jsonParam.put("mobileType",mobileType);
            jsonParam.put("signupFamilyId",signupFamilyId);
            jsonParam.put("mobileSerialnumber",mobileSerialnumber);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The object's text is taken once here, so the request does not follow later changes to
        // the arguments.
        super.setBody(jsonParam.toString());
        super.setUrl(ApiClient.BASE_URL);
    }
}
