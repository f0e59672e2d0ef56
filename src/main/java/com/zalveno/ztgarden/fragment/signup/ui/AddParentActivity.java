/*
 * Screen for adding one parent to a child's sign-up. It collects name, phone, ID card number,
 * relationship, sex, a main-contact flag and an optional cropped head photo. A photo comes from
 * the camera or album, passes through the system crop activity, and is recompressed into cropFile,
 * which sets hasNewPhoto. The relationship comes back from a picker activity through
 * onActivityResult. On save, an empty kidId makes saveParentLocally broadcast the record inside
 * the app; any other kidId makes submitParent send a ParentRequest, and with a photo
 * UploadParentTask first uploads cropFile and adds the returned path as photoUrl.
 */
package com.zalveno.ztgarden.fragment.signup.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.activity.CommonActivity;
import com.zalveno.ztgarden.fragment.recipefragment.model.RefreshEvent;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.e.request.ParentRequest;
import com.zalveno.ztgarden.popwindow.PopupDialog;
import com.zalveno.ztgarden.popwindow.PopupItem;
import com.zalveno.ztgarden.util.BitmapUtil;
import com.zalveno.ztgarden.util.CacheCleaner;
import com.zalveno.ztgarden.util.CameraUtils;
import com.zalveno.ztgarden.util.EventBusUtil;
import com.zalveno.ztgarden.util.FileUploader;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.Navigator;
import com.zalveno.ztgarden.util.PhoneValidator;
import com.zalveno.ztgarden.util.SwitchView;
import com.zalveno.ztgarden.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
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
 * Implements the EasyPermissions callbacks so that the results of runtime permission requests come
 * back to onPermissionsGranted and onPermissionsDenied.
 */
public class AddParentActivity extends CommonActivity implements EasyPermissions.PermissionCallbacks {
    private static final String TAG = "AddParentActivity";
    /**
     * Both popup photo items request permissions under this one code; onPermissionsGranted tells
     * camera from album by which permission is in the granted list.
     */
    private static final int REQUEST_PERMISSIONS = 122;
    /**
     * Request code for the relationship picker. It and the photo codes 1, 2 and 3 below must all
     * differ, since onActivityResult picks its case by code alone.
     */
    private static final int REQUEST_RELATIONSHIP = 103;
    private String userId, schoolId, mobileSerialNumber,
        appType, appKey, timeSpan, loginName;

    private ImageButton backButton;
    private TextView saveButton;
    private ImageView avatarView;
    private SwitchView mainContactSwitch;
    private EditText phoneEdit, idCardEdit;
    private TextView nameView;
    private TextView relationshipView;
    /**
     * 1 while the main-contact switch is on, 0 otherwise; sent as isMainContact.
     */
    private int isMainContact = 0;
    /**
     * 1 when the checked radio button's label is 男, 0 for any other label. It starts at 1 to match
     * btn1 being checked in initTitleBar.
     */
    private int sex = 1;
    /**
     * Request body for submitParent. The map is kept across taps, so each submit overwrites the
     * same keys, and UploadParentTask adds photoUrl to it before sending.
     */
    Map requestParams = new HashMap();
    /**
     * Reused for each local save; saveParentLocally overwrites every key it sets.
     */
    Map familyInfo = new HashMap();//存放本地图片地址
    private String relationshipId = "";//关系Id
    /**
     * No view on this screen changes it, so it is sent as 1.
     */
    private Integer idCardType = 1;//身份证类型
    /**
     * Decides whether cropFile goes with the record. It is set once a cropped photo is written and
     * is never set back to false on this screen.
     */
    private boolean hasNewPhoto = false;
    private String kidId;
    private ProgressDialog progressDialog;
    /**
     * Holds at most the one familyInfo map, because saveParentLocally clears it before adding. It
     * is the extra carried by the broadcast.
     */
    ArrayList<Map> familyList = new ArrayList<>();

    private final int timeoutMillis = 200;
    private final int cameraRequestCode = 1;
    private final int cropRatioBase = 100;
    /**
     * Crop height in pixels passed to cropImage; the crop width is derived from it as three
     * quarters.
     */
    private final static int cropSize = 140;
    private final int albumRequestCode = 2;
    private final int cropRequestCode = 3;

    /**
     * Camera output file. It is created in initTitleBar, so taking a photo relies on that having
     * run.
     */
    File photoFile;
    /**
     * Crop output. This is the file that is uploaded or handed over by broadcast, and it is
     * deleted after a successful upload.
     */
    File cropFile;
    /**
     * The FileProvider content URI for photoFile, given to the camera app as its output target.
     */
    private Uri photoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_parent);
        // initData runs before the views are built, so kidId and the ids are ready before any
        // click. initTitleBar also sets up the photo files and the sex radio group.
        initData();
        initViews();
        initTitleBar();
    }

    @Override
    public void initViews() {
        super.initViews();
        mainContactSwitch = (SwitchView) findViewById(R.id.switch_main);
        // The listener sets the switch's state itself and mirrors that state into isMainContact.
        mainContactSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {

            @Override
            public void toggleToOn(SwitchView v) {
                mainContactSwitch.toggleSwitch(true);
                isMainContact = 1;
            }

            @Override
            public void toggleToOff(SwitchView v) {
                mainContactSwitch.toggleSwitch(false);
                isMainContact = 0;
            }
        });
        phoneEdit = (EditText) findViewById(R.id.et_parent_tel);
        nameView = (TextView) findViewById(R.id.tv_name);
        relationshipView = (TextView) findViewById(R.id.tv_relationship);
        // Clicks are handled in onClick, which opens the relationship picker.
        relationshipView.setOnClickListener(this);
        idCardEdit = (EditText) findViewById(R.id.et_idcard_num);
    }

    @Override
    public void initData() {
        super.initData();
        userId = preferences.getString(PrefKeys.userId, "");
        final int schoolTag = preferences.getInt(PrefKeys.schoolTag, 0);
        // The school id is stored per school under the key PrefKeys.schoolId followed by the tag.
        // With tag 0, the key is PrefKeys.schoolId with 0 appended.
        schoolId = preferences.getString(PrefKeys.schoolId + schoolTag, "");
        mobileSerialNumber = preferences.getString(PrefKeys.mobileSerialNumber, "");
        UserInfo2 u = new UserInfo2();
        appType = u.getAppId();
        appKey = u.getAppVersion();
        timeSpan = u.getChannel();
        // kidId decides in onClick whether saving is local or goes to the server. A missing extra
        // gives null, which onClick does not treat as empty.
        kidId = getIntent().getStringExtra("signupkidid");
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        setTitleText(getResources().getString(R.string.home_AddParent));
        backButton = (ImageButton) findViewById(R.id.title_bar_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        saveButton = (TextView) findViewById(R.id.title_bar_right_send);
        saveButton.setText(getResources().getString(R.string.home_save));
        saveButton.setOnClickListener(this);
        avatarView = (ImageView) findViewById(R.id.iv_head);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows CameraUtils' photo picker, with photoFile given as the capture target.
                CameraUtils.showPhotoPicker(AddParentActivity.this, photoFile);
            }
        });
        // 创建File对象，用于存储拍照后的图片
        final File dir = new File(Environment.getExternalStorageDirectory(),
            "images");
        // The capture's file name is fixed, so each new capture overwrites the previous one; the
        // crop gets a file of this parent's own.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (dir != null) {
            photoFile = new File(dir, getPhotoFileName());
            cropFile = new File(dir, getCropFileName());
        }
        RadioGroup group = (RadioGroup) findViewById(R.id.radioGroup);
        RadioButton btn1 = (RadioButton) findViewById(R.id.btn1);
        btn1.setChecked(true);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                RadioButton btn = (RadioButton) radioGroup.findViewById(i);
                String text = btn.getText().toString();
                // sex is read from the button's label text, not from its view id.
                if ("男".equals(text)) {
                    sex = 1;
                } else {
                    sex = 0;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_relationship:
                // The picker's reply comes back to onActivityResult under REQUEST_RELATIONSHIP.
                Navigator.openRelationShipForResult(this, "", REQUEST_RELATIONSHIP);
                break;
            case R.id.title_bar_right_send:
                // With an empty kidId, the parent goes back to the sign-up form by broadcast. Any
                // other value, null included, is sent to the server.
                if ("".equals(kidId)) {
                    saveParentLocally();
                } else {
                    submitParent();
                }
                break;
        }

    }

    /**
     * Builds a popup with take-photo, album and cancel items. Each photo item checks its
     * permissions first; if any are missing it asks for them under REQUEST_PERMISSIONS, and
     * onPermissionsGranted then finishes the action.
     */
    public void Popwindow(View v) {
        new PopupDialog.PopupBuilder(context)
            .setStyle(PopupDialog.PopupStyle.PopUp)
            .addItem(new PopupItem(getResources().getString(R.string.pop_takePhoto),
                PopupItem.ItemType.Normal, new PopupItem.ItemClickListener() {
                @Override
                @AfterPermissionGranted(REQUEST_PERMISSIONS)
                public void onClick() {
                    String[] permissionArray = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    if (EasyPermissions.hasPermissions(context, permissionArray)) {
                        takePhoto();
                    } else {
                        EasyPermissions.requestPermissions(context, getString(R.string.rationale_camera), REQUEST_PERMISSIONS, permissionArray);
                    }
                }
            }))
            .addItem(new PopupItem(getResources().getString(R.string.pop_album),
                PopupItem.ItemType.Normal, new PopupItem.ItemClickListener() {
                @Override
                @AfterPermissionGranted(REQUEST_PERMISSIONS)
                public void onClick() {
                    String[] permissionArray = {Manifest.permission.READ_EXTERNAL_STORAGE};
                    if (EasyPermissions.hasPermissions(context, permissionArray)) {
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        // The literal 2 equals albumRequestCode, so the pick lands in the album
                        // case of onActivityResult.
                        startActivityForResult(Intent.createChooser(intent, "选择图片"), 2);
                    } else {
                        EasyPermissions.requestPermissions(context, getString(R.string.rationale_photos), REQUEST_PERMISSIONS, permissionArray);
                    }
                }
            }))
            .addItem(new PopupItem(getResources().getString(R.string.pop_cancle),
                PopupItem.ItemType.Cancel))
            .build().show();
    }

    @SuppressLint("NewApi")
    public void takePhoto() {
        // The camera app writes through this content URI. The authority must match the
        // FileProvider declared for the app.
        photoUri = FileProvider.getUriForFile(context, "com.zalveno.ztgarden.fileprovider", photoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Write access to photoUri is granted by Android version. From Lollipop on, the flag alone
        // is added. On Jelly Bean to KitKat, the URI is also put in ClipData so the flag covers
        // it. Below that, each matching camera app is granted write access by package name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            intent.setClipData(ClipData.newUri(getContentResolver(), "A photo", photoUri));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName, photoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }
        // The camera saves the full image to photoFile rather than returning a thumbnail; the
        // camera case in onActivityResult then crops that file.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, cameraRequestCode);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result of any request returns here, before super.onActivityResult is called.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case cameraRequestCode:
                // Crops the image the camera has just written to photoFile.
                cropImage(getPhotoUri(), cropSize);
                break;
            case albumRequestCode:
                if (data != null) {
                    // The album reply carries the picked image's URI in data. Without data,
                    // nothing is cropped.
                    cropImage(data.getData(), cropSize);
                }
                break;
            case cropRequestCode:
                // The crop activity wrote cropFile through EXTRA_OUTPUT. The file is decoded,
                // recompressed as JPEG at PrefKeys.defaultValue quality into the same file, and
                // only then flagged and shown. An exception before hasNewPhoto is set is printed
                // and leaves the flag and the avatar as they were.
                if (cropFile.exists()) {
                    try {
                        Uri tempUri = Uri.fromFile(cropFile);
                        Bitmap bitmap = BitmapUtil.decodeUri(context, tempUri);
                        FileOutputStream fOut = new FileOutputStream(cropFile);
                        try {
                            if (bitmap.compress(Bitmap.CompressFormat.JPEG,
                                PrefKeys.defaultValue, fOut)) {
                                fOut.flush();
                            }
                        } finally {
                            fOut.close();
                        }
                        hasNewPhoto = true;
                        avatarView.setImageBitmap(bitmap);//将图片显示在ImageView里
                        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case REQUEST_RELATIONSHIP:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    // The picker returns the extras relationshipID and relationshipName.
                    // submitParent refuses to send while relationshipId is still empty.
                    relationshipId = bundle.getString("relationshipID");
                    String RelationShipName = bundle.getString("relationshipName");
                    relationshipView.setText(RelationShipName);
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * With size 140 the output is 105 wide by 140 high, the 3:4 that aspectX and aspectY ask for.
     */
    @SuppressLint("NewApi")
    private void cropImage(Uri uri, int size) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // From Marshmallow on, a file URI is swapped for a content URI before it goes to the crop
        // activity. The swap points at photoFile, which is the same file the camera case passes
        // through getPhotoUri. Album picks made from EXTERNAL_CONTENT_URI are content URIs and
        // pass through unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && uri.getScheme() != null && uri.getScheme().startsWith("file")) {
            uri = FileProvider.getUriForFile(context, "com.zalveno.ztgarden.fileprovider", photoFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");//此处必须是content://！
        intent.putExtra("crop", "true");// 发送裁剪信号
        intent.putExtra("aspectX", 3);// 设置X方向裁剪比例
        intent.putExtra("aspectY", 4);// 设置Y方向裁剪比例
        intent.putExtra("outputX", size * 3 / 4);//裁剪区域的宽
        intent.putExtra("outputY", size);//裁剪区域的高
        intent.putExtra("scale", true);//黑边
        intent.putExtra("return-data", false);//是否将数据保留在Bitmap中返回
        // The crop is written to cropFile, which the crop case of onActivityResult reads back.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getCropUri());
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, cropRequestCode);
    }

    /**
     * getPhotoUri获取原图片存储路径
     *
     * @return URI
     */
    private Uri getPhotoUri() {
        // Returns a file URI; cropImage converts it to a content URI from Marshmallow on.
        return (Uri.fromFile(photoFile));
    }

    /**
     * getCropUri获取裁剪图片存储路径
     *
     * @return URI
     */
    private Uri getCropUri() {
        return (Uri.fromFile(cropFile));
    }

    /**
     * getPhotoFileName获取原图片文件名
     *
     * @return String
     */
    private String getPhotoFileName() {
        return ("bghparenthead" + ".jpg");
    }

    /**
     * getCropFileName获取裁剪图片文件名
     *
     * @return String
     */
    private String getCropFileName() {
        // One file for each parent added, so a later parent's photo does not replace it.
        return ("bghparentheadcrop" + System.currentTimeMillis() + ".jpg");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.d(TAG, "授权成功:" + requestCode + ":" + perms.size());
        if (requestCode == REQUEST_PERMISSIONS) {
            // perms lists only the permissions granted in this round, so the camera branch checks
            // camera and storage together again before taking the photo.
            if (perms.contains(Manifest.permission.CAMERA)) {
                if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    takePhoto();
                }
            } else if (perms.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(Intent.createChooser(intent, "选择图片"), albumRequestCode);
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.d(TAG, "授权失败:" + requestCode + ":" + perms.size());
        // The settings screen is offered only when a permission was permanently denied; other
        // denials are just logged.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    private void saveParentLocally() {
        String phone = phoneEdit.getEditableText().toString().trim();
        String name = nameView.getEditableText().toString().trim();
        String idCardNumber = idCardEdit.getEditableText().toString().trim();
        // Checks run in order: name, phone format, phone empty, then ID card. The first failure
        // shows its toast and nothing is saved. A relationship is not required on this path.
        if (name.equals("")) {
            ToastUtil.show(context, "姓名不能为空哦");
        } else {
            if (!PhoneValidator.isValid(phone)) {
                ToastUtil.show(context, getResources().getString(R.string.validation_username));
            } else if (phone.equals("")) {
                ToastUtil.show(context, "手机号不能为空哦");
            } else if (idCardNumber.equals("")) {
                ToastUtil.show(context, "身份证号不能为空哦");
            } else {
                // Clearing first keeps the broadcast list to this single parent.
                familyList.clear();
                if (hasNewPhoto) {
                    familyInfo.put("name", name);
                    familyInfo.put("mobile", phone);
                    familyInfo.put("relationshipId", relationshipId);
                    familyInfo.put("idcardType", idCardType);
                    familyInfo.put("idcardNumber", idCardNumber);
                    familyInfo.put("isMainContact", isMainContact);
                    familyInfo.put("sex", sex);
                    // photoUrl holds a File on this branch but an empty String on the other, so
                    // the receiver must accept both types; the sign-up form uploads the File.
                    familyInfo.put("photoUrl", cropFile);
                    familyList.add(familyInfo);

                    // The broadcast is limited to this app's package; a receiver registered for
                    // this action gets familyList.
                    final Intent intent = new Intent();
                    intent.setAction("addData.fragment.EntryInformationFragment");
                    intent.setPackage(getPackageName());
                    intent.putExtra("familyInfo", familyList);
                    context.sendBroadcast(intent);
                } else {
                    familyInfo.put("name", name);
                    familyInfo.put("mobile", phone);
                    familyInfo.put("relationshipId", relationshipId);
                    familyInfo.put("idcardType", idCardType);
                    familyInfo.put("idcardNumber", idCardNumber);
                    familyInfo.put("isMainContact", isMainContact);
                    familyInfo.put("sex", sex);
                    familyInfo.put("photoUrl", "");
                    familyList.add(familyInfo);

                    final Intent intent = new Intent();
                    intent.setAction("addData.fragment.EntryInformationFragment");
                    intent.setPackage(getPackageName());
                    intent.putExtra("familyInfo", familyList);
                    context.sendBroadcast(intent);
                }
                // The screen closes after either branch has sent its broadcast.
                finish();
            }
        }
    }

    private void submitParent() {
        String phone = phoneEdit.getEditableText().toString().trim();
        String name = nameView.getEditableText().toString().trim();
        String idCardNumber = idCardEdit.getEditableText().toString().trim();
        String relationId = relationshipId;
        if (name.equals("")) {
            ToastUtil.show(context, "姓名不能为空哦");
        } else {
            if (!PhoneValidator.isValid(phone)) {
                ToastUtil.show(context, getResources().getString(R.string.validation_username));
            } else if (phone.equals("")) {
                ToastUtil.show(context, "手机号不能为空哦");
            } else if (idCardNumber.equals("")) {
                ToastUtil.show(context, "身份证号不能为空哦");
            } else if ("".equals(relationId)) {
                ToastUtil.show(context, "身份关系未选择");
            } else {
                requestParams.put("signupKidId", kidId);
                requestParams.put("name", name);
                requestParams.put("mobile", phone);
                requestParams.put("relationshipId", relationId);
                requestParams.put("idcardType", idCardType);
                requestParams.put("idcardNumber", idCardNumber);
                requestParams.put("isMainContact", isMainContact);
                requestParams.put("sex", sex);
                if (hasNewPhoto) {
                    // With a photo, the upload and the request run in UploadParentTask off the
                    // main thread, and photoUrl is added only after the upload reports back.
                    new UploadParentTask().execute(new Void[0]);
                } else {
                    // Without a new photo, the request goes out with the fields above and no
                    // upload step.
                    new HttpTask(context, new ParentRequest(userId, schoolId, appType, requestParams,
                        appKey, timeSpan, mobileSerialNumber), new HttpCallbacks.ResponseCallback<String>() {
                        @Override
                        public void onResponse(String data) {
                            try {
                                JSONObject json = new JSONObject(data);
                                // Status "0" marks success. A reply with no "status" field, or
                                // that is not JSON, is shown as a failure.
                                if (json.getString("status").equals("0")) {
                                    ToastUtil.show(context, "添加家长成功！");
                                    EventBusUtil.post(new RefreshEvent("refresh.RegisteredBabyDetailActivity"));
                                    finish();
                                } else {
                                    ToastUtil.show(context, "添加家长失败");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtil.show(context, "添加家长失败");
                            }
                        }
                    }).start();
                }
            }
        }
    }

    /**
     * A raw AsyncTask. onPreExecute shows a progress dialog on the main thread, doInBackground
     * runs the upload and then the request, and onPostExecute passes the reply text, or null, to
     * handleUploadResult.
     */
    class UploadParentTask extends AsyncTask {
        /**
         * Stays null unless the upload succeeds and the request returns a reply.
         */
        private String uploadResult;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("正在上传家长信息....");
            // The dialog cannot be cancelled, so the user waits until handleUploadResult dismisses
            // it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return uploadParentInfo((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleUploadResult((String) o);
        }

        protected String uploadParentInfo(Void... voids) {
            try {
                FileUploader f = new FileUploader(context);
                final Boolean[] isSuccess = new Boolean[1];
                // uploadFile reports through a callback, so this background thread waits on the
                // latch. await has no timeout, so the task finishes only once onResult has been
                // called.
                CountDownLatch latch = new CountDownLatch(1);
                f.uploadFile(cropFile, "signup", "1", new FileUploader.UploadCallback() {
                    @Override
                    public void onResult(String filePath, Boolean success, int code) {
                        isSuccess[0] = success;
                        // The returned path is stored whatever the outcome, but the request is
                        // sent only when success is true.
                        requestParams.put("photoUrl", filePath);
                        latch.countDown();
                    }
                });
                latch.await();
                // A failed upload leaves uploadResult null, which handleUploadResult shows as a
                // failure.
                if (isSuccess[0]) {
                    // ApiClient.execute returns the reply text here, on the background thread.
                    uploadResult = ApiClient.execute(new ParentRequest(userId, schoolId, appType, requestParams,
                        appKey, timeSpan, mobileSerialNumber));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, including an interrupted wait, makes the result null.
                return null;
            }
            return uploadResult;
        }

        protected void handleUploadResult(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            if (s == null) {
                ToastUtil.show(context, "上传家长信息失败!");
            } else if (s.equals("timeout")) {
                ToastUtil.show(context, "上传家长信息超时!");
            } else {
                final Map result = JsonUtil.fromJson(s, Map.class);
                try {
                    // On success, the cache and both local image files are cleared, a refresh
                    // event is posted and the screen closes. An exception while checking is only
                    // printed, and by then the dialog is already dismissed.
                    if (ApiClient.checkStatus(result)) {
                        ToastUtil.show(context, "上传家长信息成功");
                        CacheCleaner.clear();
                        photoFile.delete();
                        cropFile.delete();
                        EventBusUtil.post(new RefreshEvent("refresh.RegisteredBabyDetailActivity"));
                        finish();
                    } else {
                        ToastUtil.show(context, "上传家长信息失败!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the list held for broadcasts when the screen goes away.
        familyList.clear();
    }
}
