package com.zalveno.ztgarden.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.zalveno.ztgarden.AppTest;
import com.zalveno.ztgarden.fragment.babyalbum.ui.VideoPlayActivity;
import com.zalveno.ztgarden.util.Navigator;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The class module's screens opened from the home tab, the album and the video list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ClassModuleScreensTest extends AppTest {

    @Test
    public void classSortSendsTheDraggedOrder() throws Exception {
        openAsPrincipal();
        device.tap("班级排序");
        ListView list = (ListView) device.find("lv_class_sort");
        View from = list.getChildAt(3);
        View to = list.getChildAt(1);
        list.getOnItemLongClickListener().onItemLongClick(list, from, 3, 3);
        long now = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, to.getTop() + to.getHeight() / 2f, 0));
        device.settle(300);
        assertTrue(device.shows("全园|1|小一班|2|大一班|3|中一班"));
        device.tap("title_bar_right_send");
        device.tap("title_bar_right_send");
        assertEquals("班级排序成功！", ShadowToast.getTextOfLatestToast());
        List<String> order = new ArrayList<>();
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
        device.tap("title_bar_pull_down");
        device.tap("中一班");
        assertTrue(device.shows("中一班的每日作业"));
        assertTrue(device.shows("学唱一首儿歌"));
        assertFalse(device.shows("画一幅春天的画"));
        device.tap("2024-05-08");
        assertTrue(device.top() instanceof NewsDetailActivity);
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
        assertEquals(List.of("1"), server.store.first("groupNotices", "NotifyID", "2").get("readers"));
        device.tap("title_bar_right");
        device.tap("rl_read_count");
        assertTrue(device.top() instanceof NewsReadCountActivity);
        assertTrue(device.shows("阅读人数 1|李园长"));
        device.back();
        device.back();
        assertTrue(device.top() instanceof GroupNotifyActivity);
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
        assertEquals(3, server.store.where("mailReplies", "mailID", "1").size());
    }

    @Test
    public void pickedLocalVideoIsPostedToTheClassCircle() throws Exception {
        openAsPrincipal();
        File video = new File(context.getCacheDir(), "clip.mp4");
        Files.write(video.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        device.media().addVideo("运动会", video.getPath(), 8, 3000);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        device.top().startActivity(new Intent(context, VideoListActivity.class));
        device.settle(1000);
        device.tap("运动会");
        assertTrue(device.top() instanceof VideoItemActivity);
        device.type("et_send_content", "运动会视频");
        device.tap("bt_send");
        List<Map<String, Object>> posts = server.store.table("circlePosts");
        Map<String, Object> post = posts.get(posts.size() - 1);
        assertEquals("运动会视频", java.net.URLDecoder.decode((String) post.get("Content"), "utf-8"));
        assertEquals("2", ((List<Map<String, Object>>) post.get("Attachments")).get(0).get("sType"));
    }

    @Test
    public void albumVideoOpensThePlayer() throws Exception {
        openAsPrincipal();
        Navigator.openAlbum(context, "王小明", 101);
        device.settle(1500);
        ((TabLayout) device.find("tl_album")).getTabAt(1).select();
        device.settle(1500);
        device.tap("2024-05-09");
        assertTrue(device.top() instanceof VideoPlayActivity);
        assertTrue(device.shows("视频播放"));
        assertEquals(Uri.parse("http://127.0.0.1:8086/files/album-4.mp4"), device.top().getIntent().getData());
    }
}
