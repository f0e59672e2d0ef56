/*
 * onCreate takes the clip path, the optional first-frame image and the module from the intent.
 * Tapping send checks the file, disables the button and uploads the clip; the upload result is
 * moved to the UI thread, and on success send() posts it as a one-attachment entry through
 * HttpTask. The server's answer either broadcasts a reload and closes the screen, or re-enables
 * the button. From the start of an upload until a failure or the screen closes, the button stays
 * disabled, so one tap makes at most one post.
 */
package com.zalveno.ztgarden.videorecording;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.activity.CommonActivity;
import com.zalveno.ztgarden.e.request.PublishAttachmentsRequest;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.util.FileUploader;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.ToastUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发送小视频: the screen the small-video recorder opens after a recording, with the clip's path
 * (VIDEO_URI, or the intent's data for a video picked in the video list), its first frame (VIDEO_SCREENSHOT) and the caller's "module". The clip goes up
 * through FileUploader as a video and is posted to the class circle with
 * PublishAttachmentsRequest (sType "2"); the class circle is then told to reload.
 */
public class SendSmallVideoActivity extends CommonActivity {

    /**
     * Extra keys under which callers pass the clip's file path and the path of its first-frame
     * image.
     */
    public static final String VIDEO_URI = "video_uri";
    public static final String VIDEO_SCREENSHOT = "video_screenshot";

    private EditText contentInput;
    private Button sendButton;
    private String videoPath;
    private String module;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_small_video);
        setTitleText(getString(R.string.send_small_video));
        // The intent's data, set when a video is picked from the list, wins over VIDEO_URI; if its
        // path does not name an existing file, upload reports the file missing.
        videoPath = getIntent().getData() != null ? getIntent().getData().getPath() : getIntent().getStringExtra(VIDEO_URI);
        String screenshot = getIntent().getStringExtra(VIDEO_SCREENSHOT);
        module = getIntent().getStringExtra("module");
        // Without a module from the caller, the upload is filed under "showclass".
        if (module == null) {
            module = "showclass";
        }
        // The screenshot is optional; when none is passed, the image view is left as the layout
        // sets it.
        if (screenshot != null) {
            ((ImageView) findViewById(R.id.iv_video_screenshot)).setImageBitmap(BitmapFactory.decodeFile(screenshot));
        }
        contentInput = (EditText) findViewById(R.id.et_send_content);
        sendButton = (Button) findViewById(R.id.bt_send);
        sendButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // CommonActivity handles the click first, then the send button starts the upload.
        super.onClick(v);
        if (v.getId() == R.id.bt_send) {
            upload();
        }
    }

    private void upload() {
        // The check runs before the button is disabled, so a missing file leaves the button
        // usable.
        if (videoPath == null || !new File(videoPath).exists()) {
            ToastUtil.show(context, "视频文件不存在");
            return;
        }
        // Re-enabled only on an upload or publish failure; on success the activity finishes
        // instead.
        sendButton.setEnabled(false);
        // The "2" passed here matches the sType "2" of the attachment sent in send().
        // runOnUiThread moves the result to the main thread, where the button and toasts may be
        // touched.
        new FileUploader(context).uploadFile(new File(videoPath), module, "2", new FileUploader.UploadCallback() {
            @Override
            public void onResult(final String fileUrl, final Boolean success, final int fileId) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            send(fileUrl, fileId);
                        } else {
                            ToastUtil.show(context, "视频上传失败");
                            sendButton.setEnabled(true);
                        }
                    }
                });
            }
        });
    }

    /** The feed shows the post's Content URL-decoded, so it is sent encoded. */
    private void send(String fileUrl, int fileId) {
        // The text is trimmed and then URL-encoded as UTF-8, e.g. "hi 你" becomes "hi+%E4%BD%A0".
        // UTF-8 is always available, so the catch does not normally run; if it did, the unencoded
        // text would be sent.
        String content = contentInput.getText().toString().trim();
        try {
            content = URLEncoder.encode(content, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The single attachment: its type, the file id the upload returned, and the uploaded
        // file's URL.
        Map<String, Object> video = new HashMap<String, Object>();
        video.put("sType", "2");
        video.put("attachmentID", fileId);
        video.put("attachmentUrl", fileUrl);
        List<Map> attachments = new ArrayList<Map>();
        attachments.add(video);
        // UserInfo2 supplies the app type, app key and time span passed with the request.
        UserInfo2 userInfo = new UserInfo2();
        // The school id is read under the schoolId key joined with the current schoolTag, e.g. tag
        // 1 reads schoolId + "1"; a missing preference gives "" or tag 0.
        new HttpTask(context, new PublishAttachmentsRequest(preferences.getString(PrefKeys.userId, ""),
                preferences.getString(PrefKeys.schoolId + preferences.getInt(PrefKeys.schoolTag, 0), ""),
                userInfo.getAppType(), content, userInfo.getAppKey(), userInfo.getTimeSpan(), attachments,
                preferences.getString(PrefKeys.mobileSerialNumber, "")), new HttpCallbacks.ResponseCallback<String>() {
            @Override
            public void onResponse(String result) {
                // The answer text is read into a Map, and ApiClient.checkStatus decides whether
                // the post succeeded.
                if (ApiClient.checkStatus(JsonUtil.fromJson(result, Map.class))) {
                    ToastUtil.show(context, "发布成功");
                    // The class circle listens for this action; the "share" extra set to "refresh"
                    // makes it reload, and the screen then closes.
                    Intent intent = new Intent("refresh.class.fragment");
                    intent.putExtra("share", "refresh");
                    sendBroadcast(intent);
                    finish();
                } else {
                    ToastUtil.show(context, "发布失败");
                    // Re-enabled so the user can retry; a retry goes through upload() again and
                    // sends the clip once more.
                    sendButton.setEnabled(true);
                }
            }
        }).start();
    }
}
