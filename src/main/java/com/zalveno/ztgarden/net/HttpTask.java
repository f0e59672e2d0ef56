package com.zalveno.ztgarden.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends a request off the main thread and hands the answer text to the callback on the main
 * thread. When the server can't be reached the callback is not called.
 */
public class HttpTask {
    private static final String TAG = "HttpTask";
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final ApiRequest<String> request;
    private final HttpCallbacks.ResponseCallback<String> callback;

    public HttpTask(Context context, ApiRequest<String> request, HttpCallbacks.ResponseCallback<String> callback) {
        this.request = request;
        this.callback = callback;
    }

    /**
     * Every caller passes true; nothing says what it means, so it changes nothing here.
     */
    public HttpTask(Context context, ApiRequest<String> request, HttpCallbacks.ResponseCallback<String> callback, boolean flag) {
        this(context, request, callback);
    }

    public void start() {
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String response = ApiClient.execute(request);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(response);
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "request to " + request.getUrl() + " failed", e);
                }
            }
        });
    }
}
