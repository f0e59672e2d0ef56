package com.lechange.opensdk.api.client;

/**
 * Stand-in for an answer of the LeChange camera cloud's open API: the HTTP status, the API's own
 * return code and message, and the body.
 */
public class BaseResponse {

    private final int code;
    private final String desc;
    private final String apiRetCode;
    private final String apiRetMsg;
    private final String body;

    public BaseResponse(int code, String desc, String apiRetCode, String apiRetMsg, String body) {
        this.code = code;
        this.desc = desc;
        this.apiRetCode = apiRetCode;
        this.apiRetMsg = apiRetMsg;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getApiRetCode() {
        return apiRetCode;
    }

    public String getApiRetMsg() {
        return apiRetMsg;
    }

    public String getBody() {
        return body;
    }
}
