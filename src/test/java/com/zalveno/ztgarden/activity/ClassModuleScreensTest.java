/*
 * Drives the class module screens as the principal and checks both what they show and what the
 * test server's store holds afterwards. Each test logs in through openAsPrincipal, then taps
 * through the screens by view id or shown text. Where a screen shows a web page, the test fetches
 * that page again from its last loaded URL and checks its body. The class order, notice readers
 * and mail replies are checked in the store after each action.
 */
package com.zalveno.ztgarden.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.zalveno.ztgarden.AppTest;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.fragment.babyalbum.ui.VideoPlayActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The class module's screens opened from the home tab, and the kid's album. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ClassModuleScreensTest extends AppTest {

    /** The page that the screen's web view loads, as the server serves it. */
    private String page(String webView) throws Exception {
        // Robolectric's WebView does not render the page, so the last loaded URL is fetched again
        // over HTTP, and the body is decoded as UTF-8 so the Chinese text can be matched.
        try (InputStream in = new URL(shadowOf((WebView) device.find(webView)).getLastLoadedUrl()).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void classSortSendsTheDraggedOrder() throws Exception {
        openAsPrincipal();
        device.tap("班级排序");
        // After the drag, 小一班 is listed ahead of 大一班, with 全园 kept at the top of the list.
        device.drag("小一班", "大一班");
        assertTrue(device.shows("全园|1|小一班|2|大一班|3|中一班"));
        // Two taps on the send button are needed before the success toast is shown.
        device.tap("title_bar_right_send");
        device.tap("title_bar_right_send");
        assertEquals("班级排序成功！", ShadowToast.getTextOfLatestToast());
        List<String> order = new ArrayList<>();
        // Reads the classIDs of school 1 in the order the store returns them; 13, 11, 12 is the
        // order that was sent.
        for (Map<String, Object> schoolClass : server.store.where("classes", "schoolID", "1")) {
            order.add((String) schoolClass.get("classID"));
        }
        assertEquals(List.of("13", "11", "12"), order);
    }

    @Test
    public void homeworkOfTheSchoolThenOfOneClass() throws Exception {
        openAsPrincipal();
        device.tap("每日作业");
        assertTrue(device.shows("全园每日作业"));
        assertTrue(device.shows("画一幅春天的画"));
        assertTrue(device.shows("数一数家里有几把椅子"));
        assertTrue(device.shows("学唱一首儿歌"));
        // The title bar's pull-down switches from the whole school to one class, after which
        // homework of the other classes must be gone.
        device.tap("title_bar_pull_down");
        device.tap("中一班");
        assertTrue(device.shows("中一班的每日作业"));
        assertTrue(device.shows("学唱一首儿歌"));
        assertFalse(device.shows("画一幅春天的画"));
        // The dated row opens NewsDetailActivity, whose page holds the homework's title and text.
        device.tap("2024-05-08");
        assertTrue(device.top() instanceof NewsDetailActivity);
        assertTrue(page("wv_news_detail").contains("学唱一首儿歌</h3><p>跟着爸爸妈妈学唱《小燕子》，周五在班里表演。"));
    }

    @Test
    public void openedGroupNoticeCountsTheReader() throws Exception {
        openAsPrincipal();
        device.tap("集团通知");
        assertTrue(device.shows("集团教师培训通知"));
        assertFalse(device.shows("彩虹园区消防演练"));
        device.tap("集团教师培训通知");
        assertTrue(device.shows("通知详情"));
        assertTrue(device.shows("阅读人数"));
        assertTrue(page("new_webwiew").contains("集团教师培训通知</h3><p>本周五下午三点在多功能厅举行教师培训"));
        // Opening the notice adds the reader's user id, here the principal's id 1, to that
        // notice's readers list in the store.
        assertEquals(List.of("1"), server.store.first("groupNotices", "NotifyID", "2").get("readers"));
        device.tap("title_bar_right");
        device.tap("rl_read_count");
        assertTrue(device.top() instanceof NewsReadCountActivity);
        assertTrue(device.shows("阅读人数 1|李园长"));
        device.back();
        device.back();
        assertTrue(device.top() instanceof GroupNotifyActivity);
        // Two is taken off the adapter's count for the list's extra rows, which leaves the two
        // group notices.
        assertEquals(2, ((ListView) device.find("lv_school_news")).getAdapter().getCount() - 2);
    }

    @Test
    public void principalMailThreadAndReply() throws Exception {
        openAsPrincipal();
        device.tap("园长信箱");
        assertTrue(device.shows("匿名:|建议增加户外活动时间"));
        device.tap("希望午睡时间能再长一点");
        assertTrue(device.shows("实名反馈"));
        assertTrue(device.shows("李园长:|收到，我们会和老师商量"));
        device.type("comment_content", "好的，下周起延长半小时");
        device.tap("comment_send");
        assertTrue(device.shows("李园长:|好的，下周起延长半小时"));
        // The thread held two replies before; the reply just sent makes three.
        assertEquals(3, server.store.where("mailReplies", "mailID", "1").size());
    }

    @Test
    public void kidsRecordOpensTheAlbumWithItsPhotosAndVideos() throws Exception {
        openAsPrincipal();
        device.tap("档案管理");
        device.tap("王小明");
        device.tap("宝贝相册");
        assertTrue(device.shows("王小明|照片|视频|2024-05-08|2024-05-07|2024-05-06"));
        // The first grid cell holds a bitmap 96 pixels wide, as the album loads it for the grid.
        ImageView photo = (ImageView) ((GridView) device.find("gv_photos")).getChildAt(0).findViewById(R.id.iv_photo);
        assertEquals(96, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        device.tap("视频");
        device.tap("2024-05-09");
        assertTrue(device.top() instanceof VideoPlayActivity);
        assertTrue(device.shows("视频播放"));
        // The video screen is started with the stored URL of photo row 4 as its intent data.
        assertEquals(Uri.parse((String) server.store.first("photos", "photoID", "4").get("photoUrl")), device.top().getIntent().getData());
    }
}
