/*
 * Builds the home tab. The title shows the school picked by the stored schoolTag index and opens a
 * pull-down of the school list, and a column of text rows is inflated from ENTRIES, each starting
 * its module screen. Two rows take other paths: the canteen row first fetches today's meals and
 * offers them in a list popup whose item and bottom-button callbacks come back here, and the
 * recipe row goes through the Navigator with its title. A receiver registered in onCreate and
 * removed in onDestroy redraws the title when the change-school broadcast arrives.
 */
package com.zalveno.ztgarden.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.activity.EnrolStudentsActivity;
import com.zalveno.ztgarden.activity.ParkOverviewActivity;
import com.zalveno.ztgarden.activity.TeacherAttendanceActivity;
import com.zalveno.ztgarden.activity.TeacherLeaveActivity;
import com.zalveno.ztgarden.activity.TeacherMonthActivity;
import com.zalveno.ztgarden.activity.TeacherToDayActivity;
import com.zalveno.ztgarden.activity.TodayAttendanceDetailActivity;
import com.zalveno.ztgarden.activity.ClassSortActivity;
import com.zalveno.ztgarden.activity.GroupNotifyActivity;
import com.zalveno.ztgarden.activity.HomeWorkActivity;
import com.zalveno.ztgarden.activity.PrincipalMailActivity;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.activity.DocumentManageActivity;
import com.zalveno.ztgarden.activity.DynamicMonitorActivity;
import com.zalveno.ztgarden.activity.EatingManageActivity;
import com.zalveno.ztgarden.activity.RoutingInspectionActivity;
import com.zalveno.ztgarden.e.request.MealRecordRequest;
import com.zalveno.ztgarden.fragment.enrollment.ui.EnrollmentPropagandaActivity;
import com.zalveno.ztgarden.fragment.kidonline.ui.KidOnlinesActivity;
import com.zalveno.ztgarden.fragment.recipefragment.ui.ChooseRecipeActivity;
import com.zalveno.ztgarden.fragment.signup.ui.IntentionSourceStatisticsActivity;
import com.zalveno.ztgarden.fragment.signup.ui.SignUpActivity;
import com.zalveno.ztgarden.fragment.threenspections.ui.DailyThreeInspectionsActivity;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.popwindow.list.ListItem;
import com.zalveno.ztgarden.popwindow.list.ListPopWindow;
import com.zalveno.ztgarden.util.DateUtil;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.Navigator;
import com.zalveno.ztgarden.util.ToastUtil;
import com.zalveno.ztgarden.view.PullDownPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页: the current school, switched through the title's pull-down, and the entries of the modules.
 */
public class KidHomeFragment extends TitleBarFragment implements ListPopWindow.ItemClickListener, ListPopWindow.BottomClickListener {
    public static final String TAG = "KidHomeFragment";

    /** Each module's top screen: its title and the screen it opens. */
    private static final Object[][] ENTRIES = {
            {R.string.home_EnrollmentApplication, EnrollmentPropagandaActivity.class},
            {R.string.home_EnrollmentApplication, EnrolStudentsActivity.class},
            {R.string.home_GardenLive, KidOnlinesActivity.class},
            {R.string.home_DailyThreeInspections, DailyThreeInspectionsActivity.class},
            {R.string.home_KidAttendance, TodayAttendanceDetailActivity.class},
            {R.string.home_TeacherAttendance, TeacherAttendanceActivity.class},
            {R.string.home_TeacherToDay, TeacherToDayActivity.class},
            {R.string.home_TeacherLeave, TeacherLeaveActivity.class},
            {R.string.home_TeacherMonth, TeacherMonthActivity.class},
            {R.string.home_ParkOverview, ParkOverviewActivity.class},
            {R.string.home_ClassSorting, ClassSortActivity.class},
            {R.string.home_DailyHomeworks, HomeWorkActivity.class},
            {R.string.home_GroupNotice, GroupNotifyActivity.class},
            {R.string.home_PrincipalMail, PrincipalMailActivity.class},
            {R.string.home_RestaurantManagement, EatingManageActivity.class},
            {R.string.home_Recipe, ChooseRecipeActivity.class},
            {R.string.home_Files, DocumentManageActivity.class},
            {R.string.home_Inspection, RoutingInspectionActivity.class},
            {R.string.home_DynamicMonitoring, DynamicMonitorActivity.class},
            {R.string.home_SignUp, SignUpActivity.class},
            {R.string.home_IntentionSourceStatistics, IntentionSourceStatisticsActivity.class},
    };

    /**
     * The schools passed in under "schoollist". It is indexed by the stored schoolTag, which must
     * stay below its size or List.get throws IndexOutOfBoundsException.
     */
    private List<Map> schoolList;
    /**
     * showSchool draws the title into this view, so it must be set before the first change-school
     * broadcast is handled.
     */
    private View root;
    /**
     * Meals from the last canteen response, or null after a failed status. onItemClick2 indexes it
     * by popup position, so it must be the list that popup was built from.
     */
    private List<Map> meals;
    /**
     * The popup from the last canteen response; both popup callbacks dismiss it.
     */
    private ListPopWindow mealPopup;

    /**
     * Registered on the activity for action "change.school.kidfragment"; each broadcast re-reads
     * the stored index and redraws the title.
     */
    private final BroadcastReceiver changeSchoolReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showSchool();
        }
    };

    /**
     * The caller must set arguments holding "schoollist" before onCreate runs, because onCreate
     * reads them.
     */
    public static KidHomeFragment getInstance() {
        return new KidHomeFragment();
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unchecked cast: the argument must be a serializable List of Maps. If no arguments were
        // set, getArguments() returns null and this line throws.
        schoolList = (List<Map>) getArguments().getSerializable("schoollist");
        // Registered on the activity rather than the fragment, so onDestroy must unregister it
        // from that same activity.
        activity.registerReceiver(changeSchoolReceiver, new IntentFilter("change.school.kidfragment"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // root is assigned before showSchool, which needs it to draw the title.
        root = inflater.inflate(R.layout.fragment_kid_home, container, false);
        showSchool();
        // Only the title is bound to this fragment's onClick; each entry row gets its own listener
        // below.
        root.findViewById(R.id.title_bar_title).setOnClickListener(this);
        LinearLayout entries = (LinearLayout) root.findViewById(R.id.ll_home_entries);
        // One row per ENTRIES pair, in array order: entry[0] is the title string id and entry[1]
        // the screen class. The first two pairs share one title string, so those two rows read
        // alike but open different screens.
        for (final Object[] entry : ENTRIES) {
            // Inflated against entries without attaching, so the row gets that parent's layout
            // params; addView attaches it below.
            TextView item = (TextView) inflater.inflate(R.layout.kid_home_entry, entries, false);
            item.setText((Integer) entry[0]);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Screen classes are compared by identity. The canteen row fetches the meals
                    // first instead of opening its screen directly.
                    if (entry[1] == EatingManageActivity.class) {
                        openCanteen(v);
                    } else if (entry[1] == ChooseRecipeActivity.class) {
                        Navigator.openChooseRecipe(activity, getString((Integer) entry[0]));
                    } else {
                        startActivity(new Intent(activity, (Class<?>) entry[1]));
                    }
                }
            });
            entries.addView(item);
        }
        return root;
    }

    /** Lets the user choose one of the school's meals in a list popup above the entry. */
    private void openCanteen(final View entry) {
        // A fresh UserInfo2 supplies the app type, app key and time span sent with the request.
        UserInfo2 userInfo = new UserInfo2();
        // The school-id key is PrefKeys.schoolId with the selected index appended. For example,
        // index 2 reads PrefKeys.schoolId followed by "2", so each listed school keeps its own id.
        // The date is today's, from DateUtil.
        new HttpTask(activity, new MealRecordRequest(helper.getString(PrefKeys.userId, ""),
                helper.getString(PrefKeys.schoolId + helper.getInt(PrefKeys.schoolTag, 0), ""),
                userInfo.getAppType(), null, null, DateUtil.getCurrentDate(), userInfo.getAppKey(), userInfo.getTimeSpan(),
                helper.getString(PrefKeys.mobileSerialNumber, "")), new HttpCallbacks.ResponseCallback<String>() {
            @Override
            public void onResponse(String result) {
                Map map = JsonUtil.fromJson(result, Map.class);
                // meals is assigned before the status branches, so after a failed check it is null
                // rather than the earlier list.
                meals = ApiClient.checkStatus(map) ? (List<Map>) map.get("data") : null;
                // Status "-11" shows the logged-in-elsewhere warning instead of the no-meals
                // toast.
                if ("-11".equals(MapUtils.getString(map, "status"))) {
                    Navigator.showLoginElsewhereWarning(activity, map);
                    return;
                }
                // A failed status and an empty meal list both end here with the no-meals toast.
                if (meals == null || meals.isEmpty()) {
                    ToastUtil.show(activity, "本园暂无餐食");
                    return;
                }
                // One item per meal name, in meals order, so popup positions match indexes in
                // meals.
                List<ListItem> items = new ArrayList<ListItem>();
                for (Map meal : meals) {
                    items.add(new ListItem(MapUtils.getString(meal, "name"), 0));
                }
                // This fragment is passed twice, as the item listener and as the bottom-button
                // listener.
                mealPopup = new ListPopWindow(activity, KidHomeFragment.this, KidHomeFragment.this, entry, items, "取消", "选择餐食");
                // Anchored at the bottom centre of the window that holds the tapped row.
                mealPopup.showAtLocation(entry, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }).start();
    }

    /** Opens the canteen screen on the chosen meal, whose "mid" and "name" it reads. */
    @Override
    public void onItemClick2(View view, int position) {
        // position indexes meals, whose order matches the popup items.
        mealPopup.dismiss();
        // Only "mid" and "name" are copied, into a HashMap, which is Serializable and can
        // therefore be sent as the "data" extra.
        HashMap<String, String> canteen = new HashMap<String, String>();
        canteen.put("mid", MapUtils.getString(meals.get(position), "mid"));
        canteen.put("name", MapUtils.getString(meals.get(position), "name"));
        startActivity(new Intent(activity, EatingManageActivity.class).putExtra("data", canteen));
    }

    @Override
    public void onBottomClick() {
        // The bottom button only closes the popup; nothing is opened.
        mealPopup.dismiss();
    }

    private void showSchool() {
        // Runs on view creation and on each change broadcast. The stored index defaults to 0, the
        // first school in the list.
        int schoolIndex = helper.getInt(PrefKeys.schoolTag, 0);
        showTitleTextWithPullDown(root, MapUtils.getString(schoolList.get(schoolIndex), "schoolName"));
    }

    @Override
    public void onClick(View v) {
        // Reached only from the title, the one view this fragment registers as its click target.
        // The pull-down gets the whole school list with type "school".
        new PullDownPopupWindow(activity, v, schoolList, "school");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. Unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        activity.unregisterReceiver(changeSchoolReceiver);
    }
}
