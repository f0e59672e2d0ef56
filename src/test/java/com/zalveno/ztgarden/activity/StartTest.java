/*
 * Robolectric tests of the app's start as a user meets it: each test opens the app through
 * AppTest's open, login or openAsPrincipal, drives screens through device by view id or shown
 * text, and checks the activity on top, the latest toast or rows in server.store. They cover auto
 * login from saved preferences, back on the splash screen, login errors, password reset and
 * new-device checks that read the SMS code from the server's sms table, the bottom tabs with the
 * leave prompt, and being sent back to login after the same account logs in elsewhere.
 */
package com.zalveno.ztgarden.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.AppTest;
import com.zalveno.ztgarden.util.AppHelper;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The start as a user goes through it, from the launcher screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    @Test
    public void storedAccountLogsInByItselfAndShowsItsSchool() throws Exception {
        // Preferences are written before open() so the launch finds them, and with these values
        // the app is expected to skip LoginActivity and land on MainActivity.
        AppHelper preferences = new AppHelper(context);
        preferences.putString(PrefKeys.username, "13800000001");
        preferences.putString(PrefKeys.password, "123456");
        preferences.putString(PrefKeys.autoLogin, "1");
        open();
        assertEquals(MainActivity.class, device.top().getClass());
        assertEquals("阳光幼儿园", ((TextView) device.find("title_bar_title")).getText().toString());
    }

    @Test
    public void backOnTheSplashScreenOpensNoLoginScreenLater() throws Exception {
        device.launch(new Intent(context, WelcomeActivity.class));
        device.back();
        // The wait lets any delayed step of the splash run out, so closed() shows that back also
        // kept a later screen from opening.
        device.settle(3000);
        assertTrue(device.closed());
    }

    @Test
    public void loginChecksTheAccountAndThePassword() throws Exception {
        open();
        assertEquals(LoginActivity.class, device.top().getClass());
        // Order matters: an unknown number gets the not-found toast, the known number with a wrong
        // password gets the username_or_pwd_fail string and stays on LoginActivity, and the right
        // pair then reaches MainActivity.
        login("13900000000", "123456");
        assertEquals("账号信息不存在！", ShadowToast.getTextOfLatestToast());
        login("13800000001", "654321");
        assertEquals(context.getString(R.string.username_or_pwd_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class, device.top().getClass());
        login("13800000001", "123456");
        assertEquals(MainActivity.class, device.top().getClass());
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
        open();
        device.tap("forget_password");
        device.type("et_phonenum", "13800000001");
        device.tap("tv_code");
        // The code is read from the newest row of the server's sms table, so the test types what
        // the server issued after tv_code was tapped.
        List<Map<String, Object>> sms = server.store.table("sms");
        device.type("et_code", String.valueOf(sms.get(sms.size() - 1).get("code")));
        device.tap("bt_next");
        assertEquals(RePasswordActivity.class, device.top().getClass());
        device.type("et_password", "abcdef");
        device.type("et_repassword", "abcdef");
        device.tap("bt_submit");
        assertEquals(LoginActivity.class, device.top().getClass());
        // Logging in with the new password shows that the reset reached the server.
        login("13800000001", "abcdef");
        assertEquals(MainActivity.class, device.top().getClass());
    }

    @Test
    public void loginFromANewDeviceGoesOnWithTheSmsCodeAndListsTheDevice() throws Exception {
        open();
        login("13800000003", "123456");
        // A correct password for this account leads to device verification rather than to
        // MainActivity.
        assertEquals(VerificationEquipmentActivity.class, device.top().getClass());
        device.tap("tv_code");
        List<Map<String, Object>> sms = server.store.table("sms");
        device.type("et_code", String.valueOf(sms.get(sms.size() - 1).get("code")));
        device.tap("bt_submit");
        assertEquals(MainActivity.class, device.top().getClass());
        device.tap("id_tab_bottom_myinfo");
        device.tap("tv_devices");
        assertEquals(2, ((ListView) device.find("lv_device")).getCount());
    }

    @Test
    public void bottomTabsSwitchAndBackAsksBeforeLeaving() throws Exception {
        openAsPrincipal();
        device.tap("id_tab_bottom_myinfo");
        assertEquals("李园长", ((TextView) device.find("tv_name")).getText().toString());
        device.tap("id_tab_bottom_communicate");
        assertTrue(device.shows("全园通讯录"));
        device.tap("id_tab_bottom_classCricle");
        assertTrue(device.shows("全园班级圈"));
        device.tap("id_tab_bottom_kid");
        assertTrue(device.shows("阳光幼儿园"));
        // On the first tab, back asks before leaving, and confirming closes the app.
        device.back();
        assertTrue(device.shows("确定退出贝关怀？"));
        device.tap("确认");
        assertTrue(device.closed());
    }

    @Test
    public void loginOnAnotherDeviceSendsThisOneBackToLogin() throws Exception {
        openAsPrincipal();
        // Nothing is checked right after the other login; the warning is looked for once the live
        // page is opened, and confirming it returns to LoginActivity.
        loginElsewhereUnheard("13800000001", "123456");
        device.tap("园所直播");
        assertTrue(device.shows("设备上登录"));
        device.tap("确定");
        assertEquals(LoginActivity.class, device.top().getClass());
    }
}
