/*
 * Shows a paged, pull-to-refresh list of group notifications from the server and opens a detail
 * screen when a row is tapped. onResume and onRefresh reset pageIndex to 1, and onLoadMore
 * increments it. loadNotifies sends a PagedListRequest for that page; its callback replaces
 * notifyItems for page 1 or appends to it for later pages, then hands the list to NewsAdapter. On
 * failure, stopLoading ends the list's refresh or load-more indicator and steps pageIndex back, so
 * the failed page is requested again. A page with no rows swaps the list for an empty-state view
 * inflated from a ViewStub.
 */
package com.zalveno.ztgarden.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.adapter.BaseListAdapter;
import com.zalveno.ztgarden.common.ImageUrlHelper;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.e.request.PagedListRequest;
import com.zalveno.ztgarden.util.DateUtil;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.Navigator;
import com.zalveno.ztgarden.util.ToastUtil;
import com.zalveno.ztgarden.view.XListView;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;


public class GroupNotifyActivity extends CommonActivity implements View.OnClickListener, XListView.XListViewListener {

    private ImageButton backButton;

    private ImageView headerImage;

    private XListView listView;

    /**
     * pageIndex is 1-based, and each request asks for pageSize rows of that page.
     */
    private int pageSize = 10;
    private int pageIndex = 1;

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions displayOptions;
    /**
     * Rows from all loaded pages in order. The adapter is given this list, and item clicks index
     * into it.
     */
    private ArrayList<Map> notifyItems = new ArrayList<Map>();

    NewsAdapter adapter;

    private List<Map> notifies;

    private ViewStub emptyStub;
    private View emptyView;
    private String userId;
    private String schoolId;
    private String childId;
    private String mobileSerialNumber;
    private String appType;
    private String mobileType;
    private String appKey;
    private String timeSpan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_news);

        initData();
        initView();

        // Built after initView. Rows only render after a response calls setData, and that response
        // comes from onResume's request, which runs after onCreate finishes.
        displayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.mipmap.default_photo)
                .showImageOnLoading(R.mipmap.default_photo)
                .showImageOnFail(R.mipmap.default_photo)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(10))
                .build();
    }

    @Override
    public void initData() {
        super.initData();

        userId = preferences.getString(PrefKeys.userId, "");
        int schoolTag = preferences.getInt(PrefKeys.schoolTag, 0);
        // The child id is read from the preference whose key is PrefKeys.schoolId with schoolTag
        // appended. With the default tag 0, the key is schoolId followed by "0".
        childId = preferences.getString(PrefKeys.schoolId + schoolTag, "");
        mobileSerialNumber =preferences.getString(PrefKeys.mobileSerialNumber, "");
        UserInfo2 userInfo = new UserInfo2();
        appType = userInfo.getAppKey();
        appKey = userInfo.getAccountToken();
        timeSpan = userInfo.getAccountSecret();
        mobileType = userInfo.getDeviceId();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume, including a return from the detail screen, reloads the list from page 1.
        pageIndex = 1;
        loadNotifies();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initView() {
        super.initView();

        setTitleText(getResources().getString(R.string.home_GroupNotice));

        backButton = (ImageButton) findViewById(R.id.title_bar_back);
        backButton.setOnClickListener(this);

        listView = (XListView) findViewById(R.id.lv_school_news);
        listView.setPullRefreshEnable(true);

        listView.setXListViewListener(this);
        // Load-more stays off until a response returns a non-empty page.
        listView.setPullLoadEnable(false);

        adapter = new NewsAdapter(getApplicationContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the list header
                if(position>=1){
                    // The list header takes position 0, so row n of notifyItems sits at position
                    // n+1. The row's map and the "groupnotify" tag go to the detail screen.
                    GroupNotifyDetailActivity.start(GroupNotifyActivity.this,notifyItems.get(position-1),"groupnotify");
                }
            }
        });

        // The stub is inflated lazily by showEmptyView or hideEmptyView, and emptyView stays null
        // until then.
        emptyStub = (ViewStub)findViewById(R.id.emptyView);
    }

    /**
     * The map must be Serializable at runtime, or the cast for putExtra throws ClassCastException.
     */
    public static void start(Context context, Map parentMessage) {
        Intent intent = new Intent(context, GroupNotifyActivity.class);
        intent.putExtra("data", (Serializable) parentMessage);
        context.startActivity(intent);
    }

    @Override
    public void initListener() {
        super.initListener();

    }

    private void loadNotifies() {
        // The page number is captured so the callback handles the page this request asked for,
        // even if a later refresh or load-more changes pageIndex first.
        final int requestPage = pageIndex;
        HttpTask task = new HttpTask(context, new PagedListRequest(userId, childId,appType,
                requestPage, pageSize,appKey, timeSpan,mobileType,mobileSerialNumber), new HttpCallbacks.ResponseCallback<String>() {
            @Override
            public void onResponse(String result) {
                Map map = JsonUtil.fromJson(result, Map.class);
                String status = MapUtils.getString(map, "status");

                try {
                    if (ApiClient.checkStatus(map)) {
                        List<Map> list = MapUtils.normalizeList((List) map.get("data"));

                        if (list.size() > 0) {
                            // Page 1 replaces the accumulated rows, and later pages append to
                            // them.
                            if (requestPage == 1) {
                                notifyItems.clear();
                                notifyItems.addAll(list);
                            } else {
                                notifyItems.addAll(list);
                            }
                            // Any non-empty page turns load-more on.
                            listView.setPullLoadEnable(true);
                            listView.setPullRefreshEnable(true);
                            adapter.setData(notifyItems);
                            if (emptyView != null) {
                                hideEmptyView();
                            }
                        } else {
                            // For a later page that returns nothing, the empty view shown here is
                            // hidden again in the page-n branch below. The list stays visible,
                            // with load-more turned off.
                            showEmptyView();
                            if (requestPage == 1) {
                                notifyItems.clear();
                            }
                            listView.setPullLoadEnable(false);
                        }

                        // Page 1 invalidates the adapter and ends the pull-to-refresh indicator.
                        // Later pages notify a change and end the load-more indicator.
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
                    } else if ("-11".equals(status)) {
                        stopLoading(requestPage, true);
                        Navigator.showLoginElsewhereWarning(context, map);
                    } else {
                        stopLoading(requestPage, true);
                        ToastUtil.show(context, "获取集团通知列表失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // After an exception the indicator stops, but pageIndex is kept because
                    // pageNotLoaded is false.
                    stopLoading(requestPage, false);
                }
            }
        }, true);
        task.start();
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadNotifies();
    }

    @Override
    public void onLoadMore() {
        pageIndex += 1;
        loadNotifies();
    }

    /**
     * Rolls pageIndex back only for a failed later page, and only if pageIndex still equals that
     * page. For example, if load-more for page 3 fails while pageIndex is 3, it becomes 2. If a
     * refresh has already reset it to 1, it stays 1.
     */
    private void stopLoading(int requestPage, boolean pageNotLoaded) {
        if (requestPage == 1) {
            listView.stopRefresh();
        } else {
            listView.stopLoadMore();
            if (pageNotLoaded && pageIndex == requestPage) {
                pageIndex -= 1;
            }
        }
    }

    /**
     * The stub is inflated once. After that, the empty text is found through the activity because
     * the inflated layout has joined its view tree.
     */
    private void showEmptyView() {
        if (emptyView == null) {
            emptyView = emptyStub.inflate();
            TextView textview = (TextView)findViewById(R.id.empty_text);
            textview.setText("还没有集团通信内容！");
        }
        emptyView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    private void hideEmptyView() {
        // Inflates the stub if needed so that emptyView is never null when hidden.
        if(emptyView == null) {
            emptyView = emptyStub.inflate();
        }
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Caches one row's child views in the row's tag so recycled rows skip findViewById.
     */
    class ViewHolder {

        TextView titleView;
        TextView schoolView;
        TextView timeView;
        ImageView photoView;

        ImageView topImage;
        ImageView newImage;
    }

    class NewsAdapter extends BaseListAdapter {

        public NewsAdapter(Context context) {
            super(context);
        }

        /**
         * Reuses convertView when the list passes one in, and reads its holder back from the tag.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.school_news_list_item, null);
                holder = new ViewHolder();
                holder.topImage = (ImageView) convertView.findViewById(R.id.iv_top);
                holder.newImage = (ImageView)convertView.findViewById(R.id.iv_new);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_school_news_list_item_title);
                holder.schoolView = (TextView) convertView.findViewById(R.id.tv_school_news_list_item_garten);
                holder.timeView = (TextView) convertView.findViewById(R.id.tv_school_news_list_item_time);
                holder.photoView = (ImageView) convertView.findViewById(R.id.iv_school_news_list_item_photo);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // isread "0" shows the new marker. Every other value hides it explicitly, because a
            // recycled row keeps the visibility it had before.
            if("0".equals(MapUtils.getString(dataList.get(position), "isread"))){
                holder.newImage.setVisibility(View.VISIBLE);
            }else{
                holder.newImage.setVisibility(View.GONE);
            }

            String powerTitle = MapUtils.getString(dataList.get(position), "Title");
            try {
                // escape lone '%' so URLDecoder does not reject the title
                powerTitle = powerTitle.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
                powerTitle = URLDecoder.decode(powerTitle, "utf-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }

            holder.titleView.setText(powerTitle);
            // PostTime is shown in the second text view. Concatenating it with "" displays the
            // text "null" when the key is missing.
            holder.schoolView.setText(dataList.get(position).get("PostTime") + "");
            String coverPhotoUrl = MapUtils.getString(dataList.get(position), "coverPhoto");
            // The cover photo path is turned into a full URL by ImageUrlHelper. displayOptions
            // shows the default photo while loading, for an empty URI, and on failure.
            String photoUrl = ImageUrlHelper.getImageUrl(coverPhotoUrl);
            imageLoader.displayImage(photoUrl + "", holder.photoView, displayOptions);

            return convertView;
        }
    }
}
