package com.zalveno.ztgarden.fragment.enrollment.picker;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.loader.ImageLoader;
import com.zalveno.ztgarden.R;

/**
 * Shows the image picker's pictures, files on the device or stored pictures' addresses, through Glide.
 */
public class PickerImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        Glide.with(activity).load(path).placeholder(R.mipmap.default_photo).override(width, height)
                .centerCrop().into(imageView);
    }
}
