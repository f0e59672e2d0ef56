/*
 * Builds a request to the photo-list path on the base URL whose JSON body carries pagenum and
 * pagesize, kidid and picType, and user, school, app and device Strings; the four Integers are put
 * as JSON numbers.
 */
package com.zalveno.ztgarden.e.request;

import org.json.JSONObject;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

public class PhotoListRequest extends ApiRequest<String>{
    public PhotoListRequest(String userid,String schoolid,String appType,Integer pagenum,Integer pagesize,String appKey,String timeSpan,Integer kidid,Integer picType,String mobileSerialnumber){
        super.setPath(ApiClient.PHOTO_LIST_PATH);
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("userid",userid);
            jsonParam.put("schoolid",schoolid);
            jsonParam.put("appType",appType);
            jsonParam.put("pagenum",pagenum);
            jsonParam.put("pagesize",pagesize);
            jsonParam.put("appKey",appKey);
            jsonParam.put("timeSpan",timeSpan);
            jsonParam.put("kidid",kidid);
            jsonParam.put("picType",picType);
            jsonParam.put("mobileSerialnumber",mobileSerialnumber);
        } catch (Exception e) {
            // A failed put is printed and skipped past; the body keeps the keys added before it.
            e.printStackTrace();
        }
        super.setBody(jsonParam.toString());
        super.setUrl(ApiClient.BASE_URL);
    }
}
