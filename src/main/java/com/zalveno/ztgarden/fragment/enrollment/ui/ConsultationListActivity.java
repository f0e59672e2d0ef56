/*
 * Shows the list of enrollment sign-ups and lets the user call or text each family. loadSignupList
 * requests the list when the title is set up and again on every resume. It copies a non-empty
 * result into signupList and binds it through a new SignupAdapter. A row's phone button asks for
 * confirmation and then places a call, first requesting CALL_PHONE when that permission is
 * missing. The number waits in pendingCallPhone until onRequestPermissionsResult. The SMS button
 * opens a messaging app addressed to the same number.
 */
package com.zalveno.ztgarden.fragment.enrollment.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.adapter.BaseListAdapter;
import com.zalveno.ztgarden.activity.CommonActivity;
import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.dialog.ConfirmDialog;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.e.request.SignupListRequest;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.ToastUtil;
import com.zalveno.ztgarden.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 咨询报名列表界面
 */
public class ConsultationListActivity extends CommonActivity implements XListView.XListViewListener{
	private static final String TAG = "ConsultationListActivity";
	
	private ImageButton backButton;
	private XListView listView;
    SignupAdapter signupAdapter;
    /**
     * Backing list for the adapter; it is replaced only by a non-empty response.
     */
    private ArrayList<Map> signupList = new ArrayList<Map>();

	private String userId;
	private String schoolId;
	private String appType;
	private String appKey;
	private String timeSpan;
	private String mobileSerialNumber;
	/**
	 * Number waiting for the CALL_PHONE answer; it is set just before the request and cleared when
	 * the answer for code 111 arrives.
	 */
	private String pendingCallPhone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consultation_list);
		initData();
		initViews();
		initTitle();
	}
	
	@Override
	public void initData() {
		super.initData();
		userId = preferences.getString(PrefKeys.userId, "");
		int schoolTag = preferences.getInt(PrefKeys.schoolTag, 0);
		schoolId = preferences.getString(PrefKeys.schoolId + schoolTag, "");
		mobileSerialNumber = preferences.getString(PrefKeys.mobileSerialNumber, "");
		UserInfo2 mUserInfo = new UserInfo2 ();
		appType = mUserInfo.getUserId();
		appKey = mUserInfo.getSchoolCode();
		timeSpan = mUserInfo.getDeviceToken();
	}
	
	@Override
	public void initViews() {
		super.initViews();
		backButton = (ImageButton) findViewById(R.id.title_bar_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ConsultationListActivity.this.finish();
			}
		});
		
	}
	
	@Override
	public void initTitle() {
		super.initTitle();
		setTitleText("咨询报名列表");
		
		// listView must be found before loadSignupList runs, because its response sets the list's
		// adapter.
		listView = (XListView) findViewById(R.id.lv_consultation);
		loadSignupList();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also follows onCreate, so at start the list is requested from both places;
		// later resumes, such as returning from the dialer, refresh the rows.
		loadSignupList();
	}
	
	/**
	 * 获取报名咨询列表
	 */
	private void loadSignupList() {
		new HttpTask(mContext,new SignupListRequest(userId, schoolId,appType, appKey, timeSpan, mobileSerialNumber),
		new HttpCallbacks.ResponseCallback<String>() {				
			@Override
			public void onResponse(String response) {				
				Map resultMap = JsonUtil.fromJson(response, Map.class);
				String status = MapUtils.getString(resultMap, "status");
				
				try {
					if(ApiClient.checkStatus(resultMap)){
						List<Map> list = MapUtils.normalizeList((List) resultMap.get("signupList"));
						// An empty list changes nothing, so rows from an earlier load stay on
						// screen.
						if (list.size()>0) {
							signupList.clear();
							signupList.addAll(list);
							// A new adapter is built on each non-empty load, and pull-to-refresh
							// and load-more are switched off on the list.
							signupAdapter = new SignupAdapter(mContext);
							listView.setAdapter(signupAdapter);
							listView.setPullRefreshEnable(false);
							listView.setPullLoadEnable(false);
							signupAdapter.setData(signupList);
						}
					}else{
						// Every failing status only shows this toast; the status read above is not
						// tested here.
						ToastUtil.show(mContext, "获取报名列表失败");
					}			
				} catch (Exception e) {
					e.printStackTrace();
				}
			}		
		}, true).start();
	}
	
	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		loadSignupList();
	}
	
	@Override
	public void onLoadMore() {
		
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// 111 is the code passed to requestPermissions in the phone button's confirm handler.
		if (requestCode == 111) {
			// The call goes ahead only if the first result is a grant and a number is waiting; a
			// denial or an empty result array just drops the number.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && pendingCallPhone != null) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.CALL");
				intent.setData(Uri.parse("tel:"+pendingCallPhone));
				startActivity(intent);
			}
			pendingCallPhone = null;
		}
	}
	
	/**
	 * 内部适配器类
	 */
	class SignupAdapter extends BaseListAdapter{

		public SignupAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SignupViewHolder holder;
			// A row view is inflated only when none is recycled, and its holder is kept as the
			// tag, so later binds only reset text and listeners.
			if (convertView ==null) {
				convertView = inflater.inflate(R.layout.singup_list_item, null);
				holder = new SignupViewHolder(convertView);
				convertView.setTag(holder);
			}else {
				holder = (SignupViewHolder) convertView.getTag();
			}			
			
			// familyName and familyPhone are final because the click listeners below capture them;
			// the listeners are set on every bind because a reused row may now show another
			// family.
			final String familyName = MapUtils.getString(dataList.get(position), "familyName");
			final String familyPhone = MapUtils.getString(dataList.get(position), "familyPhone");
			String kidName = MapUtils.getString(dataList.get(position), "kidName");
			String kidAge = MapUtils.getString(dataList.get(position), "kidAge");
			String refereeName =MapUtils.getString(dataList.get(position), "refereeName");
			String isCall = MapUtils.getString(dataList.get(position), "isCall");
			String createTime =MapUtils.getString(dataList.get(position), "createTime");
			
			// Rows read as name(phone) and kid(age); e.g. kidName "A" and kidAge "4" give "A(4)".
			holder.parentName.setText(familyName+"("+familyPhone+")");
			holder.babyName.setText(kidName+"("+kidAge+")");
			holder.signupTime.setText(refereeName +"  "+createTime);
			
			// Only the exact string "0" shows the not-contacted icon; any other value shows the
			// contacted one.
			if ("0".equals(isCall)) {//未联系
				holder.callButton.setBackgroundResource(R.mipmap.icon_unrelated);
			}else {//已联系
				holder.callButton.setBackgroundResource(R.mipmap.icon_contacted);
			}
			
			/**
			 * “未联系”和“已联系”按钮
			 */
			holder.callButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					
				}
			});
			
			/**
			 * 电话按钮
			 */
			holder.phoneButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					
					final ConfirmDialog dialog = new ConfirmDialog(ConsultationListActivity.this.mContext);
					dialog.setMessage("确定拨打"+familyName+"家长的电话?");
					dialog.dialog.show();
					// The confirm listener is attached after the dialog is shown; ok() runs only
					// when the user confirms.
					dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
						@Override
						public void ok() {
							// Without CALL_PHONE, a permission request is made on Android 6.0
							// and later; the call is placed once the permission is granted.
							if (ActivityCompat.checkSelfPermission(ConsultationListActivity.this.mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
								 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
									pendingCallPhone = familyPhone;
									requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 111);
								 }
							 }else{
								Intent intent = new Intent();
								intent.setAction("android.intent.action.CALL");
								intent.setData(Uri.parse("tel:"+familyPhone));
								startActivity(intent);
							}
						}
					});
					
				}
			});
			
			/**
			 * 信息按钮
			 */
			holder.smsButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// SENDTO with an smsto: URI opens a messaging app with the number filled in;
					// nothing is sent from here.
					Intent intent = new Intent( 
							"android.intent.action.SENDTO", Uri.parse("smsto:"+familyPhone));
					startActivity(intent);
				}
			});
			return convertView;
		}
	}
	
	/**
	 * 列表项控件持有类
	 */
	class SignupViewHolder{
		TextView parentName;//家长名称
		TextView babyName;//小孩姓名
		TextView signupTime;//报名时间
		Button callButton;//“未联系”和“已联系”
		Button smsButton;//信息按钮
		Button phoneButton;//电话按钮
		
		/**
		 * Looks up the six row views once, when the row is first inflated.
		 */
		public SignupViewHolder(View convertView){
			parentName = (TextView) convertView.findViewById(R.id.tv_parent);
			babyName = (TextView) convertView.findViewById(R.id.tv_baby_name);
			signupTime = (TextView) convertView.findViewById(R.id.tv_tiem);
			callButton = (Button) convertView.findViewById(R.id.btn_call);
			smsButton = (Button) convertView.findViewById(R.id.btn_mes);
			phoneButton = (Button) convertView.findViewById(R.id.btn_phone);
		}
	}
	
}
