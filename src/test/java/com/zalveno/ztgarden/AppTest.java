package com.zalveno.ztgarden;

import android.content.Intent;
import android.support.v4.content.FileProvider;

import com.zalveno.ztgarden.activity.WelcomeActivity;
import com.zalveno.ztgarden.fragment.news.NewsModuleInitializer;
import com.zalveno.ztgarden.host.Device;

import io.rong.imkit.RongIM;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;

/** Base of the tests that drive the app's screens as a user does, against the server stand-in. */
public abstract class AppTest extends ServerTest {
    protected final Device device = new Device();

    /** The IM set-up of this app's start, which App.onCreate runs once per process. */
    @Before
    public void startImModule() {
        ReflectionHelpers.setStaticField(NewsModuleInitializer.class, "instance", null);
        NewsModuleInitializer.init(context);
    }

    @After
    public void closeApp() throws Exception {
        device.closeAll();
        // FileProvider keeps its roots for the whole process; each test has its own storage.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Opens the app from its launcher screen. */
    protected void open() throws Exception {
        device.launch(new Intent(context, WelcomeActivity.class));
        device.settle(3000);
    }

    /** Logs in on the login screen. */
    protected void login(String account, String password) throws Exception {
        device.type("zhanghao", account);
        device.type("mima", password);
        device.tap("login_btn");
    }

    /** Opens the app and logs in with the seeded principal, who sees both kindergartens. */
    protected void openAsPrincipal() throws Exception {
        open();
        login("13800000001", "123456");
    }

    /**
     * Logs the account in on another phone while this one has no IM connection, which would log
     * it out at once: the server's -11 answers tell it.
     */
    protected void loginElsewhereUnheard(String account, String password) throws Exception {
        RongIM.getInstance().logout();
        device.loginElsewhere(account, password);
    }
}
