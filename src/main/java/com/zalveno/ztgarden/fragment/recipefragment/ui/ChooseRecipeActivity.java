/*
 * Builds the current Monday-to-Sunday week, loads each day's meals with one MealRecordRequest per
 * day, and lists every meal with its dish names. onCreate fixes weekOrder, year and the seven day
 * maps in days, and onResume sends the seven requests. Each response puts its meals into its own
 * day and rebuilds the whole list through showWeek, so the list fills in as replies arrive in any
 * order. Tapping a row opens the dish form for that meal. The two publish buttons send the same
 * days either as they are or reduced to dish pictures by pictureDays.
 */
package com.zalveno.ztgarden.fragment.recipefragment.ui;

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
import com.zalveno.ztgarden.e.request.PublishCookbook;
import com.zalveno.ztgarden.e.request.PublishCookbookWithImages;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.ApiRequest;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.util.DateUtil;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.Navigator;
import com.zalveno.ztgarden.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择食谱: the school's meals of each day of this week with their dishes, under the title "name";
 * a day's meal opens the dish form for it. The week is published as a cookbook of the days' meals
 * with their dishes (type 1) or of the days' dish pictures (type 2).
 */
public class ChooseRecipeActivity extends CommonActivity {

    /**
     * Row label prefixes, in the order the seven day maps are built, starting with Monday.
     */
    private static final String[] WEEKDAYS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    /**
     * Row labels; its positions match meals one for one, and the row click relies on that.
     */
    private ArrayAdapter<String> adapter;
    /** The meal of each row, with the "date" of its day. */
    private List<Map> meals = new ArrayList<Map>();
    /** The week's days, Monday first, each with its "date", "week" and meals ("mdata"). */
    private List<Map> days = new ArrayList<Map>();
    /**
     * Today's week number, counted with Monday as the first day; both publish requests send it.
     */
    private int weekOrder;
    /**
     * The year the week belongs to, which can be one more than the calendar year.
     */
    private int year;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_recipe);
        setTitleText(getIntent().getStringExtra("name"));
        Calendar calendar = Calendar.getInstance();
        // The first day of the week must be set before WEEK_OF_YEAR is read, because the week
        // number depends on it.
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        weekOrder = calendar.get(Calendar.WEEK_OF_YEAR);
        year = calendar.get(Calendar.YEAR);
        // The last days of December can be counted as week 1 of the next year; when that happens,
        // year is raised so weekOrder and year name the same week.
        if (weekOrder == 1 && calendar.get(Calendar.MONTH) == Calendar.DECEMBER) {
            year++;
        }
        // Steps back to Monday. DAY_OF_WEEK is 1 for Sunday, so Sunday gives (1+5)%7 = 6 days
        // back, Monday (2) gives 0 and Wednesday (4) gives 2.
        calendar.add(Calendar.DAY_OF_MONTH, -((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        String date = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
        // Each day starts with an empty mdata, so showWeek and pictureDays can walk all seven days
        // before any meals arrive.
        for (String weekday : WEEKDAYS) {
            Map<String, Object> day = new HashMap<String, Object>();
            day.put("date", date);
            day.put("week", weekday);
            day.put("mdata", new ArrayList<Map>());
            days.add(day);
            date = DateUtil.getNextDay(date);
        }
        ListView lv_meals = (ListView) findViewById(R.id.lv_meals);
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
        lv_meals.setAdapter(adapter);
        lv_meals.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's date and its meal's "mid" go to the dish form, with empty strings for
                // the other values.
                Navigator.openAddDishes(context, MapUtils.getString(meals.get(position), "date"), "", "",
                        MapUtils.getString(meals.get(position), "mid"), "");
            }
        });
        findViewById(R.id.bt_publish).setOnClickListener(this);
        findViewById(R.id.bt_publish_images).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserInfo2 userInfo = new UserInfo2();
        // day is final, so each callback writes into the day map it was sent for.
        for (final Map day : days) {
            new HttpTask(context, new MealRecordRequest(preferences.getString(PrefKeys.userId, ""),
                    preferences.getString(PrefKeys.schoolId + preferences.getInt(PrefKeys.schoolTag, 0), ""),
                    userInfo.getAppType(), null, null, MapUtils.getString(day, "date"), userInfo.getAppKey(), userInfo.getTimeSpan(),
                    preferences.getString(PrefKeys.mobileSerialNumber, "")), new HttpCallbacks.ResponseCallback<String>() {
                @Override
                public void onResponse(String result) {
                    Map map = JsonUtil.fromJson(result, Map.class);
                    if (!ApiClient.checkStatus(map)) {
                        ToastUtil.show(context, "获取食谱失败");
                        return;
                    }
                    List<Map> dayMeals = MapUtils.normalizeList((List<Map>) map.get("data"));
                    for (Map meal : dayMeals) {
                        // Each meal is tagged with its day's date, so a row click can pass the
                        // date without looking the day up again.
                        meal.put("date", day.get("date"));
                    }
                    day.put("mdata", dayMeals);
                    // The whole week is redrawn after each reply, because replies can arrive in
                    // any order.
                    showWeek();
                }
            }).start();
        }
    }

    private void showWeek() {
        // meals and the adapter are cleared together and refilled in the same loop, which keeps
        // row positions and meals aligned.
        meals.clear();
        adapter.clear();
        for (Map day : days) {
            for (Map meal : (List<Map>) day.get("mdata")) {
                List<String> names = new ArrayList<String>();
                for (Map dish : (List<Map>) meal.get("meal_list")) {
                    names.add(MapUtils.getString(dish, "meal_name"));
                }
                meals.add(meal);
                // A row reads as weekday, meal name, a full-width colon, then the dish names
                // joined by 、; a meal with no dishes ends at the colon.
                adapter.add(day.get("week") + MapUtils.getString(meal, "name") + "：" + TextUtils.join("、", names));
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        UserInfo2 userInfo = new UserInfo2();
        String userId = preferences.getString(PrefKeys.userId, "");
        String schoolId = preferences.getString(PrefKeys.schoolId + preferences.getInt(PrefKeys.schoolTag, 0), "");
        String serialNumber = preferences.getString(PrefKeys.mobileSerialNumber, "");
        if (v.getId() == R.id.bt_publish) {
            PublishCookbook request;
            // If the PublishCookbook constructor throws IllegalArgumentException for these days, a
            // failure toast is shown and nothing is sent.
            try {
                request = new PublishCookbook(userId, schoolId, userInfo.getAppType(), 1, weekOrder, year,
                        userInfo.getAppKey(), userInfo.getTimeSpan(), days, serialNumber);
            } catch (IllegalArgumentException e) {
                ToastUtil.show(context, "发布失败");
                return;
            }
            publish(request);
        } else if (v.getId() == R.id.bt_publish_images) {
            publish(new PublishCookbookWithImages(userId, schoolId, userInfo.getAppType(), 2, weekOrder, year,
                    userInfo.getAppKey(), userInfo.getTimeSpan(), pictureDays(), serialNumber));
        }
    }

    /** The week's days, each with the pictures of its dishes that have one. */
    private List<Map> pictureDays() {
        List<Map> pictureDays = new ArrayList<Map>();
        for (Map day : days) {
            List<Map> pictures = new ArrayList<Map>();
            for (Map meal : (List<Map>) day.get("mdata")) {
                for (Map dish : (List<Map>) meal.get("meal_list")) {
                    // Dishes with an empty meal_pic_id are left out; a day with no pictures is
                    // still sent, with an empty mdata.
                    if (!"".equals(MapUtils.getString(dish, "meal_pic_id"))) {
                        Map<String, Object> picture = new HashMap<String, Object>();
                        picture.put("sType", "1");
                        picture.put("attachmentID", MapUtils.getString(dish, "meal_pic_id"));
                        picture.put("attachmentUrl", MapUtils.getString(dish, "attachmentUrl"));
                        pictures.add(picture);
                    }
                }
            }
            // Copying the day map before replacing mdata leaves days, and the meals shown,
            // untouched.
            Map<String, Object> pictureDay = new HashMap<String, Object>(day);
            pictureDay.put("mdata", pictures);
            pictureDays.add(pictureDay);
        }
        return pictureDays;
    }

    private void publish(ApiRequest<String> request) {
        new HttpTask(context, request, new HttpCallbacks.ResponseCallback<String>() {
            @Override
            public void onResponse(String result) {
                // Either publish shows one toast chosen by the response status and does not reload
                // the week.
                ToastUtil.show(context, ApiClient.checkStatus(JsonUtil.fromJson(result, Map.class)) ? "发布成功" : "发布失败");
            }
        }).start();
    }
}
