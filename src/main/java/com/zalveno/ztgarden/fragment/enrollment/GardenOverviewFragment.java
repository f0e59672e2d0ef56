/*
 * Shows a school's enrollment overview: visit, visitor and sign-up totals, the school's name,
 * introduction and banner, and buttons that lead to statistics, the consultation list, the
 * official website, a page editor and a share popup. onActivityCreated starts two requests, one
 * for the counts and one for the school info, and onResume fetches the page content each time.
 * Each callback fills only its own fields and views. The school info callback stores pageUrl,
 * schoolName, introduction and banner, which the website button and the share popup read later, so
 * both do nothing while pageUrl is still null. One instance is kept in a static field from
 * getInstance until onDestroy.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.fragment.TitleBarFragment;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.e.request.SchoolInfoRequest;
import com.zalveno.ztgarden.e.request.SimpleSchoolRequest;
import com.zalveno.ztgarden.e.request.TypeRequest;
import com.zalveno.ztgarden.popwindow.share.SharePopWindow;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.Navigator;
import com.zalveno.ztgarden.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Description: 总览
 */

public class GardenOverviewFragment extends TitleBarFragment {
    private static final String TAG ="ThirtyDaysFragment";
    private static GardenOverviewFragment instance;
    private ImageView ivGarden;
    private TextView txtAllTimes,txtAllBrowse,txtAllSignUp,txtGardenName,txtGardenInfo;
    private LinearLayout llTimes,llNumber,llSignUp,llBrowse,llShare,llEdit;
    private String schoolId,classId,teacherId,teacherCode,teacherRole,teacherToken,pageType = "2",schoolFlag;
    public static boolean showSharePanel = false;
    private String schoolName,pageUrl,introduction,aboutUs,banner;
    private Map schoolMap;
    private SharePopWindow sharePopup;
    String shareText = null;
    private boolean showReadOptions = false;
    public static boolean sharePanelVisible = false;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions imageOptions;
    private static Map cachedMap;
    public static final String TAG_LISTS = "tag_lists";
    private ArrayList<Map>contentList = new ArrayList<>();

    /**
     * Lazily creates the fragment with double-checked locking, so every caller gets the same
     * object until onDestroy resets the field; the lock is taken only while the field is unset.
     */
    public static Fragment getInstance() {
        if (instance == null) {
            synchronized (GardenOverviewFragment.class) {
                if (instance == null) {
                    instance = new GardenOverviewFragment();
                }
            }
        }
        return instance;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request fields come from saved preferences: schoolId from the userId key, classId
        // from the schoolId key with the stored schoolTag appended (0 when none is stored, giving
        // PrefKeys.schoolId + "0"), teacherCode from the mobileSerialNumber key and schoolFlag
        // from the schoolRole key; each string defaults to empty.
        schoolId = helper.getString(PrefKeys.userId, "");
        int schoolTag = helper.getInt(PrefKeys.schoolTag, 0);
        classId = helper.getString(PrefKeys.schoolId+schoolTag,"");
        teacherCode = helper.getString(PrefKeys.mobileSerialNumber,"");
        schoolFlag = helper.getString(PrefKeys.schoolRole,"");
        // A fresh UserInfo2 supplies the other three: teacherId from getId, teacherRole from
        // getToken and teacherToken from getCode, and they go to every request below in those
        // parameter positions.
        UserInfo2 userBean = new UserInfo2();
        teacherId = userBean.getId();
        teacherRole = userBean.getToken();
        teacherToken = userBean.getCode();
        // Banner options: the default photo is shown while loading, for an empty URI and on
        // failure; images are cached in memory and on disk, rotated by their EXIF data, decoded as
        // RGB_565 and drawn with rounded corners of radius 10.
        imageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.mipmap.default_photo)
                .showImageOnLoading(R.mipmap.default_photo).showImageOnFail(R.mipmap.default_photo).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(10)).build();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound here, and onActivityCreated runs after this, so the request callbacks it
        // starts always find these fields set.
        showRightButton(view);
    }

    private void showRightButton(View view) {
        llTimes = (LinearLayout) view.findViewById(R.id.ll_times);
        llNumber = (LinearLayout) view.findViewById(R.id.ll_Number);
        llSignUp = (LinearLayout) view.findViewById(R.id.ll_signUp);
        llBrowse = (LinearLayout) view.findViewById(R.id.ll_browse);
        llShare = (LinearLayout) view.findViewById(R.id.ll_share);
        llEdit = (LinearLayout) view.findViewById(R.id.ll_edit);
        ivGarden = (ImageView) view.findViewById(R.id.iv_garden);
        txtGardenName = (TextView) view.findViewById(R.id.tv_garden_name);
        txtGardenInfo = (TextView) view.findViewById(R.id.tv_garden_info);
        txtAllTimes = (TextView)view.findViewById(R.id.all_times);
        txtAllBrowse = (TextView)view.findViewById(R.id.all_browse_times);
        txtAllSignUp = (TextView)view.findViewById(R.id.all_sign_up);

        // All six rows send their clicks to the onClick override below.
        llTimes.setOnClickListener(this);
        llNumber.setOnClickListener(this);
        llSignUp.setOnClickListener(this);
        llBrowse.setOnClickListener(this);
        llShare.setOnClickListener(this);
        llEdit.setOnClickListener(this);
        // Only a schoolRole of exactly "1" turns the read options off in the share popup, and 编辑
        // with them. Any other value, including the empty default, turns them on.
        if("1".equals(schoolFlag)){
            showReadOptions = false;
        }else{
            showReadOptions = true;
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_all, container, false);
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These are independent requests (the pages load on resume). Each callback writes only
        // its own views and fields, so the order in which they complete does not matter.
        loadVisitCount();
        loadSchoolInfo();
    }

    private void loadVisitCount(){
        // Requests the visit counts with pageType "2". The reply nests the totals as visitCount,
        // then oneMonth, then the keys visitCount, visitPeopleCount and signupCount, and each
        // level passes through normalizeMap before it is read.
        new HttpTask(activity, new TypeRequest(schoolId, classId, teacherId, pageType,teacherRole,
                teacherToken, teacherCode), new HttpCallbacks.ResponseCallback<String>() {
            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(String json) {
                // JsonUtil parses the whole reply as a raw Map, so the casts below rely on its
                // shape.
                Map visitMap = JsonUtil.fromJson(json, Map.class);
                try {
                    // A failing status only shows a toast. A non-map value under visitCount or
                    // oneMonth fails its cast before any counter is set, and the catch only prints
                    // the exception.
                    if (ApiClient.checkStatus(visitMap)) {
                        Map oneMonthMap = (Map)visitMap.get("visitCount");
                        oneMonthMap = MapUtils.normalizeMap(oneMonthMap);
                        Map allMonth = (Map)oneMonthMap.get("oneMonth");
                        allMonth = MapUtils.normalizeMap(allMonth);
                        String vc = MapUtils.getString(allMonth,"visitCount");
                        String vpc = MapUtils.getString(allMonth,"visitPeopleCount");
                        String svc = MapUtils.getString(allMonth,"signupCount");
                        txtAllTimes.setText(vc);
                        txtAllBrowse.setText(vpc);
                        txtAllSignUp.setText(svc);
                    } else {
                        ToastUtil.show(activity, "获取统计次数失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, true).start();
    }

    private void loadSchoolInfo(){
        new HttpTask(activity, new SchoolInfoRequest(schoolId, classId, teacherId, teacherRole,
                teacherToken, teacherCode), new HttpCallbacks.ResponseCallback<String>() {
            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(String json) {

                // The values stored here outlive the callback: pageUrl gates the website button
                // and sharing, and schoolName, introduction and banner fill the shared link card.
                Map schoolMap = JsonUtil.fromJson(json, Map.class);
                try {
                    if (ApiClient.checkStatus(schoolMap)) {
                        schoolName = MapUtils.getString(schoolMap, "schoolName");
                        pageUrl = MapUtils.getString(schoolMap, "pageUrl");
                        introduction = MapUtils.getString(schoolMap, "kindergartenIntroduction");
                        aboutUs = MapUtils.getString(schoolMap, "aboutUS");
                        banner = MapUtils.getString(schoolMap,"banner");
                        txtGardenName.setText(schoolName);
                        txtGardenInfo.setText(introduction);
                        // Prefixing "" makes the argument a String in every case; a null banner
                        // becomes the text "null".
                        imageLoader.displayImage("" + banner, ivGarden, imageOptions);
                    } else {
                        ToastUtil.show(activity, "获取学校官网失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, true).start();
    }

    private void loadGardenContent(){
        // Fetches the list under schoolPageContent into contentList, which the edit button hands
        // to the editor.
        new HttpTask(activity, new SimpleSchoolRequest(schoolId, classId, teacherId, teacherRole,teacherToken,
                teacherCode), new HttpCallbacks.ResponseCallback<String>() {
            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(String json) {
                Map vcMap = JsonUtil.fromJson(json, Map.class);
                try {
                    if (ApiClient.checkStatus(vcMap)) {
                       List<Map> deviceData = (List<Map>)vcMap.get("schoolPageContent");
                        deviceData = MapUtils.normalizeList(deviceData);
                        // An empty list leaves none, not an earlier school's pages.
                        contentList.clear();
                        contentList.addAll(deviceData);
                    } else {
                        ToastUtil.show(activity, "获取园艺秀内容失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each row id leads to one screen; the ll_times and ll_Number rows both open the visitor
        // statistics.
        switch (v.getId()) {
            //编辑按钮
            case R.id.ll_edit:
                // The editor opens only for a role that may edit, once the content request has
                // brought the pages.
                if(showReadOptions && !contentList.isEmpty()){
                    Navigator.openEditKindergartenStyle(activity,contentList);
                }
                break;
            case R.id.ll_times:
                 Navigator.openVisitorStatistics(activity);
                break;
            case R.id.ll_Number:
                Navigator.openVisitorStatistics(activity);
                break;
            case R.id.ll_signUp:
                Navigator.openConsultationList(activity);
                break;
            case R.id.ll_browse:
                // The website opens only once the school info request has brought its address.
                if(pageUrl != null){
                    Navigator.openOfficialWebsite(activity,pageUrl);
                }
                break;

            case R.id.ll_share:
                // A new popup is built on every tap and kept in sharePopup so that
                // shareClickListener can dismiss it; showReadOptions decides whether the popup
                // offers the read options.
                sharePopup = new SharePopWindow(activity, shareClickListener, shareText, showReadOptions);
                // Anchored to the bottom of the window and centred horizontally, with no offset.
                sharePopup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            default:
                break;

        }
    }

    /**
     * Reports how a share ended with a toast for success, failure or cancellation; the start of a
     * share shows nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtil.show(activity, "分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.show(activity, "分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.show(activity, "取消分享");
        }
    };

    /**
     * Handles taps inside the share popup. It relies on sharePopup being set, which holds because
     * the only popup given this listener is the one onClick has just stored there.
     */
    View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        @SuppressWarnings("deprecation")
        public void onClick(View v) {
            sharePopup.dismiss();
            // Sets the activity window alpha back to 1.0, fully opaque, once the popup is closed.
            sharePopup.setWindowAlpha(activity, 1.0f);
            // Nothing is shared until the school info request has brought the page address.
            if (pageUrl == null) {
                return;
            }
            // QQ, QZone and Sina share this card with the banner as its thumbnail; the two WeChat
            // cases build their own card with the app's garden icon as the thumbnail.
            UMWeb web = new UMWeb(pageUrl);
            web.setThumb(new UMImage(activity, banner));
            web.setTitle(schoolName);
            web.setDescription(introduction);
                switch (v.getId()) {
                //QQ
                case R.id.share_qq:
                    new ShareAction(activity).setPlatform(SHARE_MEDIA.QQ)
                            .withText("贝关怀").withMedia(web).setCallback(shareListener)
                            .share();
                    break;
                //QQ空间
                case R.id.share_qqzone:
                    new ShareAction(activity).setPlatform(SHARE_MEDIA.QZONE)
                            .withText("贝关怀").withMedia(web).setCallback(shareListener)
                            .share();
                    break;
                //微信
                case R.id.share_wechat:
                    UMWeb webWX = new UMWeb(pageUrl);
                    webWX.setTitle(schoolName);
                    webWX.setThumb(new UMImage(activity, R.mipmap.garden_icon));
                    webWX.setDescription(introduction);
                    new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)
                            .withText("贝关怀").withMedia(webWX).setCallback(shareListener).share();
                    break;

                case R.id.share_wechat_circle:
                    UMWeb circle = new UMWeb(pageUrl);
                    circle.setTitle(schoolName);
                    circle.setThumb(new UMImage(activity, R.mipmap.garden_icon));
                    circle.setDescription(introduction);
                    new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .withText("贝关怀").withMedia(circle).setCallback(shareListener)
                            .share();
                    break;
                //新浪
                case R.id.share_sina:
                    // Sina gets a different fixed text from the other platforms.
                    new ShareAction(activity).setPlatform(SHARE_MEDIA.SINA)
                            .withText("说点什么...").withMedia(web).setCallback(shareListener)
                            .share();
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static field only while it still points at this object, so a newer fragment
        // created by getInstance is not dropped.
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
