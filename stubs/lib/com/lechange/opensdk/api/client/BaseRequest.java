package com.lechange.opensdk.api.client;

/**
 * Stand-in for a request to the LeChange camera cloud's open API (com.lechange.opensdk): its
 * method name and its body as sent.
 */
public abstract class BaseRequest {

    public abstract String getMethod();

    public abstract String getBody();
}
