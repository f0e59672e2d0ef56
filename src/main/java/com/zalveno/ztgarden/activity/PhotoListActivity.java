package com.zalveno.ztgarden.activity;

import android.os.Bundle;

import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.activity.CommonActivity;

/**
 * 相册
 */
public class PhotoListActivity extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_titled);
        setTitleText("相册");
    }
}
