/*
 * Merges fixed identity keys with caller-supplied fields into one JSON body for the add-check
 * endpoint. The request only stores the path and body for sending later.
 */
package com.zalveno.ztgarden.net.request;

import org.json.JSONObject;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

import java.util.Map;

/**
 * Saves one three-check record; the entries of params go into the body beside the shared keys.
 */
public class AddCheckRequest extends ApiRequest<String> {

    public AddCheckRequest(String userId, String schoolId, String appType, Map<String, Object> params,
                           String appKey, String timeSpan, String mobileSerialnumber) {
        setPath(ApiClient.ADD_CHECK_URL);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", userId);
            jsonObject.put("schoolid", schoolId);
            jsonObject.put("appType", appType);
            // Entries are written after userid, schoolid and appType, so a params key of the same
            // name replaces those values. appKey, timeSpan and mobileSerialnumber are written
            // afterwards and replace any params entries with those names. A null params map throws
            // here, and the catch then leaves a body holding only the first three keys.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
            jsonObject.put("appKey", appKey);
            jsonObject.put("timeSpan", timeSpan);
            jsonObject.put("mobileSerialnumber", mobileSerialnumber);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setBody(jsonObject.toString());
        setBaseUrl(ApiClient.BASE_URL);
    }
}
