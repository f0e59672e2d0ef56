/*
 * Tests of the live camera pages: cameras listed by area and by class, the player activity opened
 * from a camera's cover, and the pager's play windows. The tapCover helper finds a camera's row
 * from its shown name and taps that row's cover image, then waits for the toast or the next
 * screen.
 */
package com.zalveno.ztgarden.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.zalveno.ztgarden.AppTest;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.activity.KidOnlineLeChange2Activity;
import com.zalveno.ztgarden.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LiveCamerasTest extends AppTest {

    @Test
    public void areaCamerasOpenTheLiveOneAndPagesKeepOnlyNearbyStreams() throws Exception {
        openAsPrincipal();
        device.tap("园所直播");
        assertTrue(device.shows("食堂|离线"));
        tapCover("食堂");
        // An offline camera gives a toast and no player, while the online one opens at position 1
        // of 6 with its loading view hidden.
        assertEquals("摄像头离线", ShadowToast.getTextOfLatestToast());
        tapCover("大门口");
        assertEquals(KidOnlineLeChange2Activity.class, device.top().getClass());
        assertTrue(device.shows("大门口|1/6"));
        assertEquals(View.GONE, device.find("live_play_load").getVisibility());

        ViewPager pager = (ViewPager) device.find("vp_live");
        pager.setCurrentItem(1);
        device.settle(300);
        pager.setCurrentItem(2);
        device.settle(300);
        // After moving to pages 1 and 2, playWindows holds 3 entries, not one per each of the 6
        // cameras.
        assertEquals(3, ((LiveVideoPagerAdapter) pager.getAdapter()).playWindows.size());
    }

    @Test
    public void classCamerasAreFoundByClassTypeThenClass() throws Exception {
        openAsPrincipal();
        device.tap("园所直播");
        ((ViewPager) device.find("category_vp_content")).setCurrentItem(1);
        device.tap("大班");
        device.tap("大一班");
        tapCover("大一班午睡室");
        ViewPager pager = (ViewPager) device.find("vp_live");
        // The chosen camera opens at its own index, item 1, which the counter shows as 2/2.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(device.shows("大一班午睡室|2/2"));
    }

    @Test
    public void withNoCamerasReopeningTheLivePageShowsTheMessageAgain() throws Exception {
        // Clearing the cameras table before opening leaves the school with none, and the message
        // must show on the first and on the second visit.
        server.store.table("cameras").clear();
        openAsPrincipal();
        device.tap("园所直播");
        assertTrue(device.shows("当前园所没有设置摄像头，请联系园所设置"));
        device.back();
        device.tap("园所直播");
        assertTrue(device.shows("当前园所没有设置摄像头，请联系园所设置"));
    }

    /** Taps the cover picture of the camera of that name. */
    private void tapCover(String name) throws InterruptedException {
        // The name text sits two levels below the row, so two getParent calls reach it, and the id
        // lookup within that row keeps another row's cover from being tapped.
        View row = (View) device.find(name).getParent().getParent();
        device.tap(row.findViewById(R.id.kid_online_item_iv));
        device.settle(1500);
    }
}
