package com.zalveno.ztgarden.fragment.enrollment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.zalveno.ztgarden.e.request.SimpleSchoolRequest;
import com.zalveno.ztgarden.popwindow.PopupDialog;
import com.zalveno.ztgarden.popwindow.PopupItem;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.Navigator;
import com.zalveno.ztgarden.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 编辑园易秀
 *
 */
public class EditKindergartenStyleActivity extends CommonActivity implements View.OnClickListener {
    /**
     * Editing screen with one pager page per section. Page i is built from, and reads its
     * templateId from, entry i of schoolPageList.
     */
    private static final String TAG = "EditKindergartenStyleActivity";

    private String userToken;
    private String schoolId;
    private String token;
    private String userSchoolId;
    private String schoolName;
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
    private String kindergartenId;
    private String tokenKey;
    private String schoolKey;
    private String userIdKey;
    private String userNameKey;
    private String schoolNameKey;
    private ArrayList<Map> schoolPages;
    private TextView titleText;
    //封装页面数据
    private List<Map> schoolPageList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_kindergarten_style);
        // initData must run before initPager, because initPager passes schoolPageList, which
        // initData loads from the intent, into every page fragment.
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
        userToken = preferences.getString(PrefKeys.userId, "");
        int tag = preferences.getInt(PrefKeys.schoolTag, 0);
        // The school id is stored once per school slot: the current schoolTag index is appended to
        // the schoolId key, so tag 0 reads schoolId + "0" and tag 2 reads schoolId + "2". With no
        // stored tag, slot 0 is used.
        schoolId = preferences.getString(PrefKeys.schoolId + tag, "");
        serialNumber = preferences.getString(PrefKeys.mobileSerialNumber, "");
        UserInfo2 userInfo2 = new UserInfo2();
        token = userInfo2.getToken();
        userSchoolId = userInfo2.getSchoolId();
        schoolName = userInfo2.getSchoolName();
        kindergartenId = preferences.getString(PrefKeys.pageUrl, "");
        // This replaces the empty list the field starts with. If the intent carries no
        // "schoolPageList" extra, the field becomes null and every fragment below receives null.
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
        // The adapter keeps its own reference to this list, so later setting the field to null
        // does not remove pages from the pager.
        pagerAdapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Position i reads templateId from schoolPageList.get(i). The list therefore needs
                // at least 12 entries, or selecting a later page throws IndexOutOfBoundsException.
                // templateId is assigned only here, so it keeps its previous value (null at start)
                // until a page is selected.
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
     * Serves the pre-built fragments by position. FragmentStatePagerAdapter calls getItem again
     * after a page's state is dropped, and it gets back the same instance from the list.
     */
    class FragmentListAdapter extends FragmentStatePagerAdapter {

        public FragmentListAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        /**
         * Set from the constructor argument. The page count and positions follow this list's size
         * and order.
         */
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

    /**
     * Requests the school pages. On a success status, schoolPages is replaced by the normalized
     * "schoolPageList" from the response. An empty list leaves schoolPages empty, not holding an
     * earlier result. A failed status only shows a toast.
     */
    private void loadSchoolPages() {
        SimpleSchoolRequest request = new SimpleSchoolRequest(userToken, schoolId, token, userSchoolId, schoolName, serialNumber);
        HttpTask task = new HttpTask(context, request, new HttpCallbacks.ResponseCallback<String>() {
            @Override
            public void onResponse(String response) {
                Map map = JsonUtil.fromJson(response, Map.class);
                // Exceptions from the status check or list handling are caught and printed, so the
                // callback returns without updating schoolPages.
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
            // Back does not finish the activity here. It opens the popup of save and edit choices
            // instead.
            case R.id.title_bar_back://返回按钮
                PopWindow(backButton);
                break;
            case R.id.ll_mould://选择模板按钮
                // The template selection screen is opened with an empty string as its second
                // argument.
                Navigator.openTemplateSelection(context, "");
                break;
            case R.id.ll_preview://预览按钮
                Navigator.openOnLinePreView(context);
                break;
            case R.id.ll_preview_all://全部预览按钮
                // Full preview opens the school's whole page, whose address initData reads from the
                // pageUrl preference into kindergartenId. It is "" when that preference is unset.
                Navigator.openOfficialWebsite(context, kindergartenId);
                break;
            case R.id.ll_save://保存按钮
                MessageDialogBuilder dialogBuilder = new MessageDialogBuilder(context);
                dialogBuilder.create().setMessage(" 保存并更新可能需要一段时间，确定更新？")
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ToastUtil.show(context, "保存成功");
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
     * 封装PopupWindows
     */
    public void PopWindow(View view) {
        // A fresh popup is built on every back tap: four normal items and a cancel item. The
        // cancel item has no listener.
        new PopupDialog.PopupBuilder(context)
                .setStyle(PopupDialog.PopupStyle.PopUp)
                .addItem(new PopupItem(getResources().getString(R.string.pop_SaveAndUpdate), PopupItem.ItemType.Normal, new PopupItem.ItemClickListener() {
                    @Override
                    public void onClick() {

                    }
                }))
                .addItem(new PopupItem(getResources().getString(R.string.pop_Save), PopupItem.ItemType.Normal, new PopupItem.ItemClickListener() {
                    @Override
                    public void onClick() {
                    }
                }))
                .addItem(new PopupItem(getResources().getString(R.string.pop_UnSave), PopupItem.ItemType.Normal, new PopupItem.ItemClickListener() {
                    @Override
                    public void onClick() {

                    }
                }))
                .addItem(new PopupItem(getResources().getString(R.string.pop_Edit), PopupItem.ItemType.Normal, new PopupItem.ItemClickListener() {
                    @Override
                    public void onClick() {

                    }
                }))
                .addItem(new PopupItem(getResources().getString(R.string.pop_cancle), PopupItem.ItemType.Cancel))
                .build()
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the activity's reference is dropped. The adapter still holds the list until the
        // pager is released.
        if (fragments != null) {
            fragments = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
