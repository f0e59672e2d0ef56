/*
 * Fills the profile tab from values stored in the preferences helper: name, duty, sex, age, nation
 * and head photo. Seven rows link to account screens through the Navigator. All seven rows share
 * this fragment as their listener, and onClick tells them apart by view id.
 */
package com.zalveno.ztgarden.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.util.Navigator;

/**
 * 我的: the profile stored at login, and the account screens.
 */
public class MyInfoFragment extends TitleBarFragment {
    public static final String TAG = "MyInfoFragment";

    public static MyInfoFragment getInstance() {
        return new MyInfoFragment();
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_my_info, container, false);
        // Each value is read when the view is built, so changes saved later appear only after the
        // view is rebuilt.
        showTitleText(root, getString(R.string.tab_me));
        ((TextView) root.findViewById(R.id.tv_name)).setText(helper.getString(PrefKeys.name, ""));
        ((TextView) root.findViewById(R.id.tv_duty)).setText(helper.getString(PrefKeys.duty, ""));
        ((TextView) root.findViewById(R.id.tv_sex)).setText(helper.getString(PrefKeys.sex, ""));
        ((TextView) root.findViewById(R.id.tv_age)).setText(helper.getString(PrefKeys.age, ""));
        ((TextView) root.findViewById(R.id.tv_nation)).setText(helper.getString(PrefKeys.nationalName, ""));
        // Loaded without display options, so no placeholder or failure image is set for the head
        // here.
        ImageLoader.getInstance().displayImage(helper.getString(PrefKeys.photo, ""), (ImageView) root.findViewById(R.id.iv_head));
        // Each id listed here needs a case in onClick; otherwise its tap falls to the default
        // branch and does nothing.
        for (int id : new int[] {R.id.tv_change_password, R.id.tv_change_phone, R.id.tv_devices, R.id.tv_scores,
                R.id.tv_scores_task, R.id.tv_scores_store, R.id.tv_using_help}) {
            root.findViewById(id).setOnClickListener(this);
        }
        return root;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_change_password:
                Navigator.openRePassword(activity);
                break;
            case R.id.tv_change_phone:
                Navigator.openUpdatePhoneNum(activity);
                break;
            case R.id.tv_devices:
                Navigator.openDeviceList(activity);
                break;
            case R.id.tv_scores:
                Navigator.openMyScores(activity);
                break;
            case R.id.tv_scores_task:
                Navigator.openScoresTask(activity);
                break;
            case R.id.tv_scores_store:
                Navigator.openScoresStore(activity);
                break;
            case R.id.tv_using_help:
                // The help screen gets its URL from a string resource, plus this fragment's TAG.
                Navigator.openUsingHelp(activity, getString(R.string.using_help_url), TAG);
                break;
            default:
                break;
        }
    }
}
