/*
 * Lets the user pick a site template from a filtered grid and stores the pick in
 * EditKindergartenStyleActivity.siteSetting. Setup reads the template name from the intent and the
 * session values from preferences and UserInfo2, builds the grid and a four-tab drop-down filter
 * whose callbacks land in onFilterDone, then requests the template categories and a page of
 * templates. Tapping a grid cell only marks it in the adapter; the confirm button copies the
 * marked template into the shared siteSetting map and closes. Each filter choice records the tab's
 * category id in itemCounts and reloads the list.
 */
package com.zalveno.ztgarden.fragment.enrollment.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.kris.filter.DropDownMenu;
import com.kris.filter.interfaces.OnFilterDoneListener;
import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.activity.CommonActivity;
import com.zalveno.ztgarden.fragment.enrollment.adapter2.FilterState;
import com.zalveno.ztgarden.fragment.enrollment.adapter2.FilterViewAdapter;
import com.zalveno.ztgarden.fragment.enrollment.adapter2.ItemListAdapter;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.e.request.TemplateListRequest;
import com.zalveno.ztgarden.e.request.TemplatePageRequest;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.Navigator;
import com.zalveno.ztgarden.util.ToastUtil;

import java.util.List;
import java.util.Map;

/**
 * 选择模板
 *
 */
public class TemplateSelectionActivity extends CommonActivity implements OnFilterDoneListener{

    private static final String TAG = "TemplateSelectionActivity";

    private DropDownMenu dropDownMenu;

    private ImageButton backButton;
    private TextView rightTextView;
    private TextView titleTextView;
    /**
     * Intent extra shown as the heading until a template is confirmed; null if the extra is
     * missing.
     */
    private String templateName;

    //模板分类数据
    private GridView gridView;
    private ItemListAdapter templateAdapter;
    /**
     * userId, schoolId and mobileSerialNumber come from preferences. appType, appKey and timeSpan come from
     * UserInfo2.
     */
    private String userId, schoolId, appType, appKey, timeSpan, mobileSerialNumber;
    /**
     * Fixed parameters sent in both requests; nothing in this class changes them.
     */
    private String typeId = "2";
    private String sortType = "1";
    private String filterType = "0";
    /**
     * pageNo is never advanced, so each load asks only for page 1 with a page size of 10.
     */
    private int pageSize = 10;
    private int pageNo = 1;
    /**
     * Four entries, the same count as the four headers in setupMenu: the category id chosen on
     * each tab, 0 while none is. Sent as-is in list requests.
     */
    int[] itemCounts = {0, 0, 0, 0};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_selection);
        // initData must precede initViews, which puts templateName into the heading, and
        // initListeners, whose requests use the session values.
        initData();
        initViews();
        initListeners();
    }

    @Override
    public void initData() {
        super.initData();
        templateName = getIntent().getStringExtra("templateName");
        // userId is read from the preference key PrefKeys.userId, while appType comes
        // from UserInfo2.
        userId = preferences.getString(PrefKeys.userId, "");
        int tag = preferences.getInt(PrefKeys.schoolTag, 0);
        schoolId = preferences.getString(PrefKeys.schoolId + tag, "");
        mobileSerialNumber = preferences.getString(PrefKeys.mobileSerialNumber, "");
        UserInfo2 account = new UserInfo2();
        appType = account.getUserId();
        appKey = account.getAppKey();
        timeSpan = account.getDeviceId();
    }

    @Override
    public void initViews() {
        super.initViews();
        titleTextView = (TextView) findViewById(R.id.tv_modul_now);
        titleTextView.setText(templateName);
        dropDownMenu = (DropDownMenu) findViewById(R.id.dropDownMenu);
        gridView = (GridView) findViewById(R.id.modul_gridview);
        templateAdapter = new ItemListAdapter(mContext);
        gridView.setAdapter(templateAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the tapped item as chosen inside the adapter; nothing is saved until the
                // confirm button is pressed.
                templateAdapter.setChosen((Map) templateAdapter.getItem(position));
            }
        });
        setupMenu();
    }

    /**
     * 设置顶部筛选列表
     */
    private void setupMenu() {
        String headers[] = {"全部", "节日", "颜色", "主题"};
        // This activity is passed as the OnFilterDoneListener, so menu callbacks arrive in onFilterDone(...).
        dropDownMenu.setMenuAdapter(new FilterViewAdapter(mContext, headers, this));
    }

    /**
     * 初始化监听器
     */
    @Override
    public void initListeners() {
        super.initListeners();
        setTitleText("选择模板");
        backButton = (ImageButton) findViewById(R.id.title_bar_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightTextView = (TextView) findViewById(R.id.title_bar_right_send);
        // The chosen template becomes the site's, saved with the site by the editor.
        rightTextView.setText("确定");
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing chosen the page just closes and siteSetting is left unchanged. A
                // choice writes both its templateId string and the whole template map, so readers
                // of either key see the same template.
                Map chosen = templateAdapter.getChosen();
                if (chosen != null) {
                    EditKindergartenStyleActivity.siteSetting.put("templateId", MapUtils.getString(chosen, "templateId"));
                    EditKindergartenStyleActivity.siteSetting.put("template", chosen);
                    titleTextView.setText(MapUtils.getString(chosen, "templateName"));
                }
                finish();
            }
        });
        //获取模板分类
        loadTemplateCategories();
        loadTemplateList();
    }

    @Override
    public void onFilterDone(int position, String positionTitle, String value) {
        // The choice is in FilterState: its tab shows it and the list is asked for again.
        FilterState filter = FilterState.getInstance();
        // The choice is read from the FilterState singleton, not from the callback's arguments.
        // For example tabIndex 2 with typeId "7" turns itemCounts into {0, 0, 7, 0}. A typeId that
        // is not a number throws NumberFormatException and a tabIndex outside 0 to 3 throws
        // ArrayIndexOutOfBoundsException, both before the list reloads.
        itemCounts[filter.tabIndex] = Integer.parseInt(filter.typeId);
        dropDownMenu.setPositionIndicatorText(filter.tabIndex, filter.selectedText);
        dropDownMenu.close();
        loadTemplateList();
    }

    //获取模板分类
    private void loadTemplateCategories() {
        HttpTask httpTask = new HttpTask(mContext, new TemplatePageRequest(userId, schoolId,
                appType, typeId, sortType, filterType, appKey, timeSpan, mobileSerialNumber),
                new HttpCallbacks.ResponseCallback<String>() {
                    @Override
                    public void onResponse(String resultString) {
                        // Replies are handled in three ways: a status accepted by
                        // ApiClient.checkStatus is used, status "-11" shows the
                        // logged-in-elsewhere warning, and anything else shows a failure toast.
                        // Errors thrown inside the try, such as a missing catagory map, are
                        // printed and otherwise ignored.
                        Map resultMap = JsonUtil.fromJson(resultString, Map.class);
                        String status = MapUtils.getString(resultMap, "status");
                        try {
                            if (ApiClient.checkStatus(resultMap)) {
                                MapUtils.normalizeList((List) MapUtils.getMap(resultMap, "catagory").get("typeList"));
                            }else if ("-11".equals(status)) {
                                Navigator.showLoginElsewhereWarning(mContext, resultMap);
                            } else {
                                ToastUtil.show(mContext, "获取模板分类失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, true);
        httpTask.start();
    }

    //获取模板列表
    private void loadTemplateList(){
        // itemCounts goes into the request whole, so it carries the category ids of all four tabs,
        // not only the one changed last.
        HttpTask httpTask = new HttpTask(mContext, new TemplateListRequest(userId, schoolId,
                appType, itemCounts, typeId, sortType, filterType, pageSize, pageNo, appKey, timeSpan, mobileSerialNumber),
                new HttpCallbacks.ResponseCallback<String>() {
                    @Override
                    public void onResponse(String resultString) {
                        Map resultMap = JsonUtil.fromJson(resultString, Map.class);
                        String status = MapUtils.getString(resultMap, "status");
                        try {
                            if (ApiClient.checkStatus(resultMap)) {
                                // The grid's data is replaced rather than appended, so each filter
                                // change shows a fresh page 1; the same status rules as the
                                // category request apply.
                                templateAdapter.setData(MapUtils.normalizeList((List) resultMap.get("pageList")));
                                templateAdapter.notifyDataSetChanged();
                            }else if ("-11".equals(status)) {
                                Navigator.showLoginElsewhereWarning(mContext, resultMap);
                            } else {
                                ToastUtil.show(mContext, "获取模板分类列表失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, true);
        httpTask.start();
    }

}
