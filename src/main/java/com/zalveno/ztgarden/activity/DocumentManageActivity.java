/*
 * Shows the children of one class as a grid, from which a child's record can be opened. initData
 * reads the user, the chosen school and the chosen class from shared preferences and the static
 * MainActivity.schoolList, and initViews builds the title from that class. onResume fetches the
 * child list over HTTP with a ClassRequest. A broadcast lets the class picker switch classes: its
 * receiver recomputes classId and className from the stored class tag and fetches again. Tapping a
 * child passes that child's map to DocumentManageDetailActivity.
 */
package com.zalveno.ztgarden.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.adapter.KidGridAdapter;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.e.request.ClassRequest;
import com.zalveno.ztgarden.util.ToastUtil;
import com.zalveno.ztgarden.util.Navigator;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.view.PullDownPopupWindow;

import java.util.List;
import java.util.Map;

public class DocumentManageActivity extends CommonActivity implements View.OnClickListener {
    private static final String TAG = "DocumentManageActivity";

    private ImageButton backButton;  // 返回
    private ImageView pullDownButton; // 下拉按钮

    private GridView kidGridView; // 孩子列表
    /**
     * Replaced on every successful fetch; KidClickListener indexes into it by grid position, so it
     * must be the same list the current adapter was built from.
     */
    private List<Map> kidList;  // 孩子集合
    private KidGridAdapter kidAdapter;  // 孩子Adapter

    // 基本数据
    private String userId; // 用户ID
    private String schoolId;  // 学校Id
    private String mobileSerialNumber; // 用户唯一标识码
    private String appType;  // APP类型
    private String appKey;  // APP密钥
    private String timeSpan;  // 时间戳
    private String mobileType;  // 手机类型
    private String roleFlag; // 用户角色标识
    /**
     * Class entries of the chosen school, shared by initData, the pull-down popup and
     * classChangeReceiver when turning a class tag into an entry.
     */
    private List<Map> classList;  // 班级列表

    // 全局数据
    private String classId;  // 班级ID
    private String className; // 班级名称

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_manage);
        // initData must run first because initViews builds the title from className.
        initData();  // 数据初始化
        initViews(); // 视图初始化

        // 班级改变广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("change.class.documentmanageactivity");
        // The receiver stays registered from here until onDestroy, so the activity still reacts to
        // class changes while another screen is on top of it.
        context.registerReceiver(classChangeReceiver, filter);
    }

    // 数据初始化
    @Override
    public void initData() {
        super.initData();
        // The school ID is stored per school under PrefKeys.schoolId followed by the school tag,
        // so tag 2 reads the key PrefKeys.schoolId + "2".
        userId = preferences.getString(PrefKeys.userId, "");
        // 锁定当前学校
        int sAlreadyChosenSchool = preferences.getInt(PrefKeys.schoolTag, 0);
        // 用户当前学校Id
        schoolId = preferences.getString(PrefKeys.schoolId + sAlreadyChosenSchool, "");
        // 用户唯一标识码
        mobileSerialNumber = preferences.getString(PrefKeys.mobileSerialNumber, "");
        // 学校角色
        roleFlag = preferences.getString(PrefKeys.schoolRole, "");
        // 用户信息
        UserInfo2 userInfo2 = new UserInfo2();
        // These four request fields come from a newly constructed UserInfo2, not from preferences.
        appType = userInfo2.getSchoolId();
        appKey = userInfo2.getTenantId();
        timeSpan = userInfo2.getUserRole();
        mobileType = userInfo2.getAppVersion();
        // 获取当前学校的班级列表
        classList = (List<Map>) MainActivity.schoolList.get(sAlreadyChosenSchool).get("classlist");
        // 班级ID
        int cAlreadyChosenClass = preferences.getInt(PrefKeys.classTag, 0);
        // classList is the "classlist" of MainActivity.schoolList at the school tag, so that entry
        // must exist before this screen opens. Tag 0 maps to index 1 whenever there is more than
        // one class: with three classes, tags 0 and 1 both pick index 1 and tag 2 picks index 2,
        // while with a single class tag 0 picks index 0.
        if (cAlreadyChosenClass == 0 && classList.size() > 1) {  // 第0项时取第1个班级
            classId = MapUtils.getString(classList.get(1), "classID");
            className = MapUtils.getString(classList.get(1), "className");
        } else {
            classId = MapUtils.getString(classList.get(cAlreadyChosenClass), "classID");
            className = MapUtils.getString(classList.get(cAlreadyChosenClass), "className");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate refreshes the grid every time the activity returns
        // to the foreground, for instance on return from the detail screen.
        loadKidList();  // 重新获取列表
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(classChangeReceiver);
    }

    // 视图初始化
    @Override
    public void initViews() {
        super.initViews();
        // The title is the class name followed by the home_Files string.
        setPullDownTitle(className + getResources().getString(R.string.home_Files));
        // 返回按钮
        backButton = (ImageButton) findViewById(R.id.title_bar_back);
        backButton.setOnClickListener(this);
        // 下拉按钮
        pullDownButton = (ImageView) findViewById(R.id.title_bar_pull_down);
        pullDownButton.setOnClickListener(this);
        // 孩子列表
        kidGridView = (GridView) findViewById(R.id.kid_manage_gridview);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_back:
                finish();
                break;
            case R.id.title_bar_pull_down:  // 修改班级
                // The popup gets the class list and the "class-document" key; this activity learns
                // of a new class only through classChangeReceiver.
                new PullDownPopupWindow(context, pullDownButton, classList, "class-document");
                break;
        }
    }

    /**
     * 获取孩子列表数据
     */
    private void loadKidList() {
        // The request carries the user, school and class IDs plus the values set in initData; the
        // reply is parsed as a JSON map whose data.classList[0].kidList holds the children.
        new HttpTask(context, new ClassRequest(userId, schoolId, classId, appType, appKey, timeSpan, mobileType, mobileSerialNumber), new HttpCallbacks.ResponseCallback<String>() {
            @Override
            public void onResponse(String response) {
                Map map = JsonUtil.fromJson(response, Map.class);
                String statusCode = MapUtils.getString(map, "status");
                try {
                    // On success only the first entry of the returned classList is read; an empty
                    // classList throws inside the try and is only printed.
                    if (ApiClient.checkStatus(map)) {
                        Map data = MapUtils.normalizeMap((Map) map.get("data"));
                        List<Map> classList = MapUtils.normalizeList((List<Map>) data.get("classList"));
                        kidList = (List<Map>) classList.get(0).get("kidList");

                        // An empty list clears the adapter, so children of a previously shown
                        // class do not stay on screen.
                        if (kidList.size() > 0) {  // 班级有孩子
                            kidAdapter = new KidGridAdapter(context, kidList, "PhotoUrl", "Name");
                            kidGridView.setAdapter(kidAdapter);
                            kidGridView.setOnItemClickListener(new KidClickListener());
                        } else {
                            kidGridView.setAdapter(null);
                        }

                    } else {
                        // Status "-11" opens the logged-in-elsewhere warning instead of the
                        // generic failure toast.
                        if ("-11".equals(statusCode)) {
                            Navigator.showLoginElsewhereWarning(context, map);
                        } else {
                            ToastUtil.show(context, "获取档案管理列表失败");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, true).start();
    }

    @Override
    public void postInit() {
        super.postInit();
    }

    //班级改变广播
    private BroadcastReceiver classChangeReceiver = new BroadcastReceiver() {
        // Repeats the tag-to-index rule from initData, so the two must change together.
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The tag is read fresh from preferences, so whatever class tag is stored when the
                // broadcast arrives decides the new class.
                int tag = preferences.getInt(PrefKeys.classTag, 0);
                if (tag == 0 && classList.size() > 1) {
                    classId = MapUtils.getString(classList.get(1), "classID");
                    className = MapUtils.getString(classList.get(1), "className");
                } else {
                    classId = MapUtils.getString(classList.get(tag), "classID");
                    className = MapUtils.getString(classList.get(tag), "className");
                }
                // 设置标题名
                setPullDownTitle(className + "的档案管理");
                // 加载孩子列表数据
                loadKidList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /* 孩子选择，跳转档案详情页面 */
    class KidClickListener implements AdapterView.OnItemClickListener {
        /**
         * Marks the tapped cell and redraws the grid before opening the detail screen with that
         * child's map.
         */
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            kidAdapter.setSelectedPosition(i);
            kidAdapter.notifyDataSetInvalidated();
            DocumentManageDetailActivity.launch(DocumentManageActivity.this, kidList.get(i));
        }
    }
}
