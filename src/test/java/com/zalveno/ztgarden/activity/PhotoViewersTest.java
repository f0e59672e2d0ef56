/*
 * Checks two image screens without the server: the gallery, opened at a tapped index with a page
 * counter in its title, and the preview of a picked picture. Each test builds its activity with
 * Robolectric from the intent the app would use, then reads its views by id.
 */
package com.zalveno.ztgarden.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.util.BitmapUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewersTest {

    @Test
    public void galleryOpensAtTheTappedPhotoAndCountsThePages() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Index 1 of three paths gives the title 2/3, since the counter starts at one.
        ImageDetailGalleryActivity.start(caller, 1, new ArrayList<String>(Arrays.asList("a.jpg", "b.jpg", "c.jpg")));
        // The gallery is built from the intent that start() fired on the caller, so its extras are
        // exactly the ones start() set.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        ImageDetailGalleryActivity gallery = Robolectric.buildActivity(ImageDetailGalleryActivity.class, intent).setup().get();
        TextView title = (TextView) gallery.findViewById(R.id.title_bar_title);
        assertEquals("2/3", title.getText().toString());
        ((ViewPager) gallery.findViewById(R.id.gallery_pager)).setCurrentItem(2);
        // Moving the pager to item 2 updates the title to 3/3, so the counter follows page
        // changes.
        assertEquals("3/3", title.getText().toString());
    }

    @Test
    public void previewShowsThePickedPictureAtTheIndex() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a real 4 by 4 PNG, so the preview has a file it can decode.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // selectedPaths is static, so it is emptied first; the ID extra 0 then picks its first and
        // only path.
        BitmapUtil.selectedPaths.clear();
        BitmapUtil.selectedPaths.add(file.getPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreViewActivity.class).putExtra("ID", 0);
        PreViewActivity preview = Robolectric.buildActivity(PreViewActivity.class, intent).setup().get();
        assertNotNull(((ImageView) preview.findViewById(R.id.pre_view_image)).getDrawable());
    }
}
