/*
 * Tests the school mini-site editor reached from the publicity dashboard: its swipeable pages, the
 * length limits on fields, the location picker, the options screen for template, music and fonts,
 * saving through the back popup, and the previews. Tests drive the UI through the device helper
 * and compare against records in server.store, and several seed the store before opening the
 * editor so the loaded values are known. openEditor is the shared entry point, and page swipes the
 * ViewPager so that the page's fragment has a view before its fields are read.
 */
package com.zalveno.ztgarden.fragment.enrollment.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lzy.imagepicker.bean.ImageItem;
import com.zalveno.ztgarden.AppTest;
import com.zalveno.ztgarden.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The mini-site editor and its settings, opened from the publicity dashboard's 编辑 tile. */
@RunWith(RobolectricTestRunner.class)
public class EditKindergartenStyleActivityTest extends AppTest {

    private void openEditor() throws Exception {
        openAsPrincipal();
        device.tap("招生宣传");
        device.tap("ll_edit");
        // Checking that the editor is on top makes a failed navigation show up here rather than at
        // a later lookup.
        assertEquals(EditKindergartenStyleActivity.class, device.top().getClass());
    }

    /** The editor's page at position, swiped to. */
    private View page(int position) throws Exception {
        ViewPager pager = (ViewPager) device.find("vp");
        // Selecting the page and settling for 300 ms gives the pager time to attach that page
        // before its view is taken from the adapter's item.
        pager.setCurrentItem(position);
        device.settle(300);
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    /**
     * Reads a TextView by resource id under the given root, for a single editor page.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Reads a TextView found by the device helper's id lookup on the current screen.
     */
    private String text(String id) {
        return ((TextView) device.find(id)).getText().toString();
    }

    @Test
    public void aTeacherCannotOpenTheEditorFromAnyTab() throws Exception {
        open();
        login("13800000002", "123456");
        device.tap("招生宣传");
        // With a teacher's login, the edit tile leaves the dashboard on top in each of the three
        // tabs, so the editor never opens.
        for (String tab : new String[] {"全部", "近30天", "近3个月"}) {
            device.tap(tab);
            device.tap("ll_edit");
            assertEquals(EnrollmentPropagandaActivity.class, device.top().getClass());
        }
    }

    @Test
    public void editorPagesShowTheStoredPagesInTheirOrder() throws Exception {
        openEditor();
        assertEquals("关于阳光", text(page(0), R.id.et_title));
        assertEquals("阳光幼儿园创办于2008年，有三个班级，注重游戏中学习。", text(page(0), R.id.et_content));
        assertEquals("绘本阅读", text(page(1), R.id.et_tese1));
        String[] titles = {"关于阳光", "办园特色", "园所环境", "园所荣誉", "园丁风采", "幼儿作品", "活动风采", "家长评价",
                "园所新闻", "招生简章", "联系我们", "在线报名"};
        // Starts at 1 because page 0's title was checked above; the twelve pages must load in this
        // order.
        for (int position = 1; position < titles.length; position++) {
            assertEquals(titles[position], text(page(position), R.id.et_title));
        }
    }

    @Test
    public void aStoredFeatureLongerThanTenCharactersOpensCutToTen() throws Exception {
        // A 13-character feature is seeded on page 1, and the editor opens it cut to its first 10
        // characters, with the counter at 10/10.
        server.store.first("sitePages", "pageIndex", "1").put("characteristics", Collections.singletonList("亲子阅读与户外运动结合课程"));
        openEditor();
        assertEquals("亲子阅读与户外运动结", text(page(1), R.id.et_tese1));
        assertEquals("10/10", text(page(1), R.id.tv_tese_num1));
    }

    @Test
    public void profileBodyKeepsFourHundredCharactersLoadedOrTypedPastThem() throws Exception {
        // A 401-character body is stored, so the editor has to trim it when loading.
        server.store.first("sitePages", "pageIndex", "0").put("kindergartenIntroduction", "字".repeat(401));
        openEditor();
        EditText body = (EditText) page(0).findViewById(R.id.et_content);
        assertEquals(400, body.length());
        body.setSelection(400);
        // Typing one more character at the end is dropped: the text stays 400 characters long and
        // the cursor stays at 400.
        body.getText().insert(400, "多");
        assertEquals("字".repeat(400), body.getText().toString());
        assertEquals(400, body.getSelectionStart());
        assertEquals("400/400", text(page(0), R.id.tv_content_num));
    }

    @Test
    public void addressChosenInTheLocationScreenReachesTheContactPage() throws Exception {
        openEditor();
        assertEquals("北京市海淀区颐和园路5号", text(page(10), R.id.et_select_place));
        device.tap("rl_select");
        assertEquals(LocationActivity.class, device.top().getClass());
        // Backing out of the location screen returns to the editor without changing the page.
        device.back();
        assertEquals(EditKindergartenStyleActivity.class, device.top().getClass());

        device.tap("rl_select");
        device.tap("title_bar_right_send");
        // Sending before a province, city and district are chosen is refused with a toast.
        assertEquals("省市区未选择", ShadowToast.getTextOfLatestToast());
        device.tap("ll_select_location");
        // Confirming the region picker without changes fills in its default region.
        device.tap("OK");
        assertEquals("北京市北京市东城区", text("tv_province"));
        device.type("et_location", "颐和园路5号");
        device.tap("title_bar_right_send");
        assertEquals(EditKindergartenStyleActivity.class, device.top().getClass());
        // The contact page shows the chosen region followed by the typed street, in place of the
        // stored address.
        assertEquals("北京市北京市东城区颐和园路5号", text(page(10), R.id.et_select_place));
        assertFalse(ShadowToast.showedToast("未找到该地址"));
    }

    @Test
    public void siteOptionsShowTheSettingsAndTakeAChosenFontAndACategorysMusic() throws Exception {
        openEditor();
        device.tap("title_bar_right");
        // The options screen shows four current settings: template, music, title font and text
        // font.
        assertEquals("经典模板|两只老虎|黑体|楷体", text("tv_template") + "|" + text("tv_random_music") + "|"
                + text("tv_title_style") + "|" + text("tv_txt_style"));
        device.tap("tv_title_style");
        device.tap("圆体");
        // After a font is chosen, the options screen (AccessibilityActivity) stays on top and
        // shows the new font.
        assertEquals(AccessibilityActivity.class, device.top().getClass());
        assertEquals("圆体", text("tv_title_style"));

        device.tap("tv_random_music");
        device.tap("儿歌");
        // A music category lists only its own songs: the children's-song category shows two and
        // leaves out one from another category.
        assertTrue(device.shows("小星星|两只老虎"));
        assertFalse(device.shows("清晨"));
        device.tap("小星星");
        device.tap("确定");
        assertEquals("小星星", text("tv_random_music"));
    }

    @Test
    @Config(qualifiers = "h640dp")
    public void templatesShowByTheChosenColourAndTheChosenOneIsSavedAsTheSitesTemplate() throws Exception {
        openEditor();
        device.tap("title_bar_right");
        device.tap("tv_template");
        assertEquals("经典模板", text("tv_modul_now"));
        assertTrue(device.shows("经典模板|春节模板"));
        device.tap("颜色");
        device.tap("红色");
        // Filtering by colour leaves a single template in the grid.
        assertEquals(1, ((GridView) device.find("modul_gridview")).getAdapter().getCount());
        device.tap("春节模板");
        device.tap("确定");
        assertEquals("春节模板", text("tv_template"));
        device.back();
        device.tap("ll_save");
        device.tap("确认");
        // Saving stores the chosen template as templateId "2" in the school's site settings.
        assertEquals("2", server.store.first("siteSettings", "schoolid", "1").get("templateId"));
    }

    @Test
    public void savedPagesWithTheirPicturesAndOptionsShowWhenTheEditorOpensAgain() throws Exception {
        openEditor();
        device.type("et_title", "阳光简介");
        // Tapping the first item in page 2's picture list opens the choice of image source.
        device.tap(((RecyclerView) page(2).findViewById(R.id.recyclerView)).getChildAt(0));
        device.tap("相册");
        File picture = new File(context.getCacheDir(), "garden.png");
        // Writes a real 40x30 PNG into the cache directory, so the upload and the later download
        // can be checked by width.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
        ImageItem picked = new ImageItem();
        picked.path = picture.getPath();
        // Hands the editor the picked ImageItem as the picker's result, under result code 1004 and
        // the extra_result_items key, and then finishes the picker.
        device.top().setResult(1004, new Intent().putExtra("extra_result_items", new ArrayList<>(Collections.singletonList(picked))));
        device.top().finish();
        // Settling lets the editor take the result before the next taps.
        device.settle(300);
        device.tap("title_bar_right");
        device.tap("tv_random_music");
        device.tap("轻音乐");
        device.tap("清晨");
        device.tap("确定");
        device.back();
        device.tap("title_bar_back");
        device.tap("保存");
        assertEquals(EnrollmentPropagandaActivity.class, device.top().getClass());
        // The music picked from the other category is saved as musicId "3".
        assertEquals("3", server.store.first("siteSettings", "schoolid", "1").get("musicId"));
        Map<?, ?> stored = (Map<?, ?>) ((List<?>) server.store.where("sitePages", "schoolid", "1").get(2).get("schoolViewPic")).get(0);
        // The stored picture is fetched back from its picUrl, and its width of 40 confirms it is
        // the file written above.
        assertEquals(40, ImageIO.read(new URL(stored.get("picUrl").toString())).getWidth());

        device.tap("ll_edit");
        assertEquals("阳光简介", text(page(0), R.id.et_title));
        // Page 2's picture list has 2 items once the editor is opened again after the save.
        assertEquals(2, ((RecyclerView) page(2).findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        device.tap("title_bar_back");
        // Leaving without saving still closes the editor and returns to the dashboard.
        device.tap("不保存");
        assertEquals(EnrollmentPropagandaActivity.class, device.top().getClass());
    }

    @Test
    public void saveAndUpdateOfTheBackPopupSavesThePagesAndLeavesTheEditor() throws Exception {
        openEditor();
        device.type("et_title", "阳光简介");
        device.tap("title_bar_back");
        device.tap("保存并更新");
        assertEquals(EnrollmentPropagandaActivity.class, device.top().getClass());
        // The first stored page's aboutUS field holds the typed title, so save-and-update writes
        // the pages before the editor closes.
        assertEquals("阳光简介", server.store.where("sitePages", "schoolid", "1").get(0).get("aboutUS"));
    }

    @Test
    public void anotherSchoolsEditorLeavesOutTheFirstSchoolsPages() throws Exception {
        openEditor();
        device.back();
        device.back();
        device.tap("title_bar_title");
        device.tap("彩虹幼儿园");
        device.tap("招生宣传");
        device.tap("ll_edit");
        // After switching schools, the other school's editor does not show the first school's page
        // title.
        assertFalse(device.shows("关于阳光"));
    }

    @Test
    public void previewsShowThePreviewAndTheWholeSite() throws Exception {
        openEditor();
        device.tap("ll_preview");
        String preview = shadowOf((WebView) device.find("new_webwiew")).getLastLoadedUrl();
        // The preview URL is the preview_url resource filled with school id "1", and the served
        // preview contains the first page's title.
        assertEquals(context.getString(R.string.preview_url, "1"), preview);
        assertTrue(new String(new URL(preview).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("<p>关于阳光</p>"));
        device.back();
        device.tap("ll_preview_all");
        // The whole-site preview opens the school's index page under server_url.
        assertEquals(context.getString(R.string.server_url) + "school/school1/index.html", shadowOf((WebView) device.find("new_webwiew")).getLastLoadedUrl());
    }
}
