package com.zalveno.ztgarden.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Decodes the pictures the user takes or picks, and keeps the ones picked for a class-circle post.
 */
public class BitmapUtil {
    /** Decoded pictures by their uri or path. */
    public static final Map<String, Bitmap> cache = new HashMap<>();
    /** The picture paths picked for the post being written. */
    public static final List<String> selectedPaths = new ArrayList<>();
    /** Whether the last pictures came from the album rather than the camera. */
    public static boolean fromAlbum;

    /** Not cached: the camera and the crop app write each new picture over the same file. */
    public static Bitmap decodeUri(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public static Bitmap decodeImage(String path) {
        Bitmap bitmap = cache.get(path);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                cache.put(path, bitmap);
            }
        }
        return bitmap;
    }
}
