/*
 * Fetches, once when the screen is created, the list of devices the user's account has signed in
 * from and shows one row per device. The request carries the current school, the user id and this
 * client's values from UserInfo2; the answer's "data" list becomes the adapter's rows. Status
 * "-11" from the server sends the user to the signed-in-elsewhere warning instead of the list.
 */
package com.zalveno.ztgarden.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.adapter.BaseListAdapter;
import com.zalveno.ztgarden.e.request.DeviceRequest;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.Navigator;
import com.zalveno.ztgarden.util.ToastUtil;

import java.util.List;
import java.util.Map;

/**
 * 设备列表: the devices the account has logged in from, with the last login time of each.
 */
public class DeviceLisActivity extends CommonActivity {

    /**
     * Made before the request starts so the callback always has an adapter to fill.
     */
    private DeviceAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        setTitleText(getString(R.string.device_list_title));
        adapter = new DeviceAdapter(context);
        ((ListView) findViewById(R.id.lv_device)).setAdapter(adapter);
        // Runs only from onCreate; the list isn't reloaded when the screen comes back to the
        // front.
        loadDevices();
    }

    private void loadDevices() {
        UserInfo2 userInfo = new UserInfo2();
        // The school id is kept per school under the schoolId key with the current schoolTag
        // number appended, so tag 2 reads the key followed by "2"; with no tag stored, tag 0 is
        // used.
        String schoolId = preferences.getString(PrefKeys.schoolId + preferences.getInt(PrefKeys.schoolTag, 0), "");
        new HttpTask(context, new DeviceRequest(schoolId, preferences.getString(PrefKeys.userId, ""),
                userInfo.getDeviceId(), userInfo.getAppType(), userInfo.getAppKey(), userInfo.getTimeSpan(),
                preferences.getString(PrefKeys.mobileSerialNumber, "")), new HttpCallbacks.ResponseCallback<String>() {
            @Override
            public void onResponse(String result) {
                // The answer is parsed into a raw Map; checkStatus decides whether "data" is the
                // list of devices.
                Map map = JsonUtil.fromJson(result, Map.class);
                if (ApiClient.checkStatus(map)) {
                    // The rows are the answer's maps as they come; each must carry "mobileInfo"
                    // and "loginTime" for getView.
                    adapter.setData((List<Map>) map.get("data"));
                    adapter.notifyDataSetChanged();
                } else if ("-11".equals(MapUtils.getString(map, "status"))) {
                    Navigator.showLoginElsewhereWarning(context, map);
                } else {
                    ToastUtil.show(context, "获取设备列表失败");
                }
            }
        }).start();
    }

    class DeviceAdapter extends BaseListAdapter {
        DeviceAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: an inflated item_device view is reused and only its two texts are
            // set again.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_device, parent, false);
            }
            Map device = dataList.get(position);
            ((TextView) convertView.findViewById(R.id.tv_device_name)).setText(MapUtils.getString(device, "mobileInfo"));
            ((TextView) convertView.findViewById(R.id.tv_login_time)).setText(MapUtils.getString(device, "loginTime"));
            return convertView;
        }
    }
}
