/*
 * Loads the school's stored dishes once with MealRequest and filters them by the search text as it
 * changes. The tapped dish is returned to the caller. Both the load callback and the text watcher
 * call showDishes, which rebuilds found and the adapter from dishes and the current text. This
 * means results appear whether the list or the typing comes first. A tap reads the dish at the
 * same position in found and finishes with its name, picture id and attachment URL as extras.
 */
package com.zalveno.ztgarden.fragment.recipefragment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.activity.CommonActivity;
import com.zalveno.ztgarden.e.request.MealRequest;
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
 * 搜索菜品: the school's stored dishes (MealRequest) whose name holds the typed text; the picked
 * dish goes back to the caller as meal_name, meal_pic_id and attachmentUrl with RESULT_OK.
 */
public class SearchDishesActivity extends CommonActivity {

    private EditText et_search;
    private ArrayAdapter<String> adapter;
    /**
     * Every dish from the last successful load; it stays empty until then, so text typed early
     * matches nothing.
     */
    private List<Map> dishes = new ArrayList<Map>();
    /**
     * The dishes now listed, in adapter order; the row click indexes into it by position.
     */
    private List<Map> found = new ArrayList<Map>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_dishes);
        setTitleText(getString(R.string.search_dishes_title));
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Refilters after every edit, deletions included.
                showDishes();
            }
        });
        ListView lv_dishes = (ListView) findViewById(R.id.lv_dishes);
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
        lv_dishes.setAdapter(adapter);
        lv_dishes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map dish = found.get(position);
                Intent intent = new Intent();
                intent.putExtra("meal_name", MapUtils.getString(dish, "meal_name"));
                intent.putExtra("meal_pic_id", MapUtils.getString(dish, "meal_pic_id"));
                intent.putExtra("attachmentUrl", MapUtils.getString(dish, "attachmentUrl"));
                // RESULT_OK with these three extras is what AddDishesActivity checks before
                // copying them into its form.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        UserInfo2 userInfo = new UserInfo2();
        new HttpTask(context, new MealRequest(preferences.getString(PrefKeys.userId, ""),
                preferences.getString(PrefKeys.schoolId + preferences.getInt(PrefKeys.schoolTag, 0), ""),
                userInfo.getAppType(), null, userInfo.getAppKey(), userInfo.getTimeSpan(),
                preferences.getString(PrefKeys.mobileSerialNumber, "")), new HttpCallbacks.ResponseCallback<String>() {
            @Override
            public void onResponse(String result) {
                Map map = JsonUtil.fromJson(result, Map.class);
                if (!ApiClient.checkStatus(map)) {
                    ToastUtil.show(context, "获取菜品失败");
                    return;
                }
                // Replaces dishes and applies the text already typed to the new list.
                dishes = MapUtils.normalizeList((List<Map>) map.get("data"));
                showDishes();
            }
        }).start();
    }

    private void showDishes() {
        String keyword = et_search.getText().toString().trim();
        // found and the adapter are rebuilt together so that row positions keep pointing at the
        // right dishes.
        found = new ArrayList<Map>();
        adapter.clear();
        for (Map dish : dishes) {
            // An empty or all-space keyword lists nothing rather than every dish. Matching is a
            // case-sensitive substring test, so 豆 matches both 红烧豆腐 and 豆浆.
            if (!"".equals(keyword) && MapUtils.getString(dish, "meal_name").contains(keyword)) {
                found.add(dish);
                adapter.add(MapUtils.getString(dish, "meal_name"));
            }
        }
    }
}
