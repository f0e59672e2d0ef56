/*
 * Tests of the 我的 tab: the help and point-rule web pages, checked by downloading the URL each web
 * view last loaded, and the device list showing the warning after another login.
 */
package com.zalveno.ztgarden.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.zalveno.ztgarden.AppTest;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The 我的 tab and the account screens it opens, as a user drives them. */
@RunWith(RobolectricTestRunner.class)
public class MyInfoFragmentTest extends AppTest {

    /** The page the web view was given, as the server serves it. */
    private String page(String webView) throws Exception {
        // Robolectric's shadow gives the web view's last loaded URL, and that page is downloaded
        // and read as UTF-8, so the checks run on what the server serves.
        try (InputStream in = new URL(shadowOf((WebView) device.find(webView)).getLastLoadedUrl()).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void helpAndPointRulesShowTheServersPages() throws Exception {
        openAsPrincipal();
        device.tap("id_tab_bottom_myinfo");
        device.tap("使用帮助");
        assertTrue(page("wv_help").contains("修改密码和手机号码"));
        device.back();
        device.tap("我的积分");
        device.tap("积分规则");
        // The rules screen has two web views, and each is checked for its own page.
        assertTrue(page("wv_task").contains("每日登录：+2 分"));
        assertTrue(page("wv_level").contains("积分等级"));
    }

    @Test
    public void deviceListWarnsOfALoginOnAnotherDevice() throws Exception {
        openAsPrincipal();
        // After the other login, the warning is looked for on the device management page.
        loginElsewhereUnheard("13800000001", "123456");
        device.tap("id_tab_bottom_myinfo");
        device.tap("登录设备管理");
        assertTrue(device.shows("设备上登录"));
    }
}
