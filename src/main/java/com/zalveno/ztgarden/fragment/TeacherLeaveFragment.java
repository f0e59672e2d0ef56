/*
 * Shows a paged, pull-to-refresh list of teacher leave requests and lets a reviewer approve or
 * refuse the ones still pending. Identity and school codes are read once in onCreate and passed
 * into every list and approval request. loadLeaveList fetches one page of pageSize rows into
 * leaveList, which the inner adapter renders. A successful approval broadcasts the refresh action;
 * the receiver registered in onAttach catches it and reloads from page 1. That receiver stays
 * registered until onDestroy.
 */
package com.zalveno.ztgarden.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.adapter.BaseListAdapter;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.e.request.LeaveApproveRequest;
import com.zalveno.ztgarden.e.request.PagedMobileListRequest;
import com.zalveno.ztgarden.popwindow.PopupDialog;
import com.zalveno.ztgarden.popwindow.PopupItem;
import com.zalveno.ztgarden.util.DateUtil;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.ToastUtil;
import com.zalveno.ztgarden.view.CircleImageView;
import com.zalveno.ztgarden.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class TeacherLeaveFragment extends TitleBarFragment implements XListView.XListViewListener{

	/**
	 * Page name that getPageName reports for this screen.
	 */
	public static final String TAG = "TeacherLeaveFragment";

	@Override
	public String getPageName() {
		return TAG;
	}

	/**
	 * 请假列表
	 */
	private XListView listView;

	private LeaveListAdapter adapter;

	private String sessionKey;

	private String userKey;
	private String schoolCode;
	private String classCode;
	private String termCode;
	private String gradeCode;
	private String teacherId;

	private String teacherHelpFlag;

	/**
	 * Rows asked for per request; the same value is sent for every page.
	 */
	private int pageSize = 10;

	/**
	 * One-based page counter shared by onRefresh, onLoadMore, the refresh receiver and the failure
	 * rollback in loadLeaveList.
	 */
	private int pageIndex = 1;

	/**
	 * Every row loaded so far, in server order; page 1 replaces it and later pages append to it,
	 * and the adapter receives it through setData.
	 */
	private ArrayList<Map> leaveList = new ArrayList<>();

	@Override
	@SuppressLint("NewApi")
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Only broadcasts with this exact action reach refreshReceiver; submitAudit sends the same
		// action string after a successful approval.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("refresh.teacherleave.fragment");

		// Registered on the host activity, so it must be unregistered on that same activity, which
		// onDestroy does.
		activity.registerReceiver(refreshReceiver, intentFilter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_teacher_leave,
				container, false);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The value stored under PrefKeys.userId is sent as the session key of every request.
        sessionKey = helper.getString(PrefKeys.userId, "");
        int schoolTag = helper.getInt(PrefKeys.schoolTag, 0);
        // The preference key combines PrefKeys.schoolId with the selected school index, so
        // schoolTag 2 reads the entry stored under PrefKeys.schoolId followed by "2".
        userKey = helper.getString(PrefKeys.schoolId + schoolTag,"");
        teacherId = helper.getString(PrefKeys.mobileSerialNumber, "");
		// The role string later decides whether the approve button is hidden; "1" hides it.
		teacherHelpFlag = helper.getString(PrefKeys.schoolRole,"");

		UserInfo2 userInfo = new UserInfo2();
		schoolCode = userInfo.getSchoolCode();
		classCode = userInfo.getClassCode();
		termCode = userInfo.getTermCode();
		gradeCode = userInfo.getGradeCode();
    }

    @Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onAttach; without it the activity would keep delivering
		// refresh broadcasts to this fragment.
		activity.unregisterReceiver(refreshReceiver);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Turns on the progress bar of the host activity.
		activity.setProgressBarVisibility(true);

		listView = (XListView) view.findViewById(R.id.xv_teacher_leave);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		// Load-more starts off and is only switched on once a page arrives with at least one row.
		listView.setPullLoadEnable(false);
		adapter = new LeaveListAdapter(activity);
		listView.setAdapter(adapter);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Initial load of page 1; pageIndex still holds its starting value here.
		loadLeaveList();
	}

	@Override
	public void onClick(View v) {	
		switch (v.getId()) {		
		
		}
	}

	/**
	 * 加载请假列表
	 */
	private void loadLeaveList() {

		// requestPage decides the merge. Page 1 replaces leaveList, and any later page is appended.
		// onRefresh and onLoadMore set pageIndex before calling here, and the response handler
		// reads requestPage, the page the request was built with.
		final int requestPage = pageIndex;
		new HttpTask(activity, new PagedMobileListRequest(sessionKey,
				userKey, requestPage, pageSize, schoolCode ,classCode, termCode, gradeCode,teacherId),
				new HttpCallbacks.ResponseCallback<String>() {
					@Override
					public void onResponse(String data) {
						Map map = JsonUtil.fromJson(data, Map.class);
						try {
							// Bail out before touching "data" when the server reports failure. The
							// list is left as it was; the gesture is ended and the failed page is
							// asked for again next time.
							if (!ApiClient.checkStatus(map)) {
								ToastUtil.show(activity, "获取教师请假列表失败");
								if (1 == requestPage) {
									listView.stopRefresh();
								} else {
									listView.stopLoadMore();
									// The rollback applies only if no other gesture has moved
									// pageIndex since this request went out; if a refresh reset it
									// to 1 while page 3 was loading, the reset is kept.
									if (pageIndex == requestPage) {
										pageIndex -= 1;
									}
								}
								return;
							}
							// The "data" entry of the response is normalised into a list of row
							// maps before it is counted.
							List<Map> dataList = MapUtils.normalizeList((List) map.get("data"));

							if(dataList.size() > 0){
								// An empty page skips this block, so leaveList is not cleared; an
								// empty page 1 therefore leaves the earlier rows on screen.
								if(1 == requestPage){
									leaveList.clear();
									leaveList.addAll(dataList);
								}else{
									leaveList.addAll(dataList);
								}
								listView.setPullLoadEnable(true);
								listView.setPullRefreshEnable(true);
								adapter.setData(leaveList);
							}else{
								ToastUtil.show(activity, "暂无更多内容");
								// Turning off load-more after an empty page stops onLoadMore from
								// raising pageIndex past the last page.
								listView.setPullLoadEnable(false);
							}


							if (1 == requestPage) {
								// A first page replaces the whole list, so the adapter is
								// invalidated; an appended page only needs a change notification.
								adapter.notifyDataSetInvalidated();
							} else {
								adapter.notifyDataSetChanged();
							}
							if (1 == requestPage) {
								listView.stopRefresh();
							} else {
								listView.stopLoadMore();
							}
							String refreshTime = DateUtil.getCurrentTime();

							listView.setRefreshTime(refreshTime);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, true).start();
	}

	@Override
	public void onRefresh() {
		// Back to the first page so that loadLeaveList replaces leaveList instead of appending to
		// it.
		pageIndex = 1;
		loadLeaveList();
	}

	@Override
	public void onLoadMore() {
		// Moves to the next page before loading; on failure loadLeaveList may step this back by
		// one.
		pageIndex += 1;
		loadLeaveList();
	}

	/**
	 * Renders each entry of the adapter's dataList as a leave row and, for rows still pending,
	 * opens the approve or refuse dialog.
	 */
	class LeaveListAdapter  extends BaseListAdapter {
		protected Context context;
		public LeaveListAdapter(Context context) {
			super(context);
			this.context = context;
		}		
		@Override
		public View getView(final int position, View itemView, ViewGroup parent) {
			
			// A fresh row is inflated on every call, so the recycled itemView is not reused and
			// every field below is set from scratch.
			itemView = inflater.inflate(R.layout.today_leave_detail_list_item, null);
			final ViewHolder holder = new ViewHolder();

			holder.avatarView = (CircleImageView)itemView.findViewById(R.id.iv_kid_touxiang);
			holder.nameView = (TextView) itemView.findViewById(R.id.tv_kid_name);
			holder.reasonView = (TextView) itemView.findViewById(R.id.tv_leave_reason);
			holder.dateView = (TextView) itemView.findViewById(R.id.tv_leave_date);
			holder.dateSectionView = (TextView) itemView.findViewById(R.id.tv_leave_date_section);
			holder.parentView = (TextView) itemView.findViewById(R.id.tv_leave_parent);
			holder.timeView = (TextView) itemView.findViewById(R.id.tv_leave_time);

			holder.teacherNameView = (TextView) itemView.findViewById(R.id.tv_teacher_name);
			holder.teacherTimeView = (TextView) itemView.findViewById(R.id.tv_teacher_time);
			holder.actionButton = (Button) itemView.findViewById(R.id.btn_shenhe);
			// The row position is stored on the button so that the click handler reads the row
			// from the tag rather than from the captured position.
			holder.actionButton.setTag(position);

			itemView.setTag(holder);

			holder.nameView.setText("教师姓名：" + MapUtils.getString(dataList.get(position), "Name"));

            // Codes "1" to "9" map to nine leave labels; any other value leaves the reason text as
            // the layout defines it.
            String leaveType = MapUtils.getString(dataList.get(position),"leaveType");
            if("1".equals(leaveType)||leaveType == "1"){
                holder.reasonView.setText("事假");
			}else if("2".equals(leaveType)||leaveType == "2"){
                holder.reasonView.setText("病假");
			}else if("3".equals(leaveType)||leaveType == "3"){
                holder.reasonView.setText("工伤假");
			}else if("4".equals(leaveType)||leaveType == "4"){
                holder.reasonView.setText("婚假");
			}else if("5".equals(leaveType)||leaveType == "5"){
                holder.reasonView.setText("丧假");
			}else if("6".equals(leaveType)||leaveType == "6"){
                holder.reasonView.setText("产假");
			}else if("7".equals(leaveType)||leaveType == "7"){
                holder.reasonView.setText("年休假");
			}else if("8".equals(leaveType)||leaveType == "8"){
                holder.reasonView.setText("公假");
			}else if("9".equals(leaveType)||leaveType == "9"){
                holder.reasonView.setText("探亲假");
            }

            // The server's leavedays value is shown unchanged, with a note that holidays are
            // already left out.
            holder.dateView.setText("天数：" + MapUtils.getString(dataList.get(position),"leavedays") + "天(已去除节假日)");
			holder.dateSectionView.setText("请假区间：" + MapUtils.getString(dataList.get(position), "startTime") + "至" + MapUtils.getString(dataList.get(position), "endTime"));


			String photoUrl = MapUtils.getString(dataList.get(position),"PhotoUrl");
			// The avatar loads as a bitmap with a default head image as placeholder and on error,
			// and is then drawn as a circle in setResource.
			Glide.with(context)
					.load(photoUrl)
					.asBitmap()
					.centerCrop()
					.placeholder(R.mipmap.head_man)
					.error(R.mipmap.head_man)
					.into(new BitmapImageViewTarget(holder.avatarView) {
						@Override
						protected void setResource(Bitmap resource) {
							RoundedBitmapDrawable circularBitmapDrawable =
									RoundedBitmapDrawableFactory.create(context.getResources(), resource);
							circularBitmapDrawable.setCircular(true);
							holder.avatarView.setImageDrawable(circularBitmapDrawable);
						}
					});


			String teacherHelpLeave = MapUtils.getString(dataList.get(position),"teacherHelpLeave");
			//角色标记为1时不显示审核按钮
			if("1".equals(teacherHelpFlag)){
				holder.actionButton.setVisibility(View.GONE);
			}

			//默认隐藏
			holder.parentView.setVisibility(View.GONE);
			holder.timeView.setVisibility(View.GONE);

			// Rows with teacherHelpLeave "1" always show as reviewed, with no result line, and get
			// no click listener.
			if("1".equals(teacherHelpLeave)){
				holder.teacherNameView.setVisibility(View.GONE);
				holder.teacherTimeView.setVisibility(View.GONE);

				holder.actionButton.setText("已审核");
				holder.actionButton.setBackgroundResource(R.mipmap.icon_audited);

				holder.parentView.setText(MapUtils.getString(dataList.get(position), "teacherName") + "代家长操作");
				holder.timeView.setText("代操作时间：" + MapUtils.getString(dataList.get(position), "CreateTime"));
			}else{
				holder.parentView.setText("请假人：" + MapUtils.getString(dataList.get(position), "NickName") + MapUtils.getString(dataList.get(position), "Name"));
				holder.timeView.setText("请假时间：" + MapUtils.getString(dataList.get(position), "CreateTime"));

				String isAgree = MapUtils.getString(dataList.get(position),"isAgree");
				// isAgree "1" means approved and "2" means refused; any other value, including a
				// missing one, is treated as pending.
				if("1".equals(isAgree)||isAgree == "1"){
					holder.actionButton.setText("已审核");
					holder.actionButton.setBackgroundResource(R.mipmap.icon_audited);
					String teacherName = MapUtils.getString(dataList.get(position), "teacherName");	
					holder.teacherNameView.setVisibility(View.VISIBLE);
					holder.teacherNameView.setText(teacherName+"园长已审核通过");
					holder.teacherNameView.setTextColor(getResources().getColor(R.color.main_color));
					Drawable drawable= getResources().getDrawable(R.mipmap.icon_adopt);
					// setCompoundDrawables draws with the drawable's own bounds, so they are set
					// to its intrinsic size first; without this the icon would have zero size.
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()); 
					holder.teacherNameView.setCompoundDrawables(drawable, null, null, null); 
					String createTime = MapUtils.getString(dataList.get(position), "CreateTime");								
					holder.teacherTimeView.setText("申请时间：" + createTime);
				}else if("2".equals(isAgree)||isAgree == "2"){
					holder.actionButton.setText("已审核");
					holder.actionButton.setBackgroundResource(R.mipmap.icon_audited);
					String teacherName = MapUtils.getString(dataList.get(position), "teacherName");	
					holder.teacherNameView.setVisibility(View.VISIBLE);
					holder.teacherNameView.setText(teacherName+"园长未审核通过");
					holder.teacherNameView.setTextColor(getResources().getColor(R.color.holo_red_light));
					Drawable drawable= getResources().getDrawable(R.mipmap.icon_refuse);
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()); 
					holder.teacherNameView.setCompoundDrawables(drawable, null, null, null); 
					String createTime = MapUtils.getString(dataList.get(position), "CreateTime");								
					holder.teacherTimeView.setText("申请时间：" + createTime);
				}else{			
					holder.actionButton.setText("未审核");
					holder.actionButton.setBackgroundResource(R.mipmap.icon_notaudited);
					final String createTime = MapUtils.getString(dataList.get(position), "CreateTime");								
					holder.teacherTimeView.setText("申请时间：" + createTime);

					// Only pending rows get a listener; approved or refused rows show the reviewed
					// button with no click handling.
					holder.actionButton.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {							
							final int index = (Integer) v.getTag();
							new PopupDialog.PopupBuilder(activity).setTitle("是否同意" + MapUtils.getString(dataList.get(index), "Name") + "教师提交的请假申请？")
									.setStyle(PopupDialog.PopupStyle.PopUp)
									.addItem(new PopupItem(getResources().getString(R.string.pop_Agree), PopupItem.ItemType.Normal, new PopupItem.ItemClickListener() {
										@Override
										public void onClick() {
											String refleaveID = MapUtils.getString(dataList.get(index), "leaveID");
											// Approve sends "1" for this row's leaveID; refuse
											// below sends "2", and cancel closes the dialog
											// without any request.
											submitAudit("1", refleaveID);
										}
									})).addItem(new PopupItem(getResources().getString(R.string.pop_Refuse), PopupItem.ItemType.Warning, new PopupItem.ItemClickListener() {
										@Override
										public void onClick() {
											String refleaveID = MapUtils.getString(dataList.get(index), "leaveID");
											submitAudit("2", refleaveID);
										}
									})).addItem(new PopupItem(getResources().getString(R.string.pop_cancle), PopupItem.ItemType.Cancel)).build().show();
						}				
					});				
					holder.teacherNameView.setVisibility(View.GONE);
					holder.teacherTimeView.setVisibility(View.GONE);
				}
			}
			return itemView;
		}
		
	}

	/**
	 * 审核
	 * @param isagree
	 * @param leaveid
     */
	private void submitAudit(String isagree, String leaveid) {
		// Sends the decision for one leave record together with the same school, class, term and
		// teacher values that the list request uses.
		new HttpTask(activity, new LeaveApproveRequest(sessionKey, userKey, schoolCode, isagree,
				leaveid, classCode, termCode, teacherId),
				new HttpCallbacks.ResponseCallback<String>() {
					@Override
					public void onResponse(String data) {
						Map map = JsonUtil.fromJson(data, Map.class);
						if (!ApiClient.checkStatus(map)) {
							ToastUtil.show(activity, "请假审批失败！");
							return;
						}
						ToastUtil.show(activity, "请假审批成功！");
						// On success the refresh broadcast reloads this fragment's list from page
						// 1 through refreshReceiver; the "from" extra is not read by that
						// receiver.
						Intent intent = new Intent();
						intent.putExtra("from", "leaveExam");
						intent.setAction("refresh.teacherleave.fragment");
						activity.sendBroadcast(intent);
					}
				}).start();
	}

	/**
	 * Any broadcast with the refresh action resets paging and reloads page 1, replacing the
	 * current list.
	 */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				pageIndex = 1;
				loadLeaveList();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Holds the views of one row for a single getView call; it is set as the row's tag.
	 */
	class ViewHolder {
		CircleImageView avatarView;
		TextView nameView;//姓名
		TextView reasonView;//请假类型
		TextView dateView;//请假天数
		TextView dateSectionView;//请假区间
		TextView parentView;//请假人
		TextView timeView;//请假时间

		TextView teacherNameView;//审核结果
		TextView teacherTimeView;//申请时间
		Button actionButton;//操作按钮
	}
}
