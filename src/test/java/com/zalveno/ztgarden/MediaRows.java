package com.zalveno.ztgarden;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowContentResolver;

/** The device's media store as a test fills it: the pictures and videos that the pickers query. */
public class MediaRows extends ContentProvider {
    private final List<Object[]> images = new ArrayList<>();
    private final List<Object[]> videos = new ArrayList<>();

    public static MediaRows install() {
        MediaRows rows = new MediaRows();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, rows);
        return rows;
    }

    public void addImage(String path) {
        images.add(new Object[] {path});
    }

    public void addVideo(String title, String path, long size, long duration) {
        videos.add(new Object[] {title, path, size, duration});
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        boolean image = uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        MatrixCursor cursor = new MatrixCursor(image ? new String[] {MediaStore.Images.Media.DATA}
                : new String[] {MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION});
        for (Object[] row : image ? images : videos) {
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
