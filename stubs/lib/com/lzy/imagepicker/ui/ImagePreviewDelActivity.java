/*
 * Buttons step through the images here in place of the library's swipeable pager. 删除 removes the
 * shown image at once, without the confirmation the library asks for.
 */
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;

/**
 * Stand-in for lzy ImagePicker's preview of the picked images, opened at
 * selected_image_position: the user steps through them and may delete the one shown. Going
 * back hands the images left under extra_image_items with result code 1005.
 */
public class ImagePreviewDelActivity extends Activity {

    private ArrayList<ImageItem> images;
    private int position;
    private ImageView imageView;
    private TextView countText;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        images = (ArrayList<ImageItem>) getIntent().getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
        if (images == null) {
            images = new ArrayList<>();
        }
        position = getIntent().getIntExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, 0);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        countText = new TextView(this);
        root.addView(countText);
        imageView = new ImageView(this);
        root.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout buttons = new LinearLayout(this);
        buttons.addView(button("<", -1));
        buttons.addView(button("删除", 0));
        buttons.addView(button(">", 1));
        root.addView(buttons);
        setContentView(root);
        show();
    }

    private Button button(String text, final int step) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (step == 0 && position < images.size()) {
                    images.remove(position);
                }
                position += step;
                show();
            }
        });
        return button;
    }

    private void show() {
        position = Math.max(0, Math.min(position, images.size() - 1));
        imageView.setImageDrawable(null);
        countText.setText(images.isEmpty() ? "0/0" : (position + 1) + "/" + images.size());
        if (!images.isEmpty() && ImagePicker.getInstance().getImageLoader() != null) {
            int width = getResources().getDisplayMetrics().widthPixels;
            ImagePicker.getInstance().getImageLoader().displayImage(this, images.get(position).path, imageView, width, width);
        }
    }

    @Override
    public void onBackPressed() {
        Intent result = new Intent();
        result.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, images);
        setResult(ImagePicker.RESULT_CODE_BACK, result);
        finish();
    }
}
