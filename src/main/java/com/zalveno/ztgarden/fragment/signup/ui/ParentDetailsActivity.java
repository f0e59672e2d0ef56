/*
 * Lets the user edit or delete one parent entry of a registered child: the entry's fields fill the
 * form, and changes are sent back to the server. The launching intent supplies the family list and
 * an index, and initData, initViews and initTitleBar must run in that order because each depends
 * on state the previous one set. Photo changes go camera or album, then crop, then a flag, and
 * finally UploadTask, which uploads the cropped file before sending the update. Save and delete
 * both post a RefreshEvent and close the screen on success; the shared params map carries the form
 * values into either save path.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.activity.CommonActivity;
import com.zalveno.ztgarden.fragment.recipefragment.model.RefreshEvent;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.e.request.ParentDeleteRequest;
import com.zalveno.ztgarden.e.request.ParentUpdateRequest;
import com.zalveno.ztgarden.e.request.SignupFamilyRequest;
import com.zalveno.ztgarden.popwindow.PopupDialog;
import com.zalveno.ztgarden.popwindow.PopupItem;
import com.zalveno.ztgarden.util.BitmapUtil;
import com.zalveno.ztgarden.util.CacheCleaner;
import com.zalveno.ztgarden.util.EventBusUtil;
import com.zalveno.ztgarden.util.FileUploader;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.Navigator;
import com.zalveno.ztgarden.util.PhoneValidator;
import com.zalveno.ztgarden.util.StringUtils;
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
 * 修改已注册宝宝家长信息
 */
public class ParentDetailsActivity extends CommonActivity implements EasyPermissions.PermissionCallbacks {

	private static final String LOG_TAG = "ParentDetailsActivity";
	/**
	 * The two permission codes differ so onPermissionsGranted can tell an album grant, which it
	 * resumes itself, from a camera grant, which the annotated takePhotoIfPermitted resumes.
	 */
	private static final int PERMISSION_REQUEST_CODE = 122;
	private static final int ALBUM_PERMISSION_REQUEST_CODE = 123;
	private String userId;
	private String schoolId;
	private String appType;
	private String appKey;
	private String timeSpan;
	private String mobileType;
	private String mobileSerialNumber;
	/**
	 * Never changed here, so every save sends idcardType 1.
	 */
	private Integer idCardType = 1;
	private InputMethodManager inputMethodManager;

	private ImageButton shareButton;
	private SwitchView mainSwitch;
	private EditText phoneEditText,nameEditText,idCardEditText;
	private ImageView headImage;
	private RadioButton maleButton,femaleButton;
	/**
	 * 1 when the parent is the main contact, 0 otherwise; seeded from the entry and kept in step
	 * by the switch listener.
	 */
	private int mainContact = 0;
	/**
	 * Replaced in initData by the list from the intent; this empty list is never read.
	 */
	private ArrayList<Map> familyList = new ArrayList<Map>();
	private Integer position;
	/**
	 * 1 for the male label, 0 for anything else; the radio listener keeps it current.
	 */
	private Integer sex = 1;
	private DisplayImageOptions displayOptions;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Shared by saveParent and UploadTask: saveParent fills the form fields and the upload
	 * callback adds photoUrl before the same map is sent.
	 */
	Map params = new HashMap();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parent_details);
		// initData must come first because initViews reads familyList, position and
		// displayOptions.
		initData();
		initViews();
		initTitleBar();
	}

	@Override
	public void initData() {
		super.initData();
		// Missing preferences fall back to an empty string, or tag 0 for schoolTag, rather than
		// null.
		userId = preferences.getString(PrefKeys.userId, "");
		int schoolTag = preferences.getInt(PrefKeys.schoolTag, 0);
		// The school id is stored under the schoolId key with the current schoolTag appended,
		// defaulting to tag 0.
		schoolId = preferences.getString(PrefKeys.schoolId+schoolTag, "");
		mobileSerialNumber = preferences.getString(PrefKeys.mobileSerialNumber, "");
		// These UserInfo2 values are only passed through, unchanged, into every request this
		// screen builds.
		UserInfo2 userInfo = new UserInfo2();
		appType = userInfo.getSchoolCode();
		appKey = userInfo.getAppKey();
		timeSpan = userInfo.getAppVersion();
		mobileType = userInfo.getDeviceId();

		// Precondition: the intent must carry the list under Familylist, or familyList is null and
		// initViews fails; a missing arg selects index 0.
		familyList = (ArrayList<Map>) getIntent().getSerializableExtra("Familylist");
		position = getIntent().getIntExtra("arg", 0);

		// Every failure state shows the default photo; RGB_565 uses two bytes per pixel instead of
		// four, and corners are rounded with radius 10.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.default_photo)
				.showImageForEmptyUri(R.mipmap.default_photo)
				.showImageOnFail(R.mipmap.default_photo)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(10)).build();


	}

	@Override
	public void initViews() {
		super.initViews();
		phoneEditText = (EditText) findViewById(R.id.et_parent_tel);
		nameEditText = (EditText) findViewById(R.id.et_name);
		relationshipView = (TextView) findViewById(R.id.tv_relationship);
		relationshipView.setOnClickListener(this);
		idCardEditText = (EditText) findViewById(R.id.et_idcard_num);
		headImage = (ImageView) findViewById(R.id.iv_head);
		headImage.setOnClickListener(this);
		mainSwitch = (SwitchView) findViewById(R.id.switch_main);
		// Each toggle applies the new visual state itself and records it in mainContact, which
		// saveParent later sends as isMainContact.
		mainSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
			@Override
			public void toggleToOn(SwitchView view) {
				mainSwitch.toggleSwitch(true);
				mainContact = 1;

			}

			@Override
			public void toggleToOff(SwitchView view) {
				mainSwitch.toggleSwitch(false);
				mainContact = 0;
			}
		});
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		maleButton = (RadioButton) findViewById(R.id.btn1);
		femaleButton = (RadioButton) findViewById(R.id.btn2);
		// sex is 1 only when the checked button's text is 男; any other checked button gives 0.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton button = (RadioButton)group.findViewById(checkedId);
				if("男".equals(button.getText().toString()))
				{
					sex = 1;
				}else
				{
					sex = 0;
				}
			}
		});

		// Every field comes from the chosen map entry, so position must be a valid index into
		// familyList.
		String parentIdcard = MapUtils.getString(familyList.get(position),"idcardNumber");
		String parentName = MapUtils.getString(familyList.get(position),"name");
		String parentSex = MapUtils.getString(familyList.get(position),"sex");
		String parentIdcardType = MapUtils.getString(familyList.get(position),"idCardType");
		String isMainContact = MapUtils.getString(familyList.get(position),"isMainContact");
		String parentRsName = MapUtils.getString(familyList.get(position),"relationshipName");
		String parentPhotoUrl = MapUtils.getString(familyList.get(position),"photoUrl");
		String parentMobile = MapUtils.getString(familyList.get(position),"mobile");
		// parentId identifies the entry in the update and delete requests; relationshipId can
		// later be replaced by the relationship picker's result.
		parentId = MapUtils.getString(familyList.get(position),"id");
		relationshipId = MapUtils.getString(familyList.get(position),"relationshipId");

		nameEditText.setText(parentName);
		idCardEditText.setText(parentIdcard);
		phoneEditText.setText(parentMobile);
		relationshipView.setText(parentRsName);

		// A flag may arrive as "1" or as its double form "1.0", so both count as true; any other
		// value, null included, means not the main contact.
		if ("1".equals(isMainContact) || "1.0".equals(isMainContact)){
			mainSwitch.setOpened(true);
			mainContact = 1;
		}else {
			mainSwitch.setOpened(false);
			mainContact = 0;
		}

		if ("1".equals(parentSex) || "1.0".equals(parentSex)){
			// The radio listener is already registered, so checking a button here also sets sex to
			// match the entry.
			maleButton.setChecked(true);
		}else {
			femaleButton.setChecked(true);
		}

		// Concatenating with an empty string always hands the loader a String; the options show
		// the default photo while loading or on failure.
		imageLoader.displayImage("" + parentPhotoUrl,
				headImage,
				displayOptions);

	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		setTitleText("家长信息");
		shareButton = (ImageButton) findViewById(R.id.title_bar_right);
		shareButton.setImageDrawable(getResources().getDrawable(R.mipmap.nav_btn_share));
		shareButton.setOnClickListener(this);
		// Both temp files sit in a fixed folder under fixed names, so each capture or crop
		// overwrites the last one.
		File imageDir = new File(Environment.getExternalStorageDirectory(),
				"images");
		if (!imageDir.exists()) {
			imageDir.mkdirs();
		}
		if (imageDir != null) {
			photoFile = new File(imageDir, getPhotoFileName());
			cropFile = new File(imageDir, getCropFileName());
		}
	}

	private String parentId;
	private String relationshipId;
	private TextView relationshipView;
	/**
	 * 104 keeps the picker's result apart from the camera, album and crop codes 1, 2 and 3.
	 */
	private static final int REQUEST_RELATIONSHIP = 104;
	@Override
	public void onClick(View view) {
		super.onClick(view);
		// The relationship label opens the picker, the photo opens the source menu, and the title
		// bar button opens the save/delete menu.
		switch (view.getId()){
			case R.id.tv_relationship:
				Navigator.openRelationShipForResult(ParentDetailsActivity.this,"",REQUEST_RELATIONSHIP);
				break;
			case R.id.iv_head:
				Popwindows(headImage);
				break;
			case R.id.title_bar_right:
				Popwindow(shareButton);
				break;
			default:
				break;
		}
	}



	/**
	 * Menu from the title bar button: save runs validation and the update, delete removes the
	 * entry, cancel only closes.
	 */
	public void Popwindow(View v) {
		new PopupDialog.PopupBuilder(activity)
				.setStyle(PopupDialog.PopupStyle.PopUp)

				.addItem(new PopupItem(getResources().getString(R.string.pop_save),
						PopupItem.ItemType.Normal, new PopupItem.ItemClickListener() {
					@Override
					public void onClick() {
						saveParent();
					}
				}))
				.addItem(new PopupItem(getResources().getString(R.string.pop_delete_parent),
						PopupItem.ItemType.Normal, new PopupItem.ItemClickListener() {
					@Override
					public void onClick() {
						deleteParent();
					}
				}))
				.addItem(new PopupItem(getResources().getString(R.string.pop_cancle),
						PopupItem.ItemType.Cancel)).build().show();
	}

	/**
	 * Fetches the entry by parentId and refills the same views; a non-success status shows a toast
	 * and leaves the form as it was.
	 */
	private void loadParentDetail() {
		new HttpTask(activity, new SignupFamilyRequest(userId, schoolId, appType, appKey, timeSpan, mobileType,parentId, mobileSerialNumber),
				new HttpCallbacks.ResponseCallback<String>() {
					@Override
					public void onResponse(String response) {
						Map result = JsonUtil.fromJson(response, Map.class);
						try {
							// Exceptions from the status check or the view updates are only
							// printed, so a malformed reply changes nothing on screen.
							if (ApiClient.checkStatus(result)) {
								String parentIdcard = MapUtils.getString(result,"idCardNumber");
								String parentName = MapUtils.getString(result,"name");
								String parentSex = MapUtils.getString(result,"sex");
								String parentIdcardType = MapUtils.getString(result,"idCardType");
								String isMainContact = MapUtils.getString(result,"isMainContact");
								String parentRsName = MapUtils.getString(result,"relationshipName");
								String parentPhotoUrl = MapUtils.getString(result,"photoUrl");
								String parentMobile = MapUtils.getString(result,"mobile");

								nameEditText.setText(parentName);
								idCardEditText.setText(parentIdcard);
								phoneEditText.setText(parentMobile);
								relationshipView.setText(parentRsName);

								if ("1".equals(isMainContact) || "1.0".equals(isMainContact)){
									mainSwitch.setOpened(true);
								}else {
									mainSwitch.setOpened(false);
								}

								if ("1".equals(parentSex) || "1.0".equals(parentSex)){
									maleButton.setChecked(true);
								}else {
									femaleButton.setChecked(true);
								}

								imageLoader.displayImage("" + parentPhotoUrl,
										headImage,
										displayOptions);
							} else {
								ToastUtil.show(activity,
										"获取已家长详情失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, true).start();

	}

	private void deleteParent() {
		// The request needs only parentId plus the common values; the form's contents play no
		// part.
		new HttpTask(activity, new ParentDeleteRequest(userId, schoolId, appType, appKey, timeSpan, mobileType,parentId, mobileSerialNumber),
				new HttpCallbacks.ResponseCallback<String>() {
					@Override
					public void onResponse(String response) {
						Map result = JsonUtil.fromJson(response, Map.class);
						try {
							// On success the refresh event lets the detail screen reload before
							// this one closes; on failure the screen stays open.
							if (ApiClient.checkStatus(result)) {
								ToastUtil.show(activity,
										"删除家长信息成功");
								EventBusUtil.post(
										new RefreshEvent("refresh.RegisteredBabyDetailActivity"));
								finish();
							} else {
								ToastUtil.show(activity,
										"删除家长信息失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, true).start();

	}

	/**
	 * Menu on the photo: each item checks its own permissions first and asks for any that are
	 * missing.
	 */
	public void Popwindows(View v) {
		new PopupDialog.PopupBuilder(activity)
				.setStyle(PopupDialog.PopupStyle.PopUp)

				.addItem(new PopupItem(getResources().getString(R.string.pop_takePhoto),
						PopupItem.ItemType.Normal, new PopupItem.ItemClickListener() {
					@Override
					@AfterPermissionGranted(PERMISSION_REQUEST_CODE)
					public void onClick() {
						// Storage write access is needed as well as the camera, because the photo
						// goes to a file on external storage.
						String[] perms = {Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE};
						if (EasyPermissions.hasPermissions(activity,perms)) {
							// Have permission, do the thing!
							takePhoto();
						} else {
							// Ask for the permissions
							EasyPermissions.requestPermissions(activity,getString(R.string.rationale_camera),PERMISSION_REQUEST_CODE,perms);
						}

					}
				}))
				.addItem(new PopupItem(getResources().getString(R.string.pop_album),
						PopupItem.ItemType.Normal, new PopupItem.ItemClickListener() {
					@Override
					@AfterPermissionGranted(PERMISSION_REQUEST_CODE)
					public void onClick() {
						String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE};
						// With read access the system picker opens at once; otherwise the request
						// uses the album code so onPermissionsGranted can open the picker after a
						// grant.
						if (EasyPermissions.hasPermissions(activity,perms)) {
							Intent intent = new Intent(Intent.ACTION_PICK);
							intent.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									"image/*");
							startActivityForResult(
									Intent.createChooser(intent, "选择图片"),
									REQUEST_ALBUM);

						} else {
							// Ask for one permission
							EasyPermissions.requestPermissions(activity,getString(R.string.rationale_photos),ALBUM_PERMISSION_REQUEST_CODE,perms);
						}

					}
				}))
				.addItem(new PopupItem(getResources().getString(R.string.pop_cancle),
						PopupItem.ItemType.Cancel)).build().show();
	}

	/**
	 * EasyPermissions calls methods with this annotation once every permission of a request with
	 * the matching code is granted, so a camera grant carries on into takePhoto.
	 */
	@AfterPermissionGranted(PERMISSION_REQUEST_CODE)
	private void takePhotoIfPermitted() {
		String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
		if (EasyPermissions.hasPermissions(activity, perms)) {
			takePhoto();
		}
	}

	private Uri photoUri;

	@SuppressLint("NewApi")
	public void takePhoto() {
		// The authority string must match the app's declared FileProvider; the camera app writes
		// the full image to this content URI through EXTRA_OUTPUT.
		photoUri = FileProvider.getUriForFile(activity, "com.zalveno.ztgarden.fileprovider", photoFile);
		Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// From API 21 the intent moves EXTRA_OUTPUT into ClipData itself, so the flag is enough;
		// API 16 to 20 needs the ClipData set by hand for the flag to apply; older versions grant
		// write access to each matching camera package.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getImageByCamera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			getImageByCamera.setClipData(ClipData.newUri(getContentResolver(), "A photo", photoUri));
			getImageByCamera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		} else {
			List<ResolveInfo> resInfoList = getPackageManager()
					.queryIntentActivities(getImageByCamera, PackageManager.MATCH_DEFAULT_ONLY);
			for (ResolveInfo resolveInfo : resInfoList) {
				String packageName = resolveInfo.activityInfo.packageName;
				grantUriPermission(packageName, photoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			}
		}

		getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		startActivityForResult(getImageByCamera, REQUEST_CAMERA);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 0 is RESULT_CANCELED: nothing happens, and the parent handler is not called
		// either.
		if (resultCode == 0) {

		} else {

			switch (requestCode) {
				case REQUEST_CAMERA:
					// The camera wrote to photoFile, so its file URI is what gets cropped;
					// cropImage swaps it for a content URI on API 23 and up.
					cropImage(getPhotoUri(), CROP_SIZE);

					break;
				case REQUEST_ALBUM:
					// A null intent, meaning no picked image, skips the crop.
					if(data != null) {
						cropImage(data.getData(), CROP_SIZE);
					}
					break;
				case REQUEST_CROP:
					if(cropFile.exists()) {
						try {
							// The bitmap is decoded before the output stream opens, because
							// opening a FileOutputStream empties the file it would be read from.
							Uri uri = Uri.fromFile(cropFile);
							Bitmap bitmap = BitmapUtil.decodeUri(activity, uri);
							FileOutputStream fos = new FileOutputStream(cropFile);
							try {
								// The file is rewritten as JPEG at PrefKeys.defaultValue quality;
								// flush runs only when compress reports success, and close always
								// runs.
								if (bitmap
										.compress(Bitmap.CompressFormat.JPEG, PrefKeys.defaultValue, fos)) {
									fos.flush();
								}
							} finally {
								fos.close();
							}
							// Set only after the file is rewritten, so saveParent takes the upload
							// path only when a cropped photo is ready; any exception leaves the
							// flag as it was.
							isPhotoChanged = true;
							headImage.setImageBitmap(bitmap);
							headImage.setScaleType(ScaleType.CENTER_CROP);
						} catch (Exception e){
							e.printStackTrace();
						}
					}

					break;
				case REQUEST_RELATIONSHIP:
					if (data != null){
						Bundle extra = data.getExtras();
						// The picker returns the id under relationshipID and the label under
						// relationshipName; the id is what the next save sends.
						relationshipId = extra.getString("relationshipID");
						String relationName = extra.getString("relationshipName");
						relationshipView.setText(relationName);
					}
					break;
				default:

					break;
			}
			// Reached for every result except cancel, after this screen has handled its own codes.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/** crop image:
	 * ---interact with camera app to crop image
	 * @param mCropUri
	 * @param outputSize
	 */
	@SuppressLint("NewApi")
	private void cropImage(Uri mCropUri, int outputSize) {
		// Uses the system crop action with a 3:4 aspect; with CROP_SIZE 140 the output is 3*140/4
		// = 420/4 = 105 by 140 pixels, integer division.
		Intent cropImage = new Intent("com.android.camera.action.CROP");
		// From API 23 a file URI is replaced by the FileProvider URI of photoFile with read
		// access; that is the camera's file, and content URIs from the album pass through
		// unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (mCropUri.getScheme() != null) && mCropUri.getScheme().startsWith("file")) {
			mCropUri = FileProvider.getUriForFile(activity, "com.zalveno.ztgarden.fileprovider", photoFile);
			cropImage.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		cropImage.setDataAndType(mCropUri, "image/*");
		cropImage.putExtra("crop", "true");
		cropImage.putExtra("aspectX", 3);
		cropImage.putExtra("aspectY", 4);
		cropImage.putExtra("outputX", 3*outputSize/4);
		cropImage.putExtra("outputY", outputSize);
		cropImage.putExtra("scale", true);
		// return-data false makes the crop app write to cropFile through EXTRA_OUTPUT instead of
		// returning a bitmap, which REQUEST_CROP then reads from disk.
		cropImage.putExtra("return-data", false);
		cropImage.putExtra(MediaStore.EXTRA_OUTPUT, getCropUri());
		cropImage.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		cropImage.putExtra("noFaceDetection", true);
		startActivityForResult(cropImage, REQUEST_CROP);
	}

	File photoFile;
	File cropFile;

	/** get the file for taking photo
	 * @return  photoUri
	 */
	private Uri getPhotoUri() {
		return Uri.fromFile(photoFile);
	}

	/** get the file for crop photo
	 * @return  cropUri
	 */
	private Uri getCropUri() {
		return Uri.fromFile(cropFile);
	}

	/**
	 * The fixed names keep only one capture and one crop at a time.
	 */
	private String getPhotoFileName() {
		return "bghparenthead.jpg";
	}



	private String getCropFileName() {
		return "bghparentheadcrop.jpg";
	}


	private final int MAX_SIZE = 200;
	/**
	 * Request codes 1 to 3 pick the camera, album and crop branches in onActivityResult.
	 */
	private final int REQUEST_CAMERA = 1;
	private final int MIN_SIZE = 100;
	private static final int CROP_SIZE = 140;
	private final int REQUEST_ALBUM = 2;
	private final int REQUEST_CROP = 3;

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// EasyPermissions handles the request result.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		Log.d(LOG_TAG, "授权成功:"+requestCode+":"+perms.size());
		// A storage grant asked for by the album item opens the album, as a tap with it does.
		if (requestCode == ALBUM_PERMISSION_REQUEST_CODE) {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(Intent.createChooser(intent, "选择图片"), REQUEST_ALBUM);
		}
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		Log.d(LOG_TAG, "授权失败:"+requestCode+":"+perms.size());
		// Once a permission is permanently denied, no new request can show, so the settings screen
		// is offered in its place.
		if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
			new AppSettingsDialog.Builder(this).build().show();
		}

	}
	/**
	 * save parent information
	 */
	private void saveParent(){
		// Checks run in order, phone then name then ID number, and the first failure shows a toast
		// and stops; the ID number only has to be non-empty.
		String name = nameEditText.getEditableText().toString();
		String mobile = phoneEditText.getEditableText().toString();
		String idcardNumber = idCardEditText.getEditableText().toString();
		Integer studentIdcardType = idCardType;
		Integer studentSex = sex;
		if(!PhoneValidator.isValid(mobile)){
			ToastUtil.show(activity,	"请输入正确的手机号");
		}else if(StringUtils.isEmpty(name)) {
			ToastUtil.show(activity,	"请输入姓名");
		}else if (StringUtils.isEmpty(idcardNumber)){
			ToastUtil.show(activity,	"请输入身份证号");
		}else {
			// Values go into the shared map so the upload path can add photoUrl to the same map
			// later.
			params.put("id", parentId);
			params.put("name", name);
			params.put("sex",studentSex);
			params.put("relationshipId",relationshipId);
			params.put("mobile",mobile);
			params.put("idcardType",studentIdcardType);
			params.put("idcardNumber",idcardNumber);
			params.put("isMainContact",mainContact);
			// A changed photo sends the update only after the upload finishes; otherwise the
			// update goes at once through HttpTask.
			if(isPhotoChanged) {
				new UploadTask().execute();
			}else {
				new HttpTask(activity, new ParentUpdateRequest(userId, schoolId,
						appType, params, appKey, timeSpan, mobileSerialNumber),
						new HttpCallbacks.ResponseCallback<String>() {
							@Override
							public void onResponse(String response) {
								JSONObject jsonObject;
								try {
									jsonObject = new JSONObject(response);
									String status = jsonObject.getString("status");
									// This path treats status "0" as success; a missing status or
									// non-JSON text throws JSONException and shows the failure
									// toast.
									if (status.equals("0")) {
										ToastUtil.show(activity, "修改家长信息成功！");
										EventBusUtil.post(
												new RefreshEvent("refresh.RegisteredBabyDetailActivity"));
										finish();
									} else {
										ToastUtil.show(activity, "修改家长信息失败");
									}
								} catch (JSONException e1) {
									e1.printStackTrace();
									ToastUtil.show(activity, "修改家长信息失败");
								}
							}
						}).start();
			}
		}
	}
	private boolean isPhotoChanged = false;
	private ProgressDialog progressDialog;


	/**
	 * onPreExecute shows a non-cancelable dialog on the UI thread, doInBackground uploads and then
	 * saves on a worker thread, and onPostExecute dismisses the dialog and reports the result.
	 */
	class UploadTask extends AsyncTask<Void, Void, String> {
		private String result;

		@Override
		protected String doInBackground(Void... arg0) {
			return uploadPhotoAndSave(arg0);
		}

		@Override
		protected void onPostExecute(String result) {
			onSaveResult(result);
		}

		protected String uploadPhotoAndSave(Void... arg0) {
			try {
				FileUploader fileStore = new FileUploader(activity);
				// The one-element array lets the anonymous callback hand its result back, and the
				// latch holds the worker thread until the callback has run.
				final Boolean[] uploadSuccessed = new Boolean[1];
				final CountDownLatch latch = new CountDownLatch(1);
				fileStore.uploadFile(cropFile,
						"signup", "1", new FileUploader.UploadCallback() {
							@Override
							public void onResult(String url, Boolean successed,
							                         int taskId) {
								uploadSuccessed[0] = successed;
								// The returned url goes into params so the following
								// ParentUpdateRequest sends it.
								params.put("photoUrl",url);
								latch.countDown();
							}
						});
				// wait for the upload callback before saving
				latch.await();
				// If the upload failed, result stays null and onSaveResult shows the failure
				// toast; any exception, including unboxing a null flag, also returns null.
				if (uploadSuccessed[0]) {
					result = com.zalveno.ztgarden.net.ApiClient.execute(new ParentUpdateRequest(userId, schoolId,
							appType, params, appKey, timeSpan, mobileSerialNumber));
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Create a progressdialog
			progressDialog = new ProgressDialog(activity);

			// Set progressdialog message
			progressDialog.setMessage("正在上传修改信息....");
			progressDialog.setCancelable(false);
			// Show progressdialog
			progressDialog.show();
		}

		/**
		 * null means upload or save failure, and the string timeout gets its own toast; any other
		 * text is parsed and checked for success status.
		 */
		protected void onSaveResult(String result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			if (result == null) {
				ToastUtil.show(activity,
						"修改家长信息失败!");
			} else if (result.equals("timeout")) {
				ToastUtil.show(activity,
						"修改家长信息超时!");
			} else {
				Map json = JsonUtil.fromJson(
						result, Map.class);
				try {
					if (ApiClient.checkStatus(json)) {
						ToastUtil.show(activity,
								"修改家长信息成功");
						// On success the cache is cleared and both temp files are deleted, so the
						// next edit starts fresh, before the refresh event and finish.
						CacheCleaner.clear();
						photoFile.delete();
						cropFile.delete();
						EventBusUtil.post(
								new RefreshEvent("refresh.RegisteredBabyDetailActivity"));
						finish();

					} else {
						ToastUtil.show(activity,
								"修改家长信息失败!");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}
	}

}
