/*
 * Packs the six constructor arguments into a JSON object under keys of the same names and sends
 * its text as the body to the add-music path on the base URL.
 */
package com.zalveno.ztgarden.e.request;

import org.json.JSONObject;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

public class AddMusicRequest extends ApiRequest<String>{
    public AddMusicRequest(String userid,String schoolid,String appType,String appKey,String timeSpan,String mobileSerialnumber){
        super.setPath(ApiClient.ADD_MUSIC_PATH);
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("userid",userid);
            jsonParam.put("schoolid",schoolid);
            jsonParam.put("appType",appType);
            jsonParam.put("appKey",appKey);
            jsonParam.put("timeSpan",timeSpan);
            jsonParam.put("mobileSerialnumber",mobileSerialnumber);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The body is fixed as text here, so later changes to the arguments do not reach it.
        super.setBody(jsonParam.toString());
        super.setUrl(ApiClient.BASE_URL);
    }
}
