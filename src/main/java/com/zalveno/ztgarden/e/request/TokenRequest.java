/*
 * Builds the upload-token call: the token path on the base URL, with a flat JSON body of account
 * name, password, user code and user and school ids. Unlike the other requests here it sends no
 * app key, time span or device serial.
 */
package com.zalveno.ztgarden.e.request;

import org.json.JSONObject;

import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;

/**
 * Asks for an upload token for the file storage.
 */
public class TokenRequest extends ApiRequest<String> {

    public TokenRequest(String username, String password, String userCode, String userId, String schoolId) {
        setPath(ApiClient.TOKEN_URL);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", username);
            jsonObject.put("password", password);
            jsonObject.put("usercode", userCode);
            jsonObject.put("userid", userId);
            jsonObject.put("schoolid", schoolId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setBody(jsonObject.toString());
        setBaseUrl(ApiClient.BASE_URL);
    }
}
