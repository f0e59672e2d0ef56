/*
 * Builds a PhotoPopupWindow for photo index 3 over a bare activity, taps one of its buttons and
 * checks the effect. One button starts PreViewActivity with the index as an int extra and closes
 * the popup; the other sends a single broadcast carrying the index as text.
 */
package com.zalveno.ztgarden.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.activity.PreViewActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotoPopupWindowTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private PhotoPopupWindow tap(int buttonId) {
        PhotoPopupWindow popup = new PhotoPopupWindow(activity, activity.getWindow().getDecorView(), 3, "homework");
        popup.getContentView().findViewById(buttonId).performClick();
        return popup;
    }

    @Test
    public void previewOpensThePhotoAtItsIndex() {
        PhotoPopupWindow popup = tap(R.id.item_popupwindows_camera);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(3, started.getIntExtra("ID", -1));
        // Starting the preview also dismisses the popup.
        assertFalse(popup.isShowing());
    }

    @Test
    public void editTellsTheTypesScreenWhichPhoto() {
        tap(R.id.item_popupwindows_Photo);
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals("photo.update.commonHomeWorkFragment", sent.get(0).getAction());
        // The broadcast carries the index as the string "3", while the preview intent carries it
        // as the int 3.
        assertEquals("3", sent.get(0).getStringExtra("index"));
    }
}
