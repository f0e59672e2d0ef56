/*
 * Builds a JSON body with the user, school, device, class id and content fields for
 * CLASS_CAMERA_LIST_URL on BASE_URL.
 */
package com.zalveno.ztgarden.e.request;

import org.json.JSONObject;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

/**
 * Lists the cameras of one class; CameraListParams with the class id in place of the type.
 */
public class ClassCameraListParams extends ApiRequest<String> {

    public ClassCameraListParams(String userid, String schoolid, String appType, String appKey, String timeSpan, String mobileType, Integer classid, String content, String mobileSerialnumber) {
        setPath(ApiClient.CLASS_CAMERA_LIST_URL);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", userid);
            jsonObject.put("schoolid", schoolid);
            jsonObject.put("appType", appType);
            jsonObject.put("appKey", appKey);
            jsonObject.put("timeSpan", timeSpan);
            jsonObject.put("mobileType", mobileType);
            // classid is an Integer, so it is sent as a JSON number. If it is null, org.json
            // removes the key, and the body has no classid.
            jsonObject.put("classid", classid);
            jsonObject.put("content", content);
            jsonObject.put("mobileSerialnumber", mobileSerialnumber);
        } catch (Exception e) {
            // Errors from put are only printed, and whatever was added before them is still sent.
            e.printStackTrace();
        }
        setBody(jsonObject.toString());
        setBaseUrl(ApiClient.BASE_URL);
    }
}
