/*
 * Shows a full-screen bottom popup offering preview, edit and cancel for one photo, and opens it
 * as soon as it is built. The constructor does all the wiring: preview starts PreViewActivity with
 * the id, edit sends a broadcast whose action depends on type with the id as text, and cancel only
 * closes. Each button, and any touch the root view receives, dismisses the window. The id and type
 * are captured by the listeners, so a window serves one photo only.
 */
package com.zalveno.ztgarden.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.activity.PreViewActivity;

/**
 * 照片预览/修改PopWindow
 */
public class PhotoPopupWindow extends PopupWindow {

	/**
	 * parent only anchors the window's position; id and type are final because the anonymous
	 * listeners below read them after the constructor returns.
	 */
	public PhotoPopupWindow(final Context context, View parent,final Integer id,final String type) {
        View view = View.inflate(context, R.layout.item_new_popupwindows, null);
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));
        LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        RelativeLayout rl_take_videos = (RelativeLayout) view.findViewById(R.id.rl_take_videos);
        // The shared popup layout also has a video row, hidden here so only the three buttons
        // remain.
        rl_take_videos.setVisibility(View.GONE);
        ll_popup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_2));

        setWidth(LayoutParams.FILL_PARENT);
        setHeight(LayoutParams.FILL_PARENT);
        // Outside touches and the Back key only dismiss a PopupWindow when it has a background
        // drawable, so an empty BitmapDrawable is set instead of leaving it null.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setContentView(view);
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        // Returning true consumes the touch, so any touch the root view gets ends with the window
        // closing rather than passing on.
        view.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }
        });
        update();

        Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
        // The layout's camera and photo buttons are reused and relabelled as preview and edit.
        bt1.setText("预览");
        Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
        bt2.setText("修改");
        Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
        

        bt1.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	Intent intent =new Intent(context,PreViewActivity.class);
            	intent.putExtra("ID", id);
            	context.startActivity(intent);
                dismiss();
            }
        });
        bt2.setOnClickListener(new OnClickListener() {
            @SuppressLint("NewApi")
            public void onClick(View v) {
            	// The equals calls are on the literals, so a null type matches no branch; an
            	// unmatched type sends no broadcast but the window still closes.
            	if("news".equals(type)){
            		Intent intent =new Intent();
                	// The id travels as text: an id of 7 gives "7", and a null id gives "null".
                	intent.putExtra("index", ""+String.valueOf(id));
                	intent.setAction("photo.update.commonNewsFragment");
                	 context.sendBroadcast(intent);
            	}else if("homework".equals(type)){
            		Intent intent =new Intent();
                	intent.putExtra("index", ""+String.valueOf(id));
                	intent.setAction("photo.update.commonHomeWorkFragment");
                	 context.sendBroadcast(intent);
            	}else if("notice".equals(type)){
            		Intent intent =new Intent();
                	intent.putExtra("index", ""+String.valueOf(id));
                	intent.setAction("photo.update.commonNoticeFragment");
                	 context.sendBroadcast(intent);
            	}else if("kidworks".equals(type)){
            		Intent intent =new Intent();
                	intent.putExtra("index", ""+String.valueOf(id));
                	intent.setAction("photo.update.sendKidWorksActivity");
                	 context.sendBroadcast(intent);
            	}else if("observal".equals(type)){
            		Intent intent =new Intent();
                	intent.putExtra("index", ""+String.valueOf(id));
                	intent.setAction("photo.update.observationalNotesActivity");
                	 context.sendBroadcast(intent);
            	}

                dismiss();
            }
        });
        bt3.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });

    }
}
