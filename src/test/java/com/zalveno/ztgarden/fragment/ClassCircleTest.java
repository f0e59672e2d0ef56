/*
 * Robolectric tests of the class circle tab: the feed for the whole school and for one class,
 * class and school switches, publishing photos and videos, likes, comments, shielding, sharing,
 * deleting and the related-to-me list. Helpers scope every action to one feed row: row climbs from
 * a shown text to the list item, tapIn taps a view named by id inside it, and longPressComment
 * calls the comment list's long-click listener and confirms the dialog. Results are checked on
 * screen and in server.store tables such as circlePosts, circleZans and circleComments, and reload
 * calls onRefresh to read the feed from the server again.
 */
package com.zalveno.ztgarden.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalveno.ztgarden.AppTest;
import com.zalveno.ztgarden.activity.ShareActivity;
import com.zalveno.ztgarden.util.BitmapUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The class circle tab, driven as a user: the feed, publishing, likes, comments and post actions.
 * A tall screen keeps the seeded posts in view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class ClassCircleTest extends AppTest {

    /**
     * Logs in with the given account and the shared password, then opens the class circle tab.
     */
    private void openCircle(String account) throws Exception {
        open();
        login(account, "123456");
        device.tap("id_tab_bottom_classCricle");
    }

    /** The feed row that shows the text. */
    private View row(String text) {
        View view = device.find(text);
        // Climbs until the parent is a ListView, so the text must sit inside a feed row.
        while (!(view.getParent() instanceof ListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private void tapIn(String rowText, String id) throws InterruptedException {
        View row = row(rowText);
        // Ids are given by name and resolved in the app package, and the search stays inside the
        // row because every post repeats the same ids.
        device.tap(row.findViewById(row.getResources().getIdentifier(id, "id", context.getPackageName())));
        device.settle(1500);
    }

    private void longPressComment(String postText, String commentText) throws InterruptedException {
        ListView comments = (ListView) row(postText).findViewById(com.zalveno.ztgarden.R.id.comment_list);
        // Only laid-out children are scanned, so the comment must be on screen, which the tall
        // screen qualifier helps with.
        for (int i = 0; i < comments.getChildCount(); i++) {
            if (((TextView) comments.getChildAt(i).findViewById(com.zalveno.ztgarden.R.id.comment_listitem_content)).getText().toString().contains(commentText)) {
                AdapterView.OnItemLongClickListener listener = comments.getOnItemLongClickListener();
                listener.onItemLongClick(comments, comments.getChildAt(i), i, i);
            }
        }
        device.settle(500);
        device.tap("dialog_ok");
    }

    private void reload() throws InterruptedException {
        ClassCircleFragment.getInstance().onRefresh();
        device.settle(1500);
    }

    private Map<String, Object> post(String id) {
        // The first circlePosts row with that ContentID, or null once the post is deleted.
        return server.store.first("circlePosts", "ContentID", id);
    }

    @Test
    public void feedOfTheWholeSchoolThenOfOneClass() throws Exception {
        openCircle("13800000001");
        assertTrue(device.shows("全园班级圈"));
        assertTrue(device.shows("下周一全园体检"));
        assertTrue(device.shows("谢谢老师们的照顾"));
        // The whole-school feed shows both seeded posts and a related-to-me count of 2.
        assertTrue(device.shows("与我相关 2"));
        device.tap(ClassCircleFragment.getInstance().getView().findViewById(com.zalveno.ztgarden.R.id.title_bar_pull_down));
        device.settle(500);
        device.tap("中一班");
        assertTrue(device.shows("中一班的班级圈"));
        // In 中一班 the whole-school notice stays while the parent's post is filtered out.
        assertTrue(device.shows("下周一全园体检"));
        assertFalse(device.shows("谢谢老师们的照顾"));
    }

    /** Slips of the class switch: the page index and the empty view are reset for the new class. */
    @Test
    public void classSwitchAfterLoadingMoreShowsOnlyTheNewClass() throws Exception {
        // Twelve copies of post 1 with new texts are added, and post 3, the whole-school notice,
        // is removed, so 中一班 is left with no posts.
        for (int i = 0; i < 12; i++) {
            Map<String, Object> post = new java.util.LinkedHashMap<>(post("1"));
            post.put("Content", "older" + i);
            server.store.insert("circlePosts", "ContentID", post);
        }
        server.store.table("circlePosts").remove(post("3"));
        openCircle("13800000001");
        ClassCircleFragment.getInstance().onLoadMore();
        device.settle(1500);
        // After one load-more page the adapter, less 3 rows, counts 14.
        assertEquals(14, ((ListView) device.find("xv_class")).getAdapter().getCount() - 3);
        device.tap(ClassCircleFragment.getInstance().getView().findViewById(com.zalveno.ztgarden.R.id.title_bar_pull_down));
        device.settle(500);
        device.tap("中一班");
        // With nothing in 中一班 the list is GONE; switching to 大一班 must show it again and restart
        // paging, so the count falls back to 10 with older11 shown.
        assertEquals(View.GONE, device.find("xv_class").getVisibility());
        device.tap(ClassCircleFragment.getInstance().getView().findViewById(com.zalveno.ztgarden.R.id.title_bar_pull_down));
        device.settle(500);
        device.tap("大一班");
        assertEquals(View.VISIBLE, device.find("xv_class").getVisibility());
        assertTrue(device.shows("older11"));
        assertEquals(10, ((ListView) device.find("xv_class")).getAdapter().getCount() - 3);
    }

    /** A school switch goes back to the first class (全园) of the new school, from 中一班 (index 2) of the old. */
    @Test
    public void schoolSwitchShowsTheNewSchoolsWholeFeedAndAddressBook() throws Exception {
        openCircle("13800000001");
        device.tap("id_tab_bottom_communicate");
        device.tap("id_tab_bottom_classCricle");
        device.tap("title_bar_pull_down");
        device.tap("中一班");
        device.tap("id_tab_bottom_kid");
        device.tap("阳光幼儿园");
        device.tap("彩虹幼儿园");
        device.tap("id_tab_bottom_classCricle");
        // Starting from 中一班 of the old school, the switch lands on the new school's whole feed and
        // its address book, not on a class of the old one.
        assertTrue(device.shows("全园的班级圈"));
        assertTrue(device.shows("果果今天学会了一首新儿歌"));
        assertFalse(device.shows("下周一全园体检"));
        device.tap("id_tab_bottom_communicate");
        assertTrue(device.shows("全园的通讯录|S|孙果果"));
    }

    @Test
    public void loginOnAnotherDeviceShowsInTheClassCircle() throws Exception {
        openAsPrincipal();
        // As on the other screens, the warning is looked for after the other login, here on the
        // class circle tab.
        loginElsewhereUnheard("13800000001", "123456");
        device.tap("id_tab_bottom_classCricle");
        assertTrue(device.shows("设备上登录"));
    }

    private static File jpeg(File file) throws Exception {
        // A small RGB image written as JPEG gives the album a real file that can be decoded.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        image.setRGB(3, 4, 0xFF8800);
        ImageIO.write(image, "jpg", file);
        return file;
    }

    @Test
    public void photoPickedInTheAlbumIsPublishedAndShowsInTheFeedWithItsServedPhoto() throws Exception {
        File photo = jpeg(new File(context.getCacheDir(), "spring.jpg"));
        // The photo is added to the media store and read permission granted before opening, and
        // the static selectedPaths is cleared so picks from earlier tests don't count.
        device.media().addImage(photo.getPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        BitmapUtil.selectedPaths.clear();
        openCircle("13800000001");
        device.tap("title_bar_right");
        device.tap("mainPublish_dialog_llBtnLetter");
        // Tapping the first album thumbnail leaves exactly one photo on the share screen.
        device.tap(((GridView) device.find("gv_photos")).getChildAt(0));
        device.settle(1500);
        assertEquals(1, ((GridView) device.find("gv_share_photos")).getAdapter().getCount());
        device.type("et_share_content", "春游的照片");
        device.tap("bt_publish");
        device.settle(1500);
        assertTrue(device.shows("春游的照片"));
        List<Map<String, Object>> posts = server.store.table("circlePosts");
        // The newest circlePosts row is the post just published.
        Map<String, Object> post = posts.get(posts.size() - 1);
        assertEquals("1", post.get("PosterID"));
        String url = (String) ((List<Map<String, Object>>) post.get("Attachments")).get(0).get("attachmentUrl");
        // The attachment URL is downloaded and compared byte for byte with the picked file, so the
        // photo is stored unchanged.
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void photoTakenWithTheCameraOpensThePostScreenWithIt() throws Exception {
        // Camera and write permissions are granted so the option goes straight to ShareActivity
        // with one non-empty file in selectedPaths.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BitmapUtil.selectedPaths.clear();
        openCircle("13800000001");
        device.tap("title_bar_right");
        device.tap(device.find("mainPublish_dialog_llBtnMiniBlog"));
        assertTrue(device.top() instanceof ShareActivity);
        assertEquals(1, BitmapUtil.selectedPaths.size());
        assertTrue(new File(BitmapUtil.selectedPaths.get(0)).length() > 0);
    }

    @Test
    public void phoneThatCannotRecordPublishesAVideoPickedFromItsOwn() throws Exception {
        File video = new File(context.getCacheDir(), "clip.mp4");
        // A short file is registered as a video named 运动会 so it can be picked in place of
        // recording one.
        Files.write(video.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        device.media().addVideo("运动会", video.getPath(), 8, 3000);
        openCircle("13800000001");
        device.tap("title_bar_right");
        device.tap("小视频");
        device.tap("运动会");
        device.type("et_send_content", "运动会视频");
        device.tap("bt_send");
        List<Map<String, Object>> posts = server.store.table("circlePosts");
        Map<String, Object> post = posts.get(posts.size() - 1);
        // The content is stored URL-encoded and must decode with UTF-8 to the typed text.
        assertEquals("运动会视频", URLDecoder.decode((String) post.get("Content"), "utf-8"));
        assertEquals("2", ((List<Map<String, Object>>) post.get("Attachments")).get(0).get("sType"));
    }

    @Test
    public void likeThenUnlikeChangesTheCount() throws Exception {
        openCircle("13800000001");
        tapIn("下周一全园体检，请家长提醒孩子吃早饭", "home_detail_love_iv");
        assertEquals("2", ((TextView) row("下周一全园体检，请家长提醒孩子吃早饭").findViewById(com.zalveno.ztgarden.R.id.home_detail_love_tv)).getText().toString());
        assertTrue(device.shows("张老师,李园长等2位家长觉得很赞"));
        // A like from this account makes two circleZans rows for post 3, and tapping again removes
        // one.
        assertEquals(2, server.store.where("circleZans", "ContentID", "3").size());
        tapIn("下周一全园体检，请家长提醒孩子吃早饭", "home_detail_love_iv");
        assertEquals("1", ((TextView) row("下周一全园体检，请家长提醒孩子吃早饭").findViewById(com.zalveno.ztgarden.R.id.home_detail_love_tv)).getText().toString());
        assertEquals(1, server.store.where("circleZans", "ContentID", "3").size());
    }

    @Test
    public void commentThenDeleteItAndShieldAnothers() throws Exception {
        openCircle("13800000001");
        tapIn("下周一全园体检，请家长提醒孩子吃早饭", "home_detail_comment_iv");
        device.type("comment_content", "大家记得按时到");
        device.tap("comment_send");
        assertTrue(device.shows("李园长 :大家记得按时到"));
        // Long-pressing one's own comment and confirming deletes it, so after reload post 3 keeps
        // a single comment.
        longPressComment("下周一全园体检，请家长提醒孩子吃早饭", "大家记得按时到");
        reload();
        assertFalse(device.shows("大家记得按时到"));
        assertEquals(1, server.store.where("circleComments", "ContentID", "3").size());
        longPressComment("下周一全园体检，请家长提醒孩子吃早饭", "收到，谢谢园长");
        // Long-pressing another's comment and confirming shields it, setting isShielding to "1" on
        // comment 1.
        assertEquals("1", server.store.first("circleComments", "CID", "1").get("isShielding"));
    }

    /** The feed and the mail page URL-decode what they show, so a '+' typed is sent encoded. */
    @Test
    public void plusTypedInACommentAndAMailReplyShowsAsTyped() throws Exception {
        openCircle("13800000001");
        tapIn("下周一全园体检，请家长提醒孩子吃早饭", "home_detail_comment_iv");
        device.type("comment_content", "1+1=2");
        device.tap("comment_send");
        // Reloading shows the text as the server returns it, so the plus sign has to survive
        // encoding both ways.
        reload();
        assertTrue(device.shows("李园长 :1+1=2"));
        device.tap("id_tab_bottom_kid");
        device.tap("园长信箱");
        device.tap("希望午睡时间能再长一点");
        device.type("comment_content", "1+1=2");
        device.tap("comment_send");
        assertTrue(device.shows("李园长:|1+1=2"));
    }

    @Test
    public void shieldShareAndDeleteAPost() throws Exception {
        openCircle("13800000001");
        tapIn("谢谢老师们的照顾", "iv_pingbi");
        device.tap("dialog_ok");
        // Shielding sets isShielding on post 2, and sharing then sets forward to "1" and the share
        // count to 1.
        assertEquals("1", post("2").get("isShielding"));
        tapIn("谢谢老师们的照顾", "home_detail_share_iv");
        device.tap("share_wechat");
        assertEquals("1", post("2").get("forward"));
        assertEquals("1", ((TextView) row("谢谢老师们的照顾").findViewById(com.zalveno.ztgarden.R.id.home_detail_share_tv)).getText().toString());
        tapIn("谢谢老师们的照顾", "iv_delete");
        device.tap("dialog_ok");
        assertFalse(device.shows("谢谢老师们的照顾"));
        // Deleting removes the row both from the list and from the store, and it stays gone after
        // reload.
        assertNull(post("2"));
        reload();
        assertFalse(device.shows("谢谢老师们的照顾"));
    }

    @Test
    public void relatedToMeListsOthersActionsAndClearsTheRedDot() throws Exception {
        openCircle("13800000002");
        assertTrue(device.shows("与我相关 1"));
        device.tap("tv_about_me");
        assertTrue(device.shows("王小明妈妈评论了我:  小明回家说玩得很开心"));
        assertTrue(device.shows("王小明妈妈赞了我!"));
        // The comment icon here is clicked directly rather than through device.tap.
        device.find("home_detail_comment_iv").performClick();
        device.settle(1500);
        device.type("comment_content", "谢谢家长");
        device.tap("comment_send");
        assertTrue(device.shows("张老师 :谢谢家长"));
        device.back();
        // Commenting from the related-to-me page and going back brings the count from 1 to 0.
        assertTrue(device.shows("与我相关 0"));
    }
}
