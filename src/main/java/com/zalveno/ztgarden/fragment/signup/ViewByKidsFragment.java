package com.zalveno.ztgarden.fragment.signup;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.fragment.TitleBarFragment;

/**
 * 按宝宝查看
 */
public class ViewByKidsFragment extends TitleBarFragment {

    private static final String TAG = "ViewByKidsFragment";
    /**
     * 单例
     */
    private static ViewByKidsFragment sInstance;

    /**
     * 获取 ViewByKidsFragment 实例， 提供给外部调用。
     */
    public static Fragment getInstance() {
        // Every caller shares one instance until it is destroyed. The inner null check stops two
        // threads that both passed the outer check from each creating one.
        if (sInstance == null) {
            synchronized (ViewByKidsFragment.class) {
                if (sInstance == null) {
                    sInstance = new ViewByKidsFragment();
                }
            }
        }
        return sInstance;
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the same layout as ViewByClassFragment.
        View view = inflater.inflate(R.layout.fragment_view_by_class, container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sInstance == this) {
            sInstance = null;
        }
    }

}
