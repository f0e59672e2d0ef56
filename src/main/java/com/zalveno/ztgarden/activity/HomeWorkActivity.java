/*
 * Lists the daily homework of the selected class in an `XListView`, ten items per page. `initData`
 * picks the school by the stored school index and the class by the stored class index inside that
 * school's "classlist" in `MainActivity.schoolList`. `loadHomework` fetches one page and merges it
 * into `cachedItems`, which backs the adapter. Resume and pull-to-refresh reload page 1 and
 * load-more asks for the next page; `stopLoading` steps `pageIndex` back after a failed later
 * page. A "change.class.homeworkactivity" broadcast re-reads the class index and reloads, and
 * tapping a row opens `NewsDetailActivity` for that item.
 */
package com.zalveno.ztgarden.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.adapter.BaseListAdapter;
import com.zalveno.ztgarden.common.ImageUrlHelper;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.e.request.ClassPagedRequest;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.DateUtil;
import com.zalveno.ztgarden.util.Navigator;
import com.zalveno.ztgarden.util.ToastUtil;
import com.zalveno.ztgarden.view.PullDownPopupWindow;
import com.zalveno.ztgarden.view.XListView;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeWorkActivity extends CommonActivity implements View.OnClickListener, XListView.XListViewListener {

    private ImageButton backButton;

    private ImageView pullDownButton;

    private XListView listView;

    HomeWorkAdapter adapter;

    private String userId;

    private String schoolId;

    private String classId;

    private String className;

    private String appType;

    private String appKey;

    private String timeSpan;

    private String mobileType;

    private String mobileSerialNumber;

    /**
     * Holds the school's class list from "classlist", not homework entries; the class index and
     * the pull-down popup both use it.
     */
    private List<Map> homeworkList;

    /**
     * Page size sent with every request; a page of fewer items still enables load-more as long as
     * it is not empty.
     */
    private int pageSize = 10;

    /**
     * One-based page number; 1 means replace the list and any higher value means append.
     */
    private int pageIndex = 1;

    private ViewStub emptyStub;

    private View emptyView;

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    private DisplayImageOptions imageOptions;

    /**
     * Accumulated rows of all loaded pages, handed to the adapter and indexed by row clicks.
     */
    private ArrayList<Map> cachedItems = new ArrayList<Map>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_news);
        initData();
        // initViews must follow initData because the title is built from className.
        this.initViews();
        // 照片显示设置
        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.default_photo)
                .showImageOnLoading(R.mipmap.default_photo)
                .showImageOnFail(R.mipmap.default_photo)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(10))
                .build();

        IntentFilter filter = new IntentFilter();
        filter.addAction("change.class.homeworkactivity");
        // Unregistered in onDestroy, so it is active for the whole life of the activity.
        context.registerReceiver(classChangeReceiver, filter);
    }

    @Override
    public void initData() {
        super.initData();
        userId = preferences.getString(PrefKeys.userId, "");
        int schoolIndex = preferences.getInt(PrefKeys.schoolTag, 0);
        schoolId = preferences.getString(PrefKeys.schoolId + schoolIndex, "");
        mobileSerialNumber = preferences.getString(PrefKeys.mobileSerialNumber, "");
        UserInfo2 userInfo = new UserInfo2();
        // 终端信息
        appType = userInfo.getUserId();
        appKey = userInfo.getUserToken();
        timeSpan = userInfo.getSchoolId();
        mobileType = userInfo.getGardenId();
        // The stored school index selects both the school id above and this class list, so the two
        // always belong to the same school.
        homeworkList = (List) MainActivity.schoolList.get(schoolIndex).get("classlist");
        // Defaults to 0, the first class in the list, when no class index is stored.
        int classIndex = preferences.getInt(PrefKeys.classTag, 0);
        classId = MapUtils.getString(homeworkList.get(classIndex), "classID");
        className = MapUtils.getString(homeworkList.get(classIndex), "className");
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Restarting at page 1 makes each resume replace cachedItems instead of appending a
        // duplicate page.
        pageIndex = 1;
        loadHomework();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_back:
                finish();
                break;
            case R.id.title_bar_pull_down:
                new PullDownPopupWindow(context, pullDownButton, homeworkList, "class-homework");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(classChangeReceiver);
    }

    @Override
    public void initViews() {
        super.initViews();
        setPullDownTitle(className + getResources().getString(R.string.home_DailyHomeworks));

        backButton = (ImageButton) findViewById(R.id.title_bar_back);
        backButton.setOnClickListener(this);
        pullDownButton = (ImageView) findViewById(R.id.title_bar_pull_down);
        pullDownButton.setOnClickListener(this);

        listView = (XListView) findViewById(R.id.lv_school_news);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(false);

        adapter = new HomeWorkAdapter(getApplicationContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions run one ahead of cachedItems: position 0 opens nothing and position 3
                // opens cachedItems index 2.
                if (position >= 1) {
                    NewsDetailActivity.start(HomeWorkActivity.this, cachedItems.get(position - 1), "homework");
                }
            }
        });
        emptyStub = (ViewStub) findViewById(R.id.emptyView);
    }

    public static void start(Context context, Map data) {
        Intent intent = new Intent(context, HomeWorkActivity.class);
        intent.putExtra("data", (Serializable) data);
        context.startActivity(intent);
    }

    @Override
    public void initListeners() {
        super.initListeners();
    }

    private void loadHomework() {
        // Captured as final so the callback handles the page it asked for, even if a refresh or
        // load-more changes pageIndex before the response arrives.
        final int requestPage = pageIndex;
        ClassPagedRequest request = new ClassPagedRequest(userId, schoolId, classId, appType, requestPage, pageSize, appKey, timeSpan, mobileType, mobileSerialNumber);
        new HttpTask(context, request, new HttpCallbacks.ResponseCallback<String>() {
            @Override
            public void onResponse(String result) {
                Map response = JsonUtil.fromJson(result, Map.class);
                String status = MapUtils.getString(response, "status");
                try {
                    if (ApiClient.checkStatus(response)) {
                        List<Map> items = MapUtils.normalizeList((List<Map>) response.get("data"));
                        if (items.size() > 0) {
                            // Page 1 replaces and later pages append: after two pages of 10 there
                            // are 20 items, and a refresh returning 7 leaves 7.
                            if (requestPage == 1) {
                                cachedItems.clear();
                                cachedItems.addAll(items);
                            } else {
                                cachedItems.addAll(items);
                            }
                            // Any non-empty page turns load-more on, even a short last page; the
                            // next, empty page turns it off.
                            listView.setPullLoadEnable(true);
                            listView.setPullRefreshEnable(true);
                            adapter.setData(cachedItems);
                            if (emptyView != null) {
                                hideEmptyView();
                            }
                        } else {
                            // An empty page 2 or later passes through here and then through
                            // hideEmptyView below, so the list stays visible and only load-more is
                            // switched off.
                            showEmptyView();
                            if (requestPage == 1) {
                                cachedItems.clear();
                            }
                            listView.setPullLoadEnable(false);
                        }
                        // A first page invalidates the adapter and ends the refresh; a later page
                        // only notifies a change and ends the load-more.
                        if (requestPage == 1) {
                            adapter.notifyDataSetInvalidated();
                            listView.stopRefresh();
                        } else {
                            adapter.notifyDataSetChanged();
                            listView.stopLoadMore();
                            hideEmptyView();
                        }
                        String refreshTime = DateUtil.getCurrentTime();
                        listView.setRefreshTime(refreshTime);
                    } else if (("-11").equals(status)) {
                        // Failed requests end the spinner through stopLoading, which also winds
                        // back pageIndex for a failed later page.
                        stopLoading(requestPage);
                        Navigator.showLoginElsewhereWarning(context, response);
                    } else {
                        stopLoading(requestPage);
                        ToastUtil.show(context, "获取每日作业列表失败");
                    }
                } catch (Exception e) {
                    // Parsing errors are printed only; the spinners are not stopped on this path.
                    e.printStackTrace();
                }
            }
        }, true).start();
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadHomework();
    }

    @Override
    public void onLoadMore() {
        pageIndex += 1;
        loadHomework();
    }

    /**
     * Example: load-more moves pageIndex from 2 to 3 and page 3 fails, so pageIndex returns to 2
     * and the next load-more asks for page 3 again. If a refresh has already reset pageIndex, it
     * is left alone.
     */
    private void stopLoading(int requestPage) {
        if (requestPage == 1) {
            listView.stopRefresh();
        } else {
            listView.stopLoadMore();
            if (pageIndex == requestPage) {
                pageIndex -= 1;
            }
        }
    }

    private void showEmptyView() {
        // The stub can be inflated only once, so the view is kept and the empty text is set on
        // that first inflate only.
        if (emptyView == null) {
            emptyView = emptyStub.inflate();

            ((TextView) findViewById(R.id.empty_text)).setText("还没有每日作业的最新内容！");
        }
        emptyView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    private void hideEmptyView() {
        // Inflates the stub if needed so hiding works even when the empty view was never shown.
        if (emptyView == null) {
            emptyView = emptyStub.inflate();
        }
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Re-reads only the class index; the school and its class list stay the ones loaded in
     * initData.
     */
    private BroadcastReceiver classChangeReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            try {
                int classIndex = preferences.getInt(PrefKeys.classTag, 0);
                classId = MapUtils.getString(homeworkList.get(classIndex), "classID");
                className = MapUtils.getString(homeworkList.get(classIndex), "className");
                // Unlike initViews, this title uses a fixed suffix and not the string resource.
                setPullDownTitle(className + "的每日作业");
                pageIndex = 1;
                loadHomework();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Caches a row's views in the row's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView titleView;
        TextView schoolView;
        TextView timeView;
        ImageView newIcon;
        ImageView photoView;
        ImageView topIcon;
    }

    /**
     * 每日作业列表适配器
     */
    class HomeWorkAdapter extends BaseListAdapter {

        public HomeWorkAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.school_news_list_item, null);

                holder = new ViewHolder();
                holder.topIcon = (ImageView) convertView.findViewById(R.id.iv_top);
                holder.newIcon = (ImageView) convertView.findViewById(R.id.iv_new);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_school_news_list_item_title);
                holder.schoolView = (TextView) convertView.findViewById(R.id.tv_school_news_list_item_garten);
                holder.timeView = (TextView) convertView.findViewById(R.id.tv_school_news_list_item_time);
                holder.photoView = (ImageView) convertView.findViewById(R.id.iv_school_news_list_item_photo);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String isread = MapUtils.getString(dataList.get(position), "isread");
            // Only "0" marks an item as unread and shows the new icon; any other value, or a
            // missing one, hides it.
            if ("0".equals(isread)) {
                holder.newIcon.setVisibility(View.VISIBLE);
            } else {
                holder.newIcon.setVisibility(View.GONE);
            }
            //title前置图标
            String isTop = MapUtils.getString(dataList.get(position), "TopFlag");
            String title = MapUtils.getString(dataList.get(position), "Title");
			try {
				// A % not followed by two hex digits is first escaped to %25, so "100% done"
				// decodes back to "100% done" and does not throw; URLDecoder also turns + into a
				// space.
				title = URLDecoder.decode(title.replaceAll("%(?![0-9a-fA-F]{2})", "%25"),"utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_top);
            // The left bound of 5 shifts the icon right inside its span.
            drawable.setBounds(5, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            ImageSpan imageSpan = new ImageSpan(drawable);
            // The added space is the character the icon span covers, so top items show the icon
            // after the title; other items show the title with a plain trailing space.
            title = title + " ";
            int len = title.length();
            SpannableString spannableString = new SpannableString(title);
            spannableString.setSpan(imageSpan, len - 1, len, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            if ("1".equals(isTop)) {
                holder.titleView.setText(spannableString.subSequence(0, len));
            } else {
                holder.titleView.setText(title);
            }
            // Concatenation with "" turns a missing value into the text "null" instead of failing.
            holder.timeView.setText(dataList.get(position).get("AddTime") + "");
            holder.schoolView.setText(dataList.get(position).get("SchoolName") + "");
            //image
            String coverPhoto = MapUtils.getString(dataList.get(position), "coverPhoto");
            // The cover goes through ImageUrlHelper; the display options show the default photo
            // when it is empty or fails to load.
            coverPhoto = ImageUrlHelper.getImageUrl(coverPhoto);
            imageLoader.displayImage(coverPhoto + "", holder.photoView, imageOptions);
            return convertView;
        }
    }

}
