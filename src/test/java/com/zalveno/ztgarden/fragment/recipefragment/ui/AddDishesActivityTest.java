package com.zalveno.ztgarden.fragment.recipefragment.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.ServerTest;
import com.zalveno.ztgarden.util.AppHelper;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AddDishesActivityTest extends ServerTest {

    @Test
    public void addsADishPickedFromTheSearchToTheMeal() throws Exception {
        AppHelper preferences = new AppHelper(context);
        preferences.putString(PrefKeys.userId, "1");
        preferences.putString(PrefKeys.schoolId + 0, "1");
        Intent start = new Intent(context, AddDishesActivity.class).putExtra("title", "2024-05-20")
                .putExtra("meal_name", "").putExtra("attachmentUrl", "").putExtra("ID", "1").putExtra("meal_pic_id", "");
        AddDishesActivity activity = Robolectric.buildActivity(AddDishesActivity.class, start).setup().get();

        activity.findViewById(R.id.bt_search).performClick();
        ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        SearchDishesActivity dishes = Robolectric.buildActivity(SearchDishesActivity.class, search.intent).setup().get();
        ((EditText) dishes.findViewById(R.id.et_search)).setText("番茄");
        final ListView found = (ListView) dishes.findViewById(R.id.lv_dishes);
        waitFor(() -> found.getCount() > 0);
        assertEquals(2, found.getCount());
        found.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(dishes).getResultCode());
        shadowOf(activity).receiveResult(search.intent, Activity.RESULT_OK, shadowOf(dishes).getResultIntent());
        assertEquals("番茄炒蛋", ((EditText) activity.findViewById(R.id.et_meal_name)).getText().toString());

        activity.findViewById(R.id.bt_save).performClick();
        waitFor(activity::isFinishing);
        List<Map<String, Object>> breakfast = server.store.where("dishes", "mid", "1");
        Map<String, Object> added = breakfast.get(breakfast.size() - 1);
        assertEquals("番茄炒蛋", added.get("meal_name"));
        assertEquals("13", added.get("meal_pic_id"));
        assertTrue(String.valueOf(added.get("attachmentUrl")).endsWith("dish-13.png"));
    }
}
