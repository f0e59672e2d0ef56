/*
 * Sets up the RongIM chat client once for the application and handles its global events. init
 * creates one instance, whose constructor keeps the application context, initialises the client in
 * the main or push process, registers send, receive and connection listeners, and then reads user
 * values from preferences. The connection listener logs the user out when another client takes
 * over the account. That logout resets the stored login state, stops push and analytics, logs out
 * of RongIM and opens the login screen in a fresh task. getProcessName is public so
 * NewsDetailFragment can make the same main-process check.
 */
package com.zalveno.ztgarden.fragment.news;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.activity.LoginActivity;
import com.zalveno.ztgarden.fragment.news.model.UserItem;
import com.zalveno.ztgarden.util.AppHelper;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 消息模块
 */

public class NewsModuleInitializer {
    protected AppHelper appHelper;
    private Context context;

    private static final String appContextTag = "IMAppContext";

    private static NewsModuleInitializer instance;
    private List<UserItem> contacts;
    private List<Map> relations = new ArrayList<>();
    private String chatUserId;
    private String deviceId;
    private String clientType;
    private String appVersion;
    private String pendingToken;
    private String pendingNickname;
    private String pendingUserId;
    private String userId;
    private String schoolId;
    private String pendingGroupId;
    /**
     * Stores the application context, which outlives any single activity; RongIM is set up before
     * the preferences are read.
     */
    public NewsModuleInitializer(Context context) {
        this.context = context.getApplicationContext();
        appHelper = new AppHelper(this.context);

        initRongIM();
        loadPreferences();
    }

    private void loadPreferences() {
        this.userId = appHelper.getString(PrefKeys.userId, "");
        int i = appHelper.getInt(PrefKeys.schoolTag, 0);
        this.schoolId = appHelper.getString(PrefKeys.schoolId + i, "");
        this.chatUserId = appHelper.getString(PrefKeys.chatUserId, "");

        com.zalveno.ztgarden.account.UserInfo2 userInfo = new com.zalveno.ztgarden.account.UserInfo2();
        this.deviceId = userInfo.getDeviceId();
        this.appVersion = userInfo.getAppVersion();
        this.clientType = userInfo.getClientType();
    }

    /**
     * Only the first call builds the instance; later calls return without using their context
     * argument.
     */
    public static void init(Context context) {
        if (instance == null){
            synchronized (NewsModuleInitializer.class){
                if ( instance == null){
                    instance = new NewsModuleInitializer(context);
                }
            }
        }
    }

    /**
     * The listeners are registered after initRongClient whether or not that call initialised the
     * client.
     */
    private void initRongIM() {

        RongIM.getInstance().setMessageAttachedUserInfo(true);   //在返回Message对象的地方带上头像和昵称

        initRongClient();
        RongIM.getInstance().setSendMessageListener(new SendMessageListener());
        RongIM.setOnReceiveMessageListener(new ReceiveMessageListener());
        RongIM.setConnectionStatusListener(new ConnectionStatusListener());
    }

    private void logout(boolean kickedByOtherClient) {

        // Turns off automatic login, empties the session and records the disconnected state before
        // any service is stopped.
        appHelper.putString(PrefKeys.autoLogin, "0");
        appHelper.putString(PrefKeys.sessionId, "");
        appHelper.putString(PrefKeys.disconnected, "DISCONNECTED");

        JPushInterface.stopPush(context);

        MobclickAgent.onProfileSignOff();

        RongIM.getInstance().logout();

        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        // NEW_TASK is required to start an activity from the application context, and CLEAR_TASK
        // removes the task's existing activities, so the login screen is left alone in it.
        intent.setFlags((Intent.FLAG_ACTIVITY_CLEAR_TASK) | (Intent.FLAG_ACTIVITY_NEW_TASK));

        // The extra is added only when another client forced the logout, so the login screen can
        // tell the two cases apart.
        if (kickedByOtherClient) {
            intent.putExtra("kickedByOtherClient", true);
        }
        context.startActivity(intent);
    }

    private class ConnectionStatusListener
            implements RongIMClient.ConnectionStatusListener
    {
        @Override
        public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus)
        {
            // Only KICKED_OFFLINE_BY_OTHER_CLIENT is acted on; every other status is ignored.
            switch (connectionStatus) {
                case KICKED_OFFLINE_BY_OTHER_CLIENT:
                    NewsModuleInitializer.this.logout(true);
                    break;
            }
        }
    }

    private void initRongClient() {
        // Initialises the client only in the main process, whose name equals the package name, or
        // in the io.rong.push process; if getProcessName returns null, neither check matches and
        // nothing is initialised.
        if ((context.getApplicationInfo().packageName.equals(getProcessName(context))) ||
                ("io.rong.push".equals(getProcessName(context)))) {
            RongIMClient.init(context);
        }
    }

    public static String getProcessName(Context context) {
        // Finds this process's name by matching its pid against the running app processes; returns
        // null when no entry matches.
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    //会话接收监听
    private class ReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {


        @Override
        public boolean onReceived(Message message, int left) {
            // Logs the conversation type only; types without a case log nothing, and false is
            // returned for every message.
            switch (message.getConversationType()) {
                case PRIVATE:
                    Log.d("MyReceiveMessage","--单聊");
                    break;
                case GROUP:
                    Log.d("MyReceiveMessage","--群组");
                    break;
                case DISCUSSION:
                    Log.d("MyReceiveMessage","--讨论组");
                    break;
                case CHATROOM:
                    Log.d("MyReceiveMessage","--聊天室");
                    break;
                case CUSTOMER_SERVICE:
                    Log.d("MyReceiveMessage","--客服");
                    break;
                case SYSTEM:
                    Log.d("MyReceiveMessage","--系统会话");
                    break;
            }
            return false;
        }
    }


    //会话发送监听
    private class SendMessageListener implements RongIM.OnSendMessageListener {

        @Override
        public Message onSend(Message message) {

            // Returns the message unchanged, so it is sent as built.
            return message;
        }

        @Override
        public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {

            if (message.getSentStatus() == Message.SentStatus.FAILED){
                if (sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_CHATROOM) {
                    //不在聊天室
                } else if (sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_DISCUSSION) {
                    //不在讨论组

                } else if (sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_GROUP) {
                    //不在群组
                } else if (sentMessageErrorCode == RongIM.SentMessageErrorCode.REJECTED_BY_BLACKLIST) {
                    //你在他的黑名单中
                }
            }

            MessageContent messageContent = message.getContent();
            if (messageContent instanceof TextMessage) {//文本消息
                TextMessage textMessage = (TextMessage) messageContent;
            } else if (messageContent instanceof ImageMessage) {//图片消息
                ImageMessage imageMessage = (ImageMessage) messageContent;

            } else if (messageContent instanceof VoiceMessage) {//语音消息
                VoiceMessage voiceMessage = (VoiceMessage) messageContent;
            }else if (messageContent instanceof RichContentMessage) {//图文消息
                RichContentMessage richContentMessage = (RichContentMessage) messageContent;
            }
            // Returns false after every send, whether it failed or not.
            return false;
        }
    }


}
