/*
 * Shows a paged list of monitored content for the selected class, with that class's monitored
 * keywords above it. initData resolves the school and class from preferences and
 * MainActivity.schoolList. loadContents then requests page pageNumber and merges each reply into
 * contentList, which backs the adapter. Resume, pull-to-refresh and the class-change broadcast
 * reset pageNumber to 1, while load-more advances it. Two more broadcasts change the isShielding
 * value of one item in contentList by content id, and onDestroy unregisters all three receivers
 * that onCreate registers.
 */
package com.zalveno.ztgarden.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.adapter.DynamicMonitorAdapter;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.e.request.DynamicMonitorRequest;
import com.zalveno.ztgarden.util.DateUtil;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.Navigator;
import com.zalveno.ztgarden.util.ToastUtil;
import com.zalveno.ztgarden.view.PullDownPopupWindow;
import com.zalveno.ztgarden.view.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 动态监控页面
 */
public class DynamicMonitorActivity extends CommonActivity implements View.OnClickListener, XListView.XListViewListener {
    public static final String TAG = "DynamicMonitorActivity";
    View rootView;
    private DynamicMonitorAdapter adapter;
    private Button addButton;
    private XListView listView;
    private DisplayImageOptions bgImageOptions;
    private DisplayImageOptions headImageOptions;
    private ImageButton backButton;
    private TextView titleText;
    private ImageView pullDownButton;
    /**
     * Request parameters, all set once in initData; only classId changes later, through
     * classChangeReceiver.
     */
    private String userId, schoolId, appType, classId, appKey, timeSpan, mobileType, mobileSerialNumber;
    /**
     * classList is the class list of the school at index schoolTag; wordList is replaced by each
     * successful response.
     */
    private List<Map> classList, wordList;
    private TextView keywordsText;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private LinearLayout detailLayout;
    private String className, currentWord;
    private ViewStub emptyViewStub;
    private View emptyView;
    /**
     * Holds every page loaded so far and is the list handed to adapter.setData.
     */
    private ArrayList<Map> contentList = new ArrayList<>();
    /**
     * Five items per page; pageNumber is 1-based and names the next page to request.
     */
    private int pageSize = 5;
    private int pageNumber = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_monitor);

        initData();
        initViews();
        initTitleBar();
        IntentFilter filter = new IntentFilter();
        filter.addAction("change.class." + DocumentManageActivity.class.getSimpleName());
        activity.registerReceiver(classChangeReceiver, filter);

        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("shielding.class." + DynamicMonitorActivity.class.getSimpleName());
        activity.registerReceiver(shieldingReceiver, filter1);

        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("quxiaoShielding.class." + DynamicMonitorActivity.class.getSimpleName());
        activity.registerReceiver(unshieldingReceiver, filter2);

    }

    @Override
    public void initData() {
        super.initData();
        // The pref keys follow the field names: userId comes from PrefKeys.userId, and
        // mobileSerialNumber from PrefKeys.mobileSerialNumber.
        userId = preferences.getString(PrefKeys.userId, "");
        int schoolTag = preferences.getInt(PrefKeys.schoolTag, 0);
        // The key is the schoolId key with the school index appended, so schoolTag 2 reads the
        // schoolId key followed by "2".
        schoolId = preferences.getString(PrefKeys.schoolId + schoolTag, "");
        mobileSerialNumber = preferences.getString(PrefKeys.mobileSerialNumber, "");

        UserInfo2 userInfo2 = new UserInfo2();
        appType = userInfo2.getLoginName();
        appKey = userInfo2.getRoleId();
        timeSpan = userInfo2.getUserType();
        mobileType = userInfo2.getSchoolId();

        // Needs MainActivity.schoolList to be filled and to hold index schoolTag, otherwise
        // onCreate fails here.
        classList = (List<Map>) MainActivity.schoolList.get(schoolTag).get("classlist");
        int classPosition = preferences.getInt(PrefKeys.classTag, 0);
        // A stored classTag outside classList's range throws here.
        classId = MapUtils.getString(classList.get(classPosition), "classID");
        className = MapUtils.getString(classList.get(classPosition), "className");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the first page on each return to the screen, so the response replaces
        // contentList rather than extending it.
        pageNumber = 1;
        loadContents();
    }

    @Override
    public void initViews() {
        super.initViews();
        addButton = (Button) findViewById(R.id.bt_parent_add);
        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Navigator.openAddKeyWord(activity);

            }
        });
        detailLayout = (LinearLayout) findViewById(R.id.ll_dongtai_detail);
        pullDownButton = (ImageView) findViewById(R.id.title_bar_pull_down);
        pullDownButton.setOnClickListener(this);
        listView = (XListView) findViewById(R.id.xv_class);
        adapter = new DynamicMonitorAdapter(activity);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        // Load-more stays off until a non-empty page arrives.
        listView.setPullLoadEnable(false);

        bgImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.myinfo_bg).showImageForEmptyUri(R.mipmap.myinfo_bg).showImageOnFail(R.mipmap.myinfo_bg).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(0)).build();
        headImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.head_man).showImageForEmptyUri(R.mipmap.head_man).showImageOnFail(R.mipmap.head_man).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(0)).build();
        keywordsText = (TextView) findViewById(R.id.tv_keywords);
        // The stub is inflated on first use by showEmptyView or hideEmptyView.
        emptyViewStub = (ViewStub) findViewById(R.id.emptyView);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        setTitleText(getResources().getString(R.string.home_DynamicMonitoring));
        backButton = (ImageButton) findViewById(R.id.title_bar_back);
        backButton.setOnClickListener(this);
        pullDownButton = (ImageView) findViewById(R.id.title_bar_pull_down);
        // Tapping it opens the class-switch popup in onClick.
        pullDownButton.setVisibility(View.VISIBLE);
        pullDownButton.setOnClickListener(this);
        loadContents();
    }

    private void loadContents() {
        // Captures the page at call time, because pageNumber can change before the reply arrives.
        // For example, load-more sets page 3 and a refresh resets to 1 before page 3 returns: the
        // callback still appends page 3's items and stops the load-more indicator.
        final int requestPage = pageNumber;
        new HttpTask(
                activity, new DynamicMonitorRequest(userId, schoolId, classId, appType, requestPage, pageSize, appKey, timeSpan, mobileType, mobileSerialNumber), new HttpCallbacks.ResponseCallback<String>() {
            @Override
            public void onResponse(String response) {
                Map maps = JsonUtil.fromJson(response, Map.class);
                try {
                    // ApiClient.checkStatus decides between the success branch and the failure
                    // toast.
                    if (ApiClient.checkStatus(maps)) {
                        Map data = (Map) maps.get("data");
                        data = MapUtils.normalizeMap(data);
                        List<Map> contentsList = (List<Map>) data.get("contentsList");
                        contentsList = MapUtils.normalizeList(contentsList);
                        wordList = (List<Map>) data.get("wordList");
                        wordList = MapUtils.normalizeList(wordList);
                        String keyWords = "";
                        // Joins all decoded Words values with " ; ", keeping a trailing separator,
                        // so words "a" and "b" show "a ; b ; ".
                        for (int j = 0; j < wordList.size(); j++) {
                            Map wordMap = wordList.get(j);
                            currentWord = MapUtils.getString(wordMap, "Words");
                            try {
                                // A percent sign not followed by two hex digits becomes "%25", so
                                // URLDecoder.decode does not throw on it. For example "100%"
                                // becomes "100%25" and decodes to "100%".
                                currentWord = currentWord.replaceAll("%(?![0-9a-fA-F]{2})",
                                        "%25");
                                // Decoding also turns each '+' into a space.
                                currentWord = URLDecoder.decode(currentWord, "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            keyWords += currentWord + " ; ";
                        }
                        keywordsText.setText("监控关键词 : " + keyWords);

                        if (contentsList.size() > 0) {
                            // Page 1 replaces the accumulated items; later pages append to them.
                            if (requestPage == 1) {
                                contentList.clear();
                                contentList.addAll(contentsList);
                            } else {
                                contentList.addAll(contentsList);
                            }
                            // An empty page turns load-more off at the else branch, which ends
                            // paging until a refresh brings items again.
                            listView.setPullLoadEnable(true);
                            listView.setPullRefreshEnable(true);
                            adapter.setData(contentList);
                            hideEmptyView();
                        } else {
                            if (requestPage == 1) {
                                // An empty first page drops the old items, but an empty later page
                                // keeps them.
                                contentList.clear();
                            }
                            listView.setPullLoadEnable(false);
                            showEmptyView();
                        }
                        // A first-page reply closes the refresh header; a later page closes the
                        // load-more footer.
                        if (requestPage == 1) {
                            adapter.notifyDataSetInvalidated();
                            listView.stopRefresh();
                        } else {
                            adapter.notifyDataSetChanged();
                            listView.stopLoadMore();
                            // For later pages the list is made visible again even if showEmptyView
                            // just ran, so an empty extra page leaves the items already loaded on
                            // screen.
                            hideEmptyView();
                        }
                        // The refresh time label changes only on a successful status.
                        String time = DateUtil.getCurrentTime();
                        listView.setRefreshTime(time);
                    } else {
                        if (requestPage == 1) {
                            listView.stopRefresh();
                        } else {
                            listView.stopLoadMore();
                            // A failed load-more rolls the page back, so the next load-more asks
                            // for the same page again. For example, page 3 fails, pageNumber
                            // returns to 2, and the next load-more retries 3. The check skips the
                            // rollback when a refresh has already reset pageNumber.
                            if (pageNumber == requestPage) {
                                pageNumber--;
                            }
                        }
                        ToastUtil.show(activity,
                                "获取动态监控列表失败，请重新获取！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (requestPage == 1) {
                        listView.stopRefresh();
                    } else {
                        listView.stopLoadMore();
                    }
                }
            }
        }, true
        ).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_back:
                this.finish();
                break;
            case R.id.title_bar_pull_down:
                // Opens the class popup over the title arrow with this school's classList.
                new PullDownPopupWindow(activity, pullDownButton, classList, "class-dynamic");
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Page 1 makes the reply replace contentList.
        pageNumber = 1;
        loadContents();
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request; a failed status undoes it.
        pageNumber++;
        loadContents();
    }

    /**
     * Listens for the action "change.class." plus DocumentManageActivity's simple name. The new
     * class index is read from preferences, so the sender must store classTag before broadcasting.
     * classList itself is not reloaded, so the index refers to the current school.
     */
    private BroadcastReceiver classChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                int position = preferences.getInt(PrefKeys.classTag, 0);
                //选择班级
                classId = MapUtils.getString(classList.get(position), "classID");

                className = MapUtils.getString(classList.get(position), "className");
                // Replaces the resource title with the class name followed by "动态监控".
                setTitleText(className + "动态监控");
                pageNumber = 1;
                loadContents();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Finds the first item whose ContentID equals the "contentid" extra and raises its isShielding
     * count by one, for example "2" to "3". Any exception, such as an item without ContentID or a
     * missing extra, is only logged.
     */
    private BroadcastReceiver shieldingReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Bundle bunde = intent.getExtras();
                String contentId = bunde.getString("contentid");
                for (int i = 0; i < contentList.size(); i++) {
                    Map map = contentList.get(i);
                    if (map.get("ContentID").equals(contentId)) {
                        // A non-numeric isShielding throws NumberFormatException, which is caught
                        // below and leaves the item unchanged.
                        int num = Integer.parseInt(MapUtils.getString(map, "isShielding"));
                        // Removing and re-adding at index i puts the same map back in place, so
                        // list order is unchanged.
                        contentList.remove(i);
                        int value = ++num;
                        map.put("isShielding", "" + value);
                        contentList.add(i, map);
                        adapter.notifyDataSetChanged();
                        // Stops at the first match, so only the first of several items with one id
                        // is updated.
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sets isShielding to "0" on the first item whose ContentID equals the "contentid" extra,
     * whatever its count was.
     */
    private BroadcastReceiver unshieldingReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Bundle bunde = intent.getExtras();
                String contentId = bunde.getString("contentid");
                for (int i = 0; i < contentList.size(); i++) {
                    Map map = contentList.get(i);
                    if (map.get("ContentID").equals(contentId)) {
                        contentList.remove(i);
                        map.put("isShielding", "0");
                        contentList.add(i, map);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each receiver was registered in onCreate; unregisterReceiver throws
        // IllegalArgumentException for one that is not registered.
        activity.unregisterReceiver(classChangeReceiver);
        activity.unregisterReceiver(shieldingReceiver);
        activity.unregisterReceiver(unshieldingReceiver);
    }

    /**
     * 显示空布局
     */
    private void showEmptyView() {
        // ViewStub.inflate can run only once, so its result is kept in emptyView and reused.
        if (emptyView == null) {
            emptyView = emptyViewStub.inflate();
        }
        // Set on every show, as hideEmptyView may have inflated the stub without the text.
        TextView emptyText = (TextView) findViewById(R.id.empty_text);
        emptyText.setText("暂无动态监控内容！");
        emptyView.setVisibility(View.VISIBLE);
        // The empty view and the list are shown one at a time.
        listView.setVisibility(View.GONE);
    }

    /**
     * 隐藏空布局
     */
    private void hideEmptyView() {
        // Inflates the stub too if it was never shown, so emptyView is non-null after the first
        // call of either method.
        if (emptyView == null) {
            emptyView = emptyViewStub.inflate();
        }
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }
}
