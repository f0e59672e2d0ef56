/*
 * Loads one three-check record by the "dayCheckId" extra and fills the detail views. A
 * DayCheckDetailRequest goes out in onCreate. On a good status the "data" map supplies the kid,
 * class and description as plain text, while checkType, solution and entrust are codes that label
 * turns into names from string arrays. On a bad status only a toast is shown and the views stay as
 * the layout left them.
 */
package com.zalveno.ztgarden.fragment.threenspections.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.activity.CommonActivity;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.net.request.DayCheckDetailRequest;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.ToastUtil;

import java.util.Map;

/**
 * 异常详情: the three-check record "dayCheckId": kid, class, check, description, handling and
 * reason, the codes shown by the labels AddTodayCheckActivity sends them from.
 */
public class ExceptionDetailsActivity extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exception_details);
        setTitleText(getString(R.string.exception_details_title));
        UserInfo2 userInfo = new UserInfo2();
        // A missing extra is sent as 0; the school id key is PrefKeys.schoolId followed by the
        // slot number under PrefKeys.schoolTag.
        new HttpTask(context, new DayCheckDetailRequest(preferences.getString(PrefKeys.userId, ""),
                preferences.getString(PrefKeys.schoolId + preferences.getInt(PrefKeys.schoolTag, 0), ""),
                userInfo.getAppType(), getIntent().getIntExtra("dayCheckId", 0), userInfo.getAppKey(),
                userInfo.getTimeSpan(), preferences.getString(PrefKeys.mobileSerialNumber, "")),
                new HttpCallbacks.ResponseCallback<String>() {
                    @Override
                    public void onResponse(String result) {
                        Map map = JsonUtil.fromJson(result, Map.class);
                        if (!ApiClient.checkStatus(map)) {
                            ToastUtil.show(context, "获取异常详情失败");
                            return;
                        }
                        Map check = MapUtils.normalizeMap((Map) map.get("data"));
                        ((TextView) findViewById(R.id.tv_kid_name)).setText(MapUtils.getString(check, "kidName"));
                        ((TextView) findViewById(R.id.tv_class)).setText(MapUtils.getString(check, "className"));
                        ((TextView) findViewById(R.id.tv_check_type)).setText(label(R.array.check_types, check, "checkType"));
                        ((TextView) findViewById(R.id.tv_description)).setText(MapUtils.getString(check, "exceptionDescription"));
                        ((TextView) findViewById(R.id.tv_solution)).setText(label(R.array.check_solutions, check, "solution"));
                        ((TextView) findViewById(R.id.tv_entrust)).setText(label(R.array.check_entrusts, check, "entrust"));
                    }
                }).start();
    }

    /** The label of a 1-based code, or "" for a code outside the list. */
    private String label(int arrayId, Map check, String key) {
        String[] labels = getResources().getStringArray(arrayId);
        try {
            // Code "3" reads labels[2]; code "0" gives index -1, and a code past the end or a
            // non-number also throws, all of which the RuntimeException catch turns into "".
            return labels[Integer.parseInt(MapUtils.getString(check, key)) - 1];
        } catch (RuntimeException e) {
            return "";
        }
    }
}
