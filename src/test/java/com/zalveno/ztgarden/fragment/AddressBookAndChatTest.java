/*
 * Robolectric tests of the address book and chat tabs, the relationship picker and the share
 * sheet, driven through AppTest's device by view id or shown text. They check what the screens
 * show, toasts, the call intent handed outside the app, the RongIM connection and the group
 * provider, and rows kept in server.store. Some tests replace a server answer with server.on
 * before opening; others switch class or school first and then check that the lists follow the
 * switch.
 */
package com.zalveno.ztgarden.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalveno.ztgarden.AppTest;
import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.activity.LoginActivity;
import com.zalveno.ztgarden.fragment.news.NewsDetailFragment;
import com.zalveno.ztgarden.fragment.signup.ui.AddParentActivity;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.server.StandInServer;
import com.zalveno.ztgarden.util.AppHelper;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The address book and chat tabs, the relationship picker and the share sheet, as a user drives them. */
@RunWith(RobolectricTestRunner.class)
public class AddressBookAndChatTest extends AppTest {

    @Test
    public void addressBookListsTheKidsWithTheirParentsAndDialsTheChosenParent() throws Exception {
        openAsPrincipal();
        device.tap("id_tab_bottom_communicate");
        assertTrue(device.shows("全园通讯录"));
        assertTrue(device.shows("陈乐乐"));
        device.tap("王小明");
        device.tap("刘朵朵");
        // Opening two kids shows each of their parents with a phone number.
        assertTrue(device.shows("王小明妈妈|13900000101|王小明爸爸|13900000111"));
        assertTrue(device.shows("刘朵朵爸爸"));
        // The phone icon is found in the same row as the parent's name, two levels up, so the call
        // targets that parent.
        device.tap(((View) device.find("王小明爸爸").getParent().getParent()).findViewById(R.id.iv_tel));
        device.settle(1500);
        assertTrue(device.shows("确定拨打王小明爸爸的电话?"));
        device.tap(device.find("dialog_ok"));
        Intent dial = device.outside;
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        // After confirming, device.outside holds an ACTION_CALL intent with the father's number,
        // not the mother's listed just before it.
        assertEquals("tel:13900000111", dial.getDataString());
    }

    @Test
    public void classPickerReloadsTheAddressBookForTheChosenClass() throws Exception {
        openAsPrincipal();
        device.tap("id_tab_bottom_communicate");
        // The pull-down is looked up inside the communicate fragment's view, so that tab's class
        // picker is the one opened.
        device.tap(CommunicateFragment.getInstance().getView().findViewById(R.id.title_bar_pull_down));
        device.settle(1500);
        device.tap("中一班");
        assertTrue(device.shows("中一班的通讯录"));
        assertTrue(device.shows("陈乐乐"));
        assertFalse(device.shows("王小明"));
    }

    @Test
    public void letterBarOfAnAddressBookThatFailedToLoadDoesNotCrash() throws Exception {
        // The address book request answers with a failure, so the letter bar is tapped over an
        // empty list, and the test passes if the page is still shown.
        server.on(ApiClient.COMMUNICATE_URL, body -> StandInServer.failure("-1", "x"));
        openAsPrincipal();
        device.tap("id_tab_bottom_communicate");
        device.tap("kid_list_sidebar");
        assertTrue(device.shows("全园通讯录"));
    }

    @Test
    public void loginConnectsToTheImServiceAndKeepsTheChatUserId() throws Exception {
        openAsPrincipal();
        // After login the chat user id is saved under PrefKeys.chatUserId and RongIM reports a
        // CONNECTED status.
        assertEquals("1", new AppHelper(context).getString(PrefKeys.chatUserId, ""));
        assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED,
                RongIM.getInstance().getCurrentConnectionStatus());
    }

    @Test
    public void chatClassPageListsTheClassesOfTheSchoolSwitchedTo() throws Exception {
        openAsPrincipal();
        // The news tab is opened once before the school switch, so its class page has to reload
        // for the new school and drop the old school's classes.
        device.tap("id_tab_bottom_news");
        device.tap("id_tab_bottom_kid");
        device.tap("title_bar_title");
        device.tap("彩虹幼儿园");
        device.tap("id_tab_bottom_news");
        device.tap("班级");
        assertTrue(device.shows("彩虹大班"));
        assertFalse(device.shows("小一班"));
    }

    @Test
    public void groupsOfTheUsersConversationsAreLoadedForTheProvider() throws Exception {
        openAsPrincipal();
        device.tap("id_tab_bottom_news");
        device.settle(3000);
        // NewsDetailFragment serves as the RongIM group provider; group 3 resolves to its name
        // while group 2 gives null.
        RongIM.GroupInfoProvider provider = (RongIM.GroupInfoProvider) NewsDetailFragment.getInstance();
        assertEquals("彩虹幼儿园教师群", provider.getGroupInfo("3").getName());
        assertNull(provider.getGroupInfo("2"));
    }

    @Test
    public void chatTabListsTheConversationsWithTheGroupsAndSendersTheAppNames() throws Exception {
        openAsPrincipal();
        device.tap("id_tab_bottom_news");
        device.tap("群组消息");
        // The list asks the app again until its group and user answers have come.
        device.settle(3000);
        assertTrue(device.shows("阳光幼儿园教师群|园长-李园长：明天上午九点在会议室开会|彩虹幼儿园教师群"));
        // The discussion group conversation is expected to be left out of the list.
        assertFalse(device.shows("大一班老师讨论组"));
    }

    @Test
    public void chatMenuClearsTheGroupConversationsForGood() throws Exception {
        openAsPrincipal();
        device.tap("id_tab_bottom_news");
        device.tap("群组消息");
        device.settle(3000);
        assertTrue(device.shows("阳光幼儿园教师群"));
        device.tap("title_bar_right");
        device.tap("清空消息列表");
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(device.shows("阳光幼儿园教师群"));
        // Closing every screen and opening the app again makes the list reload, so the group still
        // missing there means the clear was kept and not just hidden on screen.
        device.closeAll();
        open();
        device.tap("id_tab_bottom_news");
        device.tap("群组消息");
        device.settle(3000);
        assertFalse(device.shows("阳光幼儿园教师群"));
    }

    @Test
    public void ownTeacherPageOpensItsEditorWithItsValuesAndShowsWhatWasSaved() throws Exception {
        open();
        // The teacher account searches for its own page; the saved school must show on the page
        // and be filled in when the editor is reopened.
        login("13800000002", "123456");
        device.tap("id_tab_bottom_news");
        device.tap("ll_search");
        device.type("et_search", "张");
        device.tap("bt_search");
        device.tap("张老师");
        device.tap("编辑个人主页");
        device.type("et_graduate_school", "华东师范大学");
        device.tap("bt_save");
        assertTrue(device.shows("张老师|教师|毕业院校：华东师范大学"));
        device.tap("编辑个人主页");
        assertEquals("华东师范大学", ((TextView) device.find("et_graduate_school")).getText().toString());
    }

    @Test
    public void kickByAnotherDeviceLogsOutToTheLoginScreen() throws Exception {
        openAsPrincipal();
        // Unlike loginElsewhereUnheard, this call needs no further tap: the app goes straight to
        // LoginActivity with the message.
        device.loginElsewhere("13800000001", "123456");
        assertEquals(LoginActivity.class, device.top().getClass());
        assertTrue(device.shows("当前账号已经在其他设备登录"));
    }

    @Test
    public void chosenRelationshipReturnsToTheParentForm() throws Exception {
        openAsPrincipal();
        // The form is launched directly with signupkidid "1"; the relationship picked in the list
        // must come back into tv_relationship of the same form.
        device.launch(new Intent(context, AddParentActivity.class).putExtra("signupkidid", "1"));
        device.tap("tv_relationship");
        assertTrue(device.shows("选择关系|爸爸|妈妈|爷爷|奶奶"));
        device.tap("妈妈");
        assertEquals(AddParentActivity.class, device.top().getClass());
        assertEquals("妈妈", ((TextView) device.find("tv_relationship")).getText().toString());
    }

    @Test
    public void shareSheetButtonSharesThroughTheShareService() throws Exception {
        openAsPrincipal();
        device.tap("招生宣传");
        device.tap("分享");
        assertTrue(device.shows("微信|朋友圈|QQ|QQ空间|微博"));
        device.tap("微信");
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // A share target gives the success toast and closes the sheet, so its other targets are
        // gone.
        assertFalse(device.shows("朋友圈"));
    }
}
