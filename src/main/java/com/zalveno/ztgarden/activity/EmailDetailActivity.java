/*
 * Shows one feedback mail with its replies and lets the user post a reply. The mail map arrives as
 * the "data" extra from start2. initData reads that map and the login values from preferences, and
 * initViews builds the list header (name, time, decoded contents) and then calls loadReplies. Both
 * loadReplies and sendComment send HTTP requests built from the stored ids and give the returned
 * replayList to ReplyAdapter, which renders each reply by anonymity and sender-type rules.
 * onRefresh and onLoadMore set pageNo, and loadReplies uses it to choose which list indicator to
 * stop.
 */
package com.zalveno.ztgarden.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.adapter.BaseListAdapter;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.e.request.PosterDetailRequest;
import com.zalveno.ztgarden.e.request.SendReplyRequest;
import com.zalveno.ztgarden.util.DateUtil;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.Navigator;
import com.zalveno.ztgarden.util.ToastUtil;
import com.zalveno.ztgarden.view.XListView;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * 邮件列表详情
 *
 */
public class EmailDetailActivity extends CommonActivity implements View.OnClickListener, XListView.XListViewListener {

    /**
     * Deserialized from the "data" extra; the keys read from it are "mailID", "replayList",
     * "senderType", "isAnonymity", "senderName", "CreateTime" and "contents".
     */
    private Map mailData;//邮件实体bean
    private String mailId;//邮件的Id
    private String userId;//当前登陆用户的Id
    private String schoolId;
    private String mobileSerialNumber;
    private String appKey;//验证密钥
    private String timeSpan;
    private String senderType;
    /**
     * Also decides how ReplyAdapter names replies from senders of type "1" or "2".
     */
    private String isAnonymity; //是否匿名, 1 为匿名
    private String mobileType;
    private String appType;

    /**
     * 回复列表适配器
     */
    ReplyAdapter replyAdapter;

    private int pageSize = 5;
    /**
     * Set to 1 by onRefresh and incremented by onLoadMore; loadReplies reads it only to choose
     * between stopRefresh and stopLoadMore.
     */
    private int pageNo = 1;

    private InputMethodManager inputMethodManager;

    private TextView nameView,contentView,timeView;//用户名，内容，发送时间
    private LinearLayout headerView;


    /**
     * 回复列表控件
     */
    private XListView replyList;
    private List<Map> replies;//回复列表

    /**
     * 回复输入框
     */
    private EditText commentInput;
    /**
     * 回复按钮
     */
    private Button commentSendButton;

    /**
     * 回复输入栏
     */
    private RelativeLayout sendRow;

    /**
     * Holds the schoolRole preference; the value "1" hides the reply input bar in initViews.
     */
    private String replyHidden;


    /**
     * 邮件详情部分
     */
    private RelativeLayout emailRow;
    private LinearLayout detailContainer;
    private ImageButton backButton;
    private TextView toggleTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_RESIZE resizes the window content when the keyboard opens, so the reply input is
        // not covered by it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_email_detail);
        // initData must run first: initViews reads isAnonymity and replyHidden, and showDetail
        // reads mailData.
        initData();
        initViews();
    }

    @Override
    public void initData() {
        super.initData();
        userId = preferences.getString(PrefKeys.userId, "");
        int index = preferences.getInt(PrefKeys.schoolTag, 0);
        schoolId = preferences.getString(PrefKeys.schoolId + index, "");
        mobileSerialNumber = preferences.getString(PrefKeys.mobileSerialNumber, "");
        // appType, appKey, timeSpan and mobileType come from a new UserInfo2 instance, not from
        // preferences, and are passed to both requests.
        UserInfo2 u = new UserInfo2();
        appType = u.getSchoolId();
        appKey = u.getClassId();
        timeSpan = u.getRoleId();
        mobileType = u.getDeviceId();
        replyHidden = preferences.getString(PrefKeys.schoolRole, "");

        // Precondition: the activity must be started with a Map under "data", as start2 does; a
        // missing extra or a missing "mailID" key throws a NullPointerException here or two lines
        // below.
        mailData = (Map) getIntent().getSerializableExtra("data");
        replies = (List<Map>) mailData.get("replayList");

        mailId = mailData.get("mailID").toString();
        senderType = MapUtils.getString(mailData, "senderType");
        isAnonymity = MapUtils.getString(mailData, "isAnonymity");
    }

    /**
     * 直接启动邮件详情界面
     *
     * @param context 上下文
     * @param data    邮件实体bean的扩展数据对象
     */
    public static void start2(Context context, Map data) {
        Intent watermeterdetailIntent = new Intent(context, EmailDetailActivity.class);
        // The cast requires a Serializable map, for example a HashMap; any other map throws a
        // ClassCastException before the activity starts.
        watermeterdetailIntent.putExtra("data", (Serializable) data);
        context.startActivity(watermeterdetailIntent);
    }

    @Override
    public void initViews() {
        super.initViews();
        if("1".equals(isAnonymity)){
            setTitleText(getResources().getString(R.string.home_Anonymousfeedback));
        }else{
            setTitleText(getResources().getString(R.string.home_Realnamefeedback));
        }

        /* 初始化邮件详情部分 */

        backButton = (ImageButton) findViewById(R.id.title_bar_back);
        backButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }
        );

        // The title bar's right text is the show/hide switch for the mail details; it starts with
        // the hide label because the details start out visible.
        toggleTextView = (TextView) findViewById(R.id.title_bar_right_send);
        toggleTextView.setText(getResources().getString(R.string.home_HideTheText));

        detailContainer = (LinearLayout) findViewById(R.id.ll_mail_detail);
        // The listener reads detailContainer at click time, so after it is reassigned below it
        // toggles the container inside the list header. A container in any state other than
        // VISIBLE or GONE is left unchanged.
        toggleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (detailContainer.getVisibility() == View.VISIBLE) {
                    detailContainer.setVisibility(View.GONE);
                    toggleTextView.setText(getResources().getString(R.string.home_ShowTheText));
                } else if (detailContainer.getVisibility() == View.GONE) {
                    detailContainer.setVisibility(View.VISIBLE);
                    toggleTextView.setText(getResources().getString(R.string.home_HideTheText));
                }
            }
        });

        /* 初始化回复列表部分 */

        replyList = (XListView) findViewById(R.id.lv_mail_detail);
        // Inflated without a parent and added as the list header, so the mail body scrolls
        // together with the replies.
        headerView = (LinearLayout) getLayoutInflater().inflate(R.layout.email_detail_content_menu, null);
        detailContainer = (LinearLayout) headerView.findViewById(R.id.ll_mail_detail);
        nameView = (TextView) headerView.findViewById(R.id.tv_email_detail_name);
        timeView = (TextView) headerView.findViewById(R.id.tv_email_detail_time);
        contentView = (TextView) headerView.findViewById(R.id.tv_email_detail_content);

        // The header is added here, before loadReplies calls setAdapter; older ListView versions
        // require headers to be added before the adapter is set.
        replyList.addHeaderView(headerView);
        replyList.setPullRefreshEnable(true);
        replyList.setXListViewListener(this);
        // Load-more stays off until the first successful loadReplies response turns it on.
        replyList.setPullLoadEnable(false);

        replyAdapter = new ReplyAdapter(getApplicationContext());

        inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);

        commentInput = (EditText) findViewById(R.id.comment_content);
        commentSendButton = (Button) findViewById(R.id.comment_send);

        emailRow = (RelativeLayout) findViewById(R.id.rl_email);
        emailRow.setOnClickListener(this);

        sendRow = (RelativeLayout) findViewById(R.id.rl_send);

        if ("1".equals(replyHidden)) {
            sendRow.setVisibility(View.GONE);
        } else {
            sendRow.setVisibility(View.VISIBLE);
        }

        bindCommentButton();
        showDetail();
        // Loading starts last, after the adapter, header and list exist, because the response
        // callback uses all of them.
        loadReplies();
    }

    public void bindCommentButton() {
        commentSendButton.setOnClickListener(this);
    }

    @Override
    public void showDetail() {
        super.showDetail();
        if("1".equals(isAnonymity)){
            nameView.setText("匿名");
        }else{
            nameView.setText(""+ MapUtils.getString(mailData, "senderName"));
        }
        timeView.setText(""+ MapUtils.getString(mailData, "CreateTime"));

        String str = MapUtils.getString(mailData, "contents");
        try {
            // A '%' not followed by two hex digits becomes "%25" so URLDecoder does not throw on
            // it. For example, "5%+x%21" becomes "5%25+x%21" and decodes to "5% x!", since '+'
            // also decodes to a space.
            str = URLDecoder.decode(str.replaceAll("%(?![0-9a-fA-F]{2})", "%25"), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        contentView.setText(str);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            /* 点击邮件区域时隐藏键盘 */
            case R.id.rl_email:
                hideKeyboard();
                break;

            case R.id.comment_send:
                // The text is trimmed before sending; empty or whitespace-only input is not
                // sent.
                if (commentInput.getEditableText().toString().trim().length() > 0) {
                    sendComment(commentInput.getEditableText().toString().trim());
                }
                break;

            default:
                break;
        }
    }

    /**
     * 发送回复
     *
     * @param content 回复的内容
     */
    private void sendComment(String content) {

        // The reply list shows a reply URL-decoded, so it is sent encoded.
        try {
            // URLEncoder turns a space into '+', for example "hi there" into "hi+there"; the
            // decoding in ReplyAdapter turns it back into a space.
            content = URLEncoder.encode(content, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // If encoding throws, content keeps the raw text and is sent that way.
            e.printStackTrace();
        }
        new HttpTask(activity, new SendReplyRequest(userId, schoolId, appType, mailId, content,
                appKey, timeSpan, mobileType, mobileSerialNumber), new HttpCallbacks.ResponseCallback<String>() {

            @Override
            public void onResponse(String response) {
                Map map = JsonUtil.fromJson(response, Map.class);
                String status = MapUtils.getString(map, "status");
                try {
                    // On success the server's replayList is normalized and passed to the adapter,
                    // the input is cleared and the keyboard hidden. A status of "-11" opens the
                    // logged-in-elsewhere warning, and any other status shows the failure toast.
                    // Exceptions raised while handling the response are only printed.
                    if(ApiClient.checkStatus(map)){
                        List<Map> list = (List<Map>) map.get("replayList");
                        List<Map> repliesList = MapUtils.normalizeList(list);
                        replyAdapter.setData(repliesList);
                        replyAdapter.notifyDataSetChanged();
                        ToastUtil.show(activity, "回复成功");
                        commentInput.setText("");
                        hideKeyboard();
                    }else if ("-11".equals(status)){
                        Navigator.showLoginElsewhereWarning(activity, map);
                    }else {
                        ToastUtil.show(activity, "回复失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, true).start();
    }

    /**
     * 加载回复列表
     */
    private void loadReplies() {

        // The request identifies the mail by mailId and senderType together with the login values
        // read in initData.
        new HttpTask(activity, new PosterDetailRequest(userId, schoolId, appType, mailId, senderType, appKey, timeSpan, mobileSerialNumber),
                new HttpCallbacks.ResponseCallback<String>() {
                    @Override
                    public void onResponse(String response) {
                        Map map = JsonUtil.fromJson(response, Map.class);
                        try {
                            if(ApiClient.checkStatus(map)){
                                // The replies sit under data.replayList here, while the reply
                                // response keeps replayList at its top level.
                                Map data = MapUtils.normalizeMap((Map) map.get("data"));
                                List<Map> list = MapUtils.normalizeList((List) data.get("replayList"));
                                // The first successful response turns pull-to-load on; before
                                // that, only pull-to-refresh is enabled.
                                replyList.setPullLoadEnable(true);
                                replyList.setPullRefreshEnable(true);
                                replyAdapter.setData(list);
                                replyList.setAdapter(replyAdapter);

                                // pageNo 1 means a refresh or the first load, so the list is
                                // invalidated and the refresh indicator stopped; any higher page
                                // stops the load-more indicator instead.
                                if (pageNo == 1) {
                                    replyAdapter.notifyDataSetInvalidated();
                                    replyList.stopRefresh();

                                } else {
                                    replyAdapter.notifyDataSetChanged();
                                    replyList.stopLoadMore();
                                }

                                String time = DateUtil.getCurrentTime();

                                // The header's "last refreshed" time is updated only on success;
                                // on failure only the refresh or load-more indicator is stopped.
                                replyList.setRefreshTime(time);
                            }else {
                                ToastUtil.show(activity, "获取邮件详情失败");
                                // On failure the same pageNo check stops whichever indicator is
                                // running, so the list does not stay in a loading state.
                                if (pageNo == 1) {
                                    replyList.stopRefresh();
                                } else {
                                    replyList.stopLoadMore();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
    }

    /**
     * Renders one reply per row from the maps in dataList; it reads isAnonymity from the enclosing
     * activity.
     */
    class ReplyAdapter extends BaseListAdapter {

        public ReplyAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ReplyViewHolder holder;
            // A recycled row keeps its ReplyViewHolder in its tag, so the three TextViews are
            // looked up only when a row is first inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.email_detail_list_item, null);

                holder = new ReplyViewHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                holder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
                holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
                convertView.setTag(holder);

            } else {
                holder = (ReplyViewHolder) convertView.getTag();
            }
            String type = MapUtils.getString(dataList.get(position),"senderType");
            // Senders of type "3" are colored main_blue and every other type main_color.
            if ("3".equals(type)) {
                holder.nameText.setTextColor(getResources().getColor(R.color.main_blue));
            } else {
                holder.nameText.setTextColor(getResources().getColor(R.color.main_color));
            }

            // For an anonymous mail, replies from senderType "1" or "2" show "匿名" and any other
            // type, for example "3", shows the name. Otherwise the name is followed by ':', and a
            // reply without "senderName" throws a NullPointerException.
            if("1".equals(isAnonymity) && "2".equals(type)){
                holder.nameText.setText("匿名");
            }else if("1".equals(isAnonymity) && "1".equals(type)){
                holder.nameText.setText("匿名");
            }else{
                holder.nameText.setText(dataList.get(position).get("senderName").toString() + ":");
            }

            String str = MapUtils.getString(dataList.get(position),"contents");
            try {
                // Lone '%' signs are escaped in the same way as in showDetail before decoding.
                str = URLDecoder.decode(str.replaceAll("%(?![0-9a-fA-F]{2})", "%25"), "utf-8");

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            holder.contentText.setText(str);
            // Each reply map must contain "CreateTime"; a missing key throws a
            // NullPointerException.
            holder.timeText.setText(dataList.get(position).get("CreateTime").toString());

            return convertView;

        }
    }

    class ReplyViewHolder {
        TextView nameText;
        TextView contentText;
        TextView timeText;
    }

    @Override
    public void onRefresh() {
        // Resetting pageNo makes the response stop the refresh indicator.
        pageNo = 1;
        loadReplies();
    }

    @Override
    public void onLoadMore() {
        // A page above 1 makes the response stop the load-more indicator.
        pageNo = pageNo + 1;
        loadReplies();
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // Nothing happens when the window's soft input mode equals SOFT_INPUT_STATE_HIDDEN, or
        // when no view has focus, because hiding needs the focused view's window token.
        if (activity.getWindow()
                .getAttributes().softInputMode !=
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (activity.getCurrentFocus() != null)
                inputMethodManager
                        .hideSoftInputFromWindow(activity.getCurrentFocus()
                                        .getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
