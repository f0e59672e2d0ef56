/*
 * Builds the body for the user-info endpoint, naming both the calling user and the chat user asked
 * about. The request is aimed at that endpoint under the current base.
 */
package com.zalveno.ztgarden.net.request;

import org.json.JSONObject;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

/**
 * Asks for the name, photo and relations of a chat user.
 */
public class UserInfoRequest extends ApiRequest<String> {

    public UserInfoRequest(String userId, String schoolId, String appType, String chatUserId, String appKey, String timeSpan, String mobileSerialnumber) {
        setPath(ApiClient.USER_INFO_URL);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", userId);
            jsonObject.put("schoolid", schoolId);
            jsonObject.put("appType", appType);
            // userid identifies the caller, and chatUserId the other user whose details are
            // wanted; swapping them compiles and silently asks about the wrong person.
            jsonObject.put("chatUserId", chatUserId);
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
