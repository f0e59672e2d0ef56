/*
 * Plays a live RTSP camera stream full-screen through the LeChange SDK play window, with a title
 * bar that a tap on the video shows or hides. onCreate reads the token, camera id, channel and
 * quality from the launching intent, and the camera list and position from static fields on
 * KidOnlineAdapter, then initViews binds the views and starts playback. The nested
 * LiveWindowListener gets player events: it stops the loading indicator once playback begins,
 * passes pinch and drag gestures on to scale and pan the picture, and on a horizontal swipe calls
 * switchChannel. switchChannel moves through the list, tears the player down and runs initViews
 * again for the new camera.
 */
package com.zalveno.ztgarden.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lechange.opensdk.listener.LCOpenSDK_EventListener;
import com.lechange.opensdk.media.LCOpenSDK_PlayWindow;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.fragment.kidonline.adapter.KidOnlineAdapter;
import com.zalveno.ztgarden.util.LogUtils;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.view.LeChangeProgressDialog;

import java.util.List;
import java.util.Map;

/**
 * 乐橙云视频直播
 */
public class KidOnlineLeChangeActivity extends CommonActivity {

    private RelativeLayout titleBar;
    private ImageButton backButton;
    private TextView titleText;

    private ViewGroup windowContainer;
    /**
     * The same instance is reused for every channel switch; switchChannel uninitializes it before
     * initViews initializes it again.
     */
    protected LCOpenSDK_PlayWindow playWindow = new LCOpenSDK_PlayWindow();
    protected LeChangeProgressDialog progressDialog;

    private String token;
    private String monitorId;
    private int channelNumber;
    private int picQuality;
    private String cameraName;
    /**
     * Each map in the list needs monitorid, channelnumber, picquality and name entries, which
     * switchChannel reads; currentIndex is the position of the stream now playing.
     */
    List<Map> playList;
    int currentIndex;

    private final String TAG = "KidOnlineLeChangeActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags and the no-title feature are set before super.onCreate and setContentView,
        // because requestWindowFeature must come before the content is set.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kid_online_lechange);
        loadIntentExtras();
        initViews();
    }

    @Override
    public void loadIntentExtras() {
        super.loadIntentExtras();
        token = getIntent().getStringExtra("token");
        monitorId = getIntent().getStringExtra("monitorid");
        // A missing channel or quality extra defaults to 0.
        channelNumber = getIntent().getIntExtra("channelnumber", 0);
        picQuality = getIntent().getIntExtra("picquality", 0);
        cameraName = getIntent().getStringExtra("name");
        playList = KidOnlineAdapter.clickedList;
        currentIndex = KidOnlineAdapter.clickedPosition;
    }

    @Override
    public void initViews() {
        super.initViews();
        titleBar = (RelativeLayout)findViewById(R.id.rl_lechange_title);
        backButton = (ImageButton)findViewById(R.id.title_bar_back);
        backButton.setImageResource(R.mipmap.nav_btn_back);
        backButton.setOnClickListener(this);
        titleText = (TextView)findViewById(R.id.title_bar_title);
        // An empty camera name falls back to the home_GardenLive string resource for the title.
        if("".equals(cameraName)){
            titleText.setText(getResources().getString(R.string.home_GardenLive));
        }else{
            titleText.setText(cameraName);
        }

        windowContainer = (ViewGroup) findViewById(R.id.live_window_content);
        windowContainer.setOnClickListener(this);
        // The video renders into the same container that listens for clicks, and the loading
        // indicator started next stays up until onPlayBegan stops it.
        playWindow.initPlayWindow(this, (ViewGroup) findViewById(R.id.live_window_content), 0);
        progressDialog = (LeChangeProgressDialog) findViewById(R.id.live_play_load);
        progressDialog.setStart(getString(R.string.common_loading));
        System.out.println("monitorid:"+monitorId+"channelnumber:"+channelNumber+"picquality:"+picQuality);
        // Uses the current fields, so when switchChannel has updated them and called initViews,
        // this plays the newly selected camera.
        playWindow.playRtspReal(token, monitorId, channelNumber, picQuality);
        playWindow.setWindowListener(new LiveWindowListener());
        playWindow.openTouchListener();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.title_bar_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown stops the indicator, then the stream, then releases the window, reversing the
        // setup in initViews.
        progressDialog.setStop();
        playWindow.stopRtspReal();
        playWindow.uninitPlayWindow();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    /**
     * 切换通道
     * @param direct 0向后播放，1向前播放
     */
    private void switchChannel(int direct){
        // Bounds are checked before the index moves. With five streams and currentIndex 4, a
        // forward request shows a toast and returns without touching the player; at index 0 a
        // backward request does the same.
        if(direct == 1){
            if(currentIndex >= playList.size() - 1){
                Toast.makeText(context,"没有下个直播了!",Toast.LENGTH_SHORT).show();
                return;
            }else{
                Toast.makeText(context,"加载下个直播...",Toast.LENGTH_SHORT).show();
                ++currentIndex;
            }
        }else{
            if(currentIndex == 0){
                Toast.makeText(context,"没有上个直播了!",Toast.LENGTH_SHORT).show();
                return;
            }else{
                Toast.makeText(context,"加载上个直播...",Toast.LENGTH_SHORT).show();
                --currentIndex;
            }
        }
        monitorId = MapUtils.getString(playList.get(currentIndex),"monitorid");
        // Channel and quality are stored as strings and parsed with Integer.parseInt, which throws
        // NumberFormatException if an entry is not a decimal integer.
        channelNumber = Integer.parseInt(MapUtils.getString(playList.get(currentIndex),"channelnumber"));
        picQuality = Integer.parseInt(MapUtils.getString(playList.get(currentIndex), "picquality"));
        cameraName = MapUtils.getString(playList.get(currentIndex), "name");
        // Audio and the stream are stopped and the window uninitialized first, because initViews
        // initializes the same playWindow again and starts the new stream.
        playWindow.stopAudio();
        playWindow.stopRtspReal();
        playWindow.uninitPlayWindow();
        initViews();
    }


    /**
     * Turns SDK player callbacks into UI changes and gesture handling on playWindow.
     */
    class LiveWindowListener extends LCOpenSDK_EventListener {
        @Override
        public void onPlayerResult(int winIndex, String code, int type) {
            System.out.println("winIndex:code:" + code + "type:" + type);
        }


        @Override
        public void onPlayBegan(int index) {
            // Ends the loading indicator started in initViews once video begins.
            progressDialog.setStop();
        }

        @Override
        public void onPlayFinished(int index) {
        }

        @Override
        public void onPlayerTime(int index, long time) {
            System.out.println("timetest"+time);
        }

        @Override
        public void onWindowDBClick(int index, float x, float y) {
        }

        @Override
        public void onControlClick(int index, float x, float y) {
            super.onControlClick(index, x, y);
            // A single tap on the video toggles the title bar between VISIBLE and GONE.
            if(titleBar.getVisibility() == View.VISIBLE){
                titleBar.setVisibility(View.GONE);
            }else{
                titleBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onZooming(int windowIndex, float factor) {
            // The pinch factor goes straight to the SDK to scale the picture.
            playWindow.doScale(factor);
        }

        @Override
        public void onZoomBegin(int windowIndex) {
            super.onZoomBegin(windowIndex);
        }

        @Override
        public void onZoomEnd(int windowIndex,ZoomType zoomType) {
            super.onZoomEnd(windowIndex,zoomType);
        }

        @Override
        public boolean onSlipBegin(int windowIndex,Direction dir,float x, float y){
            // Drag start, move and end all pass the touch point to doTranslate to pan the picture.
            playWindow.doTranslate(x, y);
            return true;
        }

        @Override
        public void onSlipping(int windowIndex,Direction dir,float x, float y,float distanceX,float distanceY) {
            playWindow.doTranslate(x, y);
        }

        @Override
        public void onSlipEnd(int windowIndex,Direction dir,float x, float y) {
            playWindow.doTranslate(x, y);
            LogUtils.logWithPrefix("dir", dir.toString());
            // A swipe ending leftward, including diagonals, advances with switchChannel(1); one
            // ending rightward goes back with switchChannel(0). Up or down swipes only pan.
            if(dir == Direction.Left || dir == Direction.Left_down || dir == Direction.Left_up){
                switchChannel(1);
            }else if(dir == Direction.Right || dir == Direction.Right_up || dir == Direction.Right_down ){
                switchChannel(0);
            }
        }

    }
}
