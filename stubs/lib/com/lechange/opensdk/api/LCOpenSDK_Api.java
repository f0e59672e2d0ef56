package com.lechange.opensdk.api;

import com.lechange.opensdk.api.client.BaseRequest;
import com.lechange.opensdk.api.client.BaseResponse;

import java.io.IOException;

/**
 * Stand-in for the LeChange camera cloud's open API, a device cloud that can't be had here: the
 * host is kept, and a request fails as the cloud can't be reached.
 */
public class LCOpenSDK_Api {

    private static String host;

    public static void setHost(String host) {
        LCOpenSDK_Api.host = host;
    }

    public static BaseResponse request(BaseRequest request, int timeoutMillis) throws IOException {
        throw new IOException("LeChange cloud " + host + " not reachable: " + request.getMethod());
    }
}
