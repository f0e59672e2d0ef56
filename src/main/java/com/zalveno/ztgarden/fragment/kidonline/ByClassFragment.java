/*
 * Lists the class types of the selected school in an XListView and opens the camera list for a
 * type when its row is tapped. onCreate reads the user, school and region codes. onViewCreated
 * builds the adapter and the click handler. onActivityCreated sends a single ClassTypeRequest. The
 * callback copies the returned list into items, passes that list to the adapter and turns off the
 * pull gestures, or shows an empty notice if no rows arrive. The nested adapter colours each row
 * by its typeDetailCode. The shared instance is cleared in onDestroy, so a later getInstance call
 * builds a new one.
 */
package com.zalveno.ztgarden.fragment.kidonline;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.adapter.BaseListAdapter;
import com.zalveno.ztgarden.fragment.TitleBarFragment;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.net.request.ClassTypeRequest;
import com.zalveno.ztgarden.util.ToastUtil;
import com.zalveno.ztgarden.util.Navigator;
import com.zalveno.ztgarden.util.DateUtil;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 按照班级分类
 */

public class ByClassFragment extends TitleBarFragment implements XListView.XListViewListener {
    private static final String TAG = "ByClassFragment";
    private XListView listView;
    ClassTypeAdapter adapter;
    /**
     * Fixed value sent as the class-type parameter of every request.
     */
    private String classType = "班级类型";
    private static ByClassFragment instance;private String userId;private String schoolId;private String provinceCode;
    private String cityCode;private String districtCode;private String regionCode;private String mobileSerialNumber;
    private List<Map> list;
    private ViewStub emptyViewStub;
    private View emptyView;
    /**
     * The same list is handed to the adapter and indexed by the click handler, so click positions
     * and adapter rows refer to the same entries.
     */
    private ArrayList<Map> items = new ArrayList<Map>();

    /**
     * Creates the fragment lazily under a class lock; onDestroy sets instance back to null, so the
     * next call after destruction creates a new fragment.
     */
    public static Fragment getInstance() {
        if (instance == null) {
            synchronized (ByClassFragment.class) {
                if (instance == null) {
                    instance = new ByClassFragment();
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = helper.getString(PrefKeys.userId, "");//用户id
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
        return inflater.inflate(R.layout.fragment_by_class, container, false);
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        listView = (XListView) rootView.findViewById(R.id.lv_class_type);
        adapter = new ClassTypeAdapter(activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The click position is one ahead of the index into items, so i = 1 reads
                // items.get(0); the code and name of that entry are passed on to the camera list.
                String cid = MapUtils.getString(items.get(i-1), "typeDetailCode");
                String cname = MapUtils.getString(items.get(i-1), "typeDetailName");
                Navigator.openCameraList(activity, cid,cname);
            }
        });
        emptyViewStub = (ViewStub) rootView.findViewById(R.id.emptyView);
        // Cleared for each new view, so the stub in the new view tree is inflated instead of
        // reusing a view from an old one.
        emptyView = null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared reference only when it points to this fragment, so destroying a
        // different instance leaves the current one in place.
        if (instance == this) {
            instance = null;
        }
    }

    private void loadData(){
        new HttpTask(activity,
                new ClassTypeRequest(userId,schoolId,provinceCode,cityCode,
                        districtCode,regionCode,classType,mobileSerialNumber),
                new HttpCallbacks.ResponseCallback<String>() {
                    @Override
                    public void onResponse(String str) {
                        Map<String, Object> respMap = JsonUtil.fromJson(str, Map.class);
                        String status = MapUtils.getString(respMap, "status");
                        try {
                            if (ApiClient.checkStatus(respMap)) {
                                // Here data is read directly as a list of rows, unlike the area
                                // screen, where it is a map holding the lists.
                                list = (List<Map>) respMap.get("data");
                                list = MapUtils.normalizeList(list);
                                // All class types arrive in one response with no paging, so a
                                // non-empty result replaces items completely.
                                if(list.size()>0) {
                                    items.clear();
                                    items.addAll(list);
                                    adapter.setData(items);
                                    // Both pull gestures are turned off once rows are shown; the
                                    // matching onRefresh and onLoadMore callbacks do nothing.
                                    listView.setPullRefreshEnable(false);
                                    listView.setPullLoadEnable(false);
                                    showListView();
                                }else{
                                showEmptyView();
                                }
                                // The refresh time is set on every successful response, whether
                                // the list is empty or not.
                                String date = DateUtil.getCurrentTime();
                                listView.setRefreshTime(date);

                            } else {
                                if ("-11".equals(status)) {
                                    Navigator.showLoginElsewhereWarning(activity, respMap);
                                } else {
                                    ToastUtil.show(activity, "获取宝贝作品列表失败");
                                }
                            }
                        }
                        catch (Exception e){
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
     * Left empty; pull refresh and load-more are disabled once data arrives, so no further loads
     * are made from here.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * The message is set only when this method inflates the stub; if showListView inflated it
     * first, the null check skips that step.
     */
    private void showEmptyView() {
        if (emptyView == null) {
            emptyView = emptyViewStub.inflate();
            TextView textView = (TextView) emptyView.findViewById(R.id.empty_text);
            textView.setText("暂无宝宝年级列表！");
        }
        emptyView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    private void showListView() {
        if (emptyView == null) {
            emptyView = emptyViewStub.inflate();
        }
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Caches the four views of a row, so recycled rows skip findViewById.
     */
    class ClassTypeViewHolder {
        private TextView typeTitle;
        private TextView typeSubtitle;
        private RelativeLayout background;
        private RelativeLayout typeBackground;
        public ClassTypeViewHolder(View rootView) {
            this.background = (RelativeLayout) rootView.findViewById(R.id.rl_bg);
            this.typeBackground = (RelativeLayout) rootView.findViewById(R.id.rl_class_type_bg);
            this.typeTitle = (TextView) rootView.findViewById(R.id.tv_class_list_item_type1);
            this.typeSubtitle = (TextView) rootView.findViewById(R.id.tv_class_list_item_type2);
        }
    }

    /**
     * Builds each row from the inherited dataList, which loadData fills through setData.
     */
    class ClassTypeAdapter extends BaseListAdapter {

        public ClassTypeAdapter(Context context) {
            super(context);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ClassTypeViewHolder holder;
            // Inflates a new row only when none is recycled; otherwise it reuses the holder stored
            // in the view's tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.fragment_classtype_list_item, null);
                 holder = new ClassTypeViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ClassTypeViewHolder) convertView.getTag();
            }
            String str = MapUtils.getString(dataList.get(position), "typeDetailName");
            String type = MapUtils.getString(dataList.get(position), "typeDetailCode");
            // Codes "1" to "5" each choose a matching colour and image; any other code, including
            // a missing one, falls through to orange; for example, "3" gives yellow.
            if("1".equals(type)){
                holder.background.setBackgroundColor(getResources().getColor(R.color.blue_class));
                holder.typeBackground.setBackground(getResources().getDrawable(R.mipmap.blue));
            }else if("2".equals(type)){
                holder.background.setBackgroundColor(getResources().getColor(R.color.green_class));
                holder.typeBackground.setBackground(getResources().getDrawable(R.mipmap.green));
            }else if("3".equals(type)){
                holder.background.setBackgroundColor(getResources().getColor(R.color.yellow_class));
                holder.typeBackground.setBackground(getResources().getDrawable(R.mipmap.yellow));
            }else if("4".equals(type)){
                holder.background.setBackgroundColor(getResources().getColor(R.color.red_class));
                holder.typeBackground.setBackground(getResources().getDrawable(R.mipmap.red));
            }else if("5".equals(type)){
                holder.background.setBackgroundColor(getResources().getColor(R.color.purple_class));
                holder.typeBackground.setBackground(getResources().getDrawable(R.mipmap.purple));
            }else{
                holder.background.setBackgroundColor(getResources().getColor(R.color.orange_class));
                holder.typeBackground.setBackground(getResources().getDrawable(R.mipmap.orange));
            }
            // The title shortens "学前班" to "学前", while the subtitle always shows the full name.
            if("学前班".equals(str))
                holder.typeTitle.setText("学前");
            else
                holder.typeTitle.setText(str);
            holder.typeSubtitle.setText(str);
            return convertView;
        }
       }

}
