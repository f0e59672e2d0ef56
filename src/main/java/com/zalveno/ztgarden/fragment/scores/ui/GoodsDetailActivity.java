/*
 * Fetches one goods item with GoodsRequest, using the "goodsid" extra, when the screen is created,
 * and fills four text views from the response's data map. The request carries the signed-in user
 * id, the school id read under the schoolTag-suffixed key, and the device serial. A failed status
 * only shows a toast and leaves the views as laid out. The load runs once, in onCreate, so the
 * page is not refreshed when the user returns to it.
 */
package com.zalveno.ztgarden.fragment.scores.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.activity.CommonActivity;
import com.zalveno.ztgarden.e.request.GoodsRequest;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.ToastUtil;

import java.util.Map;

/**
 * 商品详情: the name, points, stock and description of the goods "goodsid".
 */
public class GoodsDetailActivity extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);
        setTitleText(getString(R.string.goods_detail_title));
        UserInfo2 userInfo = new UserInfo2();
        new HttpTask(context, new GoodsRequest(preferences.getString(PrefKeys.userId, ""),
                preferences.getString(PrefKeys.schoolId + preferences.getInt(PrefKeys.schoolTag, 0), ""),
                userInfo.getAppType(), getIntent().getStringExtra("goodsid"), userInfo.getAppKey(),
                userInfo.getTimeSpan(), preferences.getString(PrefKeys.mobileSerialNumber, "")),
                new HttpCallbacks.ResponseCallback<String>() {
                    @Override
                    public void onResponse(String result) {
                        Map map = JsonUtil.fromJson(result, Map.class);
                        if (!ApiClient.checkStatus(map)) {
                            ToastUtil.show(context, "获取商品详情失败");
                            return;
                        }
                        // Points and stock go through format strings, so their labels come from
                        // resources, while name and description are shown as received.
                        Map goods = (Map) map.get("data");
                        ((TextView) findViewById(R.id.tv_goods_name)).setText(MapUtils.getString(goods, "goodsName"));
                        ((TextView) findViewById(R.id.tv_goods_integral)).setText(
                                getString(R.string.goods_integral, MapUtils.getString(goods, "integral")));
                        ((TextView) findViewById(R.id.tv_goods_stock)).setText(
                                getString(R.string.goods_stock, MapUtils.getString(goods, "stock")));
                        ((TextView) findViewById(R.id.tv_goods_description)).setText(MapUtils.getString(goods, "description"));
                    }
                }).start();
    }
}
