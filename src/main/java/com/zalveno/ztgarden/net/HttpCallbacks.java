package com.zalveno.ztgarden.net;

/**
 * Callbacks of HttpTask.
 */
public class HttpCallbacks {

    /**
     * Gets the server's answer text on the main thread.
     */
    public interface ResponseCallback<T> {
        void onResponse(T response);
    }
}
