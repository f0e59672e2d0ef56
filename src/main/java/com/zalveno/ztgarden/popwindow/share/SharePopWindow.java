/*
 * Builds a share popup from a layout with five share buttons, three read option rows and a cancel
 * area, and sends every button and row click to one caller-supplied listener that must tell them
 * apart by view. The constructor stores the title and the flag and calls initView, which inflates
 * the layout, wires the listeners, shows the count and delete rows when the flag is set, sizes the
 * popup to full width, dims the activity window and sets the animation style. The dim lasts until
 * the dismiss listener restores full alpha, and the context must be an Activity for the casts that
 * change it.
 */
package com.zalveno.ztgarden.popwindow.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.zalveno.ztgarden.R;

/**
 * 分享界面，可额外显示仅自己可见的阅读数和删除按钮
 */
public class SharePopWindow extends PopupWindow {
    private View contentView;
    private RadioButton qqButton,qqZoneButton, wechatButton, wechatCircleButton, sinaButton;
    private RelativeLayout readCountLayout, readUpdateLayout, readDeleteLayout;
    private LinearLayout cancelLayout;

    //是否显示自己可以看的阅读数和删除按钮
    private boolean showReadOptions = false;


    private String shareTitle;

    public SharePopWindow(Context mContext, View.OnClickListener itemsOnClick,
                          String shareTitle, boolean showReadOptions) {
        super(mContext);
        this.shareTitle = shareTitle;
        this.showReadOptions = showReadOptions;
        initView(mContext, itemsOnClick);
    }


    private void initView(final Context context,
                          View.OnClickListener itemsOnClick) {
        contentView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.share_pop_window, null);
        qqButton = (RadioButton) contentView.findViewById(R.id.share_qq);
        qqZoneButton = (RadioButton) contentView.findViewById(R.id.share_qqzone);
        wechatButton = (RadioButton) contentView.findViewById(R.id.share_wechat);
        wechatCircleButton = (RadioButton) contentView.findViewById(R.id.share_wechat_circle);
        sinaButton = (RadioButton) contentView.findViewById(R.id.share_sina);
        readCountLayout = (RelativeLayout) contentView.findViewById(R.id.rl_read_count);
        readUpdateLayout = (RelativeLayout) contentView.findViewById(R.id.rl_read_update);
        readDeleteLayout = (RelativeLayout) contentView.findViewById(R.id.rl_read_delete);
        cancelLayout = (LinearLayout) contentView
                .findViewById(R.id.share_cancel);
        // 取消按钮
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 销毁弹出框
                dismiss();
                setWindowAlpha((Activity) context,1f);
            }
        });
        // 各个button的监听器
        wechatButton.setOnClickListener(itemsOnClick);
        wechatCircleButton.setOnClickListener(itemsOnClick);
        sinaButton.setOnClickListener(itemsOnClick);
        qqButton.setOnClickListener(itemsOnClick);
        qqZoneButton.setOnClickListener(itemsOnClick);
        // The read option rows report to the same listener as the share buttons; only rows that
        // are visible can be tapped.
        readCountLayout.setOnClickListener(itemsOnClick);
        readUpdateLayout.setOnClickListener(itemsOnClick);
        readDeleteLayout.setOnClickListener(itemsOnClick);
        // The flag shows only the count and delete rows; when it is false, their visibility is
        // left as the layout defines it.
        if (showReadOptions == true) {
            readDeleteLayout.setVisibility(View.VISIBLE);
            readCountLayout.setVisibility(View.VISIBLE);
        }

        // 设置弹出窗体的View
        this.setContentView(contentView);
        // 设置弹出窗体的宽高
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        this.setTouchable(true);
        // Outside touch, together with focus and a background drawable, lets a tap outside the
        // popup dismiss it.
        this.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0xffffffff);
        this.setBackgroundDrawable(dw);
        // 背景半透明
        setWindowAlpha((Activity) context, 0.5f);
        // Dismissal by any path, including outside taps and back, restores the activity window to
        // full alpha.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha((Activity) context, 1f);
            }
        });
        // 点击弹出框上方区域时关闭
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // The test is the reverse of the list popup's: a release above the top of the
                // inner layout, in content view coordinates, closes the window. Example: with that
                // top at 300, a release at y 120 dismisses.
                int height = contentView.findViewById(R.id.pop_linearlayout)
                        .getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch that lands on the content view itself.
                return true;
            }
        });
        // 设置弹出窗体动画效果
        setAnimationStyle(R.style.share_anim);
    }

    /**
     * Alpha is written to the activity window's attributes, and FLAG_DIM_BEHIND is added on every
     * call, even when alpha is being restored to 1.
     */
    public void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }
}
