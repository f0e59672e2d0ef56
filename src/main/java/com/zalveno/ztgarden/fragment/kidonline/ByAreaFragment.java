/*
 * Shows a two-column, pull-to-refresh grid of camera time entries for the user's selected school,
 * fetched one page at a time. onCreate reads the user, school and region codes. onViewCreated sets
 * up the grid. onActivityCreated links the refresh and load-more gestures to loadData and starts
 * the first load. Each response either shows an empty notice, when the server reports no camera,
 * or merges the returned rows into items and rebuilds the adapter. page and items live on the
 * fragment and are reset in onDestroyView, so a rebuilt view starts again from page 1.
 */
package com.zalveno.ztgarden.fragment.kidonline;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.fragment.TitleBarFragment;
import com.zalveno.ztgarden.fragment.kidonline.adapter.KidOnlineAdapter;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.e.request.PagedRecordRequest;
import com.zalveno.ztgarden.util.ToastUtil;
import com.zalveno.ztgarden.util.Navigator;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 按地区分类
 */

public class ByAreaFragment extends TitleBarFragment {
    private static final String TAG = "ByAreaFragment";
    private XRecyclerView recyclerView;
    private KidOnlineAdapter adapter;
    private static ByAreaFragment instance;
    /**
     * Rows gathered across pages: a page-1 response replaces them, any later page appends to them,
     * and the adapter is always built over this same list.
     */
    private ArrayList<Map> items = new ArrayList<>();
    private List<Map> timeList;
    /**
     * One-based page number sent with each request; load-more increments it, while refresh and
     * onDestroyView set it back to 1.
     */
    private int page = 1;
    private int pageSize = 10;
    private String userId;private String schoolId;private String provinceCode;private String cityCode;private String districtCode;
    private String regionCode;private String mobileSerialNumber;
    /**
     * Replaced from every successful response and passed to each new adapter together with the
     * rows.
     */
    private String token = "";
    private ViewStub emptyViewStub;
    private View emptyView;

    /**
     * Creates the fragment lazily under a class lock and returns that same object on later calls,
     * so its page and items fields carry over between uses.
     */
    public static Fragment getInstance() {
        if (instance == null) {
            synchronized (ByAreaFragment.class) {
                if (instance == null) {
                    instance = new ByAreaFragment();
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = helper.getString(PrefKeys.userId, "");//用户id
        // The stored index chooses which schoolId key is read; for example, index 1 reads the key
        // PrefKeys.schoolId followed by "1".
        int selectedIndex = helper.getInt(PrefKeys.schoolTag, 0);
        schoolId = helper.getString(PrefKeys.schoolId + selectedIndex, ""); // 存储班级code
        mobileSerialNumber = helper.getString(PrefKeys.mobileSerialNumber, "");
        UserInfo2 userInfo2 = new UserInfo2();
        provinceCode = userInfo2.getProvinceCode(); // 省
        cityCode = userInfo2.getCityCode(); // 市
        districtCode = userInfo2.getDistrictCode(); // 区
        regionCode = userInfo2.getRegionCode();  // 地区
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_by_area, container, false);
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.area_recyclerview);
        GridLayoutManager layoutManager = new GridLayoutManager(activity,2);//双列
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(2);
        recyclerView.setArrowImageView(R.mipmap.xlistview_arrow);
        // The stub is inflated only when showEmptyView or showListView first needs it.
        emptyViewStub = (ViewStub) rootView.findViewById(R.id.emptyView);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Going back to page 1 makes the callback replace items instead of appending to
                // them; refreshComplete is called right after the request is started, not from the
                // response callback.
                page = 1;
                loadData();
                recyclerView.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                // The page number is raised before loadData, so the request asks for the next
                // page; loadMoreComplete follows at once, just as refreshComplete does.
                page++;
                loadData();
                recyclerView.loadMoreComplete();

            }
        });
        loadData();
    }

    private void loadData(){
        // Captures the page at send time, so the callback decides between replacing and appending
        // by the page this response was requested for, even if page has changed since then.
        final int requestedPage = page;
        new HttpTask(activity,
                new PagedRecordRequest(userId,schoolId,page,pageSize,provinceCode,cityCode,districtCode,
                        regionCode,mobileSerialNumber),
                new HttpCallbacks.ResponseCallback<String>() {
                    @Override
                    public void onResponse(String str) {
                        // Parsing and the status read happen before the try block, so only the
                        // later casts and list handling are caught below; status is kept for the
                        // "-11" check in the failure branch.
                        Map<String, Object> respMap = JsonUtil.fromJson(str, Map.class);
                        String status = MapUtils.getString(respMap, "status");
                        try {
                            if (ApiClient.checkStatus(respMap)) {
                                Map<String, Object> data = (Map<String, Object>) respMap.get("data");
                                data = MapUtils.normalizeMap(data);
                                token = MapUtils.getString(data, "token");
                                List<Map> listWork = (List<Map>) data.get("monitortfeetimeList");
                                listWork = MapUtils.normalizeList(listWork);
                                String monitorexist = MapUtils.getString(data, "monitorexist");//是否有摄像头
                                timeList = (List<Map>) data.get("monitortimeList");
                                timeList = MapUtils.normalizeList(timeList);
                                // A monitorexist of "0" means the school has no camera; the method
                                // returns before touching items, so earlier rows stay in the list
                                // but are hidden.
                                if ("0".equals(monitorexist)) {
                                    showEmptyView();
                                    return;
                                } else {
                                    //加载数据
                                    System.out.println(page + "--" + pageSize + "--" + "listItem.size()" + items.size() + "--" +
                                    "listAll.size()" + timeList.size()+"--"+String.valueOf(timeList));

                                    // An empty page leaves items and the adapter unchanged but
                                    // still shows the list; for example, if page 3 comes back
                                    // empty, the 20 rows from pages 1 and 2 stay and page remains
                                    // 3.
                                    if (timeList.size() > 0) {
                                        {
                                            // Worked example: page 1 with 10 rows leaves 10 items,
                                            // then page 2 with 10 rows appends them for 20.
                                            if (requestedPage == 1) {
                                                items.clear();
                                                items.addAll(timeList);
                                            } else {
                                                items.addAll(timeList);
                                            }
                                            // Each non-empty response builds a new adapter over
                                            // the full items list with the latest token.
                                            adapter = new KidOnlineAdapter(activity,items,token);
                                            recyclerView.setAdapter(adapter);
                                        }
                                    }
                                    showListView();
                                }
                            } else {
                                // Status "-11" leads to the logged-in-elsewhere warning; any other
                                // failed status shows a toast.
                                if ("-11".equals(status)) {
                                    Navigator.showLoginElsewhereWarning(activity, respMap);
                                } else {
                                    ToastUtil.show(activity, "获取宝贝在线列表失败");
                                }
                            }
                        }
                        catch (Exception e){
                            // Exceptions such as bad casts or missing keys are only printed, and
                            // the screen stays as it was.
                            e.printStackTrace();
                        }
                    }
                },
                true).start();
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    /**
     * A ViewStub can be inflated only once, so the inflated view is kept, and its message is set
     * only on the first inflation here.
     */
    private void showEmptyView() {
        if (emptyView == null) {
            emptyView = emptyViewStub.inflate();
            TextView textView = (TextView) emptyView.findViewById(R.id.empty_text);
            textView.setText("当前园所没有设置摄像头，请联系园所设置");
        }
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Inflates the stub if needed, so there is a view to hide before the list is shown.
     */
    private void showListView() {
        if (emptyView == null) {
            emptyView = emptyViewStub.inflate();
        }
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resets the paging state and drops the empty view, which belonged to the destroyed view
        // tree; the next onViewCreated finds a fresh stub.
        page = 1;
        items.clear();
        emptyView = null;
    }


}
