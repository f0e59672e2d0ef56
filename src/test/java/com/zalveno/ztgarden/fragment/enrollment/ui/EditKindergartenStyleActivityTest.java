package com.zalveno.ztgarden.fragment.enrollment.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalveno.ztgarden.AppTest;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.fragment.enrollment.adapter2.FilterState;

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
        assertEquals(EditKindergartenStyleActivity.class, device.top().getClass());
    }

    /** The editor's page at position, swiped to. */
    private View page(int position) throws Exception {
        ViewPager pager = (ViewPager) device.find("vp");
        pager.setCurrentItem(position);
        device.settle(300);
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String text(String id) {
        return ((TextView) device.find(id)).getText().toString();
    }

    @Test
    public void editorPagesShowTheStoredPagesInTheirOrder() throws Exception {
        openEditor();
        assertEquals("关于阳光", text(page(0), R.id.et_title));
        assertEquals("阳光幼儿园创办于2008年，有三个班级，注重游戏中学习。", text(page(0), R.id.et_content));
        assertEquals("绘本阅读", text(page(1), R.id.et_tese1));
        String[] titles = {"关于阳光", "办园特色", "园所环境", "园所荣誉", "园丁风采", "幼儿作品", "活动风采", "家长评价",
                "园所新闻", "招生简章", "联系我们", "在线报名"};
        for (int position = 1; position < titles.length; position++) {
            assertEquals(titles[position], text(page(position), R.id.et_title));
        }
    }

    @Test
    public void addressChosenInTheLocationScreenReachesTheContactPage() throws Exception {
        openEditor();
        assertEquals("北京市海淀区颐和园路5号", text(page(10), R.id.et_select_place));
        device.tap("rl_select");
        assertEquals(LocationActivity.class, device.top().getClass());
        device.back();
        assertEquals(EditKindergartenStyleActivity.class, device.top().getClass());

        device.tap("rl_select");
        device.tap("title_bar_right_send");
        assertEquals("省市区未选择", ShadowToast.getTextOfLatestToast());
        device.tap("ll_select_location");
        device.tap("OK");
        assertEquals("北京市北京市东城区", text("tv_province"));
        device.type("et_location", "颐和园路5号");
        device.tap("title_bar_right_send");
        assertEquals(EditKindergartenStyleActivity.class, device.top().getClass());
        assertEquals("北京市北京市东城区颐和园路5号", text(page(10), R.id.et_select_place));
        assertFalse(ShadowToast.showedToast("未找到该地址"));
    }

    @Test
    public void siteOptionsShowTheSettingsAndTakeAChosenFontAndACategorysMusic() throws Exception {
        openEditor();
        device.tap("title_bar_right");
        assertEquals("经典模板|两只老虎|黑体|楷体", text("tv_template") + "|" + text("tv_random_music") + "|"
                + text("tv_title_style") + "|" + text("tv_txt_style"));
        device.tap("tv_title_style");
        device.tap("圆体");
        assertEquals(AccessibilityActivity.class, device.top().getClass());
        assertEquals("圆体", text("tv_title_style"));

        device.tap("tv_random_music");
        device.tap("轻音乐");
        assertTrue(device.shows("清晨"));
        assertFalse(device.shows("小星星"));
    }

    @Test
    @Config(qualifiers = "h640dp")
    public void templateFilterTakesTheChosenColour() throws Exception {
        openEditor();
        device.tap("title_bar_right");
        device.tap("tv_template");
        assertEquals("经典模板", text("tv_modul_now"));
        device.tap("颜色");
        device.tap("红色");
        assertEquals("红色", FilterState.getInstance().selectedText);
        assertEquals("179", FilterState.getInstance().typeId);
    }

    @Test
    public void previewsShowThePreviewAndTheWholeSite() throws Exception {
        openEditor();
        device.tap("ll_preview");
        assertEquals("http://preview.example/school/school1/indexpre.html",
                shadowOf((WebView) device.find("new_webwiew")).getLastLoadedUrl());
        device.back();
        device.tap("ll_preview_all");
        assertEquals("http://site.example/school/1/index.html", shadowOf((WebView) device.find("new_webwiew")).getLastLoadedUrl());
    }
}
