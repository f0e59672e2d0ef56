/*
 * Pages through live camera feeds, one page per device map, and each page owns a LeChange play
 * window that streams the device's channel and turns pinch and drag gestures into scaling and
 * moving. For each position, bgLayouts holds the page's placeholder image and cache holds its play
 * window. When playback begins, the window listener posts the position to handler, which hides
 * that page's placeholder. destroyItem stops the window at its position, stopAllPlayers shuts down
 * every window still in playWindows, and each page also sends a delayed device snapshot request
 * whose outcome is only logged.
 */
package com.zalveno.ztgarden.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lechange.opensdk.api.LCOpenSDK_Api;
import com.lechange.opensdk.api.bean.SetDeviceSnap;
import com.lechange.opensdk.api.client.BaseResponse;
import com.lechange.opensdk.listener.LCOpenSDK_EventListener;
import com.lechange.opensdk.media.LCOpenSDK_PlayWindow;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.activity.KidOnlineLeChange2Activity;
import com.zalveno.ztgarden.util.LogUtils;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.view.LeChangeProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LiveVideoPagerAdapter extends PagerAdapter {

    List<ImageView> bgLayouts = new ArrayList<>();
    //用来记录activity中所有打开的窗口，然后在finish的时候一起关闭掉。
    List<LCOpenSDK_PlayWindow> playWindows = new ArrayList<>();
    //按位置缓存每个窗口
    List<LCOpenSDK_PlayWindow> cache = new ArrayList<>();

    private Context context;
    private List<Map> items;

    public final class HttpStatus {
        public final static int OK = 200;                                        //成功!
        public final static int BAD_REQUEST=400;                                //请求中有语法问题!
        public final static int UNAUTHORIZED=401;                                //请求要求身份验证!
        public final static int FORBIDDEN=403;                                        //服务器拒绝此请求!
        public final static int NOT_FOUND=404;                                        //找不到网页!
        public final static int SERVER_ERROR=500;                                //服务器内部错误!
        public final static int SERVICE_UNAVAILABLE=503;                //目前无法使用服务!
        public final static int PRECONDITION_FAILED = 412;
    }

    /**
     * code is 0 on success, 2 for a business error, 1 for an HTTP error and -1000 for an
     * exception, as set in sendSnapRequest.
     */
    public static class SnapResult {
        public int code = 0;
        public String message;
        public Object response;
    }

    /**
     * Pre-filling one null per item, e.g. [null, null, null] for three devices, lets
     * instantiateItem replace slots by index in any order; streamUrl serves as the token for both
     * snapshots and playback.
     */
    public LiveVideoPagerAdapter(Context context, List<Map> items, String streamUrl){
        this.context = context;
        this.items = items;
        this.streamUrl = streamUrl;
        for (Map item : items){
            cache.add(null);
            bgLayouts.add(null);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    String streamUrl;
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = View.inflate(context, R.layout.kid_online_item, null);
        ViewGroup liveLayout = (ViewGroup) view.findViewById(R.id.live_window_content);
        final LCOpenSDK_PlayWindow playWindow = new LCOpenSDK_PlayWindow();
        playWindow.initPlayWindow(context, liveLayout, 0);

        ImageView iv = (ImageView) view.findViewById(R.id.bg);
        // Removing and then inserting at the same index replaces the slot and keeps the list's
        // size equal to items.size().
        bgLayouts.remove(position);
        bgLayouts.add(position, iv);

        final LeChangeProgressDialog progressDialog = (LeChangeProgressDialog) view.findViewById(R.id.live_play_load);
        progressDialog.setStart(context.getString(R.string.common_loading));
        TextView tvNum = (TextView) view.findViewById(R.id.tv_num); //序号
        // Page counter, e.g. position 0 of 4 devices shows "1/4".
        tvNum.setText((position + 1) + "/" + items.size());

        final String deviceId =MapUtils.getString(items.get(position),"monitorid");
        String channel = MapUtils.getString(items.get(position),"channelnumber");
        // channelnumber and picquality must be numeric strings, or parseInt throws
        // NumberFormatException and the page is never built.
        final int channelId = Integer.parseInt(channel);
        int pcq = Integer.parseInt(MapUtils.getString(items.get(position),"picquality"));
        final String deviceName = MapUtils.getString(items.get(position),"name");
        SetDeviceSnap snapReq = new SetDeviceSnap();
        snapReq.data.token = streamUrl;
        snapReq.data.deviceId = deviceId;
        snapReq.data.channelId = channel;
        snapReq.data.encrypt = false;
        sendSnapRequest(snapReq);


        TextView title = (TextView) view.findViewById(R.id.title_bar_title);
        // An empty device name falls back to the generic live title string.
        if ("".equals(deviceName)){
            title.setText(context.getResources().getString(R.string.home_GardenLive));
        }else{
            title.setText(deviceName);
        }


        ImageButton back = (ImageButton) view.findViewById(R.id.title_bar_back);
        back.setImageResource(R.mipmap.nav_btn_back);
        // The cast requires the pager's context to be a KidOnlineLeChange2Activity.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KidOnlineLeChange2Activity)context).finish();
            }
        });

        //播放rtsp实时b6视频
        playWindow.playRtspReal(streamUrl,deviceId,channelId,pcq);

        playWindow.setWindowListener(new LCOpenSDK_EventListener(){
            @Override
            public void onPlayBegan(int arg0) {
                progressDialog.setStop();
                // Message.what carries the page position, so the handler hides the placeholder of
                // the page that started playing, not of the page on screen.
                handler.sendEmptyMessage(position);
            }


            @Override
            public void onZooming(int arg0, float arg1) {
                playWindow.doScale(arg1);
            }

            @Override
            public void onZoomBegin(int arg0) {
                super.onZoomBegin(arg0);
            }

            @Override
            public void onZoomEnd(int arg0, ZoomType arg1) {
                super.onZoomEnd(arg0, arg1);
            }

            // Dragging pans the picture by the given offsets; returning false reports the slip as
            // not consumed to the SDK.
            @Override
            public boolean onSlipBegin(int arg0, Direction arg1, float arg2, float arg3) {
                playWindow.doTranslate(arg2,arg3);
                return false;
            }

            @Override
            public void onSlipping(int arg0, Direction arg1, float arg2, float arg3, float arg4, float arg5) {
                playWindow.doTranslate(arg2,arg3);
            }

            @Override
            public void onSlipEnd(int arg0, Direction arg1, float arg2, float arg3) {
                playWindow.doTranslate(arg2,arg3);
            }

        });
        playWindow.openTouchListener();
        // Registered in playWindows for stopAllPlayers, and in cache by position for destroyItem.
        playWindows.add(playWindow);
        cache.remove(position);
        cache.add(position,playWindow);

        container.addView(view);
        return view;
    }

    //隐藏背景图
    Handler handler = new Handler(){
        // The no-argument Handler binds to the looper of the thread that creates the adapter; the
        // catch keeps a missing or null slot from crashing the loop.
        @Override
        public void handleMessage(Message msg) {
            try {
                ImageView bgLayout = bgLayouts.get(msg.what);
                bgLayout.setVisibility(View.GONE);
            }catch (Exception e){
                e.printStackTrace();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
        // The page's window stops streaming with its page; a revisit opens a new one.
        LCOpenSDK_PlayWindow playWindow = cache.get(position);
        playWindow.stopRtspReal();
        playWindow.uninitPlayWindow();
        playWindows.remove(playWindow);
    }

    //关闭所有视频窗口
    public void stopAllPlayers(){
        // Each window has its own try, so a failure on one still lets the rest shut down; the
        // windows stay in the list afterwards.
        for (LCOpenSDK_PlayWindow playWindow : playWindows){
            try {
                playWindow.stopAudio();
                playWindow.stopRecord();
                playWindow.stopRtspReal();
                playWindow.uninitPlayWindow();
            }catch (Exception e){
                e.printStackTrace();
                LogUtils.logTagged(e.toString());
            }
        }
    }

    private void sendSnapRequest(final SetDeviceSnap request) {
        // Waits 2000 ms on a Handler bound to the calling thread's looper, then runs the blocking
        // SDK call on a new thread so it stays off that looper.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                new Thread() {
                    public void run() {

                        //请求返回结果
                        BaseResponse response = null;
                        SnapResult snapResult = new SnapResult();
                        try {
                            // The second argument is the request timeout passed to the SDK.
                            response = LCOpenSDK_Api.request(request, 10000);

                            LogUtils.logTagged("11---" + request.getBody());

                            // A response with HTTP 200 still counts as failed, with code 2, when
                            // the API return code is anything but "0"; any other HTTP status gives
                            // code 1.
                            if (response.getCode() == HttpStatus.OK) {
                                if (!response.getApiRetCode().equals("0")) {
                                    snapResult.code = 2;
                                }
                                // The message is filled even when the code stays 0, so a success
                                // also carries the return code and message text.
                                snapResult.message = "业务错误码 : " + response.getApiRetCode() + ", 错误消息 ：" + response.getApiRetMsg();
                            } else {
                                snapResult.code = 1;
                                snapResult.message = "HTTP错误码 : " + response.getCode() + ", 错误消息 ：" + response.getDesc();
                            }
                            LogUtils.logTagged("---" + response.getBody());
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any exception, including a null response at getCode, yields code
                            // -1000 and leaves response null.
                            snapResult.code = -1000;
                            snapResult.message = "内部错误码 : " + snapResult.code + ", 错误消息 ：" + e.getMessage();
                            LogUtils.logTagged("---" + request.getBody() + snapResult.message + "---" + e);
                        }
                        snapResult.response = response;

                    }
                }.start();
            }
        }, 2000);
    }
}
