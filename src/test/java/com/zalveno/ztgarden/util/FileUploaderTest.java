/*
 * Drives FileUploader against the test server that ServerTest provides through its context, server
 * and waitFor. Each test writes a user id and a school id into preferences with AppHelper, starts
 * an upload of one file or a batch, waits for the asynchronous callback and checks its arguments
 * together with the server's files table. A successful upload is proven by fetching the returned
 * URL and comparing bytes. In the failure cases, an unknown user or a missing file, the code must
 * still call back, and only files that did go up may appear in the table.
 */
package com.zalveno.ztgarden.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.ServerTest;
import com.zalveno.ztgarden.account.UploadedFile;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A photo uploaded through FileUploader: the token request, the upload to the storage, and the
 * fileUrl that serves the same bytes back.
 * Goes to src/test/java/com/zalveno/ztgarden/util/ once FileUploader compiles (it needs AppHelper,
 * UserInfo2, LogUtils and account.UploadedFile).
 */
@RunWith(RobolectricTestRunner.class)
public class FileUploaderTest extends ServerTest {

    /**
     * Returns the callback's arguments as url, success and fileId, in that order, for the asserts.
     */
    private Object[] upload(String userId, File file) throws Exception {
        AppHelper prefs = new AppHelper(context);
        prefs.putString(PrefKeys.userId, userId);
        prefs.putString(PrefKeys.schoolId, "1");
        // schoolId + 0 concatenates to a second key ending in 0, so the same school is stored
        // under both keys.
        prefs.putString(PrefKeys.schoolId + 0, "1");
        final AtomicReference<Object[]> result = new AtomicReference<>();
        new FileUploader(context).uploadFile(file, "photo", "1", new FileUploader.UploadCallback() {
            @Override
            public void onResult(String url, Boolean success, int fileId) {
                result.set(new Object[] {url, success, fileId});
            }
        });
        // The callback arrives asynchronously; the AtomicReference carries it across threads, and
        // waitFor polls until it is set.
        waitFor(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void uploadedPhotoIsServedBackAtItsFileUrl() throws Exception {
        byte[] bytes = new byte[20000];
        for (int i = 0; i < bytes.length; i++) {
            // Multiplying by 31 and truncating to a byte gives a varied pattern, so a cut-short or
            // shifted download fails the array compare.
            bytes[i] = (byte) (i * 31);
        }
        File photo = new File(context.getCacheDir(), "photo.jpg");
        Files.write(photo.toPath(), bytes);
        Object[] result = upload("1", photo);
        assertEquals(true, result[1]);
        assertTrue((Integer) result[2] > 0);
        try (InputStream in = new URL((String) result[0]).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    @Test
    public void unknownUserGetsNoTokenAndUploadsNothing() throws Exception {
        File photo = new File(context.getCacheDir(), "photo.jpg");
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        Object[] result = upload("99", photo);
        // User 99 isn't known to the server, so no token comes back and url is null here, unlike
        // the empty string returned for a missing file.
        assertNull(result[0]);
        assertEquals(false, result[1]);
        assertEquals(0, result[2]);
        assertTrue(server.store.table("files").isEmpty());
    }

    @Test
    public void aMissingFileCallsBackAFailureInsteadOfCrashing() throws Exception {
        Object[] result = upload("1", new File(context.getCacheDir(), "gone.jpg"));
        assertEquals("", result[0]);
        assertEquals(false, result[1]);
        assertEquals(0, result[2]);
        assertTrue(server.store.table("files").isEmpty());
    }

    /** A small file of the given name, for a batch of the signed-in user 1 of school 1. */
    private File batchFile(String name) throws Exception {
        AppHelper prefs = new AppHelper(context);
        prefs.putString(PrefKeys.userId, "1");
        prefs.putString(PrefKeys.schoolId + 0, "1");
        File photo = new File(context.getCacheDir(), name);
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        return photo;
    }

    @Test
    public void aPngOfABatchGoesUpAsAnImage() throws Exception {
        File photo = batchFile("photo.png");
        final AtomicReference<List<UploadedFile>> result = new AtomicReference<>();
        new FileUploader(context).uploadFiles(Arrays.asList(photo.getPath()), "showclass", (files, success) -> result.set(files));
        waitFor(() -> result.get() != null);
        assertEquals("1", result.get().get(0).getFileType());
    }

    @Test
    public void oneFailedFileOfABatchFailsTheBatchInsteadOfWaitingForever() throws Exception {
        File photo = batchFile("photo.jpg");
        final AtomicReference<Boolean> result = new AtomicReference<>();
        // The first path doesn't exist and the second does: the batch reports false, yet the
        // existing file still reaches the files table.
        new FileUploader(context).uploadFiles(Arrays.asList(new File(context.getCacheDir(), "gone.jpg").getPath(), photo.getPath()),
                "showclass", (files, success) -> result.set(success));
        waitFor(() -> result.get() != null);
        assertEquals(false, result.get());
        assertEquals(1, server.store.table("files").size());
    }
}
