/*
 * Keeps the pictures and videos as rows in memory, newest first, and answers queries, types and
 * file opens from them.
 */
package com.zalveno.ztgarden.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;

/**
 * Stand-in for the phone's media store: the pictures and videos on the phone, newest first, as the
 * pickers query them, and each item's bytes at its content address.
 */
public class MediaRows extends ContentProvider {
    private final List<Map<String, Object>> images = new ArrayList<>();
    private final List<Map<String, Object>> videos = new ArrayList<>();
    private long lastId;

    public static MediaRows install() {
        return Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
    }

    public Uri addImage(String path) {
        return (Uri) add(images, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, path, "image/jpeg").get("uri");
    }

    public void addVideo(String title, String path, long size, long duration) {
        Map<String, Object> row = add(videos, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, path, "video/mp4");
        row.put(MediaStore.Video.Media.TITLE, title);
        row.put(MediaStore.Video.Media.SIZE, size);
        row.put(MediaStore.Video.Media.DURATION, duration);
    }

    /** The newest picture, or video. */
    public Uri first(boolean video) {
        return (Uri) (video ? videos : images).get(0).get("uri");
    }

    private Map<String, Object> add(List<Map<String, Object>> table, Uri base, String path, String type) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put(MediaStore.MediaColumns._ID, ++lastId);
        row.put(MediaStore.MediaColumns.DATA, path);
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, new File(path).getName());
        row.put(MediaStore.MediaColumns.TITLE, new File(path).getName());
        row.put(MediaStore.MediaColumns.SIZE, new File(path).length());
        row.put(MediaStore.MediaColumns.MIME_TYPE, type);
        row.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        row.put("uri", ContentUris.withAppendedId(base, lastId));
        table.add(0, row);
        return row;
    }

    /** The rows of the address: a whole table, or one item. */
    private List<Map<String, Object>> rows(Uri uri) {
        List<Map<String, Object>> table = uri.getPath().contains("/video/") ? videos : images;
        if (uri.getLastPathSegment().matches("\\d+")) {
            List<Map<String, Object>> item = new ArrayList<>();
            for (Map<String, Object> row : table) {
                if (uri.equals(row.get("uri"))) {
                    item.add(row);
                }
            }
            return item;
        }
        return table;
    }

    /**
     * Ignores the selection, its arguments and the sort order, and gives every row of the table
     * (or the one item) newest first, unlike the Android media store, which filters and sorts by
     * them.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        List<Map<String, Object>> rows = rows(uri);
        String[] columns = projection != null ? projection : new String[] {MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.TITLE,
                MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATE_ADDED,
                MediaStore.Video.Media.DURATION};
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Map<String, Object> row : rows) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<Map<String, Object>> item = rows(uri);
        if (item.size() != 1) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(new File((String) item.get(0).get(MediaStore.MediaColumns.DATA)),
                ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        List<Map<String, Object>> item = rows(uri);
        return item.size() == 1 ? (String) item.get(0).get(MediaStore.MediaColumns.MIME_TYPE) : null;
    }

    /**
     * Insert, delete and update change nothing here, unlike the Android media store: insert gives
     * null, and delete and update give 0.
     */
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
