/*
 * Collects a dish name and saves it to one meal through MealAttachmentRequest. The name can also
 * be filled from a stored dish picked in SearchDishesActivity. onCreate prefills the name, picture
 * id and URL from the launch extras, and a completed pick replaces all three in onActivityResult.
 * save sends the trimmed name with whatever picture id and URL are held at that moment, and closes
 * the screen when the save succeeds.
 */
package com.zalveno.ztgarden.fragment.recipefragment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.activity.CommonActivity;
import com.zalveno.ztgarden.e.request.MealAttachmentRequest;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.Navigator;
import com.zalveno.ztgarden.util.ToastUtil;

import java.util.Map;

/**
 * 新增菜品: a dish (name, picture id and URL) for the meal "ID" of the day "title"; the dish can be
 * picked from the stored dishes, and is saved with MealAttachmentRequest.
 */
public class AddDishesActivity extends CommonActivity {

    /**
     * Request code that pairs the search launch with its result in onActivityResult.
     */
    private static final int REQUEST_SEARCH_DISHES = 1;
    private EditText et_meal_name;
    /**
     * The picture id and URL are kept apart from the text field, so a name edited by hand after a
     * pick still goes out with the picked picture.
     */
    private String mealPicId;
    private String attachmentUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_dishes);
        setTitleText(getIntent().getStringExtra("title"));
        et_meal_name = (EditText) findViewById(R.id.et_meal_name);
        et_meal_name.setText(getIntent().getStringExtra("meal_name"));
        mealPicId = getIntent().getStringExtra("meal_pic_id");
        attachmentUrl = getIntent().getStringExtra("attachmentUrl");
        findViewById(R.id.bt_search).setOnClickListener(this);
        findViewById(R.id.bt_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.bt_search) {
            Navigator.openSearchDishesForResult(activity, REQUEST_SEARCH_DISHES);
        } else if (v.getId() == R.id.bt_save) {
            save();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed pick (RESULT_OK) overwrites the fields; backing out of the search keeps
        // the current ones.
        if (requestCode == REQUEST_SEARCH_DISHES && resultCode == RESULT_OK) {
            et_meal_name.setText(data.getStringExtra("meal_name"));
            mealPicId = data.getStringExtra("meal_pic_id");
            attachmentUrl = data.getStringExtra("attachmentUrl");
        }
    }

    private void save() {
        String mealName = et_meal_name.getText().toString().trim();
        // The name is trimmed first, so a name of only spaces counts as empty and nothing is sent.
        if ("".equals(mealName)) {
            ToastUtil.show(context, "请输入菜品名称");
            return;
        }
        UserInfo2 userInfo = new UserInfo2();
        // The meal is identified by the "ID" extra this screen was opened with, not by anything
        // the user enters.
        new HttpTask(context, new MealAttachmentRequest(preferences.getString(PrefKeys.userId, ""),
                preferences.getString(PrefKeys.schoolId + preferences.getInt(PrefKeys.schoolTag, 0), ""),
                userInfo.getAppType(), getIntent().getStringExtra("ID"), mealName, mealPicId, attachmentUrl,
                userInfo.getAppKey(), userInfo.getTimeSpan(), userInfo.getMobileType(),
                preferences.getString(PrefKeys.mobileSerialNumber, "")), new HttpCallbacks.ResponseCallback<String>() {
            @Override
            public void onResponse(String result) {
                // Only success finishes the screen; on failure it stays open with the input
                // intact, so the user can try again.
                if (ApiClient.checkStatus(JsonUtil.fromJson(result, Map.class))) {
                    ToastUtil.show(context, "添加菜品成功");
                    finish();
                } else {
                    ToastUtil.show(context, "添加菜品失败");
                }
            }
        }).start();
    }
}
