/*
 * Shows the group conversation list inside the news screen and supplies names and pictures for the
 * chat library to display. The fragment embeds the library's conversation list fragment in
 * rong_container and registers itself as both the group info provider and the user info provider.
 * It answers those lookups from two lists filled over the network: contacts from one user info
 * request in onActivityCreated, and groups from one request per group conversation, started on
 * each resume. Lookups return null until the matching response has arrived. onResume also
 * reconnects the chat client with the stored token when it is not connected.
 */
package com.zalveno.ztgarden.fragment.news;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.fragment.TitleBarFragment;
import com.zalveno.ztgarden.fragment.news.model.GroupItem;
import com.zalveno.ztgarden.fragment.news.model.UserItem;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.e.request.GroupInfoRequest;
import com.zalveno.ztgarden.net.request.UserInfoRequest;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.ToastUtil;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 群组消息列表
 */

public class NewsDetailFragment extends TitleBarFragment implements RongIM.GroupInfoProvider, RongIM.UserInfoProvider {

    private static final String TAG = "NewsDetailFragment";

    /**
     * Single shared instance handed out by getInstance, so NewsFragment's pager gets the same
     * fragment object each time it asks.
     */
    private static NewsDetailFragment instance;


    /**
     * Request parameters filled in onCreate from stored preferences and device info; the user info
     * and group info requests send them along.
     */
    private String deviceId;
    private String clientType;
    private String appVersion;
    private String userId;
    private String schoolId;
    /**
     * Groups answered by getGroupInfo; null until the first conversation list arrives, then
     * replaced by an empty list on each load and refilled one response at a time.
     */
    private List<GroupItem> groups;
    private List<Integer> ids = new ArrayList<>();
    private String groupType;
    /**
     * Target id of the last conversation seen in loadConversations; loadGroupInfo receives the id
     * as an argument rather than reading this field.
     */
    private String lastGroupId;
    /**
     * Contacts answered by getUserInfo; null until a user info request succeeds.
     */
    private List<UserItem> contacts;

    private List<Map> relations = new ArrayList<>();
    private String pendingRemark;
    private String mobileSerialNumber;
    private String chatUserId;
    public NewsDetailFragment(){

    }

    @Override
    public String getPageName() {
        return TAG;
    }

    /**
     * Creates the fragment lazily on the first call; the second null check under the class lock
     * keeps two threads from each building an instance.
     */
    public static Fragment getInstance() {

        if (instance == null){
            synchronized (NewsDetailFragment.class){
                if (instance == null){
                    instance = new NewsDetailFragment();

                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing keys give empty strings, and those empty values are then sent in the requests.
        userId = helper.getString(PrefKeys.userId,"");
        // The school id is stored per school under the schoolId key with the schoolTag index
        // appended, so a tag of 2 reads that key followed by 2; with no tag stored, index 0 is
        // used.
        int i = helper.getInt(PrefKeys.schoolTag,0);
        schoolId = helper.getString(PrefKeys.schoolId + i ,"");
        chatUserId = helper.getString(PrefKeys.chatUserId, "");
        mobileSerialNumber = helper.getString(PrefKeys.mobileSerialNumber,"");


        com.zalveno.ztgarden.account.UserInfo2 userInfo2 = new com.zalveno.ztgarden.account.UserInfo2();
        deviceId = userInfo2.getDeviceId();
        appVersion = userInfo2.getAppVersion();
        clientType = userInfo2.getClientType();


        // The group provider is registered once here at creation, while the user provider is
        // registered again on every resume.
        registerGroupInfoProvider();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_detail,container,false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once per activity creation, so contacts are loaded once and not refreshed on
        // resume.
        loadUserInfo();


    }

    @Override
    public void onResume() {
        super.onResume();


        // Runs on every resume: the conversation list is added to rong_container once, then the
        // group conversations are reloaded.
        if (getChildFragmentManager().findFragmentById(R.id.rong_container) == null) {
            addConversationList();
        }
        registerUserInfoProvider();

        // Reloads group info on every resume, replacing the groups list each time.
        loadConversations();

        String token = helper.getString(PrefKeys.token, "");
        // Reconnects whenever the client reports any status other than CONNECTED; the token comes
        // from preferences and is empty when none is stored.
        if (RongIM.getInstance().getCurrentConnectionStatus() != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            reconnect(token);
        }
    }

    //导入会话列表界面
    private void addConversationList() {

        ConversationListFragment conversationListFragment = new ConversationListFragment();
        // Builds a rong scheme URI whose host is the app's package name, with path
        // conversationlist and one query parameter per conversation type set to false, so each
        // type is listed per conversation rather than grouped.
        Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话是否聚合显示
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")//设置群组会话非聚合显示
                .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")//设置讨论组会话非聚合显示
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")//设置系统会话非聚合显示
                .build();
        conversationListFragment.setUri(uri);

        // The child fragment manager ties the embedded list to this fragment's lifecycle; the null
        // check in onResume keeps a second copy from being added.
        android.support.v4.app.FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.rong_container, conversationListFragment);
        transaction.commit();


    }


    private void loadUserInfo() {


        // HttpTask runs the request and hands the raw response text to the callback, which parses
        // it into a map.
        new HttpTask(activity, new UserInfoRequest(userId, schoolId, deviceId,chatUserId, appVersion, clientType, mobileSerialNumber), new HttpCallbacks.ResponseCallback<String>() {
            @Override
            public void onResponse(String result) {

                Map json = JsonUtil.fromJson(result, Map.class);

                try{
                    // Any exception thrown while reading the response is caught below and printed,
                    // leaving contacts as far as it had been built.
                    boolean isSuccess = ApiClient.checkStatus(json);

                    if (isSuccess) {
                        Map userInfo = MapUtils.normalizeMap((Map) json.get("userInfo"));

                        // relationList holds one map per relation; each relation produces exactly
                        // one contact below when groupType is 0, 1 or 2, and none for any other
                        // value.
                        relations = MapUtils.normalizeList((List)userInfo.get("relationList"));
                        groupType = MapUtils.getString(userInfo, "groupType");

                        String userType = MapUtils.getString(userInfo, "userType");

                        contacts = new ArrayList<>();
                        for (int i = 0; i < relations.size(); i++) {
                            // photoUrl and userID come from the user's own record, not from the
                            // relation, so every contact built in this loop has the same id and
                            // photo and only the name differs; getUserInfo returns the first of
                            // them.
                            String photoUrl = MapUtils.getString(userInfo, "photoUrl");
                            String userID = MapUtils.getString(userInfo, "userID");


                            String contactRelation = MapUtils.getString(relations.get(i), "relationship");
                            String contactName = MapUtils.getString(relations.get(i), "userName");

                            // Cases below that set no name leave it null, and the contact is still
                            // added with a null name.
                            String name = null;

                            // With groupType 0 only userType 3 gets a name: the relationship and
                            // the user name joined by a hyphen, so relationship A and name B give
                            // A-B.
                            if ("0".equals(groupType)){
                                if ("3".equals(userType)){
                                    name = contactRelation + "-" + contactName;
                                }
                                UserItem contact = new UserItem(userID, name, photoUrl);
                                contacts.add(contact);

                            }

                            // With groupType 1, userType 1 gets relationship-name, userType 2 gets
                            // the 老师 prefix, and any other userType, null included, gets the 园长
                            // prefix; userType 2 with user name B gives 老师-B.
                            if ("1".equals(groupType)) {
                                if ("1".equals(userType)) {
                                    name = contactRelation + "-" + contactName;

                                } else if ("2".equals(userType)){
                                    name = "老师" + "-" + contactName;
                                }else {
                                    name = "园长" +"-" +  contactName;
                                }

                                UserItem contact = new UserItem(userID, name, photoUrl);
                                contacts.add(contact);
                            }

                            if ("2".equals(groupType)) {

                                // parents keep no display name in this group type
                                if (!"1".equals(userType)) {
                                    if ("2".equals(userType)){
                                        name = "老师" + "-" + contactName;
                                    }else {
                                        name = "园长" +"-" +   contactName;
                                    }
                                }
                                UserItem contact = new UserItem(userID, name, photoUrl);
                                contacts.add(contact);
                            }

                        }

                    } else {
                        // A failed status leaves contacts at its previous value, which is null if
                        // no request has succeeded yet.
                        ToastUtil.show(activity, "获取用户信息失败!");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }).start();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onAttach.
        activity.unregisterReceiver(receiver);

    }

    private void registerUserInfoProvider() {

        // Called from onResume, so the provider is set again each time the fragment comes back to
        // the foreground.
        RongIM.setUserInfoProvider(this,true);
    }

    @Override
    public UserInfo getUserInfo(String targetId) {

        // Linear search by id; returns null when contacts is not loaded or holds no match, so the
        // library gets no info for that user.
        if (contacts != null){
            for (UserItem contact : contacts){
                if (contact.getUserId().equals(targetId)){
                    Log.e(TAG, contact.getPhoto());
                    // The first matching contact wins, and its photo string is turned into a Uri
                    // as it is.
                    return new UserInfo(contact.getUserId(), contact.getName(), Uri.parse(contact.getPhoto()));
                }
            }
        }



        return null;
    }

    /**
     * Each successful response adds the group to groups. It also overwrites groupType, which
     * loadUserInfo reads when it names contacts.
     */
    private void loadGroupInfo(String lastGroupId) {

        // lastGroupId here is the parameter, not the field with the same name.
        new HttpTask(activity, new GroupInfoRequest(userId, schoolId, deviceId, lastGroupId, appVersion, clientType, mobileSerialNumber), new HttpCallbacks.ResponseCallback<String>() {
            @Override
            public void onResponse(String result) {

                Map json = JsonUtil.fromJson(result, Map.class);
                try {
                    boolean isSuccess = ApiClient.checkStatus(json);
                    if (isSuccess) {
                        Map groupInfo = MapUtils.normalizeMap((Map) json.get("groupInfo"));

                        String groupID = MapUtils.getString(groupInfo, "groupID");
                        String groupName = MapUtils.getString(groupInfo, "groupName");
                        // groupType is taken from each group response, so after several responses
                        // it holds the value from whichever one was handled last.
                        groupType = MapUtils.getString(groupInfo, "groupType");
                        String groupPhoto = MapUtils.getString(groupInfo, "groupPhoto");

                        GroupItem group = new GroupItem(groupID, groupName, groupPhoto, groupType);
                        // Each response appends one entry, so getGroupInfo finds a group only
                        // after that group's own response has been handled.
                        groups.add(group);

                    } else {

                        // A failed status adds nothing, so that group stays unknown to
                        // getGroupInfo until the next reload.
                        ToastUtil.show(activity, "获取用户信息失败!");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }).start();

    }

    private void loadConversations() {
        // Asks the chat client for GROUP conversations only; the result arrives as a plain Object
        // and is cast to a list.
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                handleConversations((List)o);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }

            // The info of every conversation's group is fetched anew.
            public void handleConversations(List<Conversation> conversation){

                if (conversation != null) {
                    // groups is replaced before any request starts, so lookups return null for
                    // each group until its response comes back.
                    groups = new ArrayList<>();
                    for (Conversation conversations : conversation) {
                        lastGroupId = conversations.getTargetId();
                        loadGroupInfo(lastGroupId);
                    }
                }


            }

        }, Conversation.ConversationType.GROUP);


    }

    private void reconnect(String token) {

        // Reconnects only in the app's main process, whose name equals the package name; if
        // getProcessName finds no matching process it returns null and this check fails.
        if (getActivity().getApplicationInfo().packageName.equals(NewsModuleInitializer.getProcessName(getActivity().getApplicationContext()))) {

            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onSuccess(Object o) {

                    // The library passes the connected user id as the result.
                    handleConnectSuccess((String)o);
                }

                public void handleConnectSuccess(String userId){
                    // Only the stored preference changes, not the chatUserId field; the new value
                    // is read in onCreate.
                    helper.putString(PrefKeys.chatUserId, userId);
                    ToastUtil.show(activity,"重新连接成功");
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }

                @Override
                public void onTokenIncorrect() {

                }
            });

        }


    }


    private void registerGroupInfoProvider() {

        // Registered in onCreate; lookups are answered from groups through getGroupInfo.
        RongIM.setGroupInfoProvider(this,true);
    }

    @Override
    public Group getGroupInfo(String targetId) {

        // Same linear search as getUserInfo but over groups; returns null before loadConversations
        // has filled the list or when the id is absent.
        if (groups != null){
            for (GroupItem group : groups){
                if (group.getId().equals(targetId)){
                    return new Group(group.getId(), group.getName(), Uri.parse(group.getPhoto()));
                }
            }
        }
        return null;
    }

    private BroadcastReceiver receiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registered on every attach with this single action and unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh.setting.NewsDetailFragment");

        activity.registerReceiver(receiver,filter);

    }
}
