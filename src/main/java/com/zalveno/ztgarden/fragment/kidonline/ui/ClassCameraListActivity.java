/*
 * Shows one class's cameras in a two-column grid backed by KidOnlineAdapter. onCreate runs
 * initData, initView and initContent in that order. initData reads the stored user and device
 * values plus the class_id and name extras, initView configures the XRecyclerView and shows the
 * class name, and initContent sends requestClassCameraList. The response supplies a token, a
 * monitorexist flag and monitortimeList. A non-empty list is copied into cameraItems, and a new
 * adapter is built with the token, which the adapter passes on to the live-view screen.
 */
package com.zalveno.ztgarden.fragment.kidonline.ui;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.activity.CommonActivity;
import com.zalveno.ztgarden.fragment.kidonline.adapter.KidOnlineAdapter;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.e.request.ClassCameraListParams;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.Navigator;
import com.zalveno.ztgarden.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClassCameraListActivity extends CommonActivity {

    private XRecyclerView cameraRecyclerView;
    private KidOnlineAdapter cameraAdapter;
    private String classType = "班级类型";
    private ViewStub emptyViewStub;
    private String userId;
    private String schoolId;
    private String mobileSerialNumber;
    private String appType;
    private String appKey;
    private String mobileType;
    private String timeSpan;
    /**
     * Defaults to 0 when the launching intent has no class_id extra.
     */
    private Integer classId;
    private String className;
    private View emptyView;
    /**
     * Replaced by the token from each successful response before the adapter is created.
     */
    private String token = "";

    private ArrayList<Map> cameraItems = new ArrayList<>();
    private TextView classNameText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_camera_list);
        initData();
        initView();
        initContent();
    }

    @Override
    public void initData() {
        super.initData();
        // These hold the same preference and UserInfo2 values as the class list screen under
        // the same names. ClassCameraListParams takes them by position, so the argument order
        // matters, not the field names.
        userId = preferences.getString(PrefKeys.userId, "");
        int schoolTag = preferences.getInt(PrefKeys.schoolTag, 0);
        schoolId = preferences.getString(PrefKeys.schoolId + schoolTag, "");
        mobileSerialNumber = preferences.getString(PrefKeys.mobileSerialNumber, "");

        UserInfo2 userInfo = new UserInfo2();
        appType = userInfo.getSessionId();
        appKey = userInfo.getCampusId();
        timeSpan = userInfo.getDeviceId();
        mobileType = userInfo.getVersionCode();

        // Both values come from the class_id and name extras of the launching intent.
        classId = getIntent().getIntExtra("class_id", 0);
        className = getIntent().getStringExtra("name");

    }

    @Override
    public void initView() {
        super.initView();
        emptyViewStub = (ViewStub) findViewById(R.id.emptyView);
        cameraRecyclerView = (XRecyclerView) findViewById(R.id.area_recyclerview);
        // Shows two cells per row. Pull refresh and load more are disabled, because
        // requestClassCameraList is only called from initContent.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        cameraRecyclerView.setLayoutManager(gridLayoutManager);
        cameraRecyclerView.setPullRefreshEnabled(false);
        cameraRecyclerView.setLoadingMoreEnabled(false);
        classNameText = (TextView) findViewById(R.id.tv_class_name);
        // initData has already set className, which is why initData runs before initView.
        classNameText.setText(className);
    }

    @Override
    public void initContent() {
        super.initContent();
        setTitleText("宝贝在线");
        requestClassCameraList();
    }

    private void requestClassCameraList() {
        // classId is the integer from the intent. It fills the argument slot where
        // CameraListActivity passes typeDetailCode.
        new HttpTask(context, new ClassCameraListParams(userId, schoolId, appType, appKey, timeSpan, mobileType, classId, classType, mobileSerialNumber), new HttpCallbacks.ResponseCallback<String>() {


            @Override
            public void onResponse(String result) {
                Map resultMap = JsonUtil.fromJson(result, Map.class);
                final String status = MapUtils.getString(resultMap, "status");
                try {
                    if (ApiClient.checkStatus(resultMap)) {
                        Map dataMap = MapUtils.normalizeMap((Map) resultMap.get("data"));
                        token = MapUtils.getString(dataMap, "token");
                        MapUtils.normalizeList((List) dataMap.get("monitortfeetimeList"));
                        String monitorExist = MapUtils.getString(dataMap, "monitorexist");
                        List<Map> leChangeList = MapUtils.normalizeList((List) dataMap.get("monitortimeList"));

                        // A monitorexist value of "0" shows the empty view. Otherwise a non-empty
                        // monitortimeList replaces cameraItems, and an empty one leaves the screen
                        // as it was.
                        if ("0".equals(monitorExist)) {
                            showEmptyView();
                        } else {
                            if (leChangeList.size() > 0) {
                                cameraItems.clear();
                                cameraItems.addAll(leChangeList);

                                // A new adapter is built for each response because the token is a
                                // constructor argument. The adapter shares cameraItems rather than
                                // copying it.
                                cameraAdapter = new KidOnlineAdapter(context, cameraItems, token);
                                cameraRecyclerView.setAdapter(cameraAdapter);
                                showListView();
                            }
                        }
                    } else if ("-11".equals(status)) {
                        Navigator.showLoginElsewhereWarning(context, resultMap);
                    } else {
                        ToastUtil.show(context, "获取班级摄像头列表失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, true).start();
    }

    /**
     * Uses the same one-time ViewStub inflation as the class list screen, with its own empty text.
     */
    private void showEmptyView() {
        if (emptyView == null) {
            emptyView = emptyViewStub.inflate();
            ((TextView) findViewById(R.id.empty_text)).setText("暂无班级摄像头列表数据！");
        }
        emptyView.setVisibility(View.VISIBLE);
        cameraRecyclerView.setVisibility(View.GONE);
    }

    private void showListView() {
        if (emptyView == null) {
            emptyView = emptyViewStub.inflate();
        }
        emptyView.setVisibility(View.GONE);
        cameraRecyclerView.setVisibility(View.VISIBLE);
    }
}
