package com.zalveno.ztgarden.fragment.recipefragment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.activity.CommonActivity;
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
 * 选择食谱: today's meals of the school with their dishes, under the title "name"; a meal opens
 * the dish form for it.
 */
public class ChooseRecipeActivity extends CommonActivity {

    private ArrayAdapter<String> adapter;
    private List<Map> meals = new ArrayList<Map>();
    private String date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_recipe);
        setTitleText(getIntent().getStringExtra("name"));
        date = DateUtil.getCurrentDate();
        ListView lv_meals = (ListView) findViewById(R.id.lv_meals);
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
        lv_meals.setAdapter(adapter);
        lv_meals.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, AddDishesActivity.class);
                intent.putExtra("title", date);
                intent.putExtra("meal_name", "");
                intent.putExtra("attachmentUrl", "");
                intent.putExtra("ID", MapUtils.getString(meals.get(position), "mid"));
                intent.putExtra("meal_pic_id", "");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserInfo2 userInfo = new UserInfo2();
        new HttpTask(context, new MealRecordRequest(preferences.getString(PrefKeys.userId, ""),
                preferences.getString(PrefKeys.schoolId + preferences.getInt(PrefKeys.schoolTag, 0), ""),
                userInfo.getAppType(), null, null, date, userInfo.getAppKey(), userInfo.getTimeSpan(),
                preferences.getString(PrefKeys.mobileSerialNumber, "")), new HttpCallbacks.ResponseCallback<String>() {
            @Override
            public void onResponse(String result) {
                Map map = JsonUtil.fromJson(result, Map.class);
                if (!ApiClient.checkStatus(map)) {
                    ToastUtil.show(context, "获取食谱失败");
                    return;
                }
                meals = MapUtils.normalizeList((List<Map>) map.get("data"));
                adapter.clear();
                for (Map meal : meals) {
                    List<String> names = new ArrayList<String>();
                    for (Map dish : (List<Map>) meal.get("meal_list")) {
                        names.add(MapUtils.getString(dish, "meal_name"));
                    }
                    adapter.add(MapUtils.getString(meal, "name") + "：" + TextUtils.join("、", names));
                }
            }
        }).start();
    }
}
