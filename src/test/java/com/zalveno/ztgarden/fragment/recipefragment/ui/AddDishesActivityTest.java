/*
 * Exercises the cookbook editing flows. The first test drives AddDishesActivity and its dish
 * search by hand through Robolectric and feeds the search result back with receiveResult. The
 * other tests drive the whole app with `device` taps from the principal's home screen. Each test
 * checks both the screen and the rows the server's store holds afterwards. One test renames a
 * stored dish partway through, and another removes a meal field and registers a publish handler
 * before the app starts.
 */
package com.zalveno.ztgarden.fragment.recipefragment.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.AppTest;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.server.StandInServer;
import com.zalveno.ztgarden.util.AppHelper;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddDishesActivityTest extends AppTest {

    @Test
    public void addsADishPickedFromTheSearchToTheMeal() throws Exception {
        AppHelper preferences = new AppHelper(context);
        preferences.putString(PrefKeys.userId, "1");
        preferences.putString(PrefKeys.schoolId + 0, "1");
        // The extras are passed empty rather than left out. ID 1 matches the meal whose dishes are
        // read back later by mid 1.
        Intent start = new Intent(context, AddDishesActivity.class).putExtra("title", "2024-05-20")
                .putExtra("meal_name", "").putExtra("attachmentUrl", "").putExtra("ID", "1").putExtra("meal_pic_id", "");
        AddDishesActivity activity = Robolectric.buildActivity(AddDishesActivity.class, start).setup().get();

        activity.findViewById(R.id.bt_search).performClick();
        // The search button starts SearchDishesActivity for a result. The captured intent both
        // builds that activity and identifies the request when the result is fed back.
        ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        SearchDishesActivity dishes = Robolectric.buildActivity(SearchDishesActivity.class, search.intent).setup().get();
        ((EditText) dishes.findViewById(R.id.et_search)).setText("番茄");
        final ListView found = (ListView) dishes.findViewById(R.id.lv_dishes);
        waitFor(() -> found.getCount() > 0);
        assertEquals(2, found.getCount());
        // Picking row 0 sets RESULT_OK and a result intent on the search activity, but Robolectric
        // does not deliver them. receiveResult hands them to the first activity by hand, after
        // which the meal name field holds the picked dish.
        found.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(dishes).getResultCode());
        shadowOf(activity).receiveResult(search.intent, Activity.RESULT_OK, shadowOf(dishes).getResultIntent());
        assertEquals("番茄炒蛋", ((EditText) activity.findViewById(R.id.et_meal_name)).getText().toString());

        activity.findViewById(R.id.bt_save).performClick();
        // The test waits until the activity is finishing after the save before it reads the store.
        waitFor(activity::isFinishing);
        List<Map<String, Object>> breakfast = server.store.where("dishes", "mid", "1");
        // The added dish is taken as the last row with mid 1, which relies on the store keeping
        // insertion order.
        Map<String, Object> added = breakfast.get(breakfast.size() - 1);
        assertEquals("番茄炒蛋", added.get("meal_name"));
        assertEquals("13", added.get("meal_pic_id"));
        assertTrue(String.valueOf(added.get("attachmentUrl")).endsWith("dish-13.png"));
    }

    @Test
    public void theWeeksCookbookIsPublishedInEitherFormAndTheDaysAnswerIt() throws Exception {
        openAsPrincipal();
        device.tap("食谱");
        // The pattern joins several expected lines with |. Within each meal's line the dishes are
        // separated by 、.
        assertTrue(device.shows("周一早餐：小米粥、鸡蛋饼|周一午餐：番茄炒蛋、番茄牛腩、米饭|周一午点：香蕉"));
        device.tap("发布图片食谱");
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // Publishing in picture form writes seven day rows, and today's row records cookbookType
        // 2.
        assertEquals(7, server.store.table("cookbookDays").size());
        Map<String, Object> today = server.store.first("cookbookDays", "date", LocalDate.now().toString());
        assertEquals("2", today.get("cookbookType"));
        assertEquals("16", ((List<Map<String, Object>>) today.get("mdata")).get(5).get("attachmentID"));
        // Publishing again in text form overwrites today's row: the type becomes 1 and the meal
        // entries carry names, with 午点 third.
        device.tap("发布食谱");
        today = server.store.first("cookbookDays", "date", LocalDate.now().toString());
        assertEquals("1", today.get("cookbookType"));
        assertEquals("午点", ((List<Map<String, Object>>) today.get("mdata")).get(2).get("name"));
        // The stored dish is copied, renamed and inserted again under the same dishID, and the
        // cookbook is then reopened from the home screen.
        Map<String, Object> stored = new LinkedHashMap<>(server.store.first("dishes", "dishID", "1"));
        stored.put("meal_name", "豆浆");
        server.store.insert("dishes", "dishID", stored);
        device.back();
        device.tap("食谱");
        assertTrue(device.shows("周一早餐：小米粥、鸡蛋饼|"));
    }

    @Test
    public void aCookbookWithAMealMissingAFieldIsNotPublished() throws Exception {
        // Removing othername from meal 1 before the app starts leaves that meal incomplete. The
        // handler records whether any publish request still reaches the server.
        server.store.first("meals", "mid", "1").remove("othername");
        AtomicBoolean sent = new AtomicBoolean();
        server.on(ApiClient.PUBLISH_COOKBOOK_URL, body -> {
            sent.set(true);
            return StandInServer.success();
        });
        openAsPrincipal();
        device.tap("食谱");
        device.tap("发布食谱");
        assertEquals("发布失败", ShadowToast.getTextOfLatestToast());
        // The failure toast alone would not show that nothing was sent; the flag shows the publish
        // request never arrived.
        assertFalse(sent.get());
    }

    @Test
    public void aPictureCookbookListsADishOfTwoMealsOnceInEach() throws Exception {
        openAsPrincipal();
        device.tap("食谱");
        // This adds 小米粥, already a breakfast dish, to the afternoon snack, so one dish belongs to
        // two meals. The expected lines list it once under each meal.
        device.tap("周一午点：香蕉");
        device.tap("搜索菜品");
        device.type("et_search", "小米");
        device.tap("小米粥");
        device.tap("保存");
        device.tap("发布图片食谱");
        device.back();
        device.tap("食谱");
        assertTrue(device.shows("周一早餐：小米粥、鸡蛋饼|周一午餐：番茄炒蛋、番茄牛腩、米饭|周一午点：香蕉、小米粥|"));
    }
}
