/*
 * Lists songs grouped by category in an expandable list and returns the picked song to the caller.
 * initTitle wires the back and confirm buttons and then calls loadMusicTypes. That method requests
 * the music types and builds one ExpandableGroup and one list of ChildItem rows per type, kept
 * index-aligned for CheckableExpandableAdapter. A child click stores that row's song map in
 * chosenSong. Confirm puts its musicId and musicName into the result intent with RESULT_OK before
 * finishing. Tapping a group's check control goes through onCheck, which expands or collapses the
 * group in step with the adapter's checked state.
 */
package com.zalveno.ztgarden.fragment.enrollment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.activity.CommonActivity;
import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.fragment.enrollment.adapter.CheckableExpandableAdapter;
import com.zalveno.ztgarden.fragment.enrollment.adapter.ChildItem;
import com.zalveno.ztgarden.fragment.enrollment.adapter.ExpandableGroup;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.e.request.AddMusicRequest;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddMusicActivity extends CommonActivity  implements CheckableExpandableAdapter.OnChildClickListener,
        CheckableExpandableAdapter.OnGroupClickListener,
        CheckableExpandableAdapter.OnCheckListener {

    private static final String TAG = "AddMusicActivity";
    private CheckableExpandableAdapter musicAdapter;
    private ExpandableListView musicListView;
    private ImageButton backButton;
    private TextView confirmView;

    /**
     * categories.get(i) is the header for childItems.get(i); both lists grow only in
     * loadMusicTypes and go to the adapter as a pair.
     */
    private List<ExpandableGroup> categories;
    private List<List<ChildItem>> childItems;
    /**
     * Song map of the last clicked row; it stays null until a row is clicked, and then confirm
     * finishes with no result.
     */
    private Map chosenSong;

    private String userId;
    private String schoolId;
    private String appType;
    private String appKey;
    private String timeSpan;
    private String mobileSerialNumber;

    /**
     * Raw type maps from the last response; they are replaced only when the response holds at
     * least one type.
     */
    private ArrayList<Map> musicTypes = new ArrayList<Map>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_music);
        initData();
        initViews();
        initTitle();
    }

    @Override
    public void initData() {
        super.initData();
        userId = preferences.getString(PrefKeys.userId, "");
        int schoolTag = preferences.getInt(PrefKeys.schoolTag, 0);
        schoolId = preferences.getString(PrefKeys.schoolId + schoolTag, "");
        mobileSerialNumber = preferences.getString(PrefKeys.mobileSerialNumber, "");
        UserInfo2 mUserInfo = new UserInfo2();
        appType = mUserInfo.getUserId();
        appKey = mUserInfo.getSchoolCode();
        timeSpan = mUserInfo.getDeviceToken();
    }

    @Override
    public void initViews() {
        super.initViews();
        musicListView = (ExpandableListView) findViewById(R.id.expandableListView);
        // Passing null removes the default group arrow, so the adapter's own views mark the group
        // state.
        musicListView.setGroupIndicator(null);
        // The lists are created here, before initTitle starts loadMusicTypes, so the response
        // handler can append to them.
        categories = new ArrayList<>();
        childItems = new ArrayList<>();
    }

    private String[] coverUrls;
    private void initCoverUrls() {
        coverUrls = new String[]{
                "http://cdn.duitang.com/uploads/item/201506/07/20150607125903_vFWC5.png",
                "http://upload.qqbody.com/ns/20160915/202359954jalrg3mqoei.jpg",
                "http://tupian.qqjay.com/tou3/2016/0726/8529f425cf23fd5afaa376c166b58e29.jpg",
                "http://cdn.duitang.com/uploads/item/201607/13/20160713094718_Xe3Tc.png",
                "http://img3.imgtn.bdimg.com/it/u=1808104956,526590423&fm=11&gp=0.jpg",
                "http://tupian.qqjay.com/tou3/2016/0725/5d6272a4acd7e21b2391aff92f765018.jpg"
        };
        List<String> categories = new ArrayList<String>();
        categories.add("我的设备");
        categories.add("我的好友");
        categories.add("初中同学");
        categories.add("高中同学");
        categories.add("大学同学");
    }

    @Override
    public void initTitle() {
        super.initTitle();
        setTitleText("添加音乐");
        backButton = (ImageButton) findViewById(R.id.title_bar_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddMusicActivity.this.finish();
            }
        });
        // The title bar's right-hand text view serves as the confirm button.
        confirmView = (TextView) findViewById(R.id.title_bar_right_send);
        confirmView.setText("确定");
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The chosen song goes back to the screen that opened this one.
                if (chosenSong != null) {
                    Intent intent = new Intent();
                    intent.putExtra("musicId", MapUtils.getString(chosenSong, "musicId"));
                    intent.putExtra("musicName", MapUtils.getString(chosenSong, "musicName"));
                    setResult(RESULT_OK, intent);
                }
                // finish runs either way; with no song chosen no result is set, so the caller's
                // onActivityResult receives null data and ignores it.
                finish();
            }
        });
        // Loading starts only here, after initViews has built the list view and the lists the
        // response fills.
        loadMusicTypes();
    }

    private void loadMusicTypes() {
        new HttpTask(mContext, new AddMusicRequest(userId, schoolId, appType, appKey, timeSpan, mobileSerialNumber),
                new HttpCallbacks.ResponseCallback<String>() {
                    @Override
                    public void onResponse(String response) {
                        Map resultMap = JsonUtil.fromJson(response, Map.class);
                        String status = MapUtils.getString(resultMap, "status");
                        try {
                            if (ApiClient.checkStatus(resultMap)) {
                                // normalizeList turns the "musicType" value into a list of maps;
                                // each entry is read for "categoryName", "categoryId" and a
                                // "children" song list.
                                List<Map> musicTypeList = MapUtils.normalizeList((List)resultMap.get("musicType"));
                                // An empty response keeps the previous types; on a first load that
                                // leaves the loop below with nothing to do and the adapter with no
                                // groups.
                                if (musicTypeList.size() > 0) {
                                    musicTypes.clear();
                                    musicTypes.addAll(musicTypeList);
                                }
                                //设置二级分组和内容
                                for (int i = 0; i < musicTypes.size(); i ++) {
                                    String categoryName = MapUtils.getString(musicTypes.get(i), "categoryName");
                                    String categoryId = MapUtils.getString(musicTypes.get(i), "categoryId");
                                    ExpandableGroup category = new ExpandableGroup(categoryName, categoryId);
                                    categories.add(category);
                                    List<ChildItem> children = new ArrayList<>();
                                    if (musicTypes.size() > 0) {
                                        // One ChildItem, one row, for each song of the group's own type.
                                        List<Map> data = MapUtils.normalizeList((List)musicTypes.get(i).get("children"));
                                        for (Map song : data) {
                                            children.add(new ChildItem(song));
                                        }
                                    }
                                    childItems.add(children);
                                }
                                // The adapter is built only after both lists are complete; its
                                // group check and child events then come back through this
                                // activity's listener methods.
                                musicAdapter = new CheckableExpandableAdapter(mContext, musicListView, categories, childItems);
                                musicListView.setAdapter(musicAdapter);
                                // Row clicks go to childClickListener, which records the chosen
                                // song that confirm sends back.
                                musicListView.setOnChildClickListener(childClickListener);
                                musicAdapter.setGroupClickListener(AddMusicActivity.this);
                                musicAdapter.setItemCheckListener(AddMusicActivity.this);
                                musicAdapter.setChildClickListener(AddMusicActivity.this);
                            } else {
                                ToastUtil.show(mContext, "获取音乐失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, true).start();
    }

    private final ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            // The adapter's child at these positions is the ChildItem built from a song map; its
            // song field becomes chosenSong, and the adapter is told so it can mark the row.
            chosenSong = ((ChildItem) musicAdapter.getChild(groupPosition, childPosition)).song;
            musicAdapter.setChosenSong(chosenSong);
            // Returning false leaves the click unconsumed, so the list's own click handling still
            // runs.
            return false;
        }
    };
    private final ExpandableListView.OnGroupExpandListener groupExpandListener = new ExpandableListView.OnGroupExpandListener() {
        @Override
        public void onGroupExpand(int groupPosition) {
            /** 收缩之前展开的ItemView */
            int ListCount = musicListView.getExpandableListAdapter().getGroupCount();
            for (int i = 0; i < ListCount; i++) {
                musicAdapter.setSelectedPosition(groupPosition);
                if (groupPosition != i) {
                    musicListView.collapseGroup(i);
                }
            }
        }
    };
    private final ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v,
                                    int groupPosition, long id) {

            return true;
        }
    };


    @Override
    public void onCheck(int position) {
        // Checked state and expansion change together: tapping the control on an unchecked group 1
        // expands it with animation and marks it checked; the next tap collapses and unchecks it.
        if (musicAdapter.isGroupChecked(position)) {
            musicListView.collapseGroup(position);
            musicAdapter.setGroupChecked(position, false);
        } else {
            musicListView.expandGroup(position, true);
            musicAdapter.setGroupChecked(position, true);
        }
    }

    @Override
    public void onGroupClick2(int position) {

    }

    @Override
    public void onChildClick2(int groupPosition, int childPosition) {

    }
}
