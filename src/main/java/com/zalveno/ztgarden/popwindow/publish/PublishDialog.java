/*
 * Runs a full-screen publish menu whose four option buttons pop in one after another when it is
 * shown and drop away in a staggered order before it closes. The constructor applies a fixed theme
 * and inflates the views; show() displays the dialog and then starts the entrance animation, and
 * onCreate stretches the window to match the parent in both directions. A tap on the menu button
 * or the root layout, or any key press while the menu is showing, runs the exit animation, which
 * dismisses the dialog through a Handler callback 400 ms later. Callers attach actions to the four
 * buttons through chained setters.
 */
package com.zalveno.ztgarden.popwindow.publish;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalveno.ztgarden.R;

public class  PublishDialog extends Dialog {
    private Context context;
    private Handler handler;
    private LinearLayout menuButton;
    private RelativeLayout rootLayout;
    private LinearLayout articleButton, miniBlogButton, letterButton, photoButton,bottomMenu;

    /**
     * This public constructor always uses the fixed publish dialog theme; the themed constructor
     * is private.
     */
    public PublishDialog(Context context) {
        this(context, R.style.main_publishdialog_style);
    }

    private PublishDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // The handler is bound to the thread that builds the dialog, so every delayed runnable
        // below runs on that thread.
        handler = new Handler();
        setContentView(R.layout.main_dialog_publish);
        rootLayout = (RelativeLayout) findViewById(R.id.mainPublish_dialog_rlMain);
        articleButton = (LinearLayout)findViewById(R.id.mainPublish_dialog_llBtnArticle);
        miniBlogButton = (LinearLayout)findViewById(R.id.mainPublish_dialog_llBtnMiniBlog);
        letterButton = (LinearLayout)findViewById(R.id.mainPublish_dialog_llBtnLetter);
        photoButton = (LinearLayout)findViewById(R.id.mainPublish_dialog_llBtnPhoto);
        menuButton = (LinearLayout)findViewById(R.id.mainPublish_dialog_llBtnMenu);
        // bottomMenu is looked up by the same id as menuButton, so both fields refer to one view.
        bottomMenu = (LinearLayout)findViewById(R.id.mainPublish_dialog_llBtnMenu);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playHideAnimation();
            }
        });
        // Taps that no child handles reach the root layout and close the menu.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playHideAnimation();
            }
        });
    }

    // 依次弹出各个按钮
    private void playShowAnimation(){
        // All four buttons start hidden so that each one appears only when its own animation
        // starts.
        articleButton.setVisibility(View.INVISIBLE);
        miniBlogButton.setVisibility(View.INVISIBLE);
        letterButton.setVisibility(View.INVISIBLE);
        photoButton.setVisibility(View.INVISIBLE);

        // The backdrop colour is set before the buttons animate, so it appears together with the
        // first button.
        rootLayout.setBackgroundColor(Color.parseColor("#C0000000"));
        bottomMenu.startAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_menu_enter));

        articleButton.setVisibility(View.VISIBLE);
        articleButton.startAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_menu_enter));

        // The delays stagger the entrances: article at 0 ms, mini blog at 100, letter at 200 and
        // photo at 300.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                miniBlogButton.setVisibility(View.VISIBLE);
                miniBlogButton.startAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_menu_enter));
            }
        }, 100);


        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                letterButton.setVisibility(View.VISIBLE);
                letterButton.startAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_menu_enter));
            }
        }, 200);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                photoButton.setVisibility(View.VISIBLE);
                photoButton.startAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_menu_enter));
            }
        }, 300);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (isShowing()) {
            playHideAnimation();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    // 依次收起各个按钮，动画结束后关闭对话框
    private void playHideAnimation(){
        rootLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.sendpop_fade_out));// 画布渐变消失动画
        bottomMenu.startAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_menu_exit));

        // Dismiss is posted for 400 ms, after the last button's exit has started at 150 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PublishDialog.this.dismiss();
            }
        } , 400);

        // INVISIBLE is set right after the animation starts, and the view keeps its layout space.
        articleButton.startAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_menu_exit));
        articleButton.setVisibility(View.INVISIBLE);


        // The exits are staggered at 50, 100 and 150 ms, half the spacing of the entrance
        // sequence.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                miniBlogButton.startAnimation(AnimationUtils.loadAnimation(context, R.anim.sendpop_push_bottom_out));
                miniBlogButton.setVisibility(View.INVISIBLE);
            }
        }, 50);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                letterButton.startAnimation(AnimationUtils.loadAnimation(context,
                        R.anim.sendpop_push_bottom_out));
                letterButton.setVisibility(View.INVISIBLE);
            }
        }, 100);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                photoButton.startAnimation(AnimationUtils.loadAnimation(context, R.anim.sendpop_push_bottom_out));
                photoButton.setVisibility(View.INVISIBLE);
            }
        }, 150);

    }

    @Override
    public void show() {
        // super.show() runs first so that the views are attached to a showing window when
        // playShowAnimation starts them.
        super.show();
        playShowAnimation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The size is applied after the content is created, making the window match its parent in
        // both width and height.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
    }

    /**
     * Returns this so the four setters can be chained; setting a listener replaces any earlier one
     * on the article button.
     */
    public PublishDialog setArticleClickListener(View.OnClickListener listener) {
        articleButton.setOnClickListener(listener);
        return this ;
    }

    public PublishDialog setMiniBlogClickListener(View.OnClickListener listener) {
        miniBlogButton.setOnClickListener(listener);
        return this ;
    }

    public PublishDialog setLetterClickListener(View.OnClickListener listener) {
        letterButton.setOnClickListener(listener);
        return this ;
    }

    public PublishDialog setPhotoClickListener(View.OnClickListener listener) {
        photoButton.setOnClickListener(listener);
        return this ;
    }
}
