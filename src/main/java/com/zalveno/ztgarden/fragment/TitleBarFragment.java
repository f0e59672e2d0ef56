/*
 * Base class for the app's title-bar fragments. It keeps the host Activity from onAttach, builds
 * an AppHelper from it in onCreate, binds ButterKnife to any view the base onCreateView returns
 * and unbinds it in onDestroyView. Subclasses therefore need super.onAttach and super.onCreate to
 * run before they use activity or helper. Its show methods make views with fixed title-bar ids
 * visible inside a root the caller passes in, and the class serves as click listener for its
 * subclasses.
 */
package com.zalveno.ztgarden.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.util.AppHelper;

/**
 * 标题栏界面父类
 */
@SuppressLint("NewApi")
public abstract class TitleBarFragment extends Fragment implements View.OnClickListener {

    protected Activity activity;
    protected AppHelper helper;
    private Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach runs before onCreate, so activity is already set when AppHelper is built here.
        helper = new AppHelper(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The two subclasses shown override onCreateView without calling this, so for them
        // unbinder stays null.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            unbinder = ButterKnife.bind(this, view);
        }
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * Each subclass supplies a page name; the two shown return their TAG constant.
     */
    public abstract String getPageName();

    public void showTitleText(View root, String text) {
        setTitleText(root, text);
    }

    public void showTitleTextWithPullDown(View root, String text) {
        setTitleText(root, text);
        showPullDownIcon(root);
    }

    private void setTitleText(View root, String text) {
        // The root must contain title_bar_title; otherwise findViewById returns null and the next
        // line throws.
        TextView titleTv = (TextView) root.findViewById(R.id.title_bar_title);
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText(text);
    }

    /**
     * 显示标题栏右边按钮
     *
     * @param root 容器
     */
    public void showRightAction(View root) {
        showRightButton(root);
    }

    /**
     * 显示标题栏返回按钮
     *
     * @param root 容器
     */
    public void showBackButton(View root) {
        ImageButton backButton = (ImageButton) root.findViewById(R.id.title_bar_back);
        backButton.setVisibility(View.VISIBLE);
    }

    /**
     * 显示标题栏右边发送按钮
     *
     * @param root 容器
     */
    public void showRightSendButton(View root) {
        TextView rightSend = (TextView) root.findViewById(R.id.title_bar_right_send);
        rightSend.setVisibility(View.VISIBLE);
    }

    private void showRightButton(View root) {
        ImageButton rightButton = (ImageButton) root.findViewById(R.id.title_bar_right);
        rightButton.setVisibility(View.VISIBLE);
    }

    private void showPullDownIcon(View root) {
        ImageView rightButton = (ImageView) root.findViewById(R.id.title_bar_pull_down);
        rightButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Reads the id and does nothing. A subclass that registers itself as listener must
        // override this to react, as TeacherDayFragment does.
        v.getId();
    }


    @Override
    public void onLowMemory() {
        // 当手机运行内存低会回调到该方法
        super.onLowMemory();
        // Drops Glide's in-memory image cache when the system reports low memory. Glide requires
        // this call on the main thread, where onLowMemory is delivered.
        com.bumptech.glide.Glide.get(getContext()).clearMemory();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when the base onCreateView returned no view or was never called, hence the check.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
