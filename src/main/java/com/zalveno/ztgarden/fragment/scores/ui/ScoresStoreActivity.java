/*
 * Shows the points-store goods in a list and opens the detail of a tapped item or the goods
 * search. onCreate builds the views through initView, then loadGoods sends one GoodsRequest. On a
 * good status the response list replaces goodsList and showGoods hands it to the adapter; a bad
 * status only shows a toast. goodsList, adapter, initList and showGoods are shared with
 * subclasses, which may swap the layout in initView or filter in showGoods, so initView must run
 * before loadGoods for the adapter to exist when the response arrives.
 */
package com.zalveno.ztgarden.fragment.scores.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalveno.ztgarden.util.Navigator;
import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.activity.CommonActivity;
import com.zalveno.ztgarden.adapter.BaseListAdapter;
import com.zalveno.ztgarden.e.request.GoodsRequest;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 积分商城: the goods of the points store (GoodsRequest without a goods id), each opening its
 * detail; the search field opens the goods search.
 */
public class ScoresStoreActivity extends CommonActivity {

    /**
     * Replaced as a whole by each successful load, never appended to; empty until the first
     * response.
     */
    protected List<Map> goodsList = new ArrayList<Map>();
    protected GoodsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView is overridable, so a subclass's version runs here, and that version has to
        // create the adapter through initList before loadGoods can reach showGoods.
        initView();
        loadGoods();
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_scores_store);
        setTitleText(getString(R.string.scores_store_title));
        findViewById(R.id.tv_search).setOnClickListener(this);
        initList();
    }

    protected void initList() {
        ListView lv_goods = (ListView) findViewById(R.id.lv_goods);
        adapter = new GoodsAdapter(context);
        lv_goods.setAdapter(adapter);
        lv_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the item from the adapter rather than goodsList, so the id matches the row
                // on screen even when a subclass shows a filtered list.
                Navigator.openGoodsDetail(context, MapUtils.getString((Map) adapter.getItem(position), "goodsId"));
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_search) {
            Navigator.openSearchGoods(context);
        }
    }

    private void loadGoods() {
        UserInfo2 userInfo = new UserInfo2();
        // The school id is stored per school slot: its key is PrefKeys.schoolId followed by the
        // int under PrefKeys.schoolTag, 0 when unset, so tag 2 reads the key ending in "2";
        // missing preference values are sent as "".
        new HttpTask(context, new GoodsRequest(preferences.getString(PrefKeys.userId, ""),
                preferences.getString(PrefKeys.schoolId + preferences.getInt(PrefKeys.schoolTag, 0), ""),
                userInfo.getAppType(), "", userInfo.getAppKey(), userInfo.getTimeSpan(),
                preferences.getString(PrefKeys.mobileSerialNumber, "")), new HttpCallbacks.ResponseCallback<String>() {
            @Override
            public void onResponse(String result) {
                Map map = JsonUtil.fromJson(result, Map.class);
                if (ApiClient.checkStatus(map)) {
                    // The response's "data" list becomes the new goodsList before showGoods runs,
                    // and a subclass's showGoods may filter it.
                    goodsList = MapUtils.normalizeList((List<Map>) map.get("data"));
                    showGoods();
                } else {
                    ToastUtil.show(context, "获取商品列表失败");
                }
            }
        }).start();
    }

    protected void showGoods() {
        adapter.setData(goodsList);
        adapter.notifyDataSetChanged();
    }

    class GoodsAdapter extends BaseListAdapter {
        GoodsAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are recycled: a new item_goods view is inflated only when there is none to
                // reuse, and both text fields are set on every call so no stale name or points
                // remain.
                convertView = inflater.inflate(R.layout.item_goods, parent, false);
            }
            Map goods = dataList.get(position);
            ((TextView) convertView.findViewById(R.id.tv_goods_name)).setText(MapUtils.getString(goods, "goodsName"));
            ((TextView) convertView.findViewById(R.id.tv_goods_integral)).setText(
                    getString(R.string.goods_integral, MapUtils.getString(goods, "integral")));
            return convertView;
        }
    }
}
