/*
 * Lists the leave entries passed in the fragment arguments and lets the user approve or refuse
 * each one, or run a retroactive sign-in backed by a photo. onCreate reads the list and the
 * request credentials, and onViewCreated binds the list to LeaveListAdapter. onActivityCreated
 * fixes the photo and crop file paths under an external "images" directory. Approval goes from the
 * row popup to submitLeaveApproval, an HttpTask and a refresh broadcast. Retroactive sign-in runs
 * in order: confirm dialog, permission check, openCamera, the camera result, startCrop, the crop
 * result, then ReSignTask uploads the picture and posts the sign request. kidUserId and
 * selectedIndex carry the chosen row across those steps.
 */
package com.zalveno.ztgarden.fragment;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.adapter.BaseListAdapter;
import com.zalveno.ztgarden.dialog.ConfirmDialog;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.e.request.LeaveApproveRequest;
import com.zalveno.ztgarden.e.request.LeaveSignRequest;
import com.zalveno.ztgarden.popwindow.PopupDialog;
import com.zalveno.ztgarden.popwindow.PopupItem;
import com.zalveno.ztgarden.util.BitmapUtil;
import com.zalveno.ztgarden.util.FileUploader;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.ToastUtil;
import com.zalveno.ztgarden.view.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

@SuppressLint("NewApi")
public class TodayQingjiaFragment extends TitleBarFragment {
	public static final String FRAGMENT_NAME = "TodayQingjiaFragment";

	public static final String ARG_LIST_KEY = "tag_lists";
	private List<Map> leaveList;
	private ListView leaveListView;
	LeaveListAdapter leaveAdapter;
	private String leaveType="1";//请假类型,默认选择事假
	/**
	 * "1" serves two purposes: it is the agree code sent by the popup's agree item, and it is the
	 * approval status sent with every retroactive sign request.
	 */
	private String approvalStatus="1";//批准状态，标识同意
	private String userToken;
	private String schoolId;
	private String deviceId;
	private String userId;
	private String kidUserId;
	/**
	 * Row index chosen for the retroactive sign-in; ReSignTask reads it after the camera and crop
	 * activities return to name the kid in its toast.
	 */
	private int selectedIndex;
	private String tenantId;
	private String roleCode;
	private String isTeacher;
	private String studentId;
	/**
	 * The camera and crop request codes are the values onActivityResult switches on to tell the
	 * two returning activities apart.
	 */
	private final int cameraRequestCode = 1;
	private final int cropRequestCode = 3;
	private static final int REQUEST_CAMERA_PERMISSION = 122;
	File photoFile;
	File cropFile;
	private Uri cameraUri;
	/**
	 * Side in pixels of the square crop output, passed as both outputX and outputY, so the result
	 * is 500×500.
	 */
	private static final int CROP_SIZE = 500;
	
	@Override
	public String getPageName() {
		return FRAGMENT_NAME;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_today_qingjia, container, false);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			leaveList = (List<Map>) bundle.getSerializable(ARG_LIST_KEY);
		}
		// The token sent with every request is read from the userId preference key, while userId
		// itself comes from UserInfo2.
		userToken  = helper.getString(PrefKeys.userId,"");
		// The school ID key is the schoolId prefix joined with the numeric tag, so a tag of 2
		// reads key schoolId+"2", and a missing tag reads the suffix 0.
		int schoolTag = helper.getInt(PrefKeys.schoolTag, 0);
		schoolId = helper.getString(PrefKeys.schoolId+schoolTag, "");
		deviceId = helper.getString(PrefKeys.mobileSerialNumber, "");
		// A value of "1" here hides both the audit button and the retroactive button on every row.
		isTeacher = helper.getString(PrefKeys.schoolRole, "");
		UserInfo2 userinfo = new UserInfo2();
		userId = userinfo.getUserId();
		tenantId = userinfo.getTenantId();
		roleCode = userinfo.getRoleCode();
		studentId = userinfo.getStudentId();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		activity.setProgressBarVisibility(true);
		leaveListView = (ListView) view.findViewById(R.id.lv_today_qingjia);
		leaveAdapter = new LeaveListAdapter(activity);
		leaveAdapter.setData(leaveList);
		leaveListView.setAdapter(leaveAdapter);

	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Both working files live in the "images" directory on external storage, and the directory
		// is created if it is absent.
		File sdcardTempFile = new File(Environment.getExternalStorageDirectory(), "images");
		if(!sdcardTempFile.exists()) {
			sdcardTempFile.mkdirs();
		}
		
		//用来存储图片
		if(sdcardTempFile !=null) {
			// The file names are fixed, so each capture and each crop overwrites the previous one.
			photoFile = new File(sdcardTempFile, getPhotoFileName());
			cropFile = new File(sdcardTempFile, getCropFileName());
		}
		
	}
	
	class LeaveListAdapter extends BaseListAdapter {

		protected Context context;
		
		public LeaveListAdapter(Context context) {
			super(context);
			this.context = context;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every call inflates a fresh row and a fresh holder rather than reusing convertView.
			View tempView = inflater.inflate(R.layout.today_leave_detail_list_item, null);
			ViewHolder holder = new ViewHolder();
			holder.avatarView = (CircleImageView) tempView.findViewById(R.id.iv_kid_touxiang);
			holder.nameText = (TextView) tempView.findViewById(R.id.tv_kid_name);
			holder.reasonText = (TextView) tempView.findViewById(R.id.tv_leave_reason);
			holder.dateText = (TextView) tempView.findViewById(R.id.tv_leave_date);
			holder.dateSectionText = (TextView) tempView.findViewById(R.id.tv_leave_date_section);
			holder.parentText = (TextView) tempView.findViewById(R.id.tv_leave_parent);
			holder.timeText = (TextView) tempView.findViewById(R.id.tv_leave_time);
			holder.teacherText = (TextView) tempView.findViewById(R.id.tv_teacher_name);
			holder.teacherTimeText = (TextView) tempView.findViewById(R.id.tv_teacher_time);
			holder.auditButton = (Button) tempView.findViewById(R.id.btn_shenhe);
			// The row position is stored as the button tag, and the click handlers parse it back
			// to find the data entry.
			holder.auditButton.setTag(position);
			holder.retroactiveButton = (Button) tempView.findViewById(R.id.btn_buqian);
			holder.retroactiveButton.setTag(position);
			tempView.setTag(holder);
			holder.nameText.setText("宝宝姓名："+MapUtils.getString(dataList.get(position), "kidName"));
			String reason = MapUtils.getString(dataList.get(position), "leaveType");
			// A leaveType of "1" shows the first label, and any other value, including a missing
			// one, shows the second.
			if("1".equals(reason) || reason == "1") {
				holder.reasonText.setText("事假");
			}else{
				holder.reasonText.setText("病假");
			}
			holder.dateText.setText("天数："+MapUtils.getString(dataList.get(position), "leavedays")+"天");
			holder.dateSectionText.setText("请假区间："+MapUtils.getString(dataList.get(position), "startTime")+
					"至"+MapUtils.getString(dataList.get(position), "endTime"));
			String url = MapUtils.getString(dataList.get(position), "PhotoUrl");
			// The avatar is loaded as a bitmap with a default head image as placeholder and error
			// image; setResource wraps the bitmap in a circular RoundedBitmapDrawable before
			// showing it.
			com.bumptech.glide.Glide.with(context).load(url).asBitmap().centerCrop()
			.placeholder(R.mipmap.head_man).error(R.mipmap.head_man)
			.into(new com.bumptech.glide.request.target.BitmapImageViewTarget(holder.avatarView) {
				@Override
				protected void setResource(Bitmap resource) {
					RoundedBitmapDrawable circularBitmapDrawable =
							RoundedBitmapDrawableFactory.create(context.getResources(),resource); 
					circularBitmapDrawable.setCircular(true);
					holder.avatarView.setImageDrawable(circularBitmapDrawable); 
				}
			});
			String teacherLeave = MapUtils.getString(dataList.get(position), "teacherHelpLeave");//1是老师代请假，0是自己请假
			if("1".equals(isTeacher)) {
				holder.auditButton.setVisibility(View.GONE);
			}
			//老师代家长请假，不同的内容显示
			if("1".equals(teacherLeave)) {
				holder.teacherText.setVisibility(View.GONE);
				holder.teacherTimeText.setVisibility(View.GONE);
				holder.auditButton.setText("已审核");
				holder.auditButton.setBackgroundResource(R.drawable.bg_green_circle);
				holder.parentText.setText(MapUtils.getString(dataList.get(position), "teacherName")+"代家长操作");
				String createTime = MapUtils.getString(dataList.get(position), "CreateTime");
				holder.timeText.setText("代操作时间："+createTime);
			}else {
				//家长请假内容显示
				holder.parentText.setText("请假人："+MapUtils.getString(dataList.get(position), "NickName")+"("+
						MapUtils.getString(dataList.get(position),"familyName")+")");
				holder.timeText.setText("请假时间："+MapUtils.getString(dataList.get(position), "CreateTime"));
				String isAgree = MapUtils.getString(dataList.get(position), "isAgree");//1是审核通过，2是审核未通过，其余是未审核
				// The approved and refused branches differ only in the status text, its colour and
				// its leading icon; both show the creation time as the application time.
				if("1".equals(isAgree) || isAgree == "1") {
					holder.auditButton.setText("已审核");
					holder.auditButton.setBackgroundResource(R.mipmap.icon_audited);
					String teacherName = MapUtils.getString(dataList.get(position), "teacherName");
					holder.teacherText.setVisibility(View.VISIBLE);
					holder.teacherText.setText(teacherName+"园长已审核通过");
					holder.teacherText.setTextColor(getResources().getColor(R.color.main_color));
					Drawable drawable = getResources().getDrawable(R.mipmap.icon_adopt);
					// The bounds must be set explicitly because setCompoundDrawables uses the
					// drawable's own bounds rather than measuring it.
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
					holder.teacherText.setCompoundDrawables(drawable, null, null, null);
					String createTime = MapUtils.getString(dataList.get(position), "CreateTime");
					holder.teacherTimeText.setText("申请时间："+createTime);
				}else if("2".equals(isAgree) || isAgree == "2") {//拒绝审核的，显示红色的
					holder.auditButton.setText("已审核");
					holder.auditButton.setBackgroundResource(R.mipmap.icon_audited);
					String teacherName = MapUtils.getString(dataList.get(position), "teacherName");
					holder.teacherText.setVisibility(View.VISIBLE);
					holder.teacherText.setText(teacherName+"园长未审核通过");
					holder.teacherText.setTextColor(getResources().getColor(R.color.holo_red_light));
					Drawable drawable = getResources().getDrawable(R.mipmap.icon_refuse);
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
					holder.teacherText.setCompoundDrawables(drawable, null, null, null);
					String createTime = MapUtils.getString(dataList.get(position), "CreateTime");
					holder.teacherTimeText.setText("申请时间："+createTime);
				}else {
					holder.auditButton.setText("未审核");
					holder.auditButton.setBackgroundResource(R.mipmap.icon_notaudited);
					//时间，获取创建时间
					String createTime = MapUtils.getString(dataList.get(position), "CreateTime");
					holder.teacherTimeText.setText("申请时间："+createTime);
					// Only rows that are neither teacher-filed nor already decided get this
					// listener, which opens an agree/refuse/cancel popup for that row.
					holder.auditButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							final int index = Integer.parseInt(v.getTag().toString());
							new PopupDialog.PopupBuilder(activity)
									.setTitle("是否同意"+MapUtils.getString(dataList.get(index), "kidName")+"幼儿提交的请假申请？")
									.setStyle(PopupDialog.PopupStyle.PopUp)
									.addItem(new PopupItem(getResources().getString(R.string.pop_Agree),
											PopupItem.ItemType.Normal,
											new PopupItem.ItemClickListener() {
												@Override
												public void onClick() {
													String leaveId = MapUtils.getString(dataList.get(index), "leaveID");
													// Agree sends the approvalStatus field "1" and
													// refuse sends "2", the same codes the list reads
													// back from isAgree.
													submitLeaveApproval(approvalStatus, leaveId);
												}
											}))
									.addItem(new PopupItem(getResources().getString(R.string.pop_Refuse),
											PopupItem.ItemType.Warning,
											new PopupItem.ItemClickListener() {
												@Override
												public void onClick() {
													String leaveId = MapUtils.getString(dataList.get(index), "leaveID");
													submitLeaveApproval("2", leaveId);
												}
											}))
									.addItem(new PopupItem(getResources()
											.getString(R.string.pop_cancle), PopupItem.ItemType.Cancel)).build()
									.show();
						}
					});
					holder.teacherText.setVisibility(View.GONE);
					holder.teacherTimeText.setVisibility(View.GONE);
				}
			}
			
			//是否允许补签,isin为0是未打卡，可以补签,1是已打卡，不可补签
			String sigin = MapUtils.getString(dataList.get(position), "isin");
			// The button shows only when the kid has not signed in ("0") and the user's school
			// role is not "1".
			if("0".equals(sigin)  && !"1".equals(isTeacher)) {
				holder.retroactiveButton.setVisibility(View.VISIBLE);
			}else {
				holder.retroactiveButton.setVisibility(View.GONE);
			}
			// The listener is attached even when the button is hidden; a hidden button cannot be
			// clicked, so it has no effect there.
			holder.retroactiveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final int index = Integer.parseInt(v.getTag().toString());
					ConfirmDialog mConfirmDialog = new ConfirmDialog(activity);
					mConfirmDialog.setMessage("是否对宝宝"+MapUtils.getString(dataList.get(index), "kidName")+"进行补签操作？");
					mConfirmDialog.dialog.show();
					mConfirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
						@Override
						public void ok() {
							//key接口中的userId
							kidUserId = MapUtils.getString(dataList.get(index), "userID");
							selectedIndex = index;
							String[] perms = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};
							// With both permissions granted the camera opens at once; otherwise
							// EasyPermissions asks for them under code 122, and the
							// @AfterPermissionGranted annotation on openCamera re-runs it once
							// they are granted.
							if (EasyPermissions.hasPermissions(getActivity(), perms)) {
								openCamera();
							} else {
								String rationale = getString(R.string.rationale_camera);
								EasyPermissions.requestPermissions(TodayQingjiaFragment.this, rationale,REQUEST_CAMERA_PERMISSION, perms);
							}
						}
					});
				}
			});
			return tempView;
		}
	}

	/**
	 * Sends the approve or refuse decision for one leave entry; on a successful status it
	 * broadcasts the refresh action with from=leaveExam. This method does not change the list
	 * itself.
	 */
	private void submitLeaveApproval(String approvalStatus, String leaveId) {
		LeaveApproveRequest request = new LeaveApproveRequest(userToken,
				schoolId, userId, approvalStatus, leaveId, tenantId, roleCode,
				deviceId);
		HttpTask task = new HttpTask(activity, request,
				new HttpCallbacks.ResponseCallback<String>() {
					@Override
					public void onResponse(String response) {
						Map map = JsonUtil.fromJson(response, Map.class);
						if (ApiClient.checkStatus(map)) {
							ToastUtil.show(activity, "请假审批成功！");
							Intent i = new Intent();
                        	i.putExtra("from", "leaveExam");
                        	i.setAction("refresh.qingjia.fragment");
                        	activity.sendBroadcast(i);
						} else {
							ToastUtil.show(activity, "请假审批失败！");
						}
					}
				});
		task.start();
	}
	
	class ViewHolder {
		CircleImageView avatarView;
		TextView nameText, reasonText, dateText, dateSectionText, parentText, timeText,
		teacherText, teacherTimeText;
		Button auditButton, retroactiveButton;
		
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwarding to EasyPermissions is what lets the @AfterPermissionGranted method run after
		// the user grants the request.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	//打开相机方法
	@SuppressLint("NewApi")
	@AfterPermissionGranted(REQUEST_CAMERA_PERMISSION)
	public void openCamera() {
		// photoFile must already be set by onActivityCreated. The FileProvider authority here has
		// to match the one startCrop uses.
		cameraUri = FileProvider.getUriForFile(activity,"com.zalveno.ztgarden.fileprovider", photoFile);
    	Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//"android.media.action.IMAGE_CAPTURE"
		// 设置拍照动作的额外配置，也就是拍照完成后输出的路径
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			ContentResolver resolver = activity.getContentResolver();
			cameraIntent.setClipData(ClipData.newUri(resolver, "A photo", cameraUri));
			cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		} else {
			List<ResolveInfo> resInfoList =
					activity.getPackageManager()
							.queryIntentActivities(cameraIntent, PackageManager.MATCH_DEFAULT_ONLY);
			for (ResolveInfo resolveInfo : resInfoList) {
				String packageName = resolveInfo.activityInfo.packageName;
				activity.grantUriPermission(packageName, cameraUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			}
		}
        // With EXTRA_OUTPUT the camera writes the full image into photoFile, so the result
        // Intent's data is never read.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        this.startActivityForResult(cameraIntent, cameraRequestCode);
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A result code of 0 (RESULT_CANCELED) skips both cases, so cancelling the camera or the
		// crop just ends the flow.
		if (resultCode != 0)
			switch (requestCode) {
				case cameraRequestCode:// 相机
					//裁剪处理
					startCrop(getPhotoUri(), CROP_SIZE);
					break;
				case cropRequestCode:
					// The image is read from cropFile, so a result without data is still used.
					if (cropFile.exists()) {
						try {
							Uri uri = Uri.fromFile(cropFile);
							// The cropped image is decoded and written back over the same cropFile
							// as JPEG at quality PrefKeys.defaultValue. The stream is flushed only
							// if compression succeeds and is closed in every case.
							Bitmap photo = BitmapUtil.decodeUri(activity, uri);
							FileOutputStream outputStream = new FileOutputStream(cropFile);
							try {
								if (photo.compress(Bitmap.CompressFormat.JPEG, PrefKeys.defaultValue, outputStream)) {
									outputStream.flush();
								}
							} finally {
								outputStream.close();
							}
							//上传图片到服务器，拿到返回的sql
							new ReSignTask().execute();
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtil.show(activity, "补签失败");
						}
					}
					break;
			}
	}
	
	@SuppressLint("NewApi")
	private void startCrop(Uri source, int size) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		// On Marshmallow and later a file: source is replaced by the FileProvider URI for
		// photoFile, and the crop app gets read access through the flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && source.getScheme() != null && source.getScheme().startsWith("file")) {
			source = FileProvider.getUriForFile(activity, "com.zalveno.ztgarden.fileprovider", photoFile);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}

		intent.setDataAndType(source, "image/*");
		intent.putExtra("crop", "true");
		// A 1:1 aspect ratio with equal output sides gives a square crop of size × size.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("scale", true);
		// With return-data false the crop app writes the image to the output URI (cropFile)
		// instead of returning a bitmap in the Intent, which is where onActivityResult reads it
		// from.
		intent.putExtra("return-data", false);
		intent.putExtra("output", getCropUri());
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, cropRequestCode);
	}
	private Uri getPhotoUri() {
		return Uri.fromFile(photoFile) ;
	}

	private String getPhotoFileName() {
		return "retroactive.jpg";
	}

	// 拍照压缩后存放的裁剪路径
	private Uri getCropUri() {
		return Uri.fromFile(cropFile);
	}

	private String getCropFileName() {
		return "retroactivecrop.jpg";
	}

	/**
	 * 上传裁剪后的图片并提交补签
	 */
	class ReSignTask extends AsyncTask<Void, Void, String> {
		/**
		 * Stays null when the upload reports failure or any step throws, and onPostExecute then
		 * receives null.
		 */
		private String result;
		@Override
		protected String doInBackground(Void... params) {
			try {
				// 将图片传到服务器上
				FileUploader fileUploader = new FileUploader(getActivity());
				// The one-element arrays let the anonymous callback pass its results out. The
				// latch keeps the background thread waiting until onResult is called, and
				// await has no timeout.
				final Boolean[] uploadSuccess = new Boolean[1];
				final String[] id = new String[1];
				final String[] sql = new String[1];
				final CountDownLatch latch = new CountDownLatch(1);
				// The callback supplies the stored file name and a department ID, and the ID is
				// turned into a string for the sign request.
				fileUploader.uploadFile(cropFile, "attendance", "1",
						new FileUploader.UploadCallback() {
							@Override
							public void onResult(String fileName, Boolean success,
									int departmentId) {
								uploadSuccess[0] = success;
								sql[0] = fileName;
								id[0] = departmentId + "";
								latch.countDown();
							}
						});
				latch.await();
				// When the upload fails, no sign request is sent and the task returns null.
				if (uploadSuccess[0]) {
					//上传完成以后将sql信息存入服务器
					LeaveSignRequest attendenceSubmitRequest = new LeaveSignRequest(
							userToken, kidUserId, schoolId,
							userId, leaveType,  approvalStatus,
							id[0], sql[0], tenantId, roleCode, studentId, deviceId);
					// ApiClient.execute is called directly here, which is possible because
					// doInBackground runs off the main thread.
					result = ApiClient.execute(attendenceSubmitRequest);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(String resultSQL) {
			super.onPostExecute(resultSQL);
			// On a successful status the toast names the kid at selectedIndex in leaveList,
			// followed by the same refresh broadcast as approval. Any other status shows the
			// failure toast.
			Map data = JsonUtil.fromJson(resultSQL, Map.class);
			try {
				if (ApiClient.checkStatus(data)) {
					ToastUtil.show(activity,
									MapUtils.getString(
											leaveList.get(selectedIndex),
											"kidName")
									+ "补签成功");
					Intent intent = new Intent();
                	intent.putExtra("from", "leaveExam");
                	intent.setAction("refresh.qingjia.fragment");
                	activity.sendBroadcast(intent);
				} else {
					ToastUtil.show(activity, "补签失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
