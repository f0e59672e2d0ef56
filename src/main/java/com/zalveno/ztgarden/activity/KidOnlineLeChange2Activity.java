package com.zalveno.ztgarden.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;

import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.adapter.LiveVideoPagerAdapter;
import com.zalveno.ztgarden.fragment.kidonline.adapter.KidOnlineAdapter;

/**
 * 乐橙云视频直播: one live page per camera of the grid the user tapped (KidOnlineAdapter.clickedList),
 * opened at the tapped camera and played with the "token" the grid was given. Every player the
 * pages opened is stopped when the screen closes.
 */
public class KidOnlineLeChange2Activity extends CommonActivity {

    private LiveVideoPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kid_online_lechange2);
        pagerAdapter = new LiveVideoPagerAdapter(this, KidOnlineAdapter.clickedList, getIntent().getStringExtra("token"));
        ViewPager livePager = (ViewPager) findViewById(R.id.vp_live);
        livePager.setAdapter(pagerAdapter);
        livePager.setCurrentItem(KidOnlineAdapter.clickedPosition);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pagerAdapter.stopAllPlayers();
    }
}
