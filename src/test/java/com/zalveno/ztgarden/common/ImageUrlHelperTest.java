/*
 * Checks that getImageUrl leaves full URLs as given and prefixes server paths with
 * ApiClient.BASE_URL whether or not they begin with a slash, while an empty input comes back
 * empty.
 */
package com.zalveno.ztgarden.common;

import static org.junit.Assert.assertEquals;

import com.zalveno.ztgarden.net.ApiClient;

import org.junit.Test;

public class ImageUrlHelperTest {

    @Test
    public void fullUrlsStayAndServerPathsGetTheServersAddress() {
        // BASE_URL is a static field, so setting it here fixes the prefix the next asserts expect.
        ApiClient.BASE_URL = "http://127.0.0.1:8086/";
        assertEquals("https://img.example/a.jpg", ImageUrlHelper.getImageUrl("https://img.example/a.jpg"));
        assertEquals("http://127.0.0.1:8086/upload/a.jpg", ImageUrlHelper.getImageUrl("/upload/a.jpg"));
        assertEquals("http://127.0.0.1:8086/upload/a.jpg", ImageUrlHelper.getImageUrl("upload/a.jpg"));
        assertEquals("", ImageUrlHelper.getImageUrl(""));
    }
}
