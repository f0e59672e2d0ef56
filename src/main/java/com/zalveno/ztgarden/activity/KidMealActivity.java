/*
 * Shows today's meals of the current school in a plain text list, one line per meal with its
 * dishes. It reuses the recipe-choosing layout with its publish bar hidden, sends one meal-record
 * request for the current date and fills the ArrayAdapter as the answer arrives. A failed status
 * shows a toast and leaves the list empty.
 */
package com.zalveno.ztgarden.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.e.request.MealRecordRequest;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.util.DateUtil;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 幼儿餐食: what the kid "kidName" is served today, each of the school's meals with its dishes.
 */
public class KidMealActivity extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_recipe);
        // The publish bar of the shared layout is for staff choosing recipes; this screen only
        // reads.
        findViewById(R.id.ll_publish).setVisibility(View.GONE);
        // The "kidName" extra comes first, so a kid called 小明 gets 小明 followed by the meal title
        // string.
        setTitleText(getIntent().getStringExtra("kidName") + getResources().getString(R.string.kid_meal_title));
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.lv_meals)).setAdapter(adapter);
        UserInfo2 userInfo = new UserInfo2();
        // Arguments in order: user id, school id of the current schoolTag, app type, two nulls,
        // today's date from DateUtil, app key, time and the phone's serial number.
        new HttpTask(context, new MealRecordRequest(preferences.getString(PrefKeys.userId, ""),
                preferences.getString(PrefKeys.schoolId + preferences.getInt(PrefKeys.schoolTag, 0), ""),
                userInfo.getAppType(), null, null, DateUtil.getCurrentDate(), userInfo.getAppKey(), userInfo.getTimeSpan(),
                preferences.getString(PrefKeys.mobileSerialNumber, "")), new HttpCallbacks.ResponseCallback<String>() {
            @Override
            public void onResponse(String result) {
                Map map = JsonUtil.fromJson(result, Map.class);
                if (!ApiClient.checkStatus(map)) {
                    ToastUtil.show(context, "获取餐食失败");
                    return;
                }
                // The final keyword on adapter lets this callback add rows to the list after
                // onCreate has ended.
                for (Map meal : MapUtils.normalizeList((List<Map>) map.get("data"))) {
                    List<String> names = new ArrayList<String>();
                    // Every meal must carry a "meal_list" list; each dish in it gives its
                    // "meal_name".
                    for (Map dish : (List<Map>) meal.get("meal_list")) {
                        names.add(MapUtils.getString(dish, "meal_name"));
                    }
                    // A meal "早餐" with dishes 粥 and 包子 becomes the line "早餐：粥、包子".
                    adapter.add(MapUtils.getString(meal, "name") + "：" + TextUtils.join("、", names));
                }
            }
        }).start();
    }
}
