/*
 * Uploads local images and videos to Qiniu cloud storage for the signed-in user. Each upload first
 * fetches an upload token from the app's server on a new background thread, using the stored user
 * id, the current school id and the credentials from UserInfo2. Only once that token is in hand
 * does it pass the file to Qiniu's UploadManager. Both upload methods build the same object key
 * layout and the same x: custom parameters, and the code reads fileId and fileUrl from the JSON
 * reply. Token results and the outcome of uploadFiles arrive on the background token thread, so a
 * callback that touches views must post to the main thread.
 */
package com.zalveno.ztgarden.util;

import android.content.Context;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.account.UploadedFile;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.e.request.TokenRequest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUploader {

    /**
     * Used only to build AppHelper for reading the stored user id and school preferences.
     */
    Context context;
    private com.qiniu.android.storage.Configuration uploadManager;
    /**
     * Marked volatile, so a write from cancel() on one thread is visible to other threads.
     */
    private volatile boolean cancelled = false;

    public FileUploader(Context context) {
        this.context = context;
    }

    /**
     * Reads the ids and credentials on the calling thread, then sends the token request on a new
     * thread and reports through callback on that thread. Success needs status "0" in the reply
     * and a data field whose text is JSON holding token. Any other status gives ("", false), and a
     * network or parsing exception is logged and also gives ("", false).
     */
    public void fetchToken(final TokenCallback callback) {

        AppHelper appHelper = new AppHelper(this.context);
        final String userId = appHelper.getString(PrefKeys.userId, "");
        // The school id is stored under PrefKeys.schoolId followed by the current school tag, so
        // with tag 2 it reads that key plus "2"; the tag defaults to 0.
        final String schoolId = appHelper.getString(PrefKeys.schoolId + appHelper.getInt(PrefKeys.schoolTag, 0), "");
        UserInfo2 user = new UserInfo2();
        final String username = user.getUsername();
        final String password = user.getPassword();
        final String userCode = user.getUserCode();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    TokenRequest tokenRequest = new TokenRequest(username, password, userCode, userId, schoolId);
                    String res = ApiClient.execute(tokenRequest);
                    LogUtils.logWithPrefix("---res", res);
                    JSONObject jsonObject = new JSONObject(res);
                    if ("0".equals(jsonObject.getString("status"))) {
                        String data = jsonObject.getString("data");
                        // data is read as a string, so it is parsed a second time to reach token.
                        JSONObject dataObject = new JSONObject(data);
                        String token = dataObject.getString("token");
                        callback.onToken(token, true);
                        return;
                    } else {
                        callback.onToken("", false);
                        return;
                    }
                } catch (Exception e) {
                    LogUtils.logWithPrefix("---e", e.toString());
                    callback.onToken("", false);
                    return;
                }
            }
        }).start();
    }

    private void initUploadManager() {
        // upload configuration; it is built but not passed to the uploads below
        this.uploadManager = new com.qiniu.android.storage.Configuration.Builder().chunkSize(512 * 1024)
                .putThreshhold(1024 * 1024)
                .connectTimeout(10)
                .useHttps(true)
                .responseTimeout(60)
                .build();
    }

    /**
     * fileType: 1:图片；2:视频
     */
    public void uploadFile(final File file, String module, String fileType, final UploadCallback callback) {
        // A fresh token is fetched on every call. The callback then gets (fileUrl, isOK, fileId)
        // from Qiniu's reply, or (null, false, 0) when no token came back.
        initUploadManager();

        SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
        String timeStr = sdf.format(new Date());
        String uuid = UUID.randomUUID().toString();
        String userCode = new UserInfo2().getUserCode();

        AppHelper appHelper = new AppHelper(this.context);
        String userId = appHelper.getString(PrefKeys.userId, "");
        int currentSchoolTag = appHelper.getInt(PrefKeys.schoolTag, 0);
        String schoolId = appHelper.getString(PrefKeys.schoolId + currentSchoolTag, "");

        // The object key has the form jygy/photo/schoolId/userCode/ followed by time, UUID and
        // extension. At 14:05:09 the file part is 140509 followed by the 36-character UUID, so
        // keys stay unique within one second. Only fileType "2" gives .mp4; every other value,
        // including null, gives .jpg.
        final String name = "jygy/photo/" + schoolId + "/" + userCode + "/" + timeStr + uuid + ("2".equals(fileType) ? ".mp4" : ".jpg");

        // Keys with the x: prefix are Qiniu custom variables sent along with the upload; classID
        // and kidID are a single space rather than empty.
        final Map<String, String> params = new HashMap<>();
        params.put("x:userID", userId);
        params.put("x:schoolID", schoolId);
        params.put("x:classID", " ");
        params.put("x:kidID", " ");
        params.put("x:module", module);
        params.put("x:userType", "1");
        params.put("x:fileType", fileType);

        fetchToken(new TokenCallback() {
            @Override
            public void onToken(String token, Boolean success) {
                if (success) {
                    LogUtils.logWithPrefix("---Token", "---");
                    // Each put is done by a new UploadManager with default settings.
                    com.qiniu.android.storage.UploadManager uploadManager1 = new com.qiniu.android.storage.UploadManager();
                    uploadManager1.put(file, name, token, new com.qiniu.android.storage.UpCompletionHandler() {
                        @Override
                        public void complete(String key, com.qiniu.android.http.ResponseInfo info, JSONObject response) {

                            int fileId = 0;
                            String fileUrl = "";
                            // If the response lacks either field, fileId stays 0 and fileUrl stays
                            // "", yet the success flag still follows info.isOK() alone.
                            try {
                                if (response != null) {
                                    fileId = response.getInt("fileId");
                                    fileUrl = response.getString("fileUrl");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (info.isOK()) {
                                callback.onResult(fileUrl, true, fileId);
                            } else {
                                callback.onResult(fileUrl, false, fileId);
                            }
                            LogUtils.logWithPrefix("---qiniu", key + ",\r\n " + info + ",\r\n " + response);
                        }
                    },
                    new com.qiniu.android.storage.UploadOptions(params, null, false, null, null));
                } else {
                    callback.onResult(null, false, 0);
                }
            }
        });
    }

    /**
     * Uploads the given paths one at a time on the token thread, blocking on a latch until each
     * completion arrives, then reports once. It passes the UploadedFile list in upload order with
     * true only when every path yielded an entry, and (null, false) otherwise. With three paths
     * and one failed or unparseable reply, 2 != 3 gives (null, false). An empty list gives (empty
     * list, true), and a token failure gives (null, false).
     */
    public void uploadFiles(final List<String> files, final String module, final MultiUploadCallback callback) {
        // Completion handlers fill this list and it is read after the loop; each file's latch
        // makes sure its add happens before the next iteration starts.
        final List<UploadedFile> fileList = new ArrayList<>();

        // Catches only what fetchToken throws while reading preferences and starting its thread;
        // onToken runs later on that other thread.
        try {
            fetchToken(new TokenCallback() {
                @Override
                public void onToken(String token, Boolean success) {
                    if (success) {
                        for(int i = 0; i < files.size(); i++) {
                            // The latch starts at 1 and is counted down in both branches of
                            // complete, so await returns after each upload finishes, whether or
                            // not it succeeded.
                            final CountDownLatch doneSignal = new CountDownLatch(1);
                            // Key and params are rebuilt for each file, so every file gets its own
                            // timestamp and UUID.
                            SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
                            String timeStr = sdf.format(new Date());
                            String uuid = UUID.randomUUID().toString();
                            String userCode = new UserInfo2().getUserCode();

                            AppHelper appHelper = new AppHelper(FileUploader.this.context);
                            String userId = appHelper.getString(PrefKeys.userId, "");
                            int currentSchoolTag = appHelper.getInt(PrefKeys.schoolTag, 0);
                            String schoolId = appHelper.getString(PrefKeys.schoolId + currentSchoolTag, "");

                            String suffix = ".jpg";
                            String fileType = "1";
                            // An ".mp4" file goes up as video; any other, such as a ".png" or
                            // ".jpeg" picture of the album, as an image.
                            if(files.get(i).endsWith(".mp4")) {
                                suffix = ".mp4";
                                fileType = "2";

                            }
                            String fileStr = "jygy/photo/" + schoolId + "/" + userCode + "/" + timeStr + uuid + suffix;

                            Map<String, String> params = new HashMap<>();
                            params.put("x:userID", userId);
                            params.put("x:schoolID", schoolId);
                            params.put("x:classID", " ");
                            params.put("x:kidID", " ");
                            params.put("x:module", module);
                            params.put("x:userType", "1");
                            params.put("x:fileType", fileType);

                            com.qiniu.android.storage.UploadManager uploadManager1 = new com.qiniu.android.storage.UploadManager();
                            uploadManager1.put(files.get(i), fileStr, token, new com.qiniu.android.storage.UpCompletionHandler() {
                                        @Override
                                        public void complete(String key, com.qiniu.android.http.ResponseInfo info, JSONObject response) {

                                            UploadedFile uploadedFile;
                                            // An entry is added only when the reply is OK and all
                                            // three fields parse; anything else leaves fileList
                                            // one short, which fails the size check after the
                                            // loop.
                                            if (info.isOK()) {

                                                uploadedFile = new UploadedFile();
                                                int fileId = 0;
                                                String fileUrl = null;
                                                // This is the server's type from the reply, separate
                                                // from the loop's fileType that was sent as
                                                // x:fileType.
                                                String fileType = null;
                                                try {
                                                    fileId = response.getInt("fileId");
                                                    fileUrl = response.getString("fileUrl");
                                                    fileType = response.getString("fileType");

                                                    uploadedFile.setFileId(fileId);
                                                    uploadedFile.setFileUrl(fileUrl);
                                                    uploadedFile.setFileType(fileType);

                                                    fileList.add(uploadedFile);

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                    LogUtils.logErrorWithDetail("---e", e.toString());
                                                }

                                                LogUtils.logWithPrefix("---qiniu2", key + ",\r\n " + info + ",\r\n " + response);
                                                doneSignal.countDown();
                                            } else {
                                                doneSignal.countDown();
                                            }
                                        }
                                    },
                                    new com.qiniu.android.storage.UploadOptions(params, null, false, null, null));

                            try {
                                // Blocks the token thread until this file's completion has counted
                                // down.
                                doneSignal.await();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        if(fileList.size() == files.size()){
                            callback.onComplete(fileList, true);
                        } else {
                            callback.onComplete(null, false);
                        }

                    } else {
                        callback.onComplete(null, false);
                        LogUtils.logErrorWithDetail("---获取Token失败", "---");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancel() {
        this.cancelled = true;
    }

    /**
     * result is the file URL from the reply: "" when the reply lacks it, and null when no token
     * was obtained.
     */
    public interface UploadCallback {
        void onResult(String result, Boolean success, int fileId);
    }

    public interface MultiUploadCallback {
        void onComplete(List<UploadedFile> fileList, Boolean success);
    }

    /**
     * token is "" whenever success is false.
     */
    public interface TokenCallback {
        void onToken(String token, Boolean success);
    }

}
