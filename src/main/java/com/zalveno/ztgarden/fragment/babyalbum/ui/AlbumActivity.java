/*
 * Shows one kid's album as a grid that two tabs switch between. The tab position plus one is the
 * picType sent with the photo-list request, and each successful reply replaces the adapter's data.
 * Tapping an item whose picType is "2" opens the video player with its URL and id; other taps do
 * nothing. The static tabTitles and isActive are set on creation, and isActive is cleared on
 * destroy, so other code can read them without holding this screen.
 */
package com.zalveno.ztgarden.fragment.babyalbum.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.activity.CommonActivity;
import com.zalveno.ztgarden.adapter.BaseListAdapter;
import com.zalveno.ztgarden.e.request.PhotoListRequest;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.ToastUtil;

import java.util.List;
import java.util.Map;

/**
 * 宝贝相册: the photos (tab 1, picType 1) and videos (tab 2, picType 2) of the kid "kidid", under
 * the title "name".
 */
public class AlbumActivity extends CommonActivity {

    /** Tab titles, read by the shared TabPagerAdapter while this screen is active. */
    public static String[] tabTitles;
    /**
     * Static, so it is one flag shared by every instance of this screen.
     */
    public static boolean isActive = false;
    private PhotoAdapter adapter;
    /**
     * picType of the latest request; replies for any other type are dropped.
     */
    private int currentPicType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        setTitleText(getIntent().getStringExtra("name"));
        isActive = true;
        // Loaded before the tabs are added below, which read the same array.
        tabTitles = getResources().getStringArray(R.array.album_top_navigation);
        adapter = new PhotoAdapter(context);
        ((GridView) findViewById(R.id.gv_photos)).setAdapter(adapter);
        ((GridView) findViewById(R.id.gv_photos)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map video = (Map) adapter.getItem(position);
                if ("2".equals(MapUtils.getString(video, "picType"))) {
                    Intent intent = new Intent(context, VideoPlayActivity.class);
                    // The URL is sent both as the intent data and as the "url" extra; "from" marks
                    // the album as the caller.
                    intent.setData(Uri.parse(MapUtils.getString(video, "photoUrl")));
                    intent.putExtra("url", MapUtils.getString(video, "photoUrl"));
                    intent.putExtra("id", MapUtils.getString(video, "photoID"));
                    intent.putExtra("from", "album");
                    startActivity(intent);
                }
            }
        });
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tl_album);
        // One tab per title in array order, so position 0 maps to picType 1 and position 1 to
        // picType 2.
        for (String title : tabTitles) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        // Added after the tabs, so the automatic selection of the first added tab does not reach
        // this listener; the first load is the explicit call below.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                loadPhotos(tab.getPosition() + 1);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // Reselecting the current tab does not reload.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        loadPhotos(1);
    }

    private void loadPhotos(final int picType) {
        // Recorded before the request, so a slower reply for a tab already left is ignored.
        // Example: tap videos (2), then photos (1); a late reply for 2 finds currentPicType 1 and
        // returns.
        currentPicType = picType;
        UserInfo2 userInfo = new UserInfo2();
        // The same fixed 1 and 60 go with every call. The kid id is the "kidid" extra, or 0 when
        // absent. The school key is built from the stored index as on the home tab.
        new HttpTask(context, new PhotoListRequest(preferences.getString(PrefKeys.userId, ""),
                preferences.getString(PrefKeys.schoolId + preferences.getInt(PrefKeys.schoolTag, 0), ""),
                userInfo.getAppType(), 1, 60, userInfo.getAppKey(), userInfo.getTimeSpan(),
                getIntent().getIntExtra("kidid", 0), picType, preferences.getString(PrefKeys.mobileSerialNumber, "")),
                new HttpCallbacks.ResponseCallback<String>() {
                    @Override
                    public void onResponse(String result) {
                        if (picType != currentPicType) {
                            return;
                        }
                        Map map = JsonUtil.fromJson(result, Map.class);
                        // On a failed status the grid keeps whatever the previous reply showed.
                        if (!ApiClient.checkStatus(map)) {
                            ToastUtil.show(context, "获取相册失败");
                            return;
                        }
                        // The normalized list replaces the data rather than adding to it, so the
                        // grid shows only the latest tab's reply.
                        adapter.setData(MapUtils.normalizeList((List<Map>) map.get("data")));
                        adapter.notifyDataSetChanged();
                    }
                }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // tabTitles is left as it was; only the flag is cleared.
        isActive = false;
    }

    class PhotoAdapter extends BaseListAdapter {
        /**
         * One options object per adapter: default_photo shows while loading and on failure, and
         * loaded images stay in memory.
         */
        private final DisplayImageOptions photoOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.default_photo)
                .showImageOnFail(R.mipmap.default_photo).cacheInMemory(true).build();

        PhotoAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, and both the time and the image are reset on every call, so no
            // stale content from an earlier row remains.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_album_photo, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.tv_time)).setText(MapUtils.getString(dataList.get(position), "createTime"));
            ImageLoader.getInstance().displayImage(MapUtils.getString(dataList.get(position), "photoUrl"), (ImageView) convertView.findViewById(R.id.iv_photo), photoOptions);
            return convertView;
        }
    }
}
