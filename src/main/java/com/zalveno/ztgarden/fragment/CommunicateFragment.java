/*
 * Shows the class address book: kids sorted by name, fetched from the server for the school and
 * class whose indexes are kept in preferences, with a letter side bar that jumps the list.
 * onCreate reads the user, school and class from preferences, UserInfo2 and
 * MainActivity.schoolList. onViewCreated wires the views and calls loadKidList, whose callback
 * builds Contact objects, sorts them and installs a new CommunicateListAdapter. Two broadcast
 * receivers re-read the school or class index, retitle the page and reload. The title-bar
 * pull-down opens a picker over classList.
 */
package com.zalveno.ztgarden.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.common.Contact;
import com.zalveno.ztgarden.account.KidNameComparator;
import com.zalveno.ztgarden.account.PinyinHelper;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.activity.MainActivity;
import com.zalveno.ztgarden.adapter.CommunicateListAdapter;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.e.request.CommunicateRequest;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.Navigator;
import com.zalveno.ztgarden.util.ToastUtil;
import com.zalveno.ztgarden.view.PullDownPopupWindow;
import com.zalveno.ztgarden.view.SideBar;

import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class CommunicateFragment extends TitleBarFragment {

    /**
     * Single shared instance handed out by getInstance and cleared in onDestroy.
     */
    private static CommunicateFragment instance;
    public static final String TAG = "CommunicateFragment";
    private ImageView pullDownButton;
    private String sessionId;
    View rootView;
    private String schoolCode;
    private String userId;
    /**
     * Contacts built by the last successful load; each load replaces the list rather than
     * appending to it.
     */
    private List<Contact> kidList;
    private String classId;
    private String userRole;
    private String userAccount;
    private String userToken;
    private String schoolId;
    private CommunicateListAdapter adapter;
    private ListView kidListView;
    private SideBar sideBar;
    private TextView floatingHeader;
    /**
     * Class entries of the current school, taken from the "classlist" entry of
     * MainActivity.schoolList; the stored class index is a position in this list, and the
     * pull-down picker is built from it.
     */
    private List<Map> classList;
    private String className;

    //班级选择后接收广播并重新刷新数据信息
    private BroadcastReceiver classChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Only the class changed, so the current school's classList is reused and the
                // index from preferences picks the entry, e.g. index 2 selects the third class;
                // any exception is printed, and fields assigned before the failing step keep their
                // new values.
                int classTag = helper.getInt(PrefKeys.classTag,0);
                classId = MapUtils.getString(classList.get(classTag), "classID");
                className = MapUtils.getString(classList.get(classTag), "className");
                showTitleTextWithPullDown(rootView,className+"的通讯录");
                loadKidList();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_communicate, container,
                false);
    }

    //广播接受者,学校选择
    private BroadcastReceiver schoolChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The school changed, so classList must be replaced from MainActivity.schoolList
                // before the class index is applied to it; the steps after that match the class
                // receiver.
                int schoolTag = helper.getInt(PrefKeys.schoolTag,0);
                // The school code is stored per school under PrefKeys.schoolId followed by the
                // index, e.g. index 1 reads the key PrefKeys.schoolId + "1".
                schoolCode = helper.getString(PrefKeys.schoolId+schoolTag, "");
                classList = (List<Map>)MainActivity.schoolList.get(schoolTag).get("classlist");
                int classTag = helper.getInt(PrefKeys.classTag,0);
                classId = MapUtils.getString(classList.get(classTag), "classID");
                className = MapUtils.getString(classList.get(classTag), "className");
                showTitleTextWithPullDown(rootView,className+"的通讯录");
                loadKidList();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };


    //接受更换学校或班级指令广播
    @Override
    public void onAttach(Activity activity) {
        // Both receivers are registered on the host activity as soon as the fragment attaches, and
        // unregistered in onDetach.
        super.onAttach(activity);
        this.activity = activity;
        IntentFilter intentFilter = new IntentFilter();
        // Class and school changes arrive under separate actions, each handled by its own
        // receiver.
        intentFilter.addAction("change.class.communicatefragment");
        activity.registerReceiver(classChangeReceiver, intentFilter);
        IntentFilter intentFilterSchool= new IntentFilter();
        intentFilterSchool.addAction("change.school.kidfragment");
        activity.registerReceiver(schoolChangeReceiver, intentFilterSchool);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionId = helper.getString(PrefKeys.userId, "");
        sessionId = helper.getString(PrefKeys.userId,"");
        // The school index selects both the stored school code and the entry of
        // MainActivity.schoolList whose class list is used; classList must be set before the class
        // index is applied to it.
        int schoolTag= helper.getInt(PrefKeys.schoolTag,0);
        schoolCode = helper.getString(PrefKeys.schoolId+schoolTag, "");
        schoolId = helper.getString(PrefKeys.mobileSerialNumber,"");
        UserInfo2 userInfo = new UserInfo2();
        // Credentials sent with every kid-list request.
        userId = userInfo.getUserId();
        userRole = userInfo.getUserRole();
        userAccount = userInfo.getUserAccount();
        userToken = userInfo.getUserToken();
        classList = (List<Map>) MainActivity.schoolList.get(schoolTag).get("classlist");
        int classTag = helper.getInt(PrefKeys.classTag,0);
        classId = MapUtils.getString(classList.get(classTag), "classID");
        className = MapUtils.getString(classList.get(classTag), "className");
    }

    /**
     * Lazily creates one shared fragment; every later call returns that same object until it is
     * destroyed.
     */
    public static CommunicateFragment getInstance() {
        if (instance == null) {
            synchronized (CommunicateFragment.class) {
                if (instance == null) {
                    instance = new CommunicateFragment();
                }
            }
        }
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared reference only while it still points at this object, so a newer
        // instance is not dropped.
        if (instance == this) {
            instance = null;
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title is the class name followed by the address-book string resource; the broadcast
        // refreshes use the literal 的通讯录 suffix instead.
        showTitleTextWithPullDown(view,className+getResources().getString(R.string.AddressBooks));

        pullDownButton = (ImageView) view.findViewById(R.id.title_bar_pull_down);

        pullDownButton.setOnClickListener(this);
        kidListView = (ListView)view.findViewById(R.id.kid_list);
        sideBar = (SideBar) view.findViewById(R.id.kid_list_sidebar);
        floatingHeader = (TextView) view.findViewById(R.id.floating_header);
        sideBar.setTextView(floatingHeader);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener()
        {
            @Override
            public void onTouchingLetterChanged(String s)
            {
                // No adapter exists until the first successful load, so touches before then are
                // ignored.
                if (adapter == null)
                {
                    return;
                }
                // The lowercased first letter is looked up in the adapter; -1 means no kid under
                // that letter, and the list stays where it is.
                s = s.toLowerCase();
                char c = s.charAt(0);
                int position = adapter.findLetterPosition(c);
                if (position != -1)
                {
                    kidListView.setSelection(position);
                }
            }
        });


        // rootView is kept for the receivers, which retitle the page through it.
        loadKidList();
        rootView = view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_pull_down:
                // Opens the class picker anchored to the pull-down button, listing classList under
                // the "class-communicate" tag.
                new PullDownPopupWindow(activity, pullDownButton,classList,"class-communicate");
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void loadKidList() {
        // Asks the server for the kid list of the current school code and class, sending the user
        // credentials; the callback rebuilds the whole list from each response.
        HttpTask httpTask = new HttpTask(
                activity,
                new CommunicateRequest(sessionId,schoolCode,classId,userId,userRole,userAccount,userToken,schoolId),
                new HttpCallbacks.ResponseCallback<String>() {
                    @Override
                    public void onResponse(String resp) {
                        //将返回内容追加写入应用私有存储的文件
                        try {
                            // Each response is appended to kidList.txt in the app's private files
                            // directory, and the finally block closes the writer even if the write
                            // fails; a write failure is printed and parsing below still runs.
                            String filesDir = activity.getFilesDir().getPath();
                            FileWriter fw = new FileWriter(filesDir + "/kidList" + ".txt", true);
                            try {
                                fw.write(resp);
                            } finally {
                                fw.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Map result = JsonUtil.fromJson(resp, Map.class);
                        String statusCode = MapUtils.getString(result, "status");
                        try {
                            // Three outcomes: success rebuilds the list, status "-11" shows the
                            // login-elsewhere warning, and any other status shows a failure toast.
                            // Exceptions while parsing are printed and leave the previous adapter
                            // shown.
                            if (ApiClient.checkStatus(result)) {
                                List<Map> kids = MapUtils.normalizeList((List<Map>) result.get("kidlist"));
                                kidList = new ArrayList<Contact>();
                                // A null or empty result still yields an empty kidList and a fresh
                                // adapter, so the view is cleared.
                                if (kids != null && kids.size() > 0) {
                                    for (int i = 0; i < kids.size(); i++) {
                                        // Each entry gives a name, the pinyin and initials
                                        // computed from that name, a photo URL and a relationship
                                        // list.
                                        Contact infoMap = new Contact();
                                        infoMap.setName(kids.get(i).get("Name") + "");
                                        infoMap.setPinyin(PinyinHelper.getPinyin(kids.get(i).get("Name") + ""));
                                        infoMap.setInitials(PinyinHelper.getInitials(kids.get(i).get("Name") + ""));
                                        infoMap.setPhotoUrl(kids.get(i).get("PhotoUrl") + "");
                                        infoMap.setRelationshipList(MapUtils.normalizeList((List<Map>) kids.get(i).get("relationshipList")));
                                        kidList.add(infoMap);
                                    }
                                }
                                // Sorted in place before it is handed to the adapter.
                                Collections.sort(kidList,new KidNameComparator());

                                adapter = new CommunicateListAdapter(activity, kidList);
                                kidListView.setAdapter(adapter);

                                //动态获取打电话权限
                                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED
                                        && Build.VERSION.SDK_INT >= 23) {
                                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
                                }
                            }else if ("-11".equals(statusCode)) {
                                Navigator.showLoginElsewhereWarning(activity, result);
                            }
                            else {
                                ToastUtil.show(activity,"获取通讯录列表失败");
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                },
                true);

        httpTask.start();
    }

    //获取打电话权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case 1:
                // An empty result array means the request was interrupted; that case and a denial
                // both show the toast, while a grant does nothing.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                     ToastUtil.show(activity,"该功能需要读取电话本的权限");
                }
                break;
            default:
                // Other request codes go to the default handling.
                super.onRequestPermissionsResult(requestCode,permissions,grantResults);
                break;
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Unregisters both receivers from the same activity that registered them in onAttach;
        // unregisterReceiver throws if a receiver is not registered there.
        activity.unregisterReceiver(classChangeReceiver);
        activity.unregisterReceiver(schoolChangeReceiver);
        super.onDetach();
    }

}
