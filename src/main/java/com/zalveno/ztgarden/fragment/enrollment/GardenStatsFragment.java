/*
 * Shows a school's enrollment summary: three-month visit, visitor and sign-up counts, the school's
 * name, introduction and banner, and tiles that open statistics, the consultation list, the school
 * website, a share popup and a page editor. onCreate gathers the user, school and login values
 * from preferences and UserInfo2, and every request is built from them. Once the activity is
 * created, one request fills the counters and another fills the school fields that browsing and
 * sharing read later. Each resume refetches the editable page contents into pageContents. The role
 * read in onCreate decides canEdit, which gates the editor tile and is passed to the share popup,
 * and share choices build a web link from pageUrl for the Umeng share API, whose outcome is
 * toasted.
 */
package com.zalveno.ztgarden.fragment.enrollment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.e.request.SimpleSchoolRequest;
import com.zalveno.ztgarden.e.request.SchoolInfoRequest;
import com.zalveno.ztgarden.e.request.TypeRequest;
import com.zalveno.ztgarden.fragment.TitleBarFragment;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.popwindow.share.SharePopWindow;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.Navigator;
import com.zalveno.ztgarden.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GardenStatsFragment extends TitleBarFragment {

    /**
     * One shared fragment until it is destroyed, so its fields and pageContents carry over every
     * time it is shown again while it lives.
     */
    private static GardenStatsFragment instance;
    /**
     * Returned by getPageName as the name of this page.
     */
    private static final String FRAGMENT_TAG = "ThreeMonthsFragment";
    private static Map cachedMap;
    private String userId;
    private String schoolId;
    private String loginToken;
    private String channelCode;
    private String gardenId;
    /**
     * Sent with the visit-statistics request; the reply is then read from its threeMonth entry
     * only.
     */
    private String periodType = "3";
    private String pageKey;
    private String editFlag;
    private com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions;
    private Map extras;
    private LinearLayout timesLayout;
    private LinearLayout numberLayout;
    private LinearLayout signUpLayout;
    private LinearLayout browseLayout;
    private LinearLayout shareLayout;
    private LinearLayout editLayout;

    private SharePopWindow sharePopup;
    /**
     * Handed to every new SharePopWindow as its text.
     */
    String popupText = null;

    private ImageView gardenImage;
    private TextView gardenNameView;
    private TextView gardenInfoView;
    private TextView visitCountView;
    private TextView browseCountView;
    private TextView signUpCountView;
    private String pageUrl;
    private String introduction;
    private String schoolName;
    private String aboutUs;
    private String bannerUrl;
    /**
     * Set in showRightButton from editFlag; read by the edit tile and passed to the share popup.
     */
    private boolean canEdit = false;

    /**
     * 返回页面的实例
     */
    public static Fragment getInstance() {

        // The first check skips the lock once an instance exists; the second, inside the lock,
        // stops two threads that both passed the first check from each creating a fragment.
        if (instance == null) {
            synchronized (GardenStatsFragment.class) {
                if (instance == null) {
                    instance = new GardenStatsFragment();
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //用户基本信息
        userId = helper.getString(PrefKeys.userId,"");

        //设置学校ID
        int index = helper.getInt(PrefKeys.schoolTag, 0);
        // The school id is stored under a key made of the schoolId prefix plus the selected
        // school's index, so index 2 reads the key PrefKeys.schoolId + "2"; with no stored value
        // it is "".
        schoolId = helper.getString(PrefKeys.schoolId + index, "");

        pageKey = helper.getString(PrefKeys.mobileSerialNumber, "");
        //角色标识
        editFlag = helper.getString(PrefKeys.schoolRole, "");

        // Token, channel and garden id come from UserInfo2 rather than from the preferences
        // helper, and all three go into every request below.
        UserInfo2 userInfo2 = new UserInfo2();
        loginToken = userInfo2.getLoginToken();
        channelCode = userInfo2.getChannelCode();
        gardenId = userInfo2.getGardenId();

        //横幅图片的显示选项
        imageOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.default_photo)
                .showImageOnLoading(R.mipmap.default_photo)
                .showImageOnFail(R.mipmap.default_photo)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(10))
                .build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_all, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every view the network callbacks write to is looked up here, before onActivityCreated
        // starts the requests.
        showRightButton(view);
    }

    private void showRightButton(View view) {
        timesLayout = (LinearLayout)view.findViewById(R.id.ll_times);
        numberLayout = (LinearLayout)view.findViewById(R.id.ll_Number);
        signUpLayout = (LinearLayout)view.findViewById(R.id.ll_signUp);
        browseLayout = (LinearLayout)view.findViewById(R.id.ll_browse);
        shareLayout = (LinearLayout)view.findViewById(R.id.ll_share);
        editLayout = (LinearLayout)view.findViewById(R.id.ll_edit);

        gardenImage = (ImageView)view.findViewById(R.id.iv_garden);
        gardenNameView = (TextView)view.findViewById(R.id.tv_garden_name);
        gardenInfoView = (TextView)view.findViewById(R.id.tv_garden_info);
        visitCountView = (TextView)view.findViewById(R.id.all_times);
        browseCountView = (TextView)view.findViewById(R.id.all_browse_times);
        signUpCountView = (TextView)view.findViewById(R.id.all_sign_up);

        timesLayout.setOnClickListener(this);
        numberLayout.setOnClickListener(this);
        signUpLayout.setOnClickListener(this);
        browseLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        editLayout.setOnClickListener(this);

        // Only the role value "1" denies editing; any other value, including "" when no role is
        // stored, allows it.
        if( "1".equals(editFlag) ) {
            canEdit = false;
        } else {
            canEdit = true;
        }
    }

    public static boolean isAllowed = false;
    public static boolean isLoaded = false;
    public static final String TAG_LISTS = "tag_lists";
    /**
     * Refilled on each resume by loadGardenContent and handed to the editor; because the fragment
     * instance is reused, the list lives as long as it does.
     */
    private ArrayList<Map> pageContents = new ArrayList<>();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Called after onViewCreated, so every view the callbacks write to already exists. The
        // two requests are started one after another (the pages load on resume). pageUrl,
        // bannerUrl, schoolName and introduction stay null until loadSchoolSite answers, so
        // browse and share do nothing until it has answered.
        loadVisitStats();
        loadSchoolSite();
    }

    //加载访问次数统计
    private void loadVisitStats() {

        // The reply's visitCount object holds maps per period, and only its threeMonth map is
        // read, as in
        // {"visitCount":{"threeMonth":{"visitCount":...,"visitPeopleCount":...,"signupCount":...}}}.
        HttpTask task = new HttpTask(activity, new TypeRequest(userId, schoolId, loginToken, periodType, channelCode, gardenId, pageKey), new HttpCallbacks.ResponseCallback<String>() {
            @Override
            public void onResponse(String result) {
                Map<String, Object> resultMap = JsonUtil.fromJson(result, Map.class);

                try {
                    // On a failed status a toast is shown and the counters keep their earlier
                    // text; a reply of another shape throws inside the try, is printed, and
                    // likewise changes nothing.
                    if (ApiClient.checkStatus(resultMap)) {

                        Map visitCountMap = MapUtils.normalizeMap((Map) resultMap.get("visitCount"));
                        Map recordsMap = MapUtils.normalizeMap((Map) visitCountMap.get("threeMonth"));

                        String visitCount = MapUtils.getString(recordsMap, "visitCount");
                        String visitPeopleCount = MapUtils.getString(recordsMap, "visitPeopleCount");
                        String signupCount = MapUtils.getString(recordsMap, "signupCount");

                        visitCountView.setText(visitCount);
                        // The browse counter shows visitPeopleCount, not visitCount.
                        browseCountView.setText(visitPeopleCount);
                        signUpCountView.setText(signupCount);

                    } else {
                        ToastUtil.show(activity, "获取统计次数失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, true);

        task.start();
    }

    //获取学校首页信息
    private void loadSchoolSite() {

        // Built from the same user, school and login values as the statistics request, without the
        // period.
        HttpTask task = new HttpTask(activity, new SchoolInfoRequest(userId, schoolId, loginToken, channelCode, gardenId, pageKey), new HttpCallbacks.ResponseCallback<String>() {
            @Override
            public void onResponse(String result) {
                Map<String, Object> resultMap = JsonUtil.fromJson(result, Map.class);

                try {
                    if (ApiClient.checkStatus(resultMap)) {

                        // These are kept in fields, not only shown, because the browse tile and
                        // the share listener read pageUrl, bannerUrl, schoolName and introduction
                        // later; aboutUs is only stored.
                        schoolName = MapUtils.getString(resultMap, "schoolName");
                        pageUrl = MapUtils.getString(resultMap, "pageUrl");
                        introduction = MapUtils.getString(resultMap, "kindergartenIntroduction");
                        aboutUs = MapUtils.getString(resultMap, "aboutUS");
                        bannerUrl = MapUtils.getString(resultMap, "banner");

                        gardenNameView.setText(schoolName);
                        gardenInfoView.setText(introduction);
                        // Appending "" always gives the loader a String, so a null bannerUrl
                        // arrives as the text "null".
                        imageLoader.displayImage(bannerUrl+"", gardenImage, imageOptions);

                    } else {
                        ToastUtil.show(activity, "获取学校官网失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, true);

        task.start();
    }

    //获取园艺秀信息
    private void loadGardenContent() {

        // Unlike the two requests above, this task is built without the trailing boolean argument.
        HttpTask task = new HttpTask(activity, new SimpleSchoolRequest(userId, schoolId, loginToken, channelCode, gardenId, pageKey), new HttpCallbacks.ResponseCallback<String>() {
            @Override
            public void onResponse(String result) {
                Map<String, Object> resultMap = JsonUtil.fromJson(result, Map.class);

                try {
                    if (ApiClient.checkStatus(resultMap)) {

                        // Each element of schoolPageContent is one page-content map; the whole
                        // list is what the editor receives.
                        List<Map> contents = MapUtils.normalizeList((List) resultMap.get("schoolPageContent"));

                        // An empty reply leaves none, not an earlier school's pages; clearing first so
                        // entries are not duplicated.
                        pageContents.clear();
                        pageContents.addAll(contents);

                    } else {
                        ToastUtil.show(activity, "获取园艺秀内容失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        task.start();
    }

    /**
     * The Universal Image Loader singleton, taken when the fragment is constructed so it is ready
     * before any reply shows the banner.
     */
    protected com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

    @Override
    public void onClick(View v) {
        // The base class sees every click first; ids not matched below get no further handling
        // here.
        super.onClick(v);
        switch (v.getId()){
            case R.id.ll_edit:
                // The editor opens only when the role allows it and a resume fetch has brought at
                // least one page content; otherwise the tap does nothing.
                if( canEdit && !pageContents.isEmpty()) {
                    Navigator.openEditKindergartenStyle(activity, pageContents);
                }
                break;
            case R.id.ll_times:
                // The times and number tiles both open the same visitor statistics screen.
                Navigator.openVisitorStatistics(activity);
                break;
            case R.id.ll_Number:
                Navigator.openVisitorStatistics(activity);
                break;
            case R.id.ll_signUp:
                Navigator.openConsultationList(activity);
                break;
            case R.id.ll_browse:
                // The website opens only once the school reply has brought its address.
                if (pageUrl != null) {
                    Navigator.openOfficialWebsite(activity, pageUrl);
                }
                break;
            case R.id.ll_share:
                // A new popup is built on each tap, and the field keeps the latest so
                // shareClickListener can dismiss it.
                sharePopup = new SharePopWindow(activity, shareClickListener, popupText, canEdit);
                sharePopup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
        }
    }

    View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup is closed and the window alpha set back to 1.0 before the pageUrl check,
            // so the popup goes away even when nothing is shared.
            sharePopup.dismiss();
            sharePopup.setWindowAlpha(activity, 1.0f);
            // Nothing is shared until the school reply has brought the page address.
            if (pageUrl == null) {
                return;
            }
            // This link, with the banner as thumbnail, is the one Sina, QQ and Qzone receive.
            UMWeb web = new UMWeb(pageUrl);
            web.setThumb(new UMImage(activity, bannerUrl));
            web.setTitle(schoolName);
            web.setDescription(introduction);

            // A view id outside the five share buttons only closes the popup.
            switch (v.getId()) {
                case R.id.share_sina:
                    new ShareAction(activity).setPlatform(SHARE_MEDIA.SINA).withText("说点什么...").withMedia(web).setCallback(shareListener).share();
                    break;
                case R.id.share_wechat:
                    // WeChat and WeChat Moments get a rebuilt link whose thumbnail is the bundled
                    // garden icon instead of the banner address.
                    web = new UMWeb(pageUrl);
                    web.setTitle(schoolName);
                    web.setThumb(new UMImage(activity, R.mipmap.garden_icon));
                    web.setDescription(introduction);
                    new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).withText("贝关怀").withMedia(web).setCallback(shareListener).share();
                    break;
                case R.id.share_wechat_circle:
                    web = new UMWeb(pageUrl);
                    web.setTitle(schoolName);//标题
                    web.setThumb(new UMImage(activity, R.mipmap.garden_icon));
                    web.setDescription(introduction);//描述
                    new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withText("贝关怀").withMedia(web).setCallback(shareListener).share();
                    break;
                case R.id.share_qq:
                    new ShareAction(activity).setPlatform(SHARE_MEDIA.QQ).withText("贝关怀").withMedia(web).setCallback(shareListener).share();
                    break;
                case R.id.share_qqzone:
                    new ShareAction(activity).setPlatform(SHARE_MEDIA.QZONE).withText("贝关怀").withMedia(web).setCallback(shareListener).share();
                    break;
            }
        }
    };

    /**
     * Success, failure and cancel each show a toast; the start of a share does nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            ToastUtil.show(activity, "分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ToastUtil.show(activity, "分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastUtil.show(activity, "取消分享");
        }
    };

    @Override
    public String getPageName() {
        return FRAGMENT_TAG;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing only when this is still the stored instance keeps a newer fragment from being
        // dropped by an older one's destroy; the next getInstance then builds a fresh fragment.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Again on every return, so the editor opens on the pages last saved.
        loadGardenContent();
    }
}
