package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

/**
 * Stand-in for lzy ImagePicker's image loader, which the app supplies: it shows a picture from
 * the device in a view of the given size.
 */
public interface ImageLoader extends Serializable {
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);
}
