/*
 * Edits a school's twelve-page showcase. The pages arrive as the schoolPageList intent extra, each
 * of the twelve pager fragments is built on that same list, and the ViewPager keeps all of them
 * alive. Saving copies what every page's views show back into the list's maps, uploads page 2's
 * local pictures on a background thread, then posts the list with the static siteSetting options
 * in one request. The back button's popup offers saves that leave the editor after success, while
 * the 保存 button saves and keeps the user editing. onCreate must run initData before initPager,
 * because the fragments are built from the list that initData reads.
 */
package com.zalveno.ztgarden.fragment.enrollment.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.imagepicker.bean.ImageItem;
import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.activity.CommonActivity;
import com.zalveno.ztgarden.dialog.MessageDialogBuilder;
import com.zalveno.ztgarden.fragment.enrollment.ActivityStyleFragment;
import com.zalveno.ztgarden.fragment.enrollment.CharacteristicsFragment;
import com.zalveno.ztgarden.fragment.enrollment.ChildrenWorkFragment;
import com.zalveno.ztgarden.fragment.enrollment.ContentInputFragment;
import com.zalveno.ztgarden.fragment.enrollment.GardenerStyleFragment;
import com.zalveno.ztgarden.fragment.enrollment.ImagePickerFragment;
import com.zalveno.ztgarden.fragment.enrollment.JoinUsFragment;
import com.zalveno.ztgarden.fragment.enrollment.KindergartenProfileFragment;
import com.zalveno.ztgarden.fragment.enrollment.ParentsCommentFragment;
import com.zalveno.ztgarden.fragment.enrollment.PlaceSearchFragment;
import com.zalveno.ztgarden.fragment.enrollment.SchoolHonorFragment;
import com.zalveno.ztgarden.fragment.enrollment.SchoolNewsFragment;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.e.request.SaveSchoolPageRequest;
import com.zalveno.ztgarden.e.request.SimpleSchoolRequest;
import com.zalveno.ztgarden.popwindow.PopupDialog;
import com.zalveno.ztgarden.popwindow.PopupItem;
import com.zalveno.ztgarden.util.FileUploader;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.Navigator;
import com.zalveno.ztgarden.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 编辑园易秀
 *
 */
public class EditKindergartenStyleActivity extends CommonActivity implements View.OnClickListener {
    private static final String TAG = "EditKindergartenStyleActivity";

    /**
     * User and school values filled by initData; all six are sent with every save request.
     */
    private String userId;
    private String schoolId;
    private String appType;
    private String appKey;
    private String timeSpan;
    private String serialNumber;
    private String defaultTemplateId = "0";

    private ImageButton backButton;
    private ImageButton settingsButton;

    /**
     * views
     */
    private LinearLayout mouldLayout;//选择模板按钮
    private LinearLayout previewLayout;//预览按钮
    private LinearLayout previewAllLayout;//全部预览按钮
    private LinearLayout saveLayout;//保存按钮

    private ViewPager viewPager;//page切换
    private ViewPager unusedViewPager;
    private FragmentListAdapter pagerAdapter;
    private List<Fragment> fragments = null;//Fragment对象
    private String templateId;//模板id
    private String pageUrl;
    private String tokenKey;
    private String schoolKey;
    private String userIdKey;
    private String userNameKey;
    private String schoolNameKey;
    private ArrayList<Map> schoolPages;
    private TextView titleText;
    //封装页面数据
    private List<Map> schoolPageList = new ArrayList<>();
    /**
     * The site options chosen on 辅助功能 and the screens it opens, under the keys of the
     * school's site setting (with their names, as the settings answer gives them); 保存 sends
     * them with the pages. Each opening of the editor starts with none chosen.
     */
    public static final Map<String, Object> siteSetting = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_kindergarten_style);
        // siteSetting is static, so it outlives an earlier editor; clearing it here, before any
        // page is built, keeps an earlier session's choices out of this save.
        siteSetting.clear();
        // initData must come first, because initPager hands schoolPageList to every page.
        initData();
        initViews();
        initPager();
    }

    @Override
    public void initViews() {
        super.initViews();
        mouldLayout = (LinearLayout) findViewById(R.id.ll_mould);
        previewLayout = (LinearLayout) findViewById(R.id.ll_preview);
        previewAllLayout = (LinearLayout) findViewById(R.id.ll_preview_all);
        saveLayout = (LinearLayout) findViewById(R.id.ll_save);
        mouldLayout.setOnClickListener(this);
        previewLayout.setOnClickListener(this);
        previewAllLayout.setOnClickListener(this);
        saveLayout.setOnClickListener(this);
        backButton = (ImageButton) findViewById(R.id.title_bar_back);//返回按钮
        backButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        //用户基本信息
        userId = preferences.getString(PrefKeys.userId, "");
        // The school id is stored per school slot: the int under schoolTag picks the key, so tag 0
        // reads the key PrefKeys.schoolId + "0". Missing preferences give "".
        int tag = preferences.getInt(PrefKeys.schoolTag, 0);
        schoolId = preferences.getString(PrefKeys.schoolId + tag, "");
        serialNumber = preferences.getString(PrefKeys.mobileSerialNumber, "");
        UserInfo2 userInfo2 = new UserInfo2();
        appType = userInfo2.getToken();
        appKey = userInfo2.getSchoolId();
        timeSpan = userInfo2.getSchoolName();
        pageUrl = preferences.getString(PrefKeys.pageUrl, "");
        // Replaces the empty list the field starts with. The extra must hold at least twelve
        // mutable maps in page order, because onPageSelected and collectPages index entries 0 to
        // 11 and put into them. With no such extra the field becomes null.
        schoolPageList = (List) getIntent().getSerializableExtra("schoolPageList");
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * 初始化页面
     */
    @Override
    public void initPager() {
        super.initPager();

        setTitleText("编辑园易秀");

        settingsButton = (ImageButton) findViewById(R.id.title_bar_right);
        settingsButton.setImageDrawable(getResources().getDrawable(R.mipmap.nav_btn_setup));
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.openAccessibility(context);
            }
        });
        //封装数据
        if (fragments == null) {
            // The pages are built once, in this order. A page's position is also the index of the
            // schoolPageList entry it shows and of the title key collectPages writes for it, so
            // changing the order means changing titleKeys too.
            fragments = new ArrayList<>();
            fragments.add(KindergartenProfileFragment.newInstance(schoolPageList));
            fragments.add(CharacteristicsFragment.newInstance(schoolPageList));
            fragments.add(ImagePickerFragment.newInstance(schoolPageList));
            fragments.add(SchoolHonorFragment.newInstance(schoolPageList));
            fragments.add(GardenerStyleFragment.newInstance(schoolPageList));
            fragments.add(ChildrenWorkFragment.newInstance(schoolPageList));
            fragments.add(ActivityStyleFragment.newInstance(schoolPageList));
            fragments.add(ParentsCommentFragment.newInstance(schoolPageList));
            fragments.add(SchoolNewsFragment.newInstance(schoolPageList));
            fragments.add(ContentInputFragment.newInstance(schoolPageList));
            fragments.add(PlaceSearchFragment.newInstance(schoolPageList));
            fragments.add(JoinUsFragment.newInstance(schoolPageList));
        }
        viewPager = (ViewPager) findViewById(R.id.vp);
        pagerAdapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // Every page keeps its view, so 保存 reads what each page shows.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each selected position p reads the templateId of schoolPageList entry p, so
                // selecting page 3 takes it from entry 3. A position outside 0 to 11 leaves
                // templateId unchanged.
                switch (position) {
                    case 0:
                        templateId = MapUtils.getString(schoolPageList.get(0), "templateId");
                        break;
                    case 1:
                        templateId = MapUtils.getString(schoolPageList.get(1), "templateId");
                        break;
                    case 2:
                        templateId = MapUtils.getString(schoolPageList.get(2), "templateId");
                        break;
                    case 3:
                        templateId = MapUtils.getString(schoolPageList.get(3), "templateId");
                        break;
                    case 4:
                        templateId = MapUtils.getString(schoolPageList.get(4), "templateId");
                        break;
                    case 5:
                        templateId = MapUtils.getString(schoolPageList.get(5), "templateId");
                        break;
                    case 6:
                        templateId = MapUtils.getString(schoolPageList.get(6), "templateId");
                        break;
                    case 7:
                        templateId = MapUtils.getString(schoolPageList.get(7), "templateId");
                        break;
                    case 8:
                        templateId = MapUtils.getString(schoolPageList.get(8), "templateId");
                        break;
                    case 9:
                        templateId = MapUtils.getString(schoolPageList.get(9), "templateId");
                        break;
                    case 10:
                        templateId = MapUtils.getString(schoolPageList.get(10), "templateId");
                        break;
                    case 11:
                        templateId = MapUtils.getString(schoolPageList.get(11), "templateId");
                        break;
                }
            }
        });
    }

    /**
     * Serves the prebuilt fragment list by position. getItem hands back the same instances instead
     * of new ones, and the count follows the list's size, twelve here.
     */
    class FragmentListAdapter extends FragmentStatePagerAdapter {

        public FragmentListAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        private List<Fragment> fragments;   //  ViewPager中包含的fragment

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();    //  ViewPager的总数为fragment的size
        }
    }

    private void loadSchoolPages() {
        SimpleSchoolRequest request = new SimpleSchoolRequest(userId, schoolId, appType, appKey, timeSpan, serialNumber);
        HttpTask task = new HttpTask(context, request, new HttpCallbacks.ResponseCallback<String>() {
            @Override
            public void onResponse(String response) {
                Map map = JsonUtil.fromJson(response, Map.class);
                try {
                    if (ApiClient.checkStatus(map)) {
                        List<Map> list = MapUtils.normalizeList((List) map.get("schoolPageList"));
                        schoolPages = new ArrayList<>();
                        if (list.size() > 0) {
                            schoolPages.clear();
                            schoolPages.addAll(list);
                        }
                    } else {
                        ToastUtil.show(context, "获取园艺秀内容失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        task.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_back://返回按钮
                // Going back first asks, through the popup built by PopWindow, what to do with the
                // edits.
                PopWindow(backButton);
                break;
            case R.id.ll_mould://选择模板按钮
                // The template selection screen shows the template chosen since the editor opened,
                // "" before one is chosen.
                Navigator.openTemplateSelection(context, MapUtils.getString((Map) siteSetting.get("template"), "templateName"));
                break;
            case R.id.ll_preview://预览按钮
                Navigator.openOnLinePreView(context);
                break;
            case R.id.ll_preview_all://全部预览按钮
                // Full preview opens the school's whole page, whose address initData reads from the
                // pageUrl preference into pageUrl. It is "" when that preference is unset.
                Navigator.openOfficialWebsite(context, pageUrl);
                break;
            case R.id.ll_save://保存按钮
                // Confirming saves without leaving, so the user stays in the editor after 保存成功.
                // Cancel only closes the dialog.
                MessageDialogBuilder dialogBuilder = new MessageDialogBuilder(context);
                dialogBuilder.create().setMessage(" 保存并更新可能需要一段时间，确定更新？")
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                saveSite(false);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                break;
        }
    }

    /**
     * Sends every page as it shows now, its pictures uploaded, with the chosen site options; once
     * the server has kept them, leaves the editor if asked to.
     */
    private void saveSite(final boolean leave) {
        // collectPages reads the page views, so it runs here on the main thread before the
        // background work starts.
        collectPages();
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... v) {
                try {
                    // Pictures go up before the request, so schoolViewPic holds server addresses
                    // when the list is sent. An upload failure throws and skips the request
                    // altogether, leaving the result null.
                    uploadPictures();
                    return ApiClient.execute(new SaveSchoolPageRequest(userId, schoolId, appType, schoolPageList,
                            siteSetting, appKey, timeSpan, serialNumber));
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String result) {
                // Only a response that checkStatus accepts counts as saved. With leave false the
                // editor stays open either way.
                if (ApiClient.checkStatus(JsonUtil.fromJson(result, Map.class))) {
                    ToastUtil.show(context, "保存成功");
                    if (leave) {
                        finish();
                    }
                } else {
                    ToastUtil.show(context, "保存失败");
                }
            }
        }.execute();
    }

    /** Puts what each page shows into its entry of schoolPageList, under the keys the page reads. */
    private void collectPages() {
        // Page i's et_title text goes under titleKeys[i] in entry i: page 0's title goes under
        // aboutUS and page 11's under joinUsOnline. The array order must match the fragment order
        // in initPager.
        String[] titleKeys = {"aboutUS", "schoolCharacteristics", "schoolView", "schoolHonor", "gardenerStyle", "childrenWork",
                "activityStyle", "parentsComment", "schoolNews", "enrollStudentsInfo", "contactUs", "joinUsOnline"};
        for (int i = 0; i < titleKeys.length; i++) {
            schoolPageList.get(i).put(titleKeys[i], pageText(i, R.id.et_title));
        }
        schoolPageList.get(0).put("kindergartenIntroduction", pageText(0, R.id.et_content));
        // Only non-empty characteristic fields are kept, in field order. With et_tese1 holding A,
        // et_tese2 empty and et_tese3 holding B, the list is [A, B].
        List<String> characteristics = new ArrayList<>();
        for (int id : new int[] {R.id.et_tese1, R.id.et_tese2, R.id.et_tese3, R.id.et_tese4, R.id.et_tese5, R.id.et_tese6}) {
            if (!pageText(1, id).isEmpty()) {
                characteristics.add(pageText(1, id));
            }
        }
        schoolPageList.get(1).put("characteristics", characteristics);
        schoolPageList.get(9).put("enrollStudentContent", pageText(9, R.id.et_content));
        schoolPageList.get(10).put("contactPerson", pageText(10, R.id.et_contactPerson));
        schoolPageList.get(10).put("contactPhone", pageText(10, R.id.et_contactPhone));
        schoolPageList.get(10).put("contactAddress2", pageText(10, R.id.et_select_place));
    }

    private String pageText(int position, int id) {
        // instantiateItem returns the fragment the adapter already holds for that position.
        // getView is non-null only while that page's view exists, which the offscreen limit in
        // initPager keeps for every page. The cast needs the id to name a TextView, or a subclass
        // such as EditText, in that page's layout.
        Fragment page = (Fragment) pagerAdapter.instantiateItem(viewPager, position);
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    /**
     * Uploads the pictures of page 2 that are still files on the phone, then lists every picture's
     * address as the page's schoolViewPic. Runs off the main thread.
     */
    private void uploadPictures() throws InterruptedException, IOException {
        List<Map> pictures = new ArrayList<>();
        for (final ImageItem image : ((ImagePickerFragment) pagerAdapter.instantiateItem(viewPager, 2)).getImages()) {
            // A path starting with http counts as already on the server and is listed as it
            // stands. Any other path is a local file that must be uploaded first.
            if (!image.path.startsWith("http")) {
                // The latch makes this background thread wait for the asynchronous upload
                // callback. The one-slot array carries the callback's address out, since the
                // anonymous class can only reach final locals.
                final CountDownLatch latch = new CountDownLatch(1);
                final String[] uploaded = new String[1];
                new FileUploader(context).uploadFile(new File(image.path), "garden", "1", new FileUploader.UploadCallback() {
                    @Override
                    public void onResult(String fileUrl, Boolean success, int fileId) {
                        uploaded[0] = success ? fileUrl : null;
                        latch.countDown();
                    }
                });
                latch.await();
                // A failed upload aborts the whole save with IOException, so no partial picture
                // list is ever sent.
                if (uploaded[0] == null) {
                    throw new IOException("picture not uploaded: " + image.path);
                }
                // Writing the address back into the ImageItem means a later save lists this
                // picture as uploaded instead of sending the file again.
                image.path = uploaded[0];
            }
            Map<String, String> picture = new HashMap<>();
            picture.put("picUrl", image.path);
            pictures.add(picture);
        }
        // Pictures keep the picker's order. One already uploaded item followed by one local file
        // gives two picUrl maps, the second holding the newly returned address.
        schoolPageList.get(2).put("schoolViewPic", pictures);
    }

    /**
     * 封装PopupWindows
     */
    public void PopWindow(View view) {
        // Both save entries call saveSite(true), so each leaves after a successful save and stays
        // after a failed one. The discard entry leaves at once without saving, the edit entry has
        // an empty action, and the cancel entry has none.
        new PopupDialog.PopupBuilder(context)
                .setStyle(PopupDialog.PopupStyle.PopUp)
                .addItem(new PopupItem(getResources().getString(R.string.pop_SaveAndUpdate), PopupItem.ItemType.Normal, new PopupItem.ItemClickListener() {
                    @Override
                    public void onClick() {
                        saveSite(true);
                    }
                }))
                .addItem(new PopupItem(getResources().getString(R.string.pop_Save), PopupItem.ItemType.Normal, new PopupItem.ItemClickListener() {
                    @Override
                    public void onClick() {
                        saveSite(true);
                    }
                }))
                .addItem(new PopupItem(getResources().getString(R.string.pop_UnSave), PopupItem.ItemType.Normal, new PopupItem.ItemClickListener() {
                    @Override
                    public void onClick() {
                        finish();
                    }
                }))
                .addItem(new PopupItem(getResources().getString(R.string.pop_Edit), PopupItem.ItemType.Normal, new PopupItem.ItemClickListener() {
                    @Override
                    public void onClick() {
                        // The popup closes and editing goes on.
                    }
                }))
                .addItem(new PopupItem(getResources().getString(R.string.pop_cancle), PopupItem.ItemType.Cancel))
                .build()
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases this activity's reference to the page fragments it built.
        if (fragments != null) {
            fragments = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
