/*
 * Starts the system camera or gallery, either from a popup menu or directly, and leaves the
 * picture to the caller's onActivityResult. The popup pickers check runtime permissions with
 * EasyPermissions first and request them if any are missing. Once the permissions are held, a
 * click builds either a capture intent that writes into a FileProvider content URI or a pick
 * intent over external images. The takePhoto variants skip the popup and the permission check,
 * name the target file themselves and return its path, so the caller must keep that path until the
 * result with CAPTURE_REQUEST_CODE arrives. The Activity and Fragment overloads differ mainly in
 * which object starts the intent and so receives the result.
 */
package com.zalveno.ztgarden.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.popwindow.PopupDialog;
import com.zalveno.ztgarden.popwindow.PopupItem;

import java.io.File;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class CameraUtils {

    /**
     * Both popup items use this code, so a permission result carrying 122 cannot by itself tell
     * whether the camera or the album asked.
     */
    public static final int PERMISSION_REQUEST_CODE = 122;
    /**
     * These are the request codes the caller matches in onActivityResult: 1 follows a popup
     * capture, 2 an album pick and 4 a direct takePhoto capture.
     */
    public final static int CAMERA_REQUEST_CODE = 1;
    public final static int ALBUM_REQUEST_CODE = 2;
    public final static int PICK_REQUEST_CODE = 3;
    public final static int CAPTURE_REQUEST_CODE = 4;
    public final static int RESULT_CODE = 1;

    /**
     * Offers camera capture into the given file, or an album pick. file must lie under a path
     * declared for the "com.zalveno.ztgarden.fileprovider" authority, or getUriForFile throws
     * IllegalArgumentException.
     */
    public static void showPhotoPicker(final Activity activity, final File file) {
        // A new dialog is built on each call, and its listeners capture activity and file, so each
        // item acts on the file given to this call.
        PopupDialog pop = new PopupDialog.PopupBuilder(activity)
                .setStyle(PopupDialog.PopupStyle.PopUp)
                .addItem(new PopupItem(activity.getResources().getString(R.string.pop_takePhoto), PopupItem.ItemType.Normal, new PopupItem.ItemClickListener() {
                    @Override
                    @AfterPermissionGranted(PERMISSION_REQUEST_CODE)
                    public void onClick() {

                        // Both permissions must be held before the capture intent is sent; if
                        // either is missing, both are requested together.
                        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        // When the permissions are missing, this click ends with the permission
                        // request and sends no intent.
                        if (EasyPermissions.hasPermissions(activity, perms)) {
                            // Already have permission, do the thing
                            Uri imageUri = FileProvider.getUriForFile(activity, "com.zalveno.ztgarden.fileprovider", file);
                            // The camera app writes to the content URI built above; because it is
                            // not a raw file path, write access can be granted for that one URI.
                            Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // How write access to imageUri reaches the camera app depends on the
                            // platform level. From 21 the framework copies EXTRA_OUTPUT into the
                            // intent's ClipData, so the flag alone covers it. From 16 to 20 the
                            // ClipData is set here by hand so the flag has a URI to apply to.
                            // Below 16 the intent has no ClipData to carry the grant, so each
                            // matching activity is granted the URI explicitly.
                            if (Build.VERSION.SDK_INT >= 21) {
                                takePhotoIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            } else if (Build.VERSION.SDK_INT >= 16) {
                                takePhotoIntent.setClipData(ClipData.newUri(activity.getContentResolver(), "A photo", imageUri));
                                takePhotoIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            } else {
                                List<ResolveInfo> resInfoList =
                                        activity.getPackageManager().queryIntentActivities(takePhotoIntent, PackageManager.MATCH_DEFAULT_ONLY);

                                // Every camera activity that can handle the intent gets its own
                                // grant, since the capture may resolve to any of them.
                                for (ResolveInfo resolveInfo : resInfoList) {
                                    String packageName = resolveInfo.activityInfo.packageName;
                                    activity.grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                }
                            }
                            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                            // The result returns to this activity with CAMERA_REQUEST_CODE;
                            // because EXTRA_OUTPUT is set, the picture is in file, not in the
                            // returned intent.
                            activity.startActivityForResult(takePhotoIntent, CAMERA_REQUEST_CODE);
                        } else {
                            // Do not have permissions, request them now
                            EasyPermissions.requestPermissions(activity, activity.getString(R.string.rationale_camera), PERMISSION_REQUEST_CODE, perms);
                        }

                    }
                }))
                .addItem(new PopupItem(activity.getResources().getString(R.string.pop_album), PopupItem.ItemType.Normal, new PopupItem.ItemClickListener() {
                    @Override
                    @AfterPermissionGranted(PERMISSION_REQUEST_CODE)
                    public void onClick() {
                        // Picking only reads the gallery, so read access is the only permission
                        // checked.
                        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE};
                        if (EasyPermissions.hasPermissions(activity, perms)) {
                            // Already have permission, do the thing
                            Intent getAlbum = new Intent(Intent.ACTION_PICK);
                            // Limits the pick to images in the shared external media store; the
                            // returned intent's data is the URI of the chosen image.
                            getAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            // The pick is wrapped in a chooser so the user selects the gallery
                            // app; the result returns with ALBUM_REQUEST_CODE.
                            activity.startActivityForResult(Intent.createChooser(getAlbum, "选择图片"), ALBUM_REQUEST_CODE);
                        } else {
                            // Do not have permissions, request them now
                            EasyPermissions.requestPermissions(activity, activity.getString(R.string.rationale_photos), PERMISSION_REQUEST_CODE, perms);
                        }

                    }
                }))
                .addItem(new PopupItem(activity.getResources().getString(R.string.pop_cancle), PopupItem.ItemType.Cancel))
                .build();
        pop.show();
    }

    /**
     * Same menu as the Activity overload, but the intents are started through f, so the results
     * are routed to f's onActivityResult. f must be attached to an activity, because that activity
     * is used right away for resources, permissions and the content resolver.
     */
    public static void showPhotoPicker(final Fragment f, File file) {
        final Activity activity = f.getActivity();
        PopupDialog pop = new PopupDialog.PopupBuilder(activity)
                .setStyle(PopupDialog.PopupStyle.PopUp)
                .addItem(new PopupItem(activity.getResources().getString(R.string.pop_takePhoto), PopupItem.ItemType.Normal, new PopupItem.ItemClickListener() {
                    @Override
                    @AfterPermissionGranted(PERMISSION_REQUEST_CODE)
                    public void onClick() {

                        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        if (EasyPermissions.hasPermissions(activity, perms)) {
                            // Already have permission, do the thing
                            Uri imageUri = FileProvider.getUriForFile(activity, "com.zalveno.ztgarden.fileprovider", file);
                            Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // Same per-level grant handling as in the Activity overload.
                            if (Build.VERSION.SDK_INT >= 21) {
                                takePhotoIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            } else if (Build.VERSION.SDK_INT >= 16) {
                                takePhotoIntent.setClipData(ClipData.newUri(activity.getContentResolver(), "A photo", imageUri));
                                takePhotoIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            } else {
                                List<ResolveInfo> resInfoList =
                                        activity.getPackageManager().queryIntentActivities(takePhotoIntent, PackageManager.MATCH_DEFAULT_ONLY);

                                for (ResolveInfo resolveInfo : resInfoList) {
                                    String packageName = resolveInfo.activityInfo.packageName;
                                    activity.grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                }
                            }
                            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                            // Started from the fragment, so the capture result with
                            // CAMERA_REQUEST_CODE is routed to f.
                            f.startActivityForResult(takePhotoIntent, CAMERA_REQUEST_CODE);
                        } else {
                            // Do not have permissions, request them now
                            EasyPermissions.requestPermissions(activity, activity.getString(R.string.rationale_camera), PERMISSION_REQUEST_CODE, perms);
                        }

                    }
                }))
                .addItem(new PopupItem(activity.getResources().getString(R.string.pop_album), PopupItem.ItemType.Normal, new PopupItem.ItemClickListener() {
                    @Override
                    @AfterPermissionGranted(PERMISSION_REQUEST_CODE)
                    public void onClick() {
                        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE};
                        if (EasyPermissions.hasPermissions(activity, perms)) {
                            // Already have permission, do the thing
                            Intent getAlbum = new Intent(Intent.ACTION_PICK);
                            getAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            // Started from the fragment, so the pick result with
                            // ALBUM_REQUEST_CODE is routed to f.
                            f.startActivityForResult(Intent.createChooser(getAlbum, "选择图片"), ALBUM_REQUEST_CODE);
                        } else {
                            // Do not have permissions, request them now
                            EasyPermissions.requestPermissions(activity, activity.getString(R.string.rationale_photos), PERMISSION_REQUEST_CODE, perms);
                        }

                    }
                }))
                .addItem(new PopupItem(activity.getResources().getString(R.string.pop_cancle), PopupItem.ItemType.Cancel))
                .build();
        pop.show();
    }

    /**
     * Launches capture at once, without the popup or any permission check, so the camera and
     * storage permissions must already be held. The photo goes to an images folder at the root of
     * external storage and is named by the current time in milliseconds: at millis 1234567890123
     * the path ends in images/1234567890123.jpg. The path is returned as soon as the intent is
     * sent, before any picture exists. Two calls in the same millisecond get the same name.
     */
    @SuppressLint("NewApi")
    public static String takePhoto(Activity activity) {
        // The folder is created if missing so the camera app has a directory to write into; the
        // FileProvider configuration must cover this folder, or getUriForFile throws
        // IllegalArgumentException.
        File file = new File(Environment.getExternalStorageDirectory(), "images");
        if (!file.exists()) {
            file.mkdirs();
        }
        String fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";

        File photo = new File(file, fileName);
        final String imagePath = photo.getPath();

        Uri imageUri = FileProvider.getUriForFile(activity, "com.zalveno.ztgarden.fileprovider", photo);
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Same per-level grant handling as in showPhotoPicker.
        if (Build.VERSION.SDK_INT >= 21) {
            takePhotoIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else if (Build.VERSION.SDK_INT >= 16) {
            takePhotoIntent.setClipData(ClipData.newUri(activity.getContentResolver(), "A photo", imageUri));
            takePhotoIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            List<ResolveInfo> resInfoList =
                    activity.getPackageManager().queryIntentActivities(takePhotoIntent, PackageManager.MATCH_DEFAULT_ONLY);

            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                activity.grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }

        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // Uses CAPTURE_REQUEST_CODE rather than CAMERA_REQUEST_CODE, so the caller can tell a
        // direct capture, whose returned path it holds, from a popup capture.
        activity.startActivityForResult(takePhotoIntent, CAPTURE_REQUEST_CODE);

        return imagePath;
    }

    /**
     * Fragment form of takePhoto: the URI is built from f's context, the lower-level grants go
     * through f's activity, and the result returns to f. f must be attached to an activity for
     * those calls to work.
     */
    @SuppressLint("NewApi")
    public static String takePhoto(Fragment f) {
        File file = new File(Environment.getExternalStorageDirectory(), "images");
        if (!file.exists()) {
            file.mkdirs();
        }
        String fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";

        File photo = new File(file, fileName);
        final String imagePath = photo.getPath();

        Uri imageUri = FileProvider.getUriForFile(f.getContext(), "com.zalveno.ztgarden.fileprovider", photo);
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= 21) {
            takePhotoIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else if (Build.VERSION.SDK_INT >= 16) {
            takePhotoIntent.setClipData(ClipData.newUri(f.getActivity().getContentResolver(), "A photo", imageUri));
            takePhotoIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            List<ResolveInfo> resInfoList =
                    f.getActivity().getPackageManager().queryIntentActivities(takePhotoIntent, PackageManager.MATCH_DEFAULT_ONLY);

            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                f.getActivity().grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }

        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        f.startActivityForResult(takePhotoIntent, CAPTURE_REQUEST_CODE);

        return imagePath;
    }

}
