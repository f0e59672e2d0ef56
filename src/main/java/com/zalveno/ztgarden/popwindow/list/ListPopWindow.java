/*
 * Shows a full-width popup holding a list of items, with an optional title above it and an
 * optional bottom button below it, and dims the owning activity window while it is open. The
 * constructor stores its arguments and calls setUp, which replaces the passed content view with
 * one inflated from the popup layout, fills the list through ListAdapter, and routes row clicks to
 * ItemClickListener and bottom clicks to BottomClickListener. The context must be an Activity,
 * because it is cast to one to change the window alpha during setup and on dismissal.
 */
package com.zalveno.ztgarden.popwindow.list;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalveno.ztgarden.R;

import java.util.List;

public class ListPopWindow extends PopupWindow {
    private Context context;
    private List<ListItem> items;
    private ItemClickListener itemClickListener;
    private BottomClickListener bottomClickListener;
    private View contentView;
    private TextView bottomView;
    private ListAdapter adapter;
    private ListView listView;
    private View dividerView;
    private String title;
    private TextView titleView;
    private String bottomText;

    public interface BottomClickListener {
        public void onBottomClick();
    }
    public interface ItemClickListener {
        public void onItemClick2(View view, int i);
    }

    public ListPopWindow(Context context, ItemClickListener itemClickListener,BottomClickListener bottomClickListener,View contentView, List<ListItem> items,String bottomText,
                         String title) {
        this.context = context;
        this.itemClickListener = itemClickListener;
        this.contentView = contentView;
        this.items = items;
        this.bottomClickListener = bottomClickListener;
        this.title = title;
        this.bottomText = bottomText;
        setUp();
    }

    private void setUp() {
        contentView = LayoutInflater.from(context).inflate(R.layout.list_popwindow, null);
        this.setContentView(contentView);
        listView = (ListView)contentView.findViewById(R.id.lv_popwindow);
        this.setWidth(LayoutParams.FILL_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // Being focusable lets the popup receive key events such as back, which dismisses it.
        this.setFocusable(true);
        ColorDrawable cd = new ColorDrawable(0x50000000);
        this.setBackgroundDrawable(cd);
        // Dimming happens at construction rather than when the popup is shown, so the window stays
        // at 0.5 alpha from here until the dismiss listener restores it to 1.
        setWindowAlpha((Activity)context,0.5f);
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                setWindowAlpha((Activity)context,1f);
            }
        });
        // 点击底部区域以下时关闭弹窗
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                // The touch y and the top of the bottom area are both in contentView coordinates,
                // so a release below that edge closes the popup. Example: with the bottom area's
                // top at 600, a release at y 650 dismisses, while one at 500 does not.
                int height = contentView.findViewById(R.id.ll_bottom).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y > height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch on the content view, including the ones that
                // do not dismiss.
                return true;
            }
        });
        update();
        dividerView = contentView.findViewById(R.id.view_line1);
        bottomView = (TextView)contentView.findViewById(R.id.tv_popwindow_bottom);
        titleView = (TextView)contentView.findViewById(R.id.tv_popwindow_first);
        // The adapter receives the same list object that this popup holds.
        adapter = new ListAdapter(context, items, false);
        listView.setAdapter(adapter);
        // TextUtils.isEmpty treats null and empty alike, so a null title hides both the title view
        // and its divider.
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
            dividerView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }
        // The bottom button follows the same rule: it is shown only when bottomText has
        // characters.
        if (!TextUtils.isEmpty(bottomText)) {
            bottomView.setVisibility(View.VISIBLE);
            bottomView.setText(bottomText);
        } else {
            bottomView.setVisibility(View.GONE);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // No header view is added to this ListView, so the position passed on is also the
                // index into items.
                itemClickListener.onItemClick2(view, position);
            }
        });
        bottomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs first, and then the window alpha is set back to 1.
                bottomClickListener.onBottomClick();
                setWindowAlpha((Activity)context,1f);
            }
        });
    }

    /**
     * Alpha is written to the activity window's attributes; FLAG_DIM_BEHIND is added on every
     * call, including the calls that restore alpha to 1.
     */
    public void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }
}
