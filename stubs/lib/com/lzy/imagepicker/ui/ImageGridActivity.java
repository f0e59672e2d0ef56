/*
 * Far less than the library's picking screen: there is no folder choice, no preview and no crop. A
 * tap only picks or unpicks a picture, and a picked picture is marked by showing it at half
 * opacity.
 */
package com.lzy.imagepicker.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for lzy ImagePicker's picking screen: a grid of the device's pictures, newest first,
 * after a camera tile when the picker shows one. Tapping a picture picks or unpicks it, up to the
 * picker's limit; the done button hands the picked ones back under extra_result_items with
 * result code 1004. With the extra "TAKE" it opens the camera at once and hands back the photo.
 */
public class ImageGridActivity extends Activity implements AdapterView.OnItemClickListener {

    private static final int TAKE_PHOTO = 1001;

    private final List<ImageItem> images = new ArrayList<>();
    private final ArrayList<ImageItem> picked = new ArrayList<>();
    private ImagePicker picker;
    private BaseAdapter adapter;
    private Button doneButton;
    private int size;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        picker = ImagePicker.getInstance();
        size = getResources().getDisplayMetrics().widthPixels / 3;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        GridView grid = new GridView(this);
        grid.setId(android.R.id.list);
        grid.setNumColumns(3);
        grid.setOnItemClickListener(this);
        adapter = new GridAdapter();
        grid.setAdapter(adapter);
        root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        doneButton = new Button(this);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(picked);
            }
        });
        root.addView(doneButton);
        setContentView(root);
        showCount();
        if (getIntent().getBooleanExtra("TAKE", false)) {
            takePhoto();
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        }
    }

    private void loadImages() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                item.name = cursor.getString(0);
                item.path = cursor.getString(1);
                images.add(item);
            }
            cursor.close();
        }
        adapter.notifyDataSetChanged();
    }

    private int cameraTiles() {
        return picker.isShowCamera() ? 1 : 0;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < cameraTiles()) {
            takePhoto();
            return;
        }
        ImageItem item = images.get(position - cameraTiles());
        // Once the limit is reached, a tap on an unpicked picture is silently ignored here, while
        // the library tells the user the limit with a toast.
        if (!picked.remove(item) && picked.size() < picker.getSelectLimit()) {
            picked.add(item);
        }
        showCount();
        adapter.notifyDataSetChanged();
    }

    private void showCount() {
        doneButton.setText("完成(" + picked.size() + "/" + picker.getSelectLimit() + ")");
    }

    private void takePhoto() {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != TAKE_PHOTO) {
            return;
        }
        // Only the small bitmap that the camera returns in the "data" extra is kept, saved as a
        // JPEG in the app's files directory. The library has the camera write the full-size photo
        // to a file instead.
        Bitmap photo = resultCode == RESULT_OK && data != null ? (Bitmap) data.getParcelableExtra("data") : null;
        if (photo == null) {
            if (getIntent().getBooleanExtra("TAKE", false)) {
                finish();
            }
            return;
        }
        ImageItem item = new ImageItem();
        item.name = "IMG_" + System.currentTimeMillis() + ".jpg";
        item.path = new File(getExternalFilesDir(null), item.name).getPath();
        try {
            FileOutputStream out = new FileOutputStream(item.path);
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        ArrayList<ImageItem> taken = new ArrayList<>();
        taken.add(item);
        finishWith(taken);
    }

    private void finishWith(ArrayList<ImageItem> items) {
        Intent result = new Intent();
        result.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items);
        setResult(ImagePicker.RESULT_CODE_ITEMS, result);
        finish();
    }

    private class GridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return cameraTiles() + images.size();
        }

        @Override
        public Object getItem(int position) {
            return position < cameraTiles() ? null : images.get(position - cameraTiles());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < cameraTiles()) {
                TextView camera = new TextView(ImageGridActivity.this);
                camera.setText("拍照");
                camera.setGravity(android.view.Gravity.CENTER);
                camera.setBackgroundColor(Color.DKGRAY);
                camera.setTextColor(Color.WHITE);
                camera.setLayoutParams(new AbsListView.LayoutParams(size, size));
                return camera;
            }
            ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(ImageGridActivity.this);
            view.setLayoutParams(new AbsListView.LayoutParams(size, size));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageItem item = images.get(position - cameraTiles());
            if (picker.getImageLoader() != null) {
                picker.getImageLoader().displayImage(ImageGridActivity.this, item.path, view, size, size);
            }
            view.setAlpha(picked.contains(item) ? 0.5f : 1f);
            return view;
        }
    }
}
