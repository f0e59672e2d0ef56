package com.zalveno.ztgarden.fragment.signup;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.fragment.TitleBarFragment;

/**
 * 按老师查看
 */
public class ViewByTeacherFragment extends TitleBarFragment {

    private static final String TAG = "ViewByTeacherFragment";
    /**
     * 单例
     */
    private static ViewByTeacherFragment sInstance;

    /**
     * 获取 ViewByTeacherFragment 实例， 提供给外部调用。
     */
    public static Fragment getInstance() {
        // Every caller shares one instance until it is destroyed. The inner null check stops two
        // threads that both passed the outer check from each creating one.
        if (sInstance == null) {
            synchronized (ViewByTeacherFragment.class) {
                if (sInstance == null) {
                    sInstance = new ViewByTeacherFragment();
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
