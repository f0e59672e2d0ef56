/*
 * Walks the sign-up module from the principal's home screen with `device`. It registers a child
 * with parents and photos, edits and deletes children and parents, handles intentional parents and
 * their visit records, pages and searches the list, and fails the grade list. Photos come from
 * pickPhoto, which writes a PNG to the cache, adds it to the device's media and picks it from the
 * album. They are verified by fetching the stored photo URL and masking a pixel with colour. After
 * each action the test reads the server's store to confirm what was saved.
 */
package com.zalveno.ztgarden.fragment.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.zalveno.ztgarden.AppTest;
import com.zalveno.ztgarden.fragment.signup.ui.AddParentActivity;
import com.zalveno.ztgarden.fragment.signup.ui.RegisteredBabyDetailActivity;
import com.zalveno.ztgarden.fragment.signup.ui.SignUpActivity;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.server.StandInServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The sign-up module as a user goes through it, from the home screen's entries. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest extends AppTest {
    /**
     * Each colour lies in a different channel, so the three stay apart after the 0xC0C0C0 mask.
     * Each photo gets its own colour, so a stored picture can be traced to the person it was
     * picked for.
     */
    private static final int RED = 0xFF0000;
    private static final int GREEN = 0x00FF00;
    private static final int BLUE = 0x0000FF;

    @Test
    public void newChildSignedUpWithTwoParentsIsListedWithBoth() throws Exception {
        openAsPrincipal();
        device.tap("报名");
        assertTrue(device.shows("填写报名信息|意向家长"));
        device.type("et_name", "林小宝");
        // Red marks the child's photo, and green and blue the two parents' photos, so the stored
        // URLs can be matched to their owners later.
        pickPhoto(RED);
        device.tap("tv_birth");
        device.tap("确定");
        device.tap("tv_grade");
        device.tap("大班");
        device.tap("tv_class");
        device.tap("大一班");
        device.tap("添加家长");
        pickPhoto(GREEN);
        // This phone number has ten digits. As the next assertion shows, the form stays open until
        // the corrected eleven-digit number is typed and sent again.
        addParent("林大山", "1390000004", "爸爸");
        assertEquals(AddParentActivity.class, device.top().getClass());
        device.type("et_parent_tel", "13900000041");
        device.tap("title_bar_right_send");
        device.tap("添加家长");
        pickPhoto(BLUE);
        addParent("吴小花", "13900000042", "妈妈");
        assertTrue(device.shows("林大山|吴小花"));
        device.tap("提交");
        assertEquals("上传报名信息成功", ShadowToast.getTextOfLatestToast());

        Map<String, Object> kid = server.store.first("signupKids", "name", "林小宝");
        assertEquals("11", kid.get("classId"));
        assertEquals(RED & 0xC0C0C0, colour(kid.get("photoUrl")));
        assertEquals(2, server.store.where("signupFamilies", "signupKidId", kid.get("id")).size());
        assertEquals(GREEN & 0xC0C0C0, colour(server.store.first("signupFamilies", "name", "林大山").get("photoUrl")));
        assertEquals(BLUE & 0xC0C0C0, colour(server.store.first("signupFamilies", "name", "吴小花").get("photoUrl")));
        device.tap("已报名");
        device.tap("林小宝");
        assertTrue(device.shows("大一班|来源|李园长|家长|爸爸|妈妈|添加家长"));
    }

    @Test
    public void childPhotoSurvivesParentPhotoAndTheEditedChildIsDeleted() throws Exception {
        openAsPrincipal();
        device.tap("报名");
        device.tap("已报名");
        device.tap("陈果果");
        // The child's photo is picked before a parent's; the check after the save shows the parent
        // pick did not replace it.
        pickPhoto(RED);
        device.tap("添加家长");
        pickPhoto(BLUE);
        addParent("陈爷爷", "13900000043", "爷爷");
        assertEquals("上传家长信息成功", ShadowToast.getTextOfLatestToast());
        assertTrue(device.shows("爸爸|妈妈|爷爷|添加家长"));
        assertFalse(server.store.first("signupFamilies", "name", "陈爷爷").get("photoUrl").toString().isEmpty());

        device.type("et_name", "陈小果");
        // The edit menu sits behind title_bar_right, and 编辑 saves the child with the changed name.
        device.tap("title_bar_right");
        device.tap("编辑");
        assertEquals("修改宝宝信息成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> kid = server.store.first("signupKids", "id", "1");
        assertEquals("陈小果", kid.get("name"));
        assertEquals(RED & 0xC0C0C0, colour(kid.get("photoUrl")));

        device.tap("陈小果");
        device.tap("title_bar_right");
        // After the delete, both tables are empty, so the child's parents, including the one just
        // added, go with it.
        device.tap("删除");
        assertFalse(device.shows("陈小果"));
        assertTrue(server.store.table("signupKids").isEmpty());
        assertTrue(server.store.table("signupFamilies").isEmpty());
    }

    @Test
    public void editedParentStaysMainContactAndTheLastDeletedParentLeavesTheList() throws Exception {
        openAsPrincipal();
        device.tap("报名");
        device.tap("已报名");
        device.tap("陈果果");
        device.tap("爸爸");
        device.tap("iv_head");
        // The head picker is opened and cancelled before the phone change is saved. The father
        // stays the main contact after the save.
        device.tap("取消");
        device.type("et_parent_tel", "13900000039");
        device.tap("title_bar_right");
        device.tap("保存");
        assertEquals("修改家长信息成功！", ShadowToast.getTextOfLatestToast());
        Map<String, Object> father = server.store.first("signupFamilies", "id", "1");
        assertEquals("13900000039", father.get("mobile"));
        assertEquals("1", father.get("isMainContact"));

        // Each pass deletes one parent from its own detail screen. After both, the child detail is
        // on top with neither relationship listed.
        for (String parent : new String[] {"爸爸", "妈妈"}) {
            device.tap(parent);
            device.tap("title_bar_right");
            device.tap("删除家长");
        }
        assertEquals(RegisteredBabyDetailActivity.class, device.top().getClass());
        assertFalse(device.shows("爸爸") || device.shows("妈妈"));
        assertTrue(server.store.table("signupFamilies").isEmpty());
    }

    @Test
    public void intentionalParentIsAddedVisitedAndSignedUp() throws Exception {
        openAsPrincipal();
        device.tap("意向来源统计");
        assertTrue(device.shows("按班查看|按老师查看|按宝宝查看"));
        device.back();
        device.tap("报名");
        device.tap("意向家长");
        // The seeded data holds two intentional parents, one without a visit arranged. Adding a
        // parent raises both counts by one.
        assertTrue(device.shows("共有2名家长提交了入学咨询，尚有1名家长未安排回访"));
        device.tap("新增意向家长");
        device.type("et_parent_tel", "13900000051");
        device.type("et_baby_name", "赵小米");
        device.type("et_parent_name", "赵刚");
        device.tap("tv_age");
        device.tap("4");
        device.tap("bt_send");
        device.tap("是");
        assertEquals("添加意向家长成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(device.shows("共有3名家长提交了入学咨询，尚有2名家长未安排回访"));
        assertEquals("4", server.store.first("signupInfos", "kidName", "赵小米").get("kidAge"));

        device.tap("13900000051");
        assertTrue(device.shows("赵小米  男  4岁"));
        device.tap("填写回访记录");
        device.type("tv_mail_content", "电话沟通，周六来园参观");
        device.tap("提交");
        assertTrue(device.shows("访问中"));
        // The expected date is the first ten characters, the date part, of createTime of the visit
        // record at index 1 in the store.
        assertTrue(device.shows("回访记录|" + server.store.table("visitRecords").get(1).get("createTime").toString().substring(0, 10)));
        assertTrue(device.shows("电话沟通，周六来园参观"));
        device.tap("转为报名");
        assertEquals(SignUpActivity.class, device.top().getClass());
        assertTrue(device.shows("姓名|赵小米"));
        // By the time the sign-up form opens, the count of parents without a visit is back to 1.
        assertTrue(device.shows("共有3名家长提交了入学咨询，尚有1名家长未安排回访"));
    }

    @Test
    public void searchFindsChildrenByNameAndTheListStartsAgainOnReturn() throws Exception {
        // Eleven inserted children plus the seeded one make twelve, more than a first page of ten.
        for (int i = 0; i < 11; i++) {
            Map<String, Object> kid = new LinkedHashMap<>();
            kid.put("name", "宝宝" + i);
            kid.put("schoolId", "1");
            server.store.insert("signupKids", "id", kid);
        }
        openAsPrincipal();
        device.tap("报名");
        device.tap("已报名");
        ListView list = (ListView) device.find("lv_kid_list");
        // The adapter count includes a header and a footer, so count - 2 is the last data row.
        // Selecting it scrolls the load-more entry into reach, and settle lets the scroll finish.
        list.setSelection(list.getCount() - 2);
        device.settle(300);
        device.tap("查看更多");
        assertEquals(12, list.getAdapter().getCount() - 2);
        list.setSelection(list.getCount() - 2);
        device.settle(300);
        device.tap("陈果果");
        device.back();
        // Returning from the detail screen reloads the list from its first page, so only ten
        // children remain.
        assertEquals(10, list.getAdapter().getCount() - 2);

        device.tap("ll_search");
        device.type("et_search", "果");
        assertTrue(device.shows("陈果果"));
        assertFalse(device.shows("宝宝"));
    }

    @Test
    public void gradePickerStaysClosedWhenTheGradesFailToLoad() throws Exception {
        // The grade list is loaded through the session URL, so failing that request gives the
        // grade-list toast below.
        server.on(ApiClient.USER_SESSION_URL, body -> StandInServer.failure("-1", "no grades"));
        openAsPrincipal();
        device.tap("报名");
        device.tap("已报名");
        device.tap("陈果果");
        assertEquals("获取年级列表失败", ShadowToast.getTextOfLatestToast());
        device.tap("tv_grade");
        // With no grades loaded, tapping the grade field opens no picker.
        assertFalse(device.shows("选择年级"));
    }

    /** The phone's camera and album picker: a second picture chosen for the parent replaces the first on the screen. */
    @Test
    public void parentPhotoChosenAgainShowsTheNewOne() throws Exception {
        openAsPrincipal();
        device.tap("报名");
        device.tap("添加家长");
        pickPhoto(RED);
        pickPhoto(BLUE);
        Bitmap avatar = ((BitmapDrawable) ((ImageView) device.find("iv_head")).getDrawable()).getBitmap();
        assertEquals(BLUE & 0xC0C0C0, avatar.getPixel(avatar.getWidth() / 2, avatar.getHeight() / 2) & 0xC0C0C0);
    }

    /** A new grade drops the child's class: saving asks for a class before it changes anything. */
    @Test
    public void childMovedToAnotherGradeIsSavedOnlyWithAClassOfThatGrade() throws Exception {
        openAsPrincipal();
        device.tap("报名");
        device.tap("已报名");
        device.tap("陈果果");
        device.tap("tv_grade");
        device.tap("中班");
        device.tap("title_bar_right");
        device.tap("编辑");
        // The save is refused, and the stored grade and class stay at 1 and 11.
        assertEquals("未选择班级", ShadowToast.getTextOfLatestToast());
        Map<String, Object> kid = server.store.first("signupKids", "id", "1");
        assertEquals("1", kid.get("gradeId"));
        assertEquals("11", kid.get("classId"));

        device.tap("tv_class");
        device.tap("中一班");
        device.tap("title_bar_right");
        device.tap("编辑");
        kid = server.store.first("signupKids", "id", "1");
        assertEquals("2", kid.get("gradeId"));
        assertEquals("12", kid.get("classId"));
    }

    /** A parent's new photo is cut at 3:4, so the stored 105x140 picture keeps the top of the chosen one. */
    @Test
    public void parentPhotoIsStoredWholeAt105By140() throws Exception {
        openAsPrincipal();
        device.tap("报名");
        device.tap("已报名");
        device.tap("陈果果");
        device.tap("爸爸");
        pickPhoto(RED, GREEN);
        device.tap("title_bar_right");
        device.tap("保存");

        // The source is 60x80 with a green band over its top 8 rows, a tenth of the height. At 140
        // rows that band covers rows 0 to 13, so the pixel at (52, 3) is green only if the top was
        // kept.
        BufferedImage photo = ImageIO.read(new URL(server.store.first("signupFamilies", "id", "1").get("photoUrl").toString()));
        assertEquals(105, photo.getWidth());
        assertEquals(140, photo.getHeight());
        assertEquals(GREEN & 0xC0C0C0, photo.getRGB(52, 3) & 0xC0C0C0);
    }

    /** Fills in the parent form with a relationship and saves it. */
    private void addParent(String name, String phone, String relationship) throws Exception {
        device.type("tv_name", name);
        device.type("et_parent_tel", phone);
        // The prefix has fourteen characters and the phone's last four digits complete an
        // 18-character ID number, which differs between parents whose phones end differently.
        device.type("et_idcard_num", "11010119800101" + phone.substring(phone.length() - 4));
        device.tap("tv_relationship");
        device.tap(relationship);
        device.tap("title_bar_right_send");
    }

    /** Puts a picture of one colour on the phone and picks it from the album: the phone's gallery and crop app answer. */
    private void pickPhoto(int rgb) throws Exception {
        pickPhoto(rgb, rgb);
    }

    /** As pickPhoto(rgb), with the picture's top eight rows in another colour. */
    private void pickPhoto(int rgb, int topRgb) throws Exception {
        // The file name combines both colour values, so pictures of different colours get
        // different paths.
        File picture = new File(context.getCacheDir(), rgb + "-" + topRgb + ".png");
        BufferedImage image = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics graphics = image.getGraphics();
        graphics.setColor(new java.awt.Color(rgb));
        graphics.fillRect(0, 0, 60, 80);
        graphics.setColor(new java.awt.Color(topRgb));
        // The top band covers 8 of the 80 rows.
        graphics.fillRect(0, 0, 60, 8);
        ImageIO.write(image, "png", picture);
        device.media().addImage(picture.getPath());
        device.tap("iv_head");
        device.tap("从相册选择");
    }

    /** The colour in the middle of the served photo, roughly. */
    private static int colour(Object url) throws Exception {
        BufferedImage photo = ImageIO.read(new URL(url.toString()));
        // The mask keeps the top two bits of each channel, so small changes in pixel values from
        // scaling or compression still compare equal, while red, green and blue stay distinct.
        return photo.getRGB(photo.getWidth() / 2, photo.getHeight() / 2) & 0xC0C0C0;
    }
}
