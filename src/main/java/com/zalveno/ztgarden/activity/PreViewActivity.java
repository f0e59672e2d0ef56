package com.zalveno.ztgarden.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.util.BitmapUtil;

/**
 * Shows one of the pictures picked for the post being written, the one at the "ID" index.
 */
public class PreViewActivity extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_view);
        setTitleText(getString(R.string.preview));
        int index = getIntent().getIntExtra("ID", -1);
        if (index >= 0 && index < BitmapUtil.selectedPaths.size()) {
            ImageView imageView = (ImageView) findViewById(R.id.pre_view_image);
            imageView.setImageBitmap(BitmapUtil.decodeImage(BitmapUtil.selectedPaths.get(index)));
        }
    }
}
