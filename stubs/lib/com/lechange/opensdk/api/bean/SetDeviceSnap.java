package com.lechange.opensdk.api.bean;

import com.lechange.opensdk.api.client.BaseRequest;

import org.json.JSONObject;

/**
 * Stand-in for the LeChange open API's request to take a snapshot of a camera channel.
 */
public class SetDeviceSnap extends BaseRequest {

    public final Data data = new Data();

    public static class Data {
        public String token;
        public String deviceId;
        public String channelId;
        public boolean encrypt;
    }

    @Override
    public String getMethod() {
        return "setDeviceSnap";
    }

    @Override
    public String getBody() {
        try {
            return new JSONObject().put("method", getMethod()).put("params", new JSONObject()
                    .put("token", data.token).put("deviceId", data.deviceId)
                    .put("channelId", data.channelId).put("encrypt", data.encrypt)).toString();
        } catch (Exception e) {
            return "";
        }
    }
}
