/*
 * Lists the school's classes for one type detail and opens a class's camera list when a row is
 * tapped. onCreate runs initData, initView and initContent in that order. initData reads the
 * intent extras and the stored preferences, initView builds the XListView with CameraListAdapter
 * and shows typeDetailName, and initContent starts requestCameraList. The response's data list is
 * copied into cameraItems, which both the adapter and the row click handler read. The screen then
 * shows either the list or an inflated empty-view stub, depending on whether the list has any
 * items.
 */
package com.zalveno.ztgarden.fragment.kidonline.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.activity.CommonActivity;
import com.zalveno.ztgarden.adapter.BaseListAdapter;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.e.request.CameraListParams;
import com.zalveno.ztgarden.util.DateUtil;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.Navigator;
import com.zalveno.ztgarden.util.ToastUtil;
import com.zalveno.ztgarden.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 摄像头列表
 */

public class CameraListActivity extends CommonActivity implements XListView.XListViewListener {

    private static final String TAG = "CameraListActivity";

    private TextView classNameText;
    private XListView cameraListView;
    private CameraListAdapter cameraAdapter;

    /**
     * Sent as the class-type request field. ClassCameraListActivity sends the same literal.
     */
    private String classType = "班级类型";
    private String typeDetailName;
    private ViewStub emptyViewStub;
    private View emptyView;

    private String userId;
    private String schoolId;
    private String appType;
    private String mobileSerialNumber;
    private String appKey;
    private String timeSpan;
    private String mobileType;
    private String typeDetailCode;

    /**
     * Holds the last normalized response list. cameraItems receives a copy of its elements, so
     * cameraItems stays the one list instance that the adapter and the click handler share.
     */
    private List<Map> fetchedCameras;
    private ArrayList<Map> cameraItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_list);
        // initData must run first, because initView shows typeDetailName and initData is what sets
        // it.
        initData();
        initView();
        initContent();
    }

    @Override
    public void initData() {
        super.initData();
        // Both values come from the launching intent. A missing extra leaves its field null, and a
        // null typeDetailName shows as empty text.
        typeDetailCode = getIntent().getStringExtra("typeDetailCode");
        typeDetailName = getIntent().getStringExtra("typeDetailName");
        userId = preferences.getString(PrefKeys.userId, "");
        int schoolTag = preferences.getInt(PrefKeys.schoolTag, 0);
        // The school id preference is keyed per school tag: tag 2 reads key PrefKeys.schoolId + "2".
        // An unset tag reads tag 0.
        schoolId = preferences.getString(PrefKeys.schoolId + schoolTag, "");
        mobileSerialNumber = preferences.getString(PrefKeys.mobileSerialNumber, "");

        // A fresh UserInfo2 supplies the appType, appKey, timeSpan and mobileType values sent with the
        // request.
        UserInfo2 userInfo = new UserInfo2();
        appType = userInfo.getSessionId();
        appKey = userInfo.getCampusId();
        timeSpan = userInfo.getDeviceId();
        mobileType = userInfo.getVersionCode();

    }

    @Override
    public void initView() {
        super.initView();
        cameraListView = (XListView) findViewById(R.id.lv_camera_list);
        cameraAdapter = new CameraListAdapter(context);
        cameraListView.setAdapter(cameraAdapter);
        cameraListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions run one ahead of cameraItems, so tapping list position 1 opens
                // cameraItems index 0. class_id must be integer text for Integer.parseInt.
                int classId = Integer.parseInt(MapUtils.getString(cameraItems.get(position - 1), "class_id"));
                String className = MapUtils.getString(cameraItems.get(position - 1), "class_name");
                Navigator.openClassCameraList(context, classId, className);
            }
        });
        // The stub is only located here. It is inflated later, when showEmptyView or showListView
        // first needs it.
        emptyViewStub = (ViewStub) findViewById(R.id.emptyView);
        classNameText = (TextView) findViewById(R.id.tv_class_name);
        classNameText.setText(typeDetailName);
    }

    @Override
    public void initContent() {
        super.initContent();
        setTitleText("宝贝在线");
        // The request starts right after the title is set, and the list stays empty until the
        // callback fills it.
        requestCameraList();
    }

    private void requestCameraList() {
        // CameraListParams takes the values by position. typeDetailCode and classType choose which
        // list the server returns.
        new HttpTask(context, new CameraListParams(userId, schoolId, appType, appKey, timeSpan, mobileType, typeDetailCode, classType, mobileSerialNumber), new HttpCallbacks.ResponseCallback<String>() {

            @Override
            public void onResponse(String result) {

                // Parsing and the status lookup sit outside the try block, so the catch only
                // handles failures that happen after them.
                Map resultMap = JsonUtil.fromJson(result, Map.class);
                final String status = MapUtils.getString(resultMap, "status");
                try {
                    // ApiClient.checkStatus decides success. Otherwise a status of "-11" opens the
                    // login-elsewhere warning, and any other status shows a failure toast.
                    if (ApiClient.checkStatus(resultMap)) {
                        fetchedCameras = MapUtils.normalizeList((List) resultMap.get("data"));
                        if (fetchedCameras.size() > 0) {
                            // Replacing the contents, rather than the list itself, keeps
                            // cameraItems the same object that is passed to setData.
                            cameraItems.clear();
                            cameraItems.addAll(fetchedCameras);
                            cameraAdapter.setData(cameraItems);
                            showListView();
                        } else {
                            // An empty data list leaves cameraItems holding its previous contents.
                            showEmptyView();
                        }

                        // Refresh and load-more are turned off whether or not the list is empty,
                        // and the refresh time is stamped with the current time.
                        cameraListView.setPullRefreshEnable(false);
                        cameraListView.setPullLoadEnable(false);
                        String time = DateUtil.getCurrentTime();
                        cameraListView.setRefreshTime(time);
                    } else if ("-11".equals(status)) {
                        Navigator.showLoginElsewhereWarning(context, resultMap);
                    } else {
                        ToastUtil.show(context, "获取摄像头列表失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, true).start();
    }

    class CameraListAdapter extends BaseListAdapter {

        public CameraListAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            CameraListViewHolder holder = null;
            if (convertView == null) {
                // Inflating with a null parent ignores the root layout_ attributes of
                // camera_list_item. The holder is stored as the view's tag, so reused rows skip
                // findViewById.
                convertView = inflater.inflate(R.layout.camera_list_item, null);
                holder = new CameraListViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (CameraListViewHolder) convertView.getTag();
            }
            // Reads from the base adapter's dataList, so each row shows the class_name from
            // whatever list setData last received.
            String name = MapUtils.getString(dataList.get(position), "class_name");
            holder.nameText.setText(name);

            return convertView;
        }
    }

    class CameraListViewHolder {
        private TextView nameText;

        public CameraListViewHolder(View target) {
            nameText = (TextView) target.findViewById(R.id.tv_creama_list);
        }

    }

    /**
     * ViewStub.inflate can run only once, so the null check inflates on first use and later calls
     * reuse emptyView. The empty text is set only during that first inflation.
     */
    private void showEmptyView() {
        if (emptyView == null) {
            emptyView = emptyViewStub.inflate();
            ((TextView) findViewById(R.id.empty_text)).setText("暂无数据！");
        }
        emptyView.setVisibility(View.VISIBLE);
        cameraListView.setVisibility(View.GONE);
    }

    /**
     * Inflates the stub if needed, so that emptyView exists and can be hidden.
     */
    private void showListView() {
        if (emptyView == null) {
            emptyView = emptyViewStub.inflate();
        }
        emptyView.setVisibility(View.GONE);
        cameraListView.setVisibility(View.VISIBLE);
    }


    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }
}
