/*
 * Lets the user pick one device picture and hands it back as a thumbnail Bitmap in the result.
 * Paths are read from MediaStore once in onCreate, newest first, and shared by the grid adapter
 * and the click handler. When BitmapUtil.fromAlbum is set, a click also adds the path to
 * BitmapUtil.selectedPaths and starts ShareActivity for the class circle before this screen
 * finishes.
 */
package com.zalveno.ztgarden.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.util.BitmapUtil;
import com.zalveno.ztgarden.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册: the pictures on the device, newest first. A tap returns the picture to the caller as a
 * small Bitmap in the "data" extra. Opened for the class circle (BitmapUtil.fromAlbum), the
 * picture also joins the post's pictures and the post screen opens.
 */
public class PhotoListActivity extends CommonActivity implements AdapterView.OnItemClickListener {

    /**
     * Target of the longest side, in pixels, for both grid cells and the returned Bitmap.
     */
    private static final int THUMBNAIL_SIZE = 240;
    /**
     * Cap on BitmapUtil.selectedPaths for one post.
     */
    private static final int MAX_PICTURES = 30;
    private final List<String> paths = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_list);
        setTitleText(getString(R.string.publish_album));
        // Runs before the adapter is set, on the main thread, so the grid opens with every path
        // already listed.
        loadPaths();
        GridView photoGrid = (GridView) findViewById(R.id.gv_photos);
        photoGrid.setEmptyView(findViewById(R.id.tv_photos_empty));
        photoGrid.setAdapter(new PhotoAdapter());
        photoGrid.setOnItemClickListener(this);
    }

    private void loadPaths() {
        // Only the file path column is asked for; DATE_ADDED DESC puts the newest pictures first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves paths empty, so the grid shows its empty view.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            paths.add(cursor.getString(0));
        }
        cursor.close();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = paths.get(position);
        Bitmap picture = thumbnail(path);
        if (picture == null) {
            ToastUtil.show(context, "图片读取失败");
            return;
        }
        if (BitmapUtil.fromAlbum) {
            // A path already picked isn't added twice, and once 30 are picked no more are added,
            // but the post screen still opens.
            if (BitmapUtil.selectedPaths.size() < MAX_PICTURES && !BitmapUtil.selectedPaths.contains(path)) {
                BitmapUtil.selectedPaths.add(path);
            }
            Intent share = new Intent(context, ShareActivity.class);
            share.putExtra("module", "showclass");
            startActivity(share);
        }
        // The thumbnail is returned to the caller in every case, whether or not the class-circle
        // branch ran.
        Intent data = new Intent();
        data.putExtra("data", picture);
        setResult(RESULT_OK, data);
        finish();
    }

    /** The picture scaled down to about THUMBNAIL_SIZE pixels; null if it can't be read. */
    private static Bitmap thumbnail(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A first pass reads only the size; a 4000×3000 picture gives 4000/240 = 16, so it decodes
        // at about 250×188. Pictures under 240 pixels give 0 and the max keeps the factor at 1. An
        // unreadable file reports no size, so the factor stays 1 and the second decode returns
        // null.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / THUMBNAIL_SIZE);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are recycled, but each shown cell decodes its thumbnail again from the file.
            View view = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.item_image_grid, parent, false);
            ((ImageView) view.findViewById(R.id.image)).setImageBitmap(thumbnail(paths.get(position)));
            return view;
        }
    }
}
