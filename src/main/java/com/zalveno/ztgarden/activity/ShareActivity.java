/*
 * Publishes a post of text and pictures, with the picture paths shared through the static
 * BitmapUtil.selectedPaths. publish() rejects an empty post and disables the button. It then
 * either sends the text at once or uploads the pictures first and turns each uploaded file into an
 * attachment map. send() URL-encodes the text and posts it with PublishAttachmentsRequest. Success
 * clears the shared selection, broadcasts a refresh and closes. Each failure branch turns the
 * button back on.
 */
package com.zalveno.ztgarden.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.account.UploadedFile;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.adapter.ImageGridAdapter;
import com.zalveno.ztgarden.e.request.PublishAttachmentsRequest;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.util.BitmapUtil;
import com.zalveno.ztgarden.util.FileUploader;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布: a class-circle post of text and the pictures in BitmapUtil.selectedPaths (taken with the
 * camera or picked in the album). The pictures go up through FileUploader under the "module"
 * extra, then the post is sent with PublishAttachmentsRequest, and the class circle is told to
 * reload ("refresh.class.fragment").
 */
public class ShareActivity extends CommonActivity {

    private EditText contentInput;
    private Button publishButton;
    private ImageGridAdapter gridAdapter;
    /**
     * This is the "module" extra passed to FileUploader for the pictures; it is null when the
     * starting intent has no such extra.
     */
    private String module;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        setTitleText(getString(R.string.publish));
        module = getIntent().getStringExtra("module");
        contentInput = (EditText) findViewById(R.id.et_share_content);
        GridView photoGrid = (GridView) findViewById(R.id.gv_share_photos);
        gridAdapter = new ImageGridAdapter(context);
        photoGrid.setAdapter(gridAdapter);
        publishButton = (Button) findViewById(R.id.bt_publish);
        publishButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The grid is redrawn each time the screen comes back to the front, so pictures chosen in
        // another screen meanwhile appear.
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.bt_publish) {
            publish();
        }
    }

    private void publish() {
        final String content = contentInput.getText().toString().trim();
        // A post needs text or at least one picture; either one alone is enough.
        if ("".equals(content) && BitmapUtil.selectedPaths.isEmpty()) {
            ToastUtil.show(context, "请输入内容或添加图片");
            return;
        }
        // The button stays off while the upload and request run, which stops a second tap from
        // posting twice.
        publishButton.setEnabled(false);
        if (BitmapUtil.selectedPaths.isEmpty()) {
            // A text-only post skips the upload and sends an empty attachment list.
            send(content, new ArrayList<Map>());
            return;
        }
        // The uploader gets a copy of the paths, so changes to selectedPaths during the upload do
        // not alter the files being sent.
        new FileUploader(context).uploadFiles(new ArrayList<String>(BitmapUtil.selectedPaths), module,
                new FileUploader.MultiUploadCallback() {
                    @Override
                    public void onComplete(final List<UploadedFile> fileList, final Boolean success) {
                        // The result is handled on the UI thread because it shows a toast, touches
                        // the button and starts the next request.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!success) {
                                    ToastUtil.show(context, "图片上传失败");
                                    publishButton.setEnabled(true);
                                    return;
                                }
                                List<Map> attachments = new ArrayList<Map>();
                                // Each uploaded file becomes one map with sType, attachmentID and
                                // attachmentUrl, in the order fileList returns them.
                                for (UploadedFile file : fileList) {
                                    Map<String, Object> attachment = new HashMap<String, Object>();
                                    attachment.put("sType", file.getFileType());
                                    attachment.put("attachmentID", file.getFileId());
                                    attachment.put("attachmentUrl", file.getFileUrl());
                                    attachments.add(attachment);
                                }
                                send(content, attachments);
                            }
                        });
                    }
                });
    }

    /** The feed shows the post's Content URL-decoded, so it is sent encoded. */
    private void send(String content, List<Map> attachments) {
        // If encoding fails, the raw text is sent. With UTF-8, "a b" becomes "a+b" and "你" becomes
        // "%E4%BD%A0".
        String encoded = content;
        try {
            encoded = URLEncoder.encode(content, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        UserInfo2 userInfo = new UserInfo2();
        new HttpTask(context, new PublishAttachmentsRequest(preferences.getString(PrefKeys.userId, ""),
                preferences.getString(PrefKeys.schoolId + preferences.getInt(PrefKeys.schoolTag, 0), ""),
                userInfo.getAppType(), encoded, userInfo.getAppKey(), userInfo.getTimeSpan(), attachments,
                preferences.getString(PrefKeys.mobileSerialNumber, "")), new HttpCallbacks.ResponseCallback<String>() {
            @Override
            public void onResponse(String result) {
                if (ApiClient.checkStatus(JsonUtil.fromJson(result, Map.class))) {
                    ToastUtil.show(context, "发布成功");
                    // The shared selection is cleared only after success. A failed post keeps its
                    // pictures for a retry, while the next post after a success starts empty.
                    BitmapUtil.selectedPaths.clear();
                    Intent intent = new Intent("refresh.class.fragment");
                    intent.putExtra("share", "refresh");
                    sendBroadcast(intent);
                    finish();
                } else {
                    ToastUtil.show(context, "发布失败");
                    // The button comes back on so the same text and pictures can be sent again.
                    publishButton.setEnabled(true);
                }
            }
        }).start();
    }
}
