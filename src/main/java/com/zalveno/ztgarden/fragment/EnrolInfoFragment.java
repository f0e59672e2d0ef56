/*
 * Lets the user replace their avatar by taking a photo or choosing one from the gallery, cropping
 * it to 3:4 and uploading it. A tap on the head image opens a two-item dialog. The camera path may
 * first request camera and storage permissions, then writes to cameraFile through a FileProvider
 * uri. Both paths end in startCrop, which writes the crop to cropFile. onActivityResult chains
 * these steps by request code and, once the crop returns, recompresses cropFile and starts
 * HeadIconUploadTask, which uploads the file, sends the new address in a profile update, then
 * shows the image and stores the address in helper.
 */
package com.zalveno.ztgarden.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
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
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.e.request.ProfileUpdateRequest;
import com.zalveno.ztgarden.util.BitmapUtil;
import com.zalveno.ztgarden.util.FileUploader;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 *
 * 功能：  注册信息收集Fragment
 *
 */
@SuppressLint("NewApi")
public class EnrolInfoFragment extends TitleBarFragment {

    public static final String FRAGMENT_TAG = "EnrolInfoFragment";
    protected com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

    private ImageView headImage;
    private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;

    /**
     * Filled in onActivityCreated: schoolId from the PrefKeys.userId entry, studentId from
     * PrefKeys.schoolId plus the school index, memberId from PrefKeys.mobileSerialNumber and the
     * rest from UserInfo2. All of them go into ProfileUpdateRequest.
     */
    private String schoolId;
    private String studentId;
    private String userId;
    private String accountId;
    private String roleId;
    private String phone;
    private String memberId;

    /**
     * FileProvider uri of cameraFile, handed to the camera as its output and set again on each
     * openCamera call.
     */
    private Uri photoUri;
    /**
     * This field and the request codes below are final with constant initializers, so they are
     * compile-time constants and can serve as case labels in onRequestPermissionsResult and
     * onActivityResult.
     */
    private final int permissionRequestCode = 200;
    // 摄像头
    private final int requestCamera = 1;
    // 裁剪大小
    private final int cropSize = 100;
    // 选择头像
    private final int requestPick = 2;
    // 裁剪图片
    private final int requestCrop = 3;
    //头像
    private static final int AVATAR_SIZE = 140;
    /**
     * Files with fixed names under the images directory of external storage, set in
     * onActivityCreated. Each new photo or crop overwrites the previous one. openCamera, startCrop
     * and the crop result all need these to be set.
     */
    File cameraFile;
    File cropFile;
    /**
     * Last avatar address accepted by the server. HeadIconUploadTask has its own field of the same
     * name and copies it here on success.
     */
    private String headIconUrl = "";

    @Override
    public String getPageName() {
        return FRAGMENT_TAG;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater i, ViewGroup c, Bundle b) {
        View v = i.inflate(R.layout.fragment_enrol_info, c, false);
        return v;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        activity.setProgressBarVisibility(true);

        headImage = (ImageView)view.findViewById(R.id.iv_mine);
        // The avatar image is the only view that opens the choice dialog.
        headImage.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        schoolId = helper.getString(PrefKeys.userId, "");
        int schoolTag = helper.getInt(PrefKeys.schoolTag, 0);
        studentId = helper.getString(PrefKeys.schoolId + schoolTag, "");
        memberId = helper.getString(PrefKeys.mobileSerialNumber, "");

        UserInfo2 userInfo = new UserInfo2();
        userId = userInfo.getUserId();
        accountId = userInfo.getAccountId();
        roleId = userInfo.getRoleId();
        phone = userInfo.getPhone();

        // 拍照和裁剪图片的存放目录
        File avatarDir = new File(Environment.getExternalStorageDirectory(), "images");
        if (!avatarDir.exists()) {
            avatarDir.mkdirs();
        }
        if (avatarDir != null) {
            // Both names are constant, so the camera and crop steps always use the same two paths.
            cameraFile = new File(avatarDir, cameraFileName());
            cropFile = new File(avatarDir, cropFileName());
        }

        // Cached in memory and on disk, honouring EXIF orientation and drawn with a corner radius
        // of 150; head_man is shown while loading, for an empty address and on failure.
        displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.head_man)
                .showImageForEmptyUri(R.mipmap.head_man)
                .showImageOnFail(R.mipmap.head_man)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(150))
                .build();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_mine:
                // 选择头像
                CharSequence[] items = {"拍照", "相册"};
                new AlertDialog.Builder(getActivity())
                    .setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Item 0 is 拍照 and item 1 is 相册.
                            if (i == 0) {
                                // 拍照
                                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                                        ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                    if (Build.VERSION.SDK_INT >= 23) {
                                        // permission is not granted
                                        requestPermissions(
                                                new String[]{
                                                        Manifest.permission.CAMERA,
                                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                                },
                                                permissionRequestCode);
                                    } else {
                                        openCamera();
                                    }
                                    return;
                                }
                                openCamera();
                            } else {
                                // 相册
                                Intent intent = new Intent(Intent.ACTION_PICK);
                                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                startActivityForResult(Intent.createChooser(intent, "选择图片"), requestPick);
                            }
                        }
                    }).create().show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case permissionRequestCode:
                // Both results must be present and granted, in the order they were requested. A
                // length of 0 or 1, as when the request is interrupted, counts as refusal.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    //该功能已经获得相机和读写文件权限
                    openCamera();
                } else {
                    //否则需要给出提示，可以在这个地方再次申请授权
                    ToastUtil.show(activity, "该功能需要相机和读写文件权限");
                }
                break;
        }
    }

    @SuppressLint("NewApi")
    public void openCamera() {
        // The authority must match a FileProvider declared for the app that covers cameraFile's
        // path, or getUriForFile throws.
        photoUri = FileProvider.getUriForFile(activity, "com.zalveno.ztgarden.fileprovider", cameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // From API 21 the system copies EXTRA_OUTPUT into the intent's ClipData itself, so the
        // flag alone covers it. API 16 to 20 need the ClipData set by hand. Below 16, each
        // activity able to handle the capture intent gets an explicit grant.
        if (Build.VERSION.SDK_INT >= 21) {
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else if (Build.VERSION.SDK_INT >= 16) {
            ClipData clipData = ClipData.newUri(activity.getContentResolver(), "A photo", photoUri);
            intent.setClipData(clipData);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            List<ResolveInfo> resInfoList =
                    activity.getPackageManager()
                            .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                activity.grantUriPermission(packageName, photoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, requestCamera);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled camera, album or crop leaves the avatar as it is.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case requestCamera:
                // The camera wrote to cameraFile, so its file uri is what gets cropped.
                startCrop(cameraUri(), AVATAR_SIZE);
                break;
            case requestPick:
                // A gallery result without data is ignored.
                if (data != null) {
                    startCrop(data.getData(), AVATAR_SIZE);
                }
                break;
            case requestCrop:
                // A crop that produced no file leaves the avatar unchanged and shows no message.
                if (cropFile.exists()) {
                    try {
                        Uri cropUri = Uri.fromFile(cropFile);
                        // The crop output is decoded and written back over the same file as JPEG
                        // at quality PrefKeys.defaultValue, so the upload sends the recompressed
                        // bytes. A null bitmap throws on compress and is reported as 修改头像失败 by the
                        // catch.
                        Bitmap bitmap = BitmapUtil.decodeUri(activity, cropUri);
                        FileOutputStream out = new FileOutputStream(cropFile);
                        try {
                            if (bitmap.compress(Bitmap.CompressFormat.JPEG, PrefKeys.defaultValue, out)) {
                                out.flush();
                            }
                        } finally {
                            // Closed in finally, so the stream is released even if compress
                            // throws.
                            out.close();
                        }

                        uploadHead(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.show(activity, "修改头像失败");
                    }
                }
                break;
        }
        // Reached only for RESULT_OK; cancelled results return before the parent class sees them.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 上传头像
     *
     */
    private void uploadHead(Intent data) {

        // Uploads cropFile on a background thread; the task reads the file directly.
        new HeadIconUploadTask().execute();
    }

    @SuppressLint("NewApi")
    private void startCrop(@NonNull Uri uri, int size) {
        // Uses the system crop action. Since return-data is false, the app that answers must write
        // its result to the EXTRA_OUTPUT uri.
        Intent intent = new Intent("com.android.camera.action.CROP");

        if (Build.VERSION.SDK_INT >= 23) {
            // From API 23 a file-scheme uri is swapped for the FileProvider uri of cameraFile,
            // whatever file the original uri named, and read access is granted. Other schemes pass
            // through unchanged.
            if (uri.getScheme() != null && uri.getScheme().startsWith("file")) {
                uri = FileProvider.getUriForFile(activity, "com.zalveno.ztgarden.fileprovider", cameraFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // 添加这一句表示对目标应用临时授权该Uri所代表的文件
            }
        }

        intent.setDataAndType(uri, "image/*");

        // With AVATAR_SIZE 140 this asks for 105 wide by 140 high, the 3:4 of aspectX and aspectY.
        int outputX = size * 3 / 4;
        int outputY = size;

        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 4);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        // Output goes to a plain file uri of cropFile, which the requestCrop branch of
        // onActivityResult reads back.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri());
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);

        startActivityForResult(intent, requestCrop);
    }

    // Header保存一律使用同一个文件名
    private Uri cameraUri() {
        return Uri.fromFile(cameraFile);
    }

    private Uri cropUri() {
        return Uri.fromFile(cropFile);
    }

    private String cameraFileName() {
        return "tmphead.jpg";
    }

    private String cropFileName() {
        return "tmpheadcrop.jpg";
    }

    /**
     * 更新图像
     */
    class HeadIconUploadTask extends AsyncTask<Void, Void, String> {
        /**
         * Stays null unless the upload succeeds and the profile update returns; onUploadResult
         * treats null as failure.
         */
        private String resultJson;
        /**
         * Hides the fragment's headIconUrl. The upload callback sets it, and it is copied to the
         * fragment only on success.
         */
        String headIconUrl;

        @Override
        protected String doInBackground(Void... params) {
            // Runs on a background thread, so the blocking wait and the synchronous
            // ApiClient.execute below stay off the UI thread.
            return uploadAndSave(params);
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread, where the view, the toasts and helper are updated.
            onUploadResult(result);
        }

        protected String uploadAndSave(Void... urls) {
            try {
                final FileUploader fileUploader = new FileUploader(getActivity());
                // 请求，使用了CountDownLatch计数器方式。
                final Boolean[] resultCode = new Boolean[1];

                final int upCount = 1;
                // A latch with count 1 turns the callback-based upload into a blocking call. await
                // returns only after onResult calls countDown, so the callback must fire at least
                // once or this thread waits forever.
                final CountDownLatch usersCountDown = new CountDownLatch(upCount);
                fileUploader.uploadFile(cropFile, "photo", "1", new FileUploader.UploadCallback() {
                    @Override
                    public void onResult(String result, Boolean type, int count) {
                        // The outcome is kept in a one-element array because the anonymous
                        // callback can only capture final locals.
                        resultCode[0] = type;
                        headIconUrl = result;
                        usersCountDown.countDown();
                    }
                });
                usersCountDown.await();

                // 图像上传成功
                if (resultCode[0]) {
                    Map map = new HashMap();
                    // Only the headicon entry is sent, holding the address returned by the upload.
                    map.put("headicon", headIconUrl);

                    resultJson = ApiClient.execute(new ProfileUpdateRequest(schoolId, studentId, userId, accountId, roleId, phone, map, memberId));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return resultJson;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected void onUploadResult(String resultStr) {
            // Calls AsyncTask's own onPostExecute before handling the result.
            super.onPostExecute(resultStr);

            // Null means the upload failed, the update did not run or an exception was caught in
            // the background.
            if (resultStr == null) {
                ToastUtil.show(activity, "修改头像失败");
                return;
            }
            Map resultMap = JsonUtil.fromJson(resultStr, Map.class);
            try {
                if (ApiClient.checkStatus(resultMap)) {

                    // headIconUrl here is the task's field, holding the uploaded address; the
                    // qualified assignment below copies it to the fragment.
                    imageLoader.displayImage(headIconUrl, headImage, displayOptions);

                    // 记录新的头像地址
                    EnrolInfoFragment.this.headIconUrl = headIconUrl;

                    // 保存头像地址
                    helper.putString(PrefKeys.photo, EnrolInfoFragment.this.headIconUrl);

                    ToastUtil.show(activity, "修改头像成功");
                } else {
                    // When the update is rejected, the server's data entry is shown as the
                    // message. A missing entry throws on toString and is only logged.
                    ToastUtil.show(activity, resultMap.get("data").toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
