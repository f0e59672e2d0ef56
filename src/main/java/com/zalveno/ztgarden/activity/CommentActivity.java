/*
 * A comment and reply input screen: it takes every request parameter from intent extras, and the
 * token from preferences. Pressing send URL-encodes the trimmed text and posts a CommentRequest.
 * On success it broadcasts the server's commentList, together with the content ID, to the screen
 * named by the "from" extra. The hint text and focus depend on the "isHuifu" extra. The Umeng
 * MobclickAgent is told about each resume and pause.
 */
package com.zalveno.ztgarden.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.util.DensityUtil;
import com.zalveno.ztgarden.statusbar.WindowHelper;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.e.request.CommentRequest;
import com.zalveno.ztgarden.util.AppHelper;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.Navigator;
import com.zalveno.ztgarden.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

/**
 * Implements its own click handling because it extends Activity directly, not the app's common
 * base class.
 */
public class CommentActivity extends Activity implements View.OnClickListener

{
    
    protected Context  context;
    private EditText   commentInput;
    private Button     sendButton;
    private LinearLayout finishLayout;
    private String     userId;
    private String     schoolId;
    private String     appType;
    private String     contentId;
    private String     contentType;
    private String     receiverId;
    private String     receiverType;
    private String     receiverKidId;
    private String     appKey;
    private String     timeSpan;
    private String     mobileType;
    protected AppHelper prefs;
    private String     token;
    private String     secondaryToken;
    private String     fromPage;
    private String     isReply;
    private String     receiverName;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        DensityUtil.setStatusBarColor(this, R.color.line_hui_bg);
        context = this;
        setContentView(R.layout.key_board);
        /** 设置view透明 */
        WindowHelper.setTransparentStatus(this);
        prefs = new AppHelper(context);
        userId = getIntent().getStringExtra("userid");
        schoolId = getIntent().getStringExtra("schoolid");
        appType = getIntent().getStringExtra("appType");
        contentId = getIntent().getStringExtra("contentid");
        contentType = getIntent().getStringExtra("contenttype");
        receiverId = getIntent().getStringExtra("receiverID");
        receiverType = getIntent().getStringExtra("receiverType");
        receiverKidId = getIntent().getStringExtra("receiverKidID");
        appKey = getIntent().getStringExtra("appKey");
        timeSpan = getIntent().getStringExtra("timeSpan");
        mobileType = getIntent().getStringExtra("mobileType");
        fromPage = getIntent().getStringExtra("from");
        isReply = getIntent().getStringExtra("isHuifu");
        receiverName = getIntent().getStringExtra("Name");
        // The token sent with every comment comes from the stored mobile serial number, not from
        // the intent.
        token = prefs.getString(PrefKeys.mobileSerialNumber, "");
        secondaryToken = prefs.getString(PrefKeys.schoolRole, "");
        initViews();
    }

    public void initViews() {
        commentInput = (EditText) findViewById(R.id.comment_content);
        // "yesHuifu" gives a reply hint ending in a colon, and "noHuifu" gives a comment hint. Any
        // other value keeps the layout's default hint and does not request focus.
        if ("yesHuifu".equals(isReply)) {
            //添加颜色
            commentInput.setHintTextColor(getResources().getColor(R.color.time_text));
            commentInput.setHint("回复" + receiverName + ":");
            //默认显示键盘
            commentInput.requestFocus();
        }
        if ("noHuifu".equals(isReply)) {
            //添加颜色
            commentInput.setHintTextColor(getResources().getColor(R.color.time_text));
            commentInput.setHint("评论" + receiverName);
            //默认显示键盘
            commentInput.requestFocus();
        }
        sendButton = (Button) findViewById(R.id.comment_send);
        finishLayout = (LinearLayout) findViewById(R.id.ll_finish);
        bindListeners();
    }
    
    public void bindListeners() {
        sendButton.setOnClickListener(this);
        finishLayout.setOnClickListener(this);
    }

    @Override
    public void onClick( View v ) {
        switch (v.getId()) {
        case R.id.comment_send:
            // Trimmed text is sent unless it is empty. The screen closes at once without
            // waiting for the reply, which is reported only by toast and broadcast.
            if (commentInput.getEditableText().toString().trim().length() > 0) {
                submitComment(commentInput.getEditableText().toString().trim());
            }
            finish();
            break;
        case R.id.ll_finish:
            finish();
            break;
        default:
            break;
        }
    }

    /** The feed and 与我相关 show a comment URL-decoded, so it is sent encoded. */
    private void submitComment( String commentData ) {
        try {
            // URLEncoder turns spaces into "+", so "a b" is sent as "a+b". If encoding fails, the
            // unencoded text is sent.
            commentData = URLEncoder.encode(commentData, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        new HttpTask(context, new CommentRequest(userId, schoolId, appType, contentId, contentType, commentData,
                        receiverId, receiverType, receiverKidId, appKey, timeSpan, mobileType,token), new HttpCallbacks.ResponseCallback<String>() {
            @Override
            public void onResponse( String data ) {
                Map contentList = JsonUtil.fromJson(data, Map.class);
                // Read before checkStatus so that status "-11" can be told apart from other
                // failures.
                String status = MapUtils.getString(contentList, "status");
                try {
                    if (ApiClient.checkStatus(contentList)) {
                        ArrayList<Map> objectList = new ArrayList<Map>();
                        // commentList comes from the top level of the response, not from a "data"
                        // map, and is forwarded unchanged as the "mapList" extra.
                        objectList = (ArrayList<Map>) contentList.get("commentList");
                        ToastUtil.show(context, "评论成功");
                        // Only "classCricle", "growth" and "releatedToMe" send a broadcast, each
                        // on its own action; any other value sends none. A null "from" extra
                        // throws here and is caught below, so no broadcast goes out.
                        if (fromPage.equals("classCricle")) {
                            Intent intent = new Intent();
                            intent.putExtra("contentid", contentId);
                            intent.putExtra("mapList", objectList);
                            intent.setAction("comment.class.fragment");
                            context.sendBroadcast(intent);
                        } else if (fromPage.equals("growth")) {
                            Intent intent = new Intent();
                            intent.putExtra("contentid", contentId);
                            intent.putExtra("mapList", objectList);
                            intent.setAction("comment.growth.fragment");
                            context.sendBroadcast(intent);
                        } else if (fromPage.equals("releatedToMe")) {
                            Intent intent = new Intent();
                            intent.putExtra("contentid", contentId);
                            intent.putExtra("mapList", objectList);
                            intent.setAction("comment.releated.activity");
                            context.sendBroadcast(intent);
                        }
                        finish();
                    } else if ("-11".equals(status)) {
                        Navigator.showLoginElsewhereWarning(context, contentList);
                    } else {
                        ToastUtil.show(context, "评论失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so the analytics session covers only the time this screen is in the
        // foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    

    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    

}
