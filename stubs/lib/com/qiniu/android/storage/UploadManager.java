/*
 * Unlike the Qiniu SDK, the file never reaches Qiniu storage: it is posted whole to the app's own
 * server, and the Configuration's chunk and threshold settings play no part.
 */
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;
import com.zalveno.ztgarden.net.ApiClient;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Stand-in for the Qiniu SDK's uploads. The cloud storage is not here: the file goes in one HTTP
 * POST to the app's server stand-in at its setting (ApiClient.BASE_URL, path "upload"), with the
 * key, the upload token and the "x:" parameters in the query. The answer comes on the main
 * thread, as the SDK's does.
 */
public class UploadManager {

    public static final String UPLOAD_PATH = "upload";

    private final Handler main = new Handler(Looper.getMainLooper());

    public void put(String filePath, String key, String token, UpCompletionHandler handler, UploadOptions options) {
        put(new File(filePath), key, token, handler, options);
    }

    public void put(final File file, final String key, final String token, final UpCompletionHandler handler,
                    final UploadOptions options) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResponseInfo info;
                JSONObject response = null;
                // Cancellation is checked once, before the request starts, not while bytes are
                // sent as in the SDK.
                if (options != null && options.cancellationSignal != null && options.cancellationSignal.isCancelled()) {
                    info = new ResponseInfo(-2, "cancelled by user");
                } else {
                    try {
                        HttpURLConnection connection = (HttpURLConnection) new URL(uploadUrl(key, token, options)).openConnection();
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", options != null && options.mimeType != null
                                ? options.mimeType : "application/octet-stream");
                        OutputStream out = connection.getOutputStream();
                        out.write(read(new FileInputStream(file)));
                        out.close();
                        int status = connection.getResponseCode();
                        String body = new String(read(status < 400 ? connection.getInputStream() : connection.getErrorStream()), "UTF-8");
                        connection.disconnect();
                        response = body.startsWith("{") ? new JSONObject(body) : null;
                        info = new ResponseInfo(status, status == 200 ? null : body);
                    } catch (Exception e) {
                        info = new ResponseInfo(-1, String.valueOf(e));
                    }
                }
                // Progress is reported only once, as 1, after a successful upload, where the SDK
                // reports it as the upload goes.
                if (info.isOK() && options != null && options.progressHandler != null) {
                    options.progressHandler.progress(key, 1);
                }
                final ResponseInfo result = info;
                final JSONObject answer = response;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.complete(key, result, answer);
                    }
                });
            }
        }).start();
    }

    private static String uploadUrl(String key, String token, UploadOptions options) throws Exception {
        StringBuilder url = new StringBuilder(ApiClient.BASE_URL).append(UPLOAD_PATH)
                .append("?key=").append(URLEncoder.encode(key, "UTF-8"))
                .append("&token=").append(URLEncoder.encode(token, "UTF-8"));
        if (options != null && options.params != null) {
            for (Map.Entry<String, String> param : options.params.entrySet()) {
                url.append('&').append(URLEncoder.encode(param.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
        }
        return url.toString();
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; in != null && (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        if (in != null) {
            in.close();
        }
        return bytes.toByteArray();
    }
}
