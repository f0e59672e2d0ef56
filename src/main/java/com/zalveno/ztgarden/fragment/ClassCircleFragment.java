/*
 * Shows one school class's feed as a paged pull-to-refresh list, with a header holding a cover
 * image, an avatar and an unread-count label, and a title whose pull-down arrow opens a class
 * picker. onCreate reads the user, school and class selection from preferences and
 * MainActivity.schoolList. onActivityCreated loads page 1. onRefresh and onLoadMore move pageIndex
 * before calling loadClassCircle, which replaces or appends to contentList, the list the adapter
 * shows. Broadcast receivers are registered in onAttach and unregistered in onDetach; they either
 * patch one contentList entry by its ContentID or reload page 1 when the class or school changes.
 * A publish dialog offers an article, a photo, an album pick or a short video, each gated by
 * runtime permissions, and photo and album results return through onActivityResult.
 */
package com.zalveno.ztgarden.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.activity.MainActivity;
import com.zalveno.ztgarden.activity.PhotoListActivity;
import com.zalveno.ztgarden.activity.ShareActivity;
import com.zalveno.ztgarden.activity.VideoListActivity;
import com.zalveno.ztgarden.adapter.ClassCircleAdapter;
import com.zalveno.ztgarden.fragment.recipefragment.model.RefreshEvent;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.net.request.ClassCircleListRequest;
import com.zalveno.ztgarden.net.request.RedDotRequest;
import com.zalveno.ztgarden.popwindow.PopupDialog;
import com.zalveno.ztgarden.popwindow.PopupItem;
import com.zalveno.ztgarden.popwindow.publish.PublishDialog;
import com.zalveno.ztgarden.util.BitmapUtil;
import com.zalveno.ztgarden.util.DateUtil;
import com.zalveno.ztgarden.util.EventBusUtil;
import com.zalveno.ztgarden.util.ImageUtil;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.Navigator;
import com.zalveno.ztgarden.util.ToastUtil;
import com.zalveno.ztgarden.videorecording.SendSmallVideoActivity;
import com.zalveno.ztgarden.view.PullDownPopupWindow;
import com.zalveno.ztgarden.view.XListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mabeijianxi.camera.MediaRecorderActivity;
import mabeijianxi.camera.model.AutoVBRMode;
import mabeijianxi.camera.model.MediaRecorderConfig;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Request credentials copied in onCreate are reused by every request. Only changeSchoolReceiver
 * refreshes schoolId afterwards, and only the two change receivers refresh classId.
 */
@SuppressLint("NewApi")
public class ClassCircleFragment extends TitleBarFragment implements
        View.OnClickListener, XListView.XListViewListener {
    private static final int PERMISSION_REQUEST_CODE = 124;
    public static final String TAG = "ClassCircleFragment";
    /**
     * Request codes for startActivityForResult; onActivityResult switches on them to choose
     * between the album path and the camera path.
     */
    private static final int REQUEST_ALBUM_CODE = 5;
    private static final int REQUEST_CAMERA_CODE = 6;
    /**
     * The stub can be inflated only once, so emptyView stays null until showEmptyView or
     * hideEmptyView first inflates it and is then reused; onViewCreated resets it to null for each
     * new view hierarchy.
     */
    private ViewStub emptyViewStub;
    private View emptyView;
    private PublishDialog publishDialog;
    private ProgressDialog progressDialog;
    /**
     * Kept so the class-change and school-change receivers can rebuild the title after the view
     * exists.
     */
    View rootView;
    private ImageView pullDownButton;
    private LinearLayout headerLayout;
    private ImageView headerBackground;
    private ImageView headerAvatar;
    private ImageButton titleBarRightButton;
    private TextView aboutMeText;
    /**
     * Both option sets are built in onViewCreated and reused by onActivityCreated and
     * headIconReceiver, which must run after it.
     */
    private DisplayImageOptions coverOptions;
    private DisplayImageOptions avatarOptions;
    private XListView listView;
    private ClassCircleAdapter adapter;
    private String userAccount;
    private String schoolId;
    private String classId;
    private String appKey;
    private String sessionId;
    private String deviceId;
    private String authToken;
    private String roleType;
    private String className;
    private String moduleName;

    /**
     * Sets the empty-state message only on first inflation, because later calls reuse the already
     * inflated view; then swaps visibility so the list and the empty view are never shown
     * together.
     */
    private void showEmptyView()
    {
        if (emptyView == null)
        {
            emptyView = emptyViewStub.inflate();
            TextView textView = (TextView)emptyView.findViewById(R.id.empty_text);
            textView.setText("当前班级圈暂无内容，快去发布吧！");
        }
        emptyView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }
    
    /**
     * Inflates the stub if needed so emptyView is non-null before hiding it; in that path the
     * message text is not set, since only showEmptyView writes it.
     */
    private void hideEmptyView()
    {
        if (emptyView == null)
        {
            emptyView = emptyViewStub.inflate();
        }
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }
    
    @Override
    @SuppressLint("NewApi")
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        IntentFilter filter = new IntentFilter();
        filter.addAction("zan.class.fragment");
        activity.registerReceiver(zanReceiver, filter);
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("quxiaozan.class.fragment");
        activity.registerReceiver(cancelZanReceiver, filter2);
        IntentFilter filter3 = new IntentFilter();
        filter3.addAction("refresh.class.fragment");
        activity.registerReceiver(refreshReceiver, filter3);
        IntentFilter filter4 = new IntentFilter();
        filter4.addAction("zanStr.class.fragment");
        activity.registerReceiver(zanStringReceiver, filter4);
        IntentFilter filter5 = new IntentFilter();
        filter5.addAction("comment.class.fragment");
        activity.registerReceiver(commentReceiver, filter5);
        IntentFilter filter6 = new IntentFilter();
        filter6.addAction("deletecomment.class.fragment");
        activity.registerReceiver(deleteCommentReceiver, filter6);
        IntentFilter filter7 = new IntentFilter();
        filter7.addAction("shieldingcomment.class.fragment");
        activity.registerReceiver(shieldCommentReceiver, filter7);
        IntentFilter filter8 = new IntentFilter();
        filter8.addAction("shielding.class.fragment");
        activity.registerReceiver(shieldReceiver, filter8);
        IntentFilter filter9 = new IntentFilter();
        filter9.addAction("quxiaoshielding.class.fragment");
        activity.registerReceiver(cancelShieldReceiver, filter9);
        IntentFilter filter10 = new IntentFilter();
        filter10.addAction("change.class.classcirclefragment");
        activity.registerReceiver(changeClassReceiver, filter10);
        IntentFilter filter11 = new IntentFilter();
        filter11.addAction("zhuanfa.class.fragment");
        activity.registerReceiver(forwardReceiver, filter11);
        IntentFilter filter12 = new IntentFilter();
        filter12.addAction("refresh.fragment.classcircleFragment");
        activity.registerReceiver(headIconReceiver, filter12);
        IntentFilter filter13 = new IntentFilter();
        filter13.addAction("change.school.kidfragment");
        activity.registerReceiver(changeSchoolReceiver, filter13);
        EventBusUtil.register(this);
    }
    
    @Override
    public String getPageName() {
        return TAG;
    }

    /**
     * Universal Image Loader's shared singleton, which handles header cover and avatar loading
     * with memory and disk caching.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_class, container, false);
    }

    /**
     * Classes of the currently selected school, taken from MainActivity.schoolList; the pull-down
     * popup receives this list and the change receivers index into it.
     */
    private List<Map> classList;
    /**
     * Read from the schoolRole preference; the value "1" hides the publish button in
     * onViewCreated.
     */
    private String shareFlag;

    /**
     * The school index picks both the preference key and the schoolList entry: with index 2 the
     * key is PrefKeys.schoolId followed by "2" and the classes come from schoolList.get(2). An
     * index outside schoolList or classList throws here with no catch. moduleName is null when the
     * host intent has no "module" extra, and it is later passed to the video recorder as is.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userAccount = helper.getString(PrefKeys.userId, "");
        int schoolIndex = helper.getInt(PrefKeys.schoolTag, 0);
        schoolId = helper.getString(PrefKeys.schoolId + schoolIndex, "");
        roleType = helper.getString(PrefKeys.mobileSerialNumber, "");
        shareFlag = helper.getString(PrefKeys.schoolRole, "");
        UserInfo2 info = new UserInfo2();
        appKey = info.getAppKey();
        sessionId = info.getSessionId();
        deviceId = info.getDeviceId();
        authToken = info.getAuthToken();
        moduleName = getActivity().getIntent().getStringExtra("module");
        classList = (List<Map>) MainActivity.schoolList.get(schoolIndex).get(
                "classlist");
        int classIndex = helper.getInt(PrefKeys.classTag, 0);
        classId = MapUtils.getString(classList.get(classIndex), "classID");
        className = MapUtils.getString(classList.get(classIndex), "className");
    }

    private static ClassCircleFragment instance;

    /**
     * Lazily creates one shared instance using double-checked locking on the class object;
     * onDestroy clears it only when the destroyed fragment is that instance, so a second fragment
     * created by other means does not wipe it.
     */
    public static ClassCircleFragment getInstance() {
        if (instance == null) {
            synchronized (ClassCircleFragment.class) {
                if (instance == null) {
                    instance = new ClassCircleFragment();
                }
            }
        }
        return instance;
    }

    @Override
    public void onDestroy() {
        // Dropping the cached publish dialog makes showSharePopup build a fresh one with fresh
        // listeners if the fragment is used again.
        super.onDestroy();
        if (publishDialog != null) {
            publishDialog = null;
        }
        EventBusUtil.unregister(this);
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Runs on the main thread because it touches a view; the module "showclass" (the same value
     * ShareActivity is started with) shows the about-me label, this fragment's TAG hides it, and
     * any other module leaves it unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        if ("showclass".equals(event.getModule())) {
            aboutMeText.setVisibility(View.VISIBLE);
        } else if (TAG.equals(event.getModule())) {
            aboutMeText.setVisibility(View.GONE);
        }

    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showTitleTextWithPullDown(view, className
                + getResources().getString(R.string.ClassCircle));
        showRightAction(view);
        titleBarRightButton = (ImageButton) view.findViewById(R.id.title_bar_right);
        // Only the exact string "1" hides the publish button; an empty or missing role leaves it
        // visible.
        if ("1".equals(shareFlag))
        {
            titleBarRightButton.setVisibility(View.GONE);
        } else 
        {
            titleBarRightButton.setVisibility(View.VISIBLE);
        }
        titleBarRightButton.setOnClickListener(this);
        pullDownButton = (ImageView)view.findViewById(R.id.title_bar_pull_down);
        pullDownButton.setOnClickListener(this);
        listView = (XListView) view.findViewById(R.id.xv_class);
        adapter = new ClassCircleAdapter(activity);
        listView.setAdapter(adapter);
        headerLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.fragment_class_menu, null);
        headerBackground = (ImageView) headerLayout.findViewById(R.id.iv_class_bg);
        headerBackground.setOnClickListener(this);
        headerAvatar = (ImageView) headerLayout.findViewById(R.id.iv_mine_touxiang);
        aboutMeText = (TextView) headerLayout.findViewById(R.id.tv_about_me);
        aboutMeText.setOnClickListener(this);
        listView.addHeaderView(headerLayout);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(false);
        emptyViewStub = (ViewStub) view.findViewById(R.id.emptyView);
        // A new view hierarchy brings a new, uninflated stub, so the old empty view reference must
        // be dropped or the show and hide helpers would act on the previous layout.
        emptyView = null;
        // The cover uses a corner radius of 0, meaning square corners, and the avatar a radius of
        // 90. Both use RGB_565 to halve bitmap memory and fall back to a placeholder while
        // loading, on an empty URI and on failure.
        coverOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.myinfo_bg)
            .showImageForEmptyUri(R.mipmap.myinfo_bg)
            .showImageOnFail(R.mipmap.myinfo_bg)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(0))
            .build();
        avatarOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.head_man)
            .showImageForEmptyUri(R.mipmap.head_man)
            .showImageOnFail(R.mipmap.head_man)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(90))
            .build();
        rootView = view;
    }
    
    @Override
    public void onResume() {
        // Refreshes the unread count on every resume so it reflects activity done in other
        // screens; authToken is passed in as the userType argument of loadUnreadCount.
        super.onResume();
        loadUnreadCount(authToken);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onViewCreated, so the header views and options exist. The cover URL and the
        // avatar URL (read from the PrefKeys.phone key) come from cached preferences, and then the
        // first page is requested with pageIndex still at its initial 1.
        super.onActivityCreated(savedInstanceState);
        imageLoader.displayImage(helper.getString(PrefKeys.classCircleCover, ""), headerBackground, coverOptions);
        imageLoader.displayImage(helper.getString(PrefKeys.phone, ""), headerAvatar, avatarOptions);
        loadClassCircle();
    }

    /**
     * Backing list shared by reference with the adapter through setData. Receivers edit entries in
     * place, so the list must keep the same object for the adapter to see their changes.
     */
    private ArrayList<Map> contentList = new ArrayList<Map>();
    /**
     * Pages are 1-based and hold up to 10 entries; onRefresh resets the index to 1 and onLoadMore
     * increments it before each request.
     */
    private int pageSize = 10;
    private int pageIndex = 1;
    private void loadClassCircle() {
        // The page is captured at request time so the response knows which page it answers, even
        // if a refresh or another load-more changes pageIndex while the request is in flight.
        final int requestPage = pageIndex;
        new HttpTask(activity, new ClassCircleListRequest(userAccount, schoolId,
                classId, appKey, requestPage, pageSize, sessionId, deviceId, authToken,
                roleType), new HttpCallbacks.ResponseCallback<String>() {
            
            @Override
            public void onResponse(String result) {
                Map map = JsonUtil.fromJson(result, Map.class);
                // The raw status is read before the success check so a failed response can be
                // split into the "-11" login-elsewhere case and a generic failure.
                String status = MapUtils.getString(map, "status");
                try {
                if (ApiClient.checkStatus(map))
                {
                    List<Map> dataList = MapUtils.normalizeList((List) map.get("data"));
                    // A non-empty page 1 replaces everything and a later page appends, so after
                    // pages 1 and 2 with 10 entries each the list holds 20. An empty page leaves
                    // contentList unchanged.
                    if (dataList.size() > 0)
                    {
                        if (requestPage == 1)
                        {
                            contentList.clear();
                            contentList.addAll(dataList);
                        } else 
                        {
                            contentList.addAll(dataList);
                        }
                        // Load-more is switched on only once a page actually returned data, which
                        // makes the footer appear only when there is something to extend.
                        listView.setPullLoadEnable(true);
                        listView.setPullRefreshEnable(true);
                        adapter.setData(contentList);
                        // Only hides the empty view if it was already inflated, which avoids
                        // inflating the stub when the feed was never empty.
                        if (emptyView != null) {
                            hideEmptyView();
                        }
                    } else 
                    {
                        // On an empty page load-more is disabled and the empty view is shown. For
                        // pages after the first, the branch below then calls hideEmptyView: an
                        // empty page 3 shows the empty view and hides it again at once, leaving
                        // the earlier entries visible with load-more off.
                        listView.setPullLoadEnable(false);
                        showEmptyView();
                    }
                    // Page 1 invalidates the whole adapter and closes the pull-down header, while
                    // later pages only notify a change and close the load-more footer.
                    if (requestPage == 1)
                    {
                        adapter.notifyDataSetInvalidated();
                        listView.stopRefresh();
                    } else
                    {
                        adapter.notifyDataSetChanged();
                        listView.stopLoadMore();
                        hideEmptyView();
                    }
                    // Stamps the header with the current time for the "last refreshed" label.
                    String nowDate = DateUtil.getCurrentTime();
                    listView.setRefreshTime(nowDate);
                } else if ("-11".equals(status))
                    {
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        if (requestPage > 1 && pageIndex == requestPage) {
                            pageIndex--;
                        }
                        Navigator.showLoginElsewhereWarning(activity, map);
                    }else
                    {
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        if (requestPage > 1 && pageIndex == requestPage) {
                            pageIndex--;
                        }
                        ToastUtil.show(activity, "获取班级圈列表失败，请重新获取！");
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                
            }
        }, true).start();
    }
    
    /**
     * Reads data, then red_dotBean, then unread_num from the response and appends that value to
     * the about-me label's prefix; on a failed status or an exception the label keeps its previous
     * text.
     */
    private void loadUnreadCount(String userType)
    {
        new HttpTask(activity, new RedDotRequest(sessionId,
                deviceId, appKey, userAccount, schoolId, userType, roleType),
                new HttpCallbacks.ResponseCallback<String>() {

                    @Override
                    public void onResponse(String result) {
                        Map map = JsonUtil.fromJson(result, Map.class);
                        try
                        {
                        if (ApiClient.checkStatus(map))
                        {
                            Map dataMap = MapUtils.normalizeMap((Map)map.get("data"));
                            dataMap = MapUtils.normalizeMap((Map)dataMap.get("red_dotBean"));
                            String unread = MapUtils.getString(dataMap, "unread_num");
                            aboutMeText.setText("与我相关 " + unread);
                        }
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }).start();
    }
    
    /**
     * Dispatches on the clicked view's id. The header background also has this listener but
     * matches no case, so its clicks fall into default and do nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_bar_right:
            showSharePopup();
            break;
        case R.id.title_bar_pull_down:
            // The popup gets the current classList and a source tag; a class chosen there is
            // expected to reach changeClassReceiver through its action string.
            new PullDownPopupWindow(activity, pullDownButton, classList, "class-classcircle");
            break;
        case R.id.tv_about_me:
            Navigator.openRelatedToMe(activity);
            break;
        default:
            break;
        }

    }

    /**
     * The dialog and its four listeners are built only on first use and reused after that. Each
     * listener dismisses the dialog whether it started an action or only asked for permissions, so
     * after a permission prompt the user has to open the dialog again.
     */
    public void showSharePopup() {
        if (publishDialog == null)
        {
            publishDialog = new PublishDialog(activity);
            publishDialog.setArticleClickListener(new View.OnClickListener() {
               
                @Override
                @AfterPermissionGranted(PERMISSION_REQUEST_CODE)
                public void onClick(View v) {
                    // Uses the module "showclass", the same value onEvent matches to show the
                    // about-me label.
                    Intent intent = new Intent(activity, ShareActivity.class);
                    intent.putExtra("module", "showclass");
                    startActivity(intent);
                    publishDialog.dismiss();
                }
            });
            
            publishDialog.setMiniBlogClickListener(new View.OnClickListener() {
                @AfterPermissionGranted(PERMISSION_REQUEST_CODE)
                public void onClick(View v) {
                    // Taking a photo needs both camera and external-write permission, because
                    // takePhoto writes the capture into a file under external storage.
                    String[] perms = new String[]
                    { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE };
                    if (EasyPermissions.hasPermissions(getActivity(), perms))
                        {
                            takePhoto();
                    } else {
                        EasyPermissions.requestPermissions(getActivity(),
                                getString(R.string.camera_write),
                                PERMISSION_REQUEST_CODE, perms);
                    }

                    publishDialog.dismiss();
                   
                }
            });
            
            publishDialog.setLetterClickListener(new View.OnClickListener() {
                @AfterPermissionGranted(PERMISSION_REQUEST_CODE)
                public void onClick(View v) {
                    // Picking from the album needs only read permission. The static
                    // BitmapUtil.fromAlbum flag is set before launch so the picker can see where
                    // it was opened from, and the result returns with REQUEST_ALBUM_CODE.
                    String[] perms = new String[]
                    { Manifest.permission.READ_EXTERNAL_STORAGE};
                    if (EasyPermissions.hasPermissions(getActivity(), perms))
                    {
                        Intent intent = new Intent(getActivity(),
                                PhotoListActivity.class);
                        BitmapUtil.fromAlbum = true;
                        startActivityForResult(intent, REQUEST_ALBUM_CODE);
                    } else {
                        EasyPermissions.requestPermissions(getActivity(),
                                getString(R.string.camera_write),
                                PERMISSION_REQUEST_CODE, perms);
                    }

                    publishDialog.dismiss();
                }
            });
            
            publishDialog.setPhotoClickListener(new View.OnClickListener() {
                @AfterPermissionGranted(PERMISSION_REQUEST_CODE)
                public void onClick(View v) {
                    String[] perms = new String[]
                    { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE };
                    if (Camera.getNumberOfCameras() == 0) {
                        // 不能录像的手机：选一个本机视频发布
                        startActivity(new Intent(getActivity(), VideoListActivity.class));
                    } else if (EasyPermissions.hasPermissions(getActivity(), perms))
                    {
                        // Records 480x360 clips lasting between 3000 and 10000 ms at 8 to 20
                        // frames per second, with automatic variable bitrate for both H.264
                        // compression and the media bitrate. moduleName is passed on to the
                        // recorder together with the send activity's class name.
                        MediaRecorderConfig config = new MediaRecorderConfig.Buidler()
                          .doH264Compress(new AutoVBRMode())
                          .setMediaBitrateConfig(new AutoVBRMode())
                          .smallVideoWidth(480)
                          .smallVideoHeight(360)
                          .recordTimeMax(10 * 1000)
                          .maxFrameRate(20)
                          .minFrameRate(8)
                          .captureThumbnailsTime(1)
                          .recordTimeMin(3 * 1000)
                          .build();
                        MediaRecorderActivity.goSmallVideoRecorder(getActivity(), SendSmallVideoActivity.class.getName(), moduleName, config);
                    } else {
                        EasyPermissions.requestPermissions(getActivity(),
                                getString(R.string.camera_write),
                                PERMISSION_REQUEST_CODE, perms);
                    }

                    publishDialog.dismiss();
                }
            });
        }
        publishDialog.show();
    }
    
    /**
     * Builds a bottom popup with the same three capture choices plus a cancel item, using the same
     * permission checks. Unlike the publish dialog, its video item has no branch for devices
     * without a camera.
     */
    public void showRightButton(View v) {
        new PopupDialog.PopupBuilder(activity)
                .setStyle(PopupDialog.PopupStyle.PopUp)
                .addItem(new PopupItem(getResources().getString(
                        R.string.pop_takePhoto), PopupItem.ItemType.Normal, new PopupItem.ItemClickListener() {

                    @AfterPermissionGranted(PERMISSION_REQUEST_CODE)
                    public void onClick() {
                        String[] perms = new String[]
                            { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE };
                        if (EasyPermissions.hasPermissions(getActivity(), perms))
                        {
                            takePhoto();
                        } else {
                            EasyPermissions.requestPermissions(getActivity(),
                                    getString(R.string.camera_write),
                                    PERMISSION_REQUEST_CODE, perms);
                        }
                       
                    }

                })).addItem(new PopupItem(getResources()
                        .getString(R.string.pop_album),
                        PopupItem.ItemType.Normal, new PopupItem.ItemClickListener() {

                            @AfterPermissionGranted(PERMISSION_REQUEST_CODE)
                            public void onClick() {
                            	String[] perms = new String[]
                            		    { Manifest.permission.READ_EXTERNAL_STORAGE };
                                if (EasyPermissions.hasPermissions(getActivity(), perms))
                                {
                                    Intent intent = new Intent(getActivity(),
                                            PhotoListActivity.class);
                                    BitmapUtil.fromAlbum = true;
                                    startActivityForResult(intent,
                                            REQUEST_ALBUM_CODE);
                                } else
                                {
                                    EasyPermissions.requestPermissions(getActivity(),
                                            getString(R.string.camera_write),
                                            PERMISSION_REQUEST_CODE, perms);
                                }
                                
                            }
                        })).addItem(new PopupItem(getResources().getString(R.string.pop_video), PopupItem.ItemType.Normal, new PopupItem.ItemClickListener() {
                            
                            @AfterPermissionGranted(PERMISSION_REQUEST_CODE)
                            public void onClick() {
                                String[] perms = new String[]
                                    { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE };
                                if (EasyPermissions.hasPermissions(getActivity(), perms))
                                {
                                    MediaRecorderConfig config = new MediaRecorderConfig.Buidler()
                                      .doH264Compress(new AutoVBRMode())
                                      .setMediaBitrateConfig(new AutoVBRMode())
                                      .smallVideoWidth(480)
                                      .smallVideoHeight(360)
                                      .recordTimeMax(10 * 1000)
                                      .maxFrameRate(20)
                                      .minFrameRate(8)
                                      .captureThumbnailsTime(1)
                                      .recordTimeMin(3 * 1000)
                                      .build();
                                    MediaRecorderActivity.goSmallVideoRecorder(getActivity(), SendSmallVideoActivity.class.getName(), moduleName, config);
                                } else {
                                    EasyPermissions.requestPermissions(getActivity(),
                                            getString(R.string.camera_write),
                                            PERMISSION_REQUEST_CODE, perms);
                                }
                                
                                
                            }
                        }))
                .addItem(
                        new PopupItem(getResources().getString(
                                R.string.pop_cancle),
                                PopupItem.ItemType.Cancel)).build()
                .show();
    }
    
    /**
     * The album bitmap is first JPEG-encoded at quality 100 into imageBytes, then replaced by the
     * ImageUtil.compressBitmap result with the argument 20.
     */
    private Bitmap bitmap;
    private byte[] imageBytes;
    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        
        // A cancelled result skips all handling, including the super call, so nothing is added to
        // the selected paths and no share screen opens.
        if (resultCode != Activity.RESULT_CANCELED)
        {
            switch (requestCode)
            {
                case REQUEST_ALBUM_CODE:
                    // Expects the result intent to carry a Bitmap under "data"; a null intent,
                    // null extras or a missing bitmap throws, since nothing here catches it.
                    Bundle bundle = data.getExtras();
                    bitmap = (Bitmap) bundle.get("data");// 获取交换的数据
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    imageBytes = baos.toByteArray();
                    bitmap = ImageUtil.compressBitmap(bitmap, 20);
                    break;
                case REQUEST_CAMERA_CODE:
                    // The photo is added and rescaled only while fewer than 30 paths are selected
                    // and the result is OK. Any non-cancelled result still opens the share screen
                    // below, even when the cap is reached.
                    if (BitmapUtil.selectedPaths.size() < 30) {
                        if (resultCode == Activity.RESULT_OK) {
                            BitmapUtil.selectedPaths.add(currentPhotoPath);
                            // First pass decodes only the bounds to get the width without
                            // allocating pixels, then the flag is cleared so the second pass
                            // decodes real pixels.
                            BitmapFactory.Options opts = new BitmapFactory.Options();
                            opts.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(currentPhotoPath, opts);
                            opts.inJustDecodeBounds = false;
                            float picWidth = opts.outWidth;
                            float picHeight = opts.outHeight;
                            int maxSize = 1080;
                            int be = 1;
                            // The sample size is the truncated width over 1080, plus one, once the
                            // width exceeds 1080. A 4000 px width gives 3 + 1 = 4, decoded to
                            // about 1000 px; 2160 px gives 3, about 720 px; 1080 px or less stays
                            // at 1. Height is not considered.
                            if (picWidth > maxSize) {
                                be = (int)(opts.outWidth / (float)maxSize);
                                be++;
                            }
                            if (be <= 0)
                                be = 1;
                            opts.inSampleSize = be;
                            Bitmap photo = BitmapFactory.decodeFile(currentPhotoPath, opts);
                            // The downsampled image overwrites the original file at quality
                            // PrefKeys.defaultValue. The stream is opened only when decoding
                            // produced a bitmap, so a failed decode leaves the file untouched.
                            FileOutputStream fos = null;
                            try {
                                if (photo != null)
                                {
                                    fos = new FileOutputStream(currentPhotoPath);
                                }
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            if (photo != null)
                            {
                                photo.compress(Bitmap.CompressFormat.JPEG,
                                        PrefKeys.defaultValue, fos);
                            }
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // The module "showclass" lets the share screen and onEvent treat the post as
                    // coming from this feed.
                    Intent intent = new Intent(activity, ShareActivity.class);
                    intent.putExtra("module", "showclass");
                    startActivity(intent);
                    break;
                default:
                    break;
            }
            // The super call is reached only for non-cancelled results.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Set by takePhoto and read back in onActivityResult, so the camera result is tied to the last
     * file this instance created.
     */
    private String currentPhotoPath = "";
    private Uri photoUri;

    @SuppressLint("NewApi")
    public void takePhoto() {
        File storageDir = new File(Environment.getExternalStorageDirectory(),
                "images");
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        File imgFile;
        imgFile = new File(storageDir, String.valueOf(System.currentTimeMillis()) + ".jpg");
        currentPhotoPath = imgFile.getPath();
        photoUri = FileProvider.getUriForFile(getActivity(),
                "com.zalveno.ztgarden.fileprovider", imgFile);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Write access to the content URI is granted in one of three ways: from API 21 the flag
        // alone is added, on API 16 to 20 the URI is also put into ClipData so the flag covers it,
        // and below 16 every activity able to handle the intent gets an explicit grant.
        if (Build.VERSION.SDK_INT >= 21) {
            cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else if (Build.VERSION.SDK_INT >= 16) {
            cameraIntent.setClipData(ClipData.newUri(getActivity()
                    .getContentResolver(), "A photo", photoUri));
            cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            List<ResolveInfo> resInfoList = getActivity()
                    .getPackageManager()
                    .queryIntentActivities(cameraIntent,
                            PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                getActivity().grantUriPermission(packageName, photoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }
        // The camera writes the full-size image to the provider URI instead of returning a
        // thumbnail, and the result comes back with REQUEST_CAMERA_CODE.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(cameraIntent, REQUEST_CAMERA_CODE);
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadClassCircle();
    }

    @Override
    public void onLoadMore() {
        pageIndex++;
        loadClassCircle();
    }

    @SuppressLint("NewApi")
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        getActivity().unregisterReceiver(zanReceiver);
        getActivity().unregisterReceiver(cancelZanReceiver);
        getActivity().unregisterReceiver(refreshReceiver);
        getActivity().unregisterReceiver(zanStringReceiver);
        getActivity().unregisterReceiver(commentReceiver);
        getActivity().unregisterReceiver(deleteCommentReceiver);
        getActivity().unregisterReceiver(shieldCommentReceiver);
        getActivity().unregisterReceiver(shieldReceiver);
        getActivity().unregisterReceiver(cancelShieldReceiver);
        getActivity().unregisterReceiver(changeClassReceiver);
        getActivity().unregisterReceiver(forwardReceiver);
        getActivity().unregisterReceiver(headIconReceiver);
        getActivity().unregisterReceiver(changeSchoolReceiver);
        super.onDetach();
    }

    /**
     * Finds the first entry with a matching ContentID and adds one to both isZan and Zan, so "0"
     * and "4" become "1" and "5". Removing and reinserting at the same index keeps the entry's
     * position. An unknown id changes nothing, and a missing key or a non-numeric count throws and
     * is only printed.
     */
    private BroadcastReceiver zanReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try
            {
            String contentId = intent.getExtras().getString("contentid");
            for (int i = 0; i < contentList.size(); i++) {
                Map map = contentList.get(i);
                if (map.get("ContentID").equals(contentId)) {
                    int isZan = Integer.parseInt(MapUtils.getString(map,
                            "isZan"));
                    int zanCount = Integer.parseInt(MapUtils.getString(map,
                            "Zan"));
                    contentList.remove(i);
                    map.put("isZan", "" + (isZan + 1));
                    map.put("Zan", "" + (zanCount + 1));
                    contentList.add(i, map);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };
    
    
    /**
     * Matches the same way, sets isZan to "0" and takes one from Zan, so "5" becomes "4".
     */
    private BroadcastReceiver cancelZanReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
            String contentId = intent.getExtras().getString("contentid");
            for (int i = 0; i < contentList.size(); i++) {
                Map map = contentList.get(i);
                if (map.get("ContentID").equals(contentId)) {
                    int zanCount = Integer.parseInt(MapUtils.getString(map,
                            "Zan"));
                    contentList.remove(i);
                    map.put("isZan", "0");
                    map.put("Zan", "" + (zanCount - 1));
                    contentList.add(i, map);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };
    
    /**
     * Reloads page 1 only when the "share" extra is exactly "refresh"; any other broadcast on this
     * action is ignored.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String share = intent.getStringExtra("share");
            if (share != null && share.equals("refresh"))
            {
                pageIndex = 1;
                loadClassCircle();
            }
        }
    };
    
    private String cachedValue;
    /**
     * Replaces only the matching entry's zanStr text with the "zanString" extra and leaves the
     * counts alone.
     */
    private BroadcastReceiver zanStringReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try
            {
            String contentId = intent.getExtras().getString("contentid");
            String zanString = intent.getExtras().getString("zanString");
            for (int i = 0; i < contentList.size(); i++) {
                Map map = contentList.get(i);
                if (map.get("ContentID").equals(contentId)) {
                    contentList.remove(i);
                    map.put("zanStr", zanString);
                    contentList.add(i, map);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };
    
    /**
     * Adds one to isComment and Comment and replaces the entry's comment list with the serialized
     * "mapList" extra, so the adapter shows the sender's full updated list.
     */
    private BroadcastReceiver commentReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try
            {
            String contentId = intent.getExtras().getString(
                    "contentid");
            List<Map> commentList = (List<Map>) intent.getSerializableExtra("mapList");
            for (int i = 0; i < contentList.size(); i++) {
                Map map = contentList.get(i);
                if (map.get("ContentID").equals(contentId)) {
                    int isComment = Integer.parseInt(MapUtils.getString(map,
                            "isComment"));
                    int commentCount = Integer.parseInt(MapUtils.getString(map,
                            "Comment"));
                    contentList.remove(i);
                    map.put("isComment", "" + (isComment + 1));
                    map.put("Comment", "" + (commentCount + 1));
                    map.put("commentList", commentList);
                    contentList.add(i, map);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };
    /**
     * Sets isComment to the "isComment" extra as sent; if that extra is absent, the concatenation
     * stores the text "null". It then takes one from Comment and replaces the comment list with
     * "mapList".
     */
    private BroadcastReceiver deleteCommentReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try
            {
            String contentId = intent.getExtras().getString(
                    "contentid");
            String isComment = intent.getExtras().getString("isComment");
            List<Map> commentList = (List<Map>) intent.getSerializableExtra("mapList");
            for (int i = 0; i < contentList.size(); i++) {
                Map map = contentList.get(i);
                if (map.get("ContentID").equals(contentId)) {
                    int commentCount = Integer.parseInt(MapUtils.getString(map,
                            "Comment"));
                    contentList.remove(i);
                    map.put("isComment", "" + isComment);
                    map.put("Comment", "" + (commentCount - 1));
                    map.put("commentList", commentList);
                    contentList.add(i, map);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };
    
    /**
     * Only swaps in the new "mapList" comment list; the counters stay the same.
     */
    private BroadcastReceiver shieldCommentReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try
            {
            String contentId = intent.getExtras().getString(
                    "contentid");
            List<Map> commentList = (List<Map>) intent.getSerializableExtra("mapList");
            for (int i = 0; i < contentList.size(); i++) {
                Map map = contentList.get(i);
                if (map.get("ContentID").equals(contentId)) {
                    contentList.remove(i);
                    map.put("commentList", commentList);
                    contentList.add(i, map);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };
    
    /**
     * Adds one to isShielding for the matching entry, so "0" becomes "1".
     */
    private BroadcastReceiver shieldReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
            String contentId = intent.getExtras().getString("contentid");
            for (int i = 0; i < contentList.size(); i++) {
                Map map = contentList.get(i);
                if (map.get("ContentID").equals(contentId)) {
                    int isShielding = Integer.parseInt(MapUtils.getString(map,
                            "isShielding"));
                    contentList.remove(i);
                    map.put("isShielding", "" + (isShielding + 1));
                    contentList.add(i, map);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };
    
    /**
     * Resets isShielding to "0" for the matching entry.
     */
    private BroadcastReceiver cancelShieldReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
            String contentId = intent.getExtras().getString("contentid");
            for (int i = 0; i < contentList.size(); i++) {
                Map map = contentList.get(i);
                if (map.get("ContentID").equals(contentId)) {
                    contentList.remove(i);
                    map.put("isShielding", "0");
                    contentList.add(i, map);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };
    
    private String moduleFilter = "showclass";
    /**
     * Re-reads the selected class index from preferences against the existing classList, then
     * rebuilds the title with a fixed suffix instead of the string resource used in onViewCreated,
     * and reloads page 1. An index beyond classList throws and is only printed, leaving the old
     * class in place.
     */
    private BroadcastReceiver changeClassReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try
            {
                int classIndex = helper.getInt(PrefKeys.classTag, 0);
                classId = MapUtils.getString(classList.get(classIndex), "classID");
                className = MapUtils.getString(classList.get(classIndex), "className");
                showTitleTextWithPullDown(rootView, className + "的班级圈");
                pageIndex = 1;
                loadClassCircle();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };
    
    /**
     * Adds one to the matching entry's forward counter.
     */
    private BroadcastReceiver forwardReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
            String contentId = intent.getExtras().getString("contentid");
            for (int i = 0; i < contentList.size(); i++) {
                Map map = contentList.get(i);
                if (map.get("ContentID").equals(contentId)) {
                    int forward = Integer.parseInt(MapUtils.getString(map,
                            "forward"));
                    contentList.remove(i);
                    map.put("forward", "" + (forward + 1));
                    contentList.add(i, map);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };
    
    /**
     * Reloads the header avatar from the "headicon" extra with the same round options, so a new
     * avatar shows without a full refresh.
     */
    private BroadcastReceiver headIconReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String headicon = intent.getExtras().getString("headicon");
                imageLoader.displayImage(headicon, headerAvatar, avatarOptions);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    
    /**
     * Re-reads the school index, schoolId, classList and class from preferences and schoolList,
     * updates the title, and requests page 1. notifyDataSetChanged and hideEmptyView run at once,
     * before the response arrives, so the old school's entries stay visible until page 1 replaces
     * contentList.
     */
    private BroadcastReceiver changeSchoolReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            try
            {
                int schoolIndex = helper.getInt(PrefKeys.schoolTag, 0);
                schoolId = helper.getString(PrefKeys.schoolId + schoolIndex, "");
                // 获取班级
                classList = (List<Map>) MainActivity.schoolList.get(schoolIndex)
                        .get("classlist");
                int classIndex = helper.getInt(PrefKeys.classTag, 0);
                classId = MapUtils.getString(classList.get(classIndex), "classID");
                className = MapUtils.getString(classList.get(classIndex), "className");
                showTitleTextWithPullDown(rootView, className + "的班级圈");
                pageIndex = 1;
                loadClassCircle();
                adapter.notifyDataSetChanged();
                hideEmptyView();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };
}
