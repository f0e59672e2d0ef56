/*
 * Collects a child's sign-up details (name, sex, birthday, grade, class, head photo and a list of
 * parents) and submits them to the server. Grades and their classes are loaded once the activity
 * is created, and a grade must be picked before the class menu opens, because the classes are read
 * from the chosen grade's entry. The head photo comes from the camera or the album, goes through
 * the system crop screen, and ends up as a file on external storage; camera and storage
 * permissions are requested first through EasyPermissions. Parents arrive by broadcast into a list
 * that is shared with the submission, and a second broadcast fills in the name and sex. On submit,
 * any photo that is still a local file is uploaded on a background thread before the request is
 * sent; otherwise the request goes out directly.
 */
package com.zalveno.ztgarden.fragment.signup;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.adapter.BaseListAdapter;
import com.zalveno.ztgarden.fragment.TitleBarFragment;
import com.zalveno.ztgarden.fragment.news.menu.BottomMenuDialog;
import com.zalveno.ztgarden.fragment.news.menu.BottomMenuItem;
import com.zalveno.ztgarden.fragment.news.menu.BottomMenuItemListener;
import com.zalveno.ztgarden.view.ParentListView;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.e.request.SignupKidInfoRequest;
import com.zalveno.ztgarden.e.request.UserSessionRequest;
import com.zalveno.ztgarden.popwindow.PopupDialog;
import com.zalveno.ztgarden.popwindow.PopupItem;
import com.zalveno.ztgarden.popwindow.list.ListItem;
import com.zalveno.ztgarden.popwindow.list.ListPopWindow;
import com.zalveno.ztgarden.util.BitmapUtil;
import com.zalveno.ztgarden.util.CacheCleaner;
import com.zalveno.ztgarden.util.FileUploader;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.Navigator;
import com.zalveno.ztgarden.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 填写报名信息界面
 **/

public class EntryInformationFragment extends TitleBarFragment
        implements ListPopWindow.BottomClickListener,
        ListPopWindow.ItemClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Returned as the page name and used as the log tag.
     */
    private static final String TAG = "EntryInformationFragment";
    /**
     * The one shared fragment handed out by newInstance; onDestroy clears it so the next call
     * builds a fresh one.
     */
    private static EntryInformationFragment instance;

    private String userId;
    private String schoolId;
    private String userToken;
    private String mobileSerialNumber;
    private String appKey, deviceId, appVersion, reserved;
    private String schoolToken;

    private LinearLayout addParentLayout;
    private ParentListView familyListView;//选择父母数据展示列表
    private FamilyListAdapter familyAdapter;//适配器
    private LayoutInflater inflater;
    private List<Map> gradeList;
    private List<Map> classList;
    private ListPopWindow gradePopup;
    private EditText nameEdit;
    private TextView birthdayText;//生日
    private ImageView headImage;//头像
    private TextView gradeText;//年级
    private TextView classText;//班级
    private Button submitButton;
    private RadioButton boyRadio;
    private RadioButton girlRadio;
    /**
     * Height in pixels of the cropped head photo; cropPhoto derives the width as 140 * 3 / 4 =
     * 105, matching the 3:4 aspect ratio.
     */
    private static final int cropSize = 140;

    private Uri photoUri;

    /**
     * Camera plus storage request; once every permission in it is granted, EasyPermissions runs
     * takePhotoIfPermitted, which carries this code in its annotation.
     */
    private static final int PERMISSION_REQUEST_CODE = 122;
    /**
     * Album storage request; it is handled in onPermissionsGranted, which opens the picker itself.
     */
    private static final int ALBUM_PERMISSION_REQUEST_CODE = 123;


    /**
     * Set only after a cropped photo has been decoded and written back to cropPhotoFile;
     * submitSignUp uses it to decide whether the head photo must be uploaded.
     */
    private boolean photoUploadPending = false;
    /**
     * 1 means boy and 0 means girl; it starts at 1 because onViewCreated checks the boy button.
     */
    private Integer sex = 1;

    /**
     * An empty string means no grade has been chosen, and submitSignUp refuses to send the form.
     */
    private String gradeId = "";//选择年级id
    /**
     * Cleared by onItemClick2 whenever a different grade is picked, so a class from the previous
     * grade cannot be submitted.
     */
    private String classId = "";//选着班级id
    private String shareType = "1";
    private String refereeType = "3";
    /**
     * Stays -1 until a grade is chosen, and onClick uses that value to keep the class menu shut;
     * after a choice it indexes gradeList.
     */
    private Integer gradePosition = -1;//选择年级位置索引

    /**
     * Filled only by familyInfoReceiver, one broadcast at a time.
     */
    ArrayList<Map> familyInfoList = new ArrayList<>();

    protected com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;
    /**
     * Each valid submit puts the same keys again, overwriting earlier values; the upload task adds
     * photoUrl after uploading the head photo.
     */
    Map signUpParams = new HashMap();//所要提交的孩子信息
    /**
     * This is the same list object as familyInfoList, not a copy, so the parents added by
     * broadcast are exactly the ones that are checked and sent.
     */
    ArrayList<Map> familyMembers = familyInfoList;//所要提交的家庭数据信息

    private ProgressDialog progressDialog;


    private final int parentDataRequestCode = 200;
    private final int cameraRequestCode = 1;//跳转到系统相机拍照
    private final int pickPhotoRequestCode = 100;
    private final int albumRequestCode = 2;//从系统相册选取图片
    private final int cropRequestCode = 3;//跳转到系统图片裁剪
    private final int reloadParentsRequestCode = 9;


    /**
     * Fixed file names mean every new capture or crop overwrites the previous one; both files are
     * deleted after a successful submit.
     */
    File tempPhotoFile;//临时照相文件
    File cropPhotoFile;//相机截取文件（固定路径--覆盖）

    /**
     * Double-checked locking hands back the same fragment on every call until onDestroy resets
     * instance.
     */
    public static Fragment newInstance() {
        if (instance == null) {
            synchronized (EntryInformationFragment.class) {
                if (instance == null) {
                    instance = new EntryInformationFragment();
                }
            }
        }
        return instance;
    }

    @Override
    public String getPageName() {
        return TAG;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_entry_information, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Session values come from shared preferences and default to empty strings, which are sent
        // as they are if missing.
        userId = helper.getString(PrefKeys.userId, "");
        int schoolTag = helper.getInt(PrefKeys.schoolTag, 0);
        // The school ID key is the base key with the numeric school tag appended; for example, a
        // tag of 2 reads the key followed by "2".
        schoolId = helper.getString(PrefKeys.schoolId + schoolTag, "");
        mobileSerialNumber = helper.getString(PrefKeys.mobileSerialNumber, "");

        UserInfo2 ui = new UserInfo2();
        userToken = ui.getUserToken();
        appKey = ui.getAppKey();
        deviceId = ui.getDeviceId();
        appVersion = ui.getAppVersion();

        // Avatars in the parent list show the boy head while loading, when empty and on failure,
        // are cached in memory and on disk, and are drawn with 90-pixel rounded corners; RGB_565
        // uses two bytes per pixel instead of four.
        displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.head_boy_mid)
                .showImageOnLoading(R.mipmap.head_boy_mid)
                .showImageOnFail(R.mipmap.head_boy_mid)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(90))
                .build();

        //通知注册
        IntentFilter filter = new IntentFilter();
        // Both receivers are registered here and unregistered in onDestroy; keeping the pair in
        // these two callbacks undoes each registration exactly once.
        filter.addAction("addData.fragment.EntryInformationFragment");
        activity.registerReceiver(familyInfoReceiver, filter);

        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("change.activity.SignUpActivity");
        activity.registerReceiver(changeReceiver, filter2);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        addParentLayout = (LinearLayout) view.findViewById(R.id.ll_add_parent);
        addParentLayout.setOnClickListener(this);
        birthdayText = (TextView) view.findViewById(R.id.tv_birth);
        headImage = (ImageView) view.findViewById(R.id.iv_head);
        gradeText = (TextView) view.findViewById(R.id.tv_grade);
        classText = (TextView) view.findViewById(R.id.tv_class);
        submitButton = (Button) view.findViewById(R.id.bt_singup);
        nameEdit = (EditText) view.findViewById(R.id.et_name);

        gradeText.setOnClickListener(this);
        classText.setOnClickListener(this);
        birthdayText.setOnClickListener(this);
        headImage.setOnClickListener(this);
        submitButton.setOnClickListener(this);


        //拍照图片文件
        File path = new File(Environment.getExternalStorageDirectory(), "images");
        // Creates the shared images folder on external storage so the camera and the crop screen
        // have somewhere to write.
        if (!path.exists()) {
            path.mkdirs();
        }
        if (path != null) {
            tempPhotoFile = new File(path, getTempPhotoName());
            cropPhotoFile = new File(path, getCropPhotoName());
        }

        //选择男女
        RadioGroup g = view.findViewById(R.id.radioGroup);
        boyRadio = view.findViewById(R.id.btn1);
        girlRadio = view.findViewById(R.id.btn2);
        // Checking boy by default matches the initial sex value of 1.
        boyRadio.setChecked(true);
        g.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton w = (RadioButton) group.findViewById(checkedId);
                // Sex is decided by the checked button's label text; any label other than "男"
                // gives 0.
                if ("男".equals(w.getText().toString())) {
                    sex = 1;
                } else {
                    sex = 0;
                }
            }
        });
        //显示添加的家长数据
        familyListView = (ParentListView) view.findViewById(R.id.lv_family_list);
        // Used by FamilyListAdapter.getView to inflate rows.
        this.inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The adapter is only attached to the list in familyInfoReceiver, when the first parents
        // arrive.
        familyAdapter = new FamilyListAdapter(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_head://上传头像
                showPullDownIcon(headImage);
                break;
            case R.id.tv_grade://选择年级
                showRightButton(gradeText);
                break;
            case R.id.tv_birth://生日
                showBirthdayPicker();
                break;
            case R.id.tv_class://班级
                // Without a chosen grade there is no class list to read, so only a hint is shown.
                if (gradePosition == -1) {
                    ToastUtil.show(activity, "宝宝想在哪个年级生活呢？");
                } else {
                    showClassPopup(gradePosition);
                }
                break;
            case R.id.ll_add_parent://添加家长
                Navigator.openAddParent(activity, "");
                break;
            case R.id.bt_singup://提交表单
                submitSignUp();
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing until loadGradeList's response has filled gradeList; otherwise it lists every
     * grade name in gradeList order.
     */
    public void showRightButton(View view) {
        if (gradeList == null) return;
        List<ListItem> dataList = new ArrayList<ListItem>();
        for (int i = 0; i < gradeList.size(); i++) {
            String text = MapUtils.getString(gradeList.get(i), "gradeName");
            dataList.add(new ListItem("" + text, 0));
        }
        gradePopup = new ListPopWindow(activity, this, this, view, dataList, "取消", "选择年级");
        gradePopup.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    @Override
    public void onItemClick2(View view, int position) {
        // The popup rows were built in gradeList order, so position indexes gradeList directly.
        String text = MapUtils.getString(gradeList.get(position), "gradeName");
        String grade_id = MapUtils.getString(gradeList.get(position), "gradeId");
        gradeText.setText(text);
        // Picking the same grade again keeps the chosen class; picking a different one clears it.
        if (!grade_id.equals(gradeId)) {
            classId = "";
            classText.setText("");
        }
        gradeId = grade_id;
        gradePosition = position;
        gradePopup.dismiss();
    }

    @Override
    public void onBottomClick() {
        gradePopup.dismiss();
    }

    //年级选择班级
    public void showClassPopup(final int p) {
        BottomMenuDialog dialog = new BottomMenuDialog();
        //获取班级列表
        classList = MapUtils.normalizeList((List<Map>) gradeList.get(p).get("classList"));
        List<BottomMenuItem> dataList = new ArrayList<>();

        for (int i = 0; i < classList.size(); i++) {
            BottomMenuItem item = new BottomMenuItem();
            // Final copies are captured by each item's listener, so every item sets its own name
            // and ID when tapped.
            final String className = MapUtils.getString(classList.get(i), "className");
            final String classIdValue = MapUtils.getString(classList.get(i), "classID");
            item.setText(className);
            dataList.add(item);
            item.setOnClickListener(new BottomMenuItemListener(dialog, item) {
                @Override
                public void onClick(View view, BottomMenuItem menuItem) {
                    classText.setText(className);
                    classId = classIdValue;
                }
            });
        }
        dialog.setMenuItems(dataList);
        dialog.show(activity.getFragmentManager(), "BottomMenuFragment");
    }


    //出生日期选择
    public void showBirthdayPicker() {
        // The picker shows only year, month and day, and writes the chosen date into the birthday
        // field through formatDate.
        TimePickerView timePickerView = new TimePickerView.Builder(activity, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String text = formatDate(date);
                birthdayText.setText(text);
            }
        }).setType(new boolean[]{true, true, true, false, false, false})//显示（false--隐藏）年月日时分秒
                .setCancelText("取消").setSubmitText("确定").setContentSize(16).setTitleSize(16).setTitleText("选择时间").setOutSideCancelable(true).isCyclic(true).setTextColorCenter(Color.BLACK).setTitleColor(Color.BLACK).
                        setSubmitColor(getResources().getColor(R.color.pop_item_text_normal_color))
                .setCancelColor(getResources().getColor(R.color.pop_item_text_normal_color)).isCenterLabel(false).build();
        // The picker opens on today's date.
        timePickerView.setDate(Calendar.getInstance());
        timePickerView.show();
    }

    public String formatDate(Date date) {
        // Produces a zero-padded year-month-day string: four digits, a dash, two digits, a dash,
        // two digits.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        return f.format(date);
    }


    public void showPullDownIcon(View v) {
        // A bottom popup with take-photo, album and cancel items; the first two check permissions
        // before acting.
        new PopupDialog.PopupBuilder(activity).setStyle(PopupDialog.PopupStyle.PopUp)
                .addItem(new PopupItem(getResources().getString(R.string.pop_takePhoto),
                        PopupItem.ItemType.Normal, new PopupItem.ItemClickListener() {
                    @Override
                    @AfterPermissionGranted(PERMISSION_REQUEST_CODE)
                    public void onClick() {
                        String[] rpl = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        if (EasyPermissions.hasPermissions(activity, rpl)) {
                            takePhoto();
                        } else {
                            // If the user grants the request, EasyPermissions calls
                            // takePhotoIfPermitted, the fragment method annotated with this code.
                            EasyPermissions.requestPermissions(EntryInformationFragment.this, getString(R.string.rationale_camera), PERMISSION_REQUEST_CODE, rpl);
                        }
                    }
                })).addItem(new PopupItem(getResources().getString(R.string.pop_album),
                PopupItem.ItemType.Normal, new PopupItem.ItemClickListener() {
            @Override
            @AfterPermissionGranted(PERMISSION_REQUEST_CODE)
            public void onClick() {
                String[] rpl = {Manifest.permission.READ_EXTERNAL_STORAGE};
                if (EasyPermissions.hasPermissions(activity, rpl)) {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");//相片类型
                    // The chosen image comes back to onActivityResult under albumRequestCode and
                    // is passed on to the crop screen.
                    startActivityForResult(Intent.createChooser(intent, "选择图片"), albumRequestCode);
                } else {
                    // Uses the album code so that onPermissionsGranted can open the picker once
                    // access is granted.
                    EasyPermissions.requestPermissions(EntryInformationFragment.this, getString(R.string.rationale_photos),
                            ALBUM_PERMISSION_REQUEST_CODE, rpl);

                }
            }

        })).addItem(new PopupItem(getResources().getString(R.string.pop_cancle),
                PopupItem.ItemType.Cancel)).build().show();
    }

    /**
     * Run by EasyPermissions after every permission for request 122 is granted; it checks again
     * before taking the photo.
     */
    @AfterPermissionGranted(PERMISSION_REQUEST_CODE)
    private void takePhotoIfPermitted() {
        String[] rpl = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(activity, rpl)) {
            takePhoto();
        }
    }

    @SuppressLint("NewApi")
    public void takePhoto() {
        // A content URI for tempPhotoFile through the app's FileProvider authority, so the camera
        // app can write to it.
        photoUri = FileProvider.getUriForFile(activity,
                "com.zalveno.ztgarden.fileprovider",
                tempPhotoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // On API 21 and above the write flag alone is enough; on 16 to 20 the URI is also put in
        // ClipData so the grant reaches the camera; below 16 each matching camera package is
        // granted write access one by one.
        if (Build.VERSION.SDK_INT >= 21) {
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else if (Build.VERSION.SDK_INT >= 16) {
            intent.setClipData(ClipData.newUri(activity.getContentResolver(), "A photo", photoUri));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            List<ResolveInfo> resInfoList = activity
                    .getPackageManager()
                    .queryIntentActivities(intent,
                            PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                activity.grantUriPermission(packageName, photoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }
        // The camera writes the full image to tempPhotoFile, so onActivityResult reads that file
        // and ignores the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, cameraRequestCode);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 0 is RESULT_CANCELED, so backing out of the camera, the album or the crop screen changes
        // nothing, including photoUploadPending.
        if (resultCode == 0) return;
        Bitmap b;
        switch (requestCode) {
            case cameraRequestCode: //拍照结果处理
                // Crops from tempPhotoFile's file URI; on API 23 and above cropPhoto swaps it for
                // a content URI.
                cropPhoto(getTempPhotoUri(), cropSize);
                break;
            case albumRequestCode: //相册结果处理
                // The album hands back the picked image's URI in the data intent.
                if (data != null) {
                    cropPhoto(data.getData(), cropSize);//将所选照片传送给剪切接口
                }
                break;
            case cropRequestCode: //剪裁结果处理
                // The crop screen writes to cropPhotoFile because of EXTRA_OUTPUT, so its
                // existence shows a crop was saved.
                if (cropPhotoFile.exists()) {
                    try {
                        Uri uri = Uri.fromFile(cropPhotoFile);// 读裁剪后的文件
                        b = BitmapUtil.decodeUri(activity, uri);
                        // Overwrites the cropped file with the decoded bitmap re-compressed as
                        // JPEG at PrefKeys.defaultValue quality, so the uploaded file matches the
                        // image shown.
                        FileOutputStream out = new FileOutputStream(cropPhotoFile);
                        try {
                            if (b.compress(Bitmap.CompressFormat.JPEG, PrefKeys.defaultValue, out)) {
                                out.flush();
                            }
                        } finally {
                            out.close();
                        }
                        // Reached only after the file has been rewritten; if anything above
                        // throws, the flag keeps its earlier value.
                        photoUploadPending = true;
                        headImage.setImageBitmap(b);
                        headImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressLint("NewApi")
    private void cropPhoto(Uri uri, int cropSize) {
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        // Only file URIs, such as the one from the camera path, are replaced, and only on API 23
        // and above, with a content URI of tempPhotoFile plus read permission; album content URIs
        // pass through unchanged.
        if (Build.VERSION.SDK_INT >= 23 && uri.getScheme() != null &&
                uri.getScheme().startsWith("file")) {
            uri =
                    FileProvider.getUriForFile(activity,
                            "com.zalveno.ztgarden.fileprovider",
                            tempPhotoFile);
            cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        cropIntent.setDataAndType(uri, "image/*");
        cropIntent.putExtra("crop", "true");
        // A 3:4 aspect ratio with a 105 x 140 output when cropSize is 140.
        cropIntent.putExtra("aspectX", 3);
        cropIntent.putExtra("aspectY", 4);
        cropIntent.putExtra("outputX", cropSize * 3 / 4);
        cropIntent.putExtra("outputY", cropSize);
        cropIntent.putExtra("scale", true);
        // With return-data off, the crop screen saves to the EXTRA_OUTPUT file instead of
        // returning a bitmap, and the cropRequestCode branch reads that file.
        cropIntent.putExtra("return-data", false);
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, getCropPhotoUri());
        cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        cropIntent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(cropIntent, cropRequestCode);
    }

    private Uri getTempPhotoUri() {
        return Uri.fromFile(tempPhotoFile);
    }

    private Uri getCropPhotoUri() {
        return Uri.fromFile(cropPhotoFile);
    }

    private String getTempPhotoName() {
        return "bghkidhead.jpg";
    }

    private String getCropPhotoName() {
        return "bghkidheadcrop.jpg";
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Passing the result to EasyPermissions is what triggers onPermissionsGranted,
        // onPermissionsDenied and the annotated takePhotoIfPermitted.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        Log.d(TAG, "授权成功:" + requestCode + ":" + list.size());
        // A storage grant asked for by the album item opens the album, as a tap with it does.
        if (requestCode == ALBUM_PERMISSION_REQUEST_CODE) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(Intent.createChooser(intent, "选择图片"), albumRequestCode);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        Log.d(TAG, "授权失败:" + requestCode + ":" + list.size());
        //list中的权限第一次是没有勾选[不再询问]的,这里是确定勾选[不再询问]了的权限组
        if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the activity exists and loads asynchronously, so the grade popup stays empty
        // until the response arrives.
        loadGradeList();
    }

    private void loadGradeList() {

        UserSessionRequest q = new UserSessionRequest(userId, schoolId, userToken, appKey, deviceId, mobileSerialNumber);
        new HttpTask(activity, q, new HttpCallbacks.ResponseCallback<String>() {
            @Override
            public void onResponse(String rp) {
                Map rpl = JsonUtil.fromJson(rp, Map.class);
                try {
                    // gradeList is replaced only on a successful status; on failure it keeps its
                    // previous value, which is null on first load.
                    if (ApiClient.checkStatus(rpl)) {
                        gradeList = MapUtils.normalizeList((List<Map>) rpl.get("gradeClassList"));
                    } else {
                        ToastUtil.show(activity, "获取年级列表失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, true).start();
    }

    @Override
     public void onDestroy() {
        super.onDestroy();
        // Clears the shared instance only if it still points at this fragment, so a newer fragment
        // held there is not dropped.
        if (instance == this) {
            instance = null;
        }
        activity.unregisterReceiver(familyInfoReceiver);
        activity.unregisterReceiver(changeReceiver);
    }

    //提交表单
    private void submitSignUp() {
        // Name and birthday are trimmed, so whitespace-only input counts as empty.
        String name = nameEdit.getEditableText().toString().trim();
        String birthday = birthdayText.getText().toString().trim();

        // Checks run in a fixed order: birthday, name, at least one parent, grade, class; the
        // first failure shows a toast and nothing is sent.
        if ("".equals(birthday)) {
            ToastUtil.show(activity, "请输入孩子生日");
        } else if ("".equals(name)) {
            ToastUtil.show(activity, "请输入孩子名字");
        } else if (familyMembers.size() == 0) {
            ToastUtil.show(activity, "请至少添加一位家长");
        } else if (gradeId.equals("")) {
            ToastUtil.show(activity, "未选择年级");
        } else if (classId.equals("")) {
            ToastUtil.show(activity, "未选择班级");
        } else {
            signUpParams.put("shareType", shareType);
            signUpParams.put("name", name);
            signUpParams.put("refereeType", refereeType);
            signUpParams.put("schoolId", schoolId);
            signUpParams.put("birthday", birthday);
            signUpParams.put("gradeId", gradeId);
            signUpParams.put("classId", classId);
            signUpParams.put("sex", sex);
            // Becomes true if any parent's photoUrl is still a File object, meaning a local photo
            // that has not been uploaded yet.
            boolean parentPhotos = false;
            for (Map parent : familyMembers) {
                parentPhotos |= parent.get("photoUrl") instanceof File;
            }
            // Any pending photo sends the whole submission through UploadSignUpTask; with none,
            // the request goes out directly.
            if (photoUploadPending || parentPhotos) {
                new UploadSignUpTask().execute();//上传头像同时上传其他信息
            } else {
                SignupKidInfoRequest q = new SignupKidInfoRequest(userId, schoolId, userToken,
                        signUpParams, familyMembers, appKey, deviceId, mobileSerialNumber);
                new HttpTask(activity, q, new HttpCallbacks.ResponseCallback<String>() {
                    @Override
                    public void onResponse(String rp) {
                        JSONObject j = null;
                        try {
                            j = new JSONObject(rp);
                            // A status of "0" is treated as success; a response that isn't JSON or
                            // lacks status also shows the failure toast.
                            if (j.getString("status").equals("0")) {
                                ToastUtil.show(activity, "报名成功！");
                            } else {
                                ToastUtil.show(activity, "报名失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.show(activity, "报名失败");
                        }
                    }
                }).start();
            }
        }

    }

    /**
     * 提交表单同时上传头像
     **/
    class UploadSignUpTask extends AsyncTask<Void, Void, String> {

        /**
         * Holds the raw response text of the sign-up request, not a photo address; it stays null
         * if any upload failed or the request was never sent.
         */
        private String uploadedPhotoUrl;

        protected String doInBackground(Void... v) {
            try {
                FileUploader fileUploader = new FileUploader(getActivity());
                //同步请求上传文件
                final Boolean[] success = {true};
                // Each parent's own photo, still a file on the phone, goes up and its address
                // takes its place.
                for (final Map parent : familyMembers) {
                    if (parent.get("photoUrl") instanceof File) {
                        // A fresh latch for each parent; await blocks the background thread until
                        // that upload's callback fires, so uploads run one at a time and finish
                        // before the request is built.
                        final CountDownLatch parentLatch = new CountDownLatch(1);
                        fileUploader.uploadFile((File) parent.get("photoUrl"), "signup", "1", new FileUploader.UploadCallback() {
                            public void onResult(String photoUrl, Boolean s, int p) {
                                success[0] &= s;
                                if (s) {
                                    // Only a successful upload replaces the File with the returned
                                    // address; a failed one stays a File, so the next submit tries
                                    // it again.
                                    parent.put("photoUrl", photoUrl);
                                }
                                parentLatch.countDown();
                            }
                        });
                        parentLatch.await();
                    }
                }
                if (photoUploadPending) {
                    final CountDownLatch latch = new CountDownLatch(1);
                    fileUploader.uploadFile(cropPhotoFile, "signup", "1", new FileUploader.UploadCallback() {
                        public void onResult(String photoUrl, Boolean s, int p) {
                            success[0] &= s;
                            // The returned address is stored even if the upload failed, but the
                            // request is sent only when every upload succeeded.
                            signUpParams.put("photoUrl", photoUrl);
                            latch.countDown();
                        }
                    });
                    latch.await();
                }
                if (success[0]) {
                    SignupKidInfoRequest q = new SignupKidInfoRequest(userId, schoolId,
                            userToken, signUpParams, familyMembers, appKey, deviceId, mobileSerialNumber);
                    // Sent synchronously on this background thread, after every upload has
                    // finished.
                    uploadedPhotoUrl = ApiClient.execute(q);//同步请求作用
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A null result makes onPostExecute show the failure toast.
                return null;
            }
            return uploadedPhotoUrl;
        }//doInBackground方法

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, which keeps the form from being submitted again
            // while the task runs.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("正在上传报名信息信息....");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }


        @Override
        protected void onPostExecute(String rp) {
            super.onPostExecute(rp);
            progressDialog.dismiss();
            // null covers both an exception and a failed upload; the literal "timeout" gets its
            // own message; anything else is parsed as the JSON reply.
            if (rp == null) {
                ToastUtil.show(activity, "上传报名信息失败!");
            } else if (rp.equals("timeout")) {
                ToastUtil.show(activity, "上传报名信息超时!");
            } else {
                Map rac = JsonUtil.fromJson(rp, Map.class);
                try {
                    if (ApiClient.checkStatus(rac)) {
                        ToastUtil.show(activity, "上传报名信息成功");
                        //清空缓存
                        CacheCleaner.clear();
                        tempPhotoFile.delete();
                        cropPhotoFile.delete();
                    } else {
                        ToastUtil.show(activity, "上传报名信息失败!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //添加家长数据接受器
    private BroadcastReceiver familyInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // New parents are appended, so sending the same parent twice lists them twice; a
                // missing extra makes addAll throw, which is caught and logged.
                familyInfoList.addAll((ArrayList<Map>) intent.getSerializableExtra("familyInfo"));
                // The adapter is set again on every broadcast, which is also how it gets attached
                // the first time.
                familyAdapter.setData(familyInfoList);
                familyListView.setAdapter(familyAdapter);
                familyAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    //智能填充数据接受器
    private BroadcastReceiver changeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String gender = intent.getStringExtra("sex");
                String name = intent.getStringExtra("babyname");
                nameEdit.setText(name);
                // "1" checks boy, and any other value, including a missing one, checks girl;
                // setChecked also fires the group listener, which sets sex from the label.
                if ("1".equals(gender)) {
                    boyRadio.setChecked(true);
                    sex = 1;
                } else {
                    girlRadio.setChecked(true);
                    sex = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Shows each parent map's photo and name, reading the rows that setData received in
     * familyInfoReceiver.
     */
    class FamilyListAdapter extends BaseListAdapter {
        protected Context context;

        public FamilyListAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            FamilyViewHolder holder;
            // New rows are inflated once and their views cached in a holder stored as the tag;
            // recycled rows reuse the holder.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.registered_family_list_item, null);
                holder = new FamilyViewHolder();
                holder.photoView = (ImageView) convertView
                        .findViewById(R.id.iv_parent);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (FamilyViewHolder) convertView.getTag();
            }
            String photoUrl = MapUtils.getString(dataList.get(position), "photoUrl");

            // photoUrl is loaded as a local file path, using the placeholder and rounded display
            // options built in onCreate.
            imageLoader.displayImage("file://" + photoUrl, holder.photoView,
                    displayOptions);
            holder.nameView.setText(MapUtils.getString(dataList.get(position), "name"));
            return convertView;
        }

    }

    /**
     * Caches the photo and name views of one row so recycled rows skip findViewById.
     */
    class FamilyViewHolder {
        ImageView photoView;
        TextView nameView;
    }

}
