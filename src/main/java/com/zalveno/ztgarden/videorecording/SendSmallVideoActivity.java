package com.zalveno.ztgarden.videorecording;

import android.os.Bundle;

import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.activity.CommonActivity;

/**
 * 发送小视频
 */
public class SendSmallVideoActivity extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_titled);
        setTitleText("发送小视频");
    }
}
