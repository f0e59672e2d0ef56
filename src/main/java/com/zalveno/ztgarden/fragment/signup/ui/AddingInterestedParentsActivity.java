/*
 * Shows a form for adding a prospective parent and child record and posts it to the server. On
 * create, session values are read from preferences and UserInfo2, the views are wired, the grade
 * list is fetched, and a receiver is registered to take back the evaluation text entered on
 * another screen. The age and grade pickers fill kidAge and gradeId, and the radio group sets
 * kidSex. Send asks for confirmation, then submitInterestedParent validates the input, fills
 * formParams and posts an AddParentRequest. A status of "0" closes the screen, and onDestroy
 * unregisters the receiver.
 */
package com.zalveno.ztgarden.fragment.signup.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.activity.CommonActivity;
import com.zalveno.ztgarden.dialog.MessageDialogBuilder;
import com.zalveno.ztgarden.fragment.news.menu.BottomMenuDialog;
import com.zalveno.ztgarden.fragment.news.menu.BottomMenuItem;
import com.zalveno.ztgarden.fragment.news.menu.BottomMenuItemListener;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.e.request.AddParentRequest;
import com.zalveno.ztgarden.e.request.UserSessionRequest;
import com.zalveno.ztgarden.util.DateUtil;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.Navigator;
import com.zalveno.ztgarden.util.PhoneValidator;
import com.zalveno.ztgarden.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增意向家长
 */

public class AddingInterestedParentsActivity extends CommonActivity {


    /**
     * The six session values below are read once in initData and passed unchanged into both
     * UserSessionRequest and AddParentRequest.
     */
    private String appType;
    private String userId;
    private String schoolId;
    private String appKey;
    private String mobileSerialNumber;
    private String timeSpan;
    private TextView dateText;
    private Button sendButton;
    private TextView parentPhoneText;
    private EditText babyNameInput;
    private TextView ageText;
    private EditText parentNameInput;
    private EditText addressInput;
    private TextView gradeText;
    private TextView evaluationText;
    /**
     * Stays null until an age is picked, and is sent as null if none is picked.
     */
    private Integer kidAge;
    /**
     * Defaults to 1, which matches rb1 being checked in initViews; the radio listener changes it.
     */
    private Integer kidSex = 1;
    /**
     * Set only from the grade picker; null if no grade is chosen.
     */
    private String gradeId;
    /**
     * Filled only by infoReceiver; null until the evaluation screen broadcasts its content.
     */
    private String kidInfo;
    /**
     * Stays null until loadGradeList succeeds; showGradePicker checks for this.
     */
    private List<Map> gradeClassList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adding_interested_parents);
        initData();
        initViews();
        initPage();
        // The action must match the broadcast sent by the evaluation screen, whose "content" extra
        // becomes kidInfo.
        IntentFilter infofilter = new IntentFilter();
        infofilter.addAction("addstr.activity.InterestedParentsDetailActivity");
        // From API 33, a receiver for non-system broadcasts must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED accepts broadcasts from this app only.
        if (Build.VERSION.SDK_INT >= 33) {
            activity.registerReceiver(infoReceiver, infofilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(infoReceiver, infofilter);
        }
    }

    @Override
    public void initData() {
        super.initData();
        userId = preferences.getString(PrefKeys.userId, "");
        int schoolTag = preferences.getInt(PrefKeys.schoolTag, 0);
        // The school id key is PrefKeys.schoolId with the tag appended; for example, tag 2 reads
        // the key schoolId + "2", and a missing tag reads the key with 0.
        schoolId = preferences.getString(PrefKeys.schoolId + schoolTag, "");
        mobileSerialNumber = preferences.getString(PrefKeys.mobileSerialNumber, "");
        UserInfo2 userInfo = new UserInfo2();
        appType = userInfo.getAccountId();
        appKey = userInfo.getLoginToken();
        timeSpan = userInfo.getSchoolName();
    }

    @Override
    public void initViews() {
        super.initViews();
        dateText = (TextView) findViewById(R.id.tv_date);
        sendButton = (Button) findViewById(R.id.bt_send);
        parentPhoneText = (TextView) findViewById(R.id.et_parent_tel);
        babyNameInput = (EditText) findViewById(R.id.et_baby_name);
        ageText = (TextView) findViewById(R.id.tv_age);
        parentNameInput = (EditText) findViewById(R.id.et_parent_name);
        addressInput = (EditText) findViewById(R.id.et_address);
        gradeText = (TextView) findViewById(R.id.tv_grade);
        evaluationText = (TextView) findViewById(R.id.tv_three);
        sendButton.setOnClickListener(this);
        dateText.setOnClickListener(this);
        ageText.setOnClickListener(this);
        gradeText.setOnClickListener(this);
        evaluationText.setOnClickListener(this);
        dateText.setText(DateUtil.getCurrentDate());
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        RadioButton rb1 = (RadioButton) findViewById(R.id.btn1);
        // rb1 is checked before the listener is attached, so no change event fires and kidSex
        // keeps its default of 1.
        rb1.setChecked(true);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = (RadioButton) group.findViewById(checkedId);
                // The choice is made by comparing the button label, so any button whose label is
                // not "男" gives 0.
                if ("男".equals(rb.getText().toString()))
                    kidSex = 1;
                else kidSex = 0;
            }
        });

    }

    @Override
    public void initPage() {
        super.initPage();
        setTitleText("新增意向家长");
        loadGradeList();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.tv_three:
                // The evaluation text does not come back through a result here; it arrives later
                // as a broadcast to infoReceiver.
                Navigator.openAddRecord(activity, "填写性格，成绩，评价", "");
                break;
            case R.id.bt_send:
                // Only the "是" button submits; the "否" listener has no action of its own.
                new MessageDialogBuilder(activity).create().setMessage("确定新增意向家长内容？")
                        .setPositiveButton("是", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                submitInterestedParent();
                            }
                        }).setNegativeButton("否", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;
            case R.id.tv_age:
                showAgePicker();
                break;
            case R.id.tv_grade:
                showGradePicker();
                break;
        }
    }

    public void showAgePicker() {
        final BottomMenuDialog dialog = new BottomMenuDialog();
        List<BottomMenuItem> list = new ArrayList<>();
        // Offers ages 2 through 7 inclusive, six items in all.
        for (int i = 2; i < 8; i++) {
            BottomMenuItem item = new BottomMenuItem();
            item.setText("" + i);
            list.add(item);
            // A final copy of i is needed because the anonymous listener captures it.
            final int age = i;
            item.setOnClickListener(new BottomMenuItemListener(dialog, item) {
                @Override
                public void onClick(View v, BottomMenuItem item) {
                    ageText.setText("" + age);
                    kidAge = age;
                }
            });
        }

        dialog.setMenuItems(list);
        dialog.show(activity.getFragmentManager(), "BottomMenuFragment");
    }

    public void showGradePicker() {
        // The grade list may not have arrived yet or failed to load
        if (gradeClassList == null) {
            return;
        }
        final BottomMenuDialog dialog = new BottomMenuDialog();
        List<BottomMenuItem> list = new ArrayList<>();
        for (int i = 0; i < gradeClassList.size(); i++) {
            BottomMenuItem item = new BottomMenuItem();
            // Each grade map gives the label shown in the menu and the id that is stored when that
            // label is tapped.
            final String gradeName = MapUtils.getString(gradeClassList.get(i), "gradeName");
            final String gradeId = MapUtils.getString(gradeClassList.get(i), "gradeId");

            item.setText(gradeName);
            list.add(item);
            item.setOnClickListener(new BottomMenuItemListener(dialog, item) {
                @Override
                public void onClick(View v, BottomMenuItem item) {
                    gradeText.setText(gradeName);
                    // The qualified name is needed because the local gradeId shadows the field.
                    AddingInterestedParentsActivity.this.gradeId = gradeId;
                }
            });
        }
        dialog.setMenuItems(list);
        dialog.show(this.activity.getFragmentManager(), "BottomMenuFragment");
    }

    private void loadGradeList() {
        UserSessionRequest apiCaller = new UserSessionRequest(userId, schoolId, appType, appKey, timeSpan,
                mobileSerialNumber);
        HttpTask task = new HttpTask(activity, apiCaller, new HttpCallbacks.ResponseCallback<String>() {
            @Override
            public void onResponse(String json) {
                // On success, gradeClassList is replaced with the normalized server list. A failed
                // status shows a toast, and an exception is only logged; both leave the list null,
                // so the grade picker stays inert.
                Map result = JsonUtil.fromJson(json, Map.class);

                try {
                    if (ApiClient.checkStatus(result)) {
                        gradeClassList = MapUtils.normalizeList((List) result.get("gradeClassList"));


                    } else {
                        ToastUtil.show(activity, "获取年级列表失败");
                    }
                } catch (Exception error) {
                    error.printStackTrace();
                }
            }
        }, true);
        task.start();
    }

    /**
     * Stores the received text for the next submission and marks the evaluation row as filled in.
     */
    private BroadcastReceiver infoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                kidInfo = intent.getStringExtra("content");
                evaluationText.setText("已填写");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * This is a field, so it is reused by each submission; every put overwrites the same eight
     * keys.
     */
    Map formParams = new HashMap();


    public void submitInterestedParent() {
        String parentTel = parentPhoneText.getEditableText().toString().trim();
        String babyName = babyNameInput.getEditableText().toString().trim();
        String parentName = parentNameInput.getEditableText().toString().trim();
        String address = addressInput.getEditableText().toString().trim();
        // The checks run in this order: phone first, then child name, then parent name. The first
        // failure shows a toast and returns before anything is sent. The address may be empty, and
        // kidAge, gradeId and kidInfo may be null.
        Integer babySex = kidSex;

        if (!PhoneValidator.isValid(parentTel)) {
            ToastUtil.show(activity, "请输入正确的手机号");
            return;
        }

        if ("".equals(babyName)) {
            ToastUtil.show(activity, "孩子姓名不能为空");
            return;
        }

        if ("".equals(parentName)) {
            ToastUtil.show(activity, "家长姓名不能为空");
            return;
        }
        formParams.put("familyName", parentName);
        formParams.put("familyPhone", parentTel);
        formParams.put("kidName", babyName);
        formParams.put("kidAge", kidAge);
        formParams.put("kidSex", babySex);
        formParams.put("familyAddress", address);
        formParams.put("gradeId", gradeId);
        formParams.put("kidInfo", kidInfo);
        HttpTask addParentTask = new HttpTask(activity, new AddParentRequest(userId, schoolId,
                appType, formParams, appKey, timeSpan,
                mobileSerialNumber), new HttpCallbacks.ResponseCallback<String>() {
            @Override
            public void onResponse(String json) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(json);
                    // getString throws JSONException if "status" is missing, and this reaches the
                    // same failure toast as a parse error.
                    String status = jsonObject.getString("status");
                    // Only status "0" counts as success and closes the screen. A JSON parse error
                    // is shown as a failure.
                    if (status.equals("0")) {
                        ToastUtil.show(activity, "添加意向家长成功！");
                        finish();
                    } else {
                        ToastUtil.show(activity, "添加意向家长失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.show(activity, "添加意向家长失败");
                }


            }


        });
        addParentTask.start();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        activity.unregisterReceiver(infoReceiver);
    }
}
