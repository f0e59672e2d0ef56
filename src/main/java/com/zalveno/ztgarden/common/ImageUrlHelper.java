package com.zalveno.ztgarden.common;

import com.zalveno.ztgarden.net.ApiClient;

/**
 * Turns an image address from the server's data into one the image loader can fetch.
 */
public class ImageUrlHelper {

    /**
     * A full URL stays as it is; a path is taken as relative to the server (BASE_URL). Null and
     * empty text are given back unchanged.
     */
    public static String getImageUrl(String url) {
        if (url == null || url.length() == 0 || url.contains("://")) {
            return url;
        }
        return ApiClient.BASE_URL + (url.startsWith("/") ? url.substring(1) : url);
    }
}
