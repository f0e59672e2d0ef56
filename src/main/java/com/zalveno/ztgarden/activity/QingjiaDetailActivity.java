package com.zalveno.ztgarden.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.adapter.BaseListAdapter;
import com.zalveno.ztgarden.dialog.ConfirmDialog;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.e.request.LeaveApproveRequest;
import com.zalveno.ztgarden.e.request.LeaveSignRequest;
import com.zalveno.ztgarden.popwindow.PopupDialog;
import com.zalveno.ztgarden.popwindow.PopupItem;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.ToastUtil;
import com.zalveno.ztgarden.view.CircleImageView;

import java.util.List;
import java.util.Map;

public class QingjiaDetailActivity extends CommonActivity {

    public static final String TAG = "QingjiaDetailActivity";
    private ListView listView;
    private List<Map> leaveList;
    private String userId;
    private String schoolId;
    private String mobileSerialNumber;
    private String appType;
    private String appKey;
    private String timeSpan;
    private String mobileType;
    public static final String TAG_LISTS_KEY = "tag_lists";
    private String approveFlag = "1";
    private String remark = "";
    private String extraInfo = "";
    LeaveListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qingjia_detail);
        initData();
        initViews();
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitleText("请假详情");
        listView = (ListView) findViewById(R.id.lv_today_qingjia);
        adapter = new LeaveListAdapter(context);
        adapter.setData(leaveList);
        listView.setAdapter(adapter);
    }

    @Override
    public void setListeners() {
        super.setListeners();
    }

    @Override
    public void initData() {
        super.initData();

        Intent intent = getIntent();
        leaveList = (List<Map>) intent.getSerializableExtra("data");

        userId = preferences.getString(PrefKeys.userId, "");
        int schoolTag = preferences.getInt(PrefKeys.schoolTag, 0);
        schoolId = preferences.getString(PrefKeys.schoolId + schoolTag, "");
        mobileSerialNumber = preferences.getString(PrefKeys.mobileSerialNumber, "");

        UserInfo2 userInfo = new UserInfo2();
        appType = userInfo.getName();
        appKey = userInfo.getToken();
        timeSpan = userInfo.getAppId();
        mobileType = userInfo.getDeviceId();
    }

    private void submitApproval(String flag, String leaveId) {

        HttpTask task = new HttpTask(context, new LeaveApproveRequest(userId, schoolId, appType, flag, leaveId, appKey, timeSpan, mobileSerialNumber),
                new HttpCallbacks.ResponseCallback<String>() {
                    @Override
                    public void onResponse(String response) {
                        Map map = JsonUtil.fromJson(response, Map.class);
                        if (ApiClient.checkStatus(map)) {
                            ToastUtil.show(context, "请假审批成功！");
                            Intent intent = new Intent();
                            intent.putExtra("from","leaveExam");
                            intent.setAction("refresh.teacherqingjia.fragment");
                            context.sendBroadcast(intent);
                        } else {
                            ToastUtil.show(context, "请假审批失败！");
                        }
                    }
                });
        task.start();
    }

    class LeaveListAdapter extends BaseListAdapter {

        protected Context context;

        public LeaveListAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            view = inflater.inflate(R.layout.today_leave_detail_list_item, null);

            final LeaveItemHolder holder = new LeaveItemHolder();
            holder.avatar = (CircleImageView) view.findViewById(R.id.iv_kid_touxiang);
            holder.nameText = (TextView) view.findViewById(R.id.tv_kid_name);
            holder.reasonText = (TextView) view.findViewById(R.id.tv_leave_reason);
            holder.dateText = (TextView) view.findViewById(R.id.tv_leave_date);
            holder.dateSectionText = (TextView) view.findViewById(R.id.tv_leave_date_section);
            holder.parentText = (TextView) view.findViewById(R.id.tv_leave_parent);
            holder.timeText = (TextView) view.findViewById(R.id.tv_leave_time);
            holder.teacherNameText = (TextView) view.findViewById(R.id.tv_teacher_name);
            holder.teacherTimeText = (TextView) view.findViewById(R.id.tv_teacher_time);
            holder.approveButton = (Button) view.findViewById(R.id.btn_shenhe);
            holder.approveButton.setTag(position);
            holder.signButton = (Button) view.findViewById(R.id.btn_buqian);
            holder.signButton.setTag(position);
            view.setTag(holder);
            holder.nameText.setText("教师姓名：" + MapUtils.getString(dataList.get(position), "name"));

            String leaveType = MapUtils.getString(dataList.get(position), "leaveType");
            if ("1".equals(leaveType) || leaveType == "1") {
                holder.reasonText.setText("事假");
            } else if ("2".equals(leaveType) || leaveType == "2") {
                holder.reasonText.setText("病假");
            } else if ("3".equals(leaveType) || leaveType == "3") {
                holder.reasonText.setText("工伤假");
            } else if ("4".equals(leaveType) || leaveType == "4") {
                holder.reasonText.setText("婚假");
            } else if ("5".equals(leaveType) || leaveType == "5") {
                holder.reasonText.setText("丧假");
            } else if ("6".equals(leaveType) || leaveType == "6") {
                holder.reasonText.setText("产假");
            } else if ("7".equals(leaveType) || leaveType == "7") {
                holder.reasonText.setText("年休假");
            } else if ("8".equals(leaveType) || leaveType == "8") {
                holder.reasonText.setText("公假");
            } else if ("9".equals(leaveType) || leaveType == "9") {
                holder.reasonText.setText("探亲假");
            }

            List<Map> leaveList2 = MapUtils.normalizeList(((List<Map>) leaveList.get(position).get("leaveList")));
            String leaveDays = MapUtils.getString(dataList.get(position), "leaveDays");
            holder.dateText.setText("天数：" + leaveDays + "天");

            String startDay = MapUtils.getString(leaveList2.get(0), "startTime");
            String endDay = MapUtils.getString(leaveList2.get(0), "endTime");
            holder.dateSectionText.setText("请假区间：" + startDay + "至" + endDay);

            String imgUrl = MapUtils.getString(dataList.get(position), "photoUrl");

            com.bumptech.glide.Glide.with(context).load(imgUrl).asBitmap().centerCrop().placeholder(R.mipmap.head_man).error(R.mipmap.head_man).into(new com.bumptech.glide.request.target.BitmapImageViewTarget(holder.avatar) {
                @Override
                protected void setResource(Bitmap bitmap) {
                    RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(),
                            bitmap);
                    drawable.setCircular(true);
                    holder.avatar.setImageDrawable(drawable);
                }
            });

            //老师代签字假条，只有老师姓名
            String teacherHelpLeave = MapUtils.getString(dataList.get(position), "teacherHelpLeave");
            //请假人
            holder.parentText.setVisibility(View.GONE);
            //请假时间
            holder.timeText.setVisibility(View.GONE);

            if ("1".equals(teacherHelpLeave)) {
                holder.teacherNameText.setVisibility(View.GONE);
                holder.teacherTimeText.setVisibility(View.GONE);
                holder.approveButton.setText("已审核");
                holder.approveButton.setBackgroundResource(R.drawable.bg_green_circle);
                holder.parentText.setText(MapUtils.getString(dataList.get(position), "teacherName") + "代家长操作");
                holder.timeText.setText("代操作时间：" + MapUtils.getString(dataList.get(position), "CreateTime"));
            } else {
                //请假人
                holder.parentText.setText("请假人：" + MapUtils.getString(dataList.get(position), "NickName") + MapUtils.getString(dataList.get(position), "familyName"));
                //请假时间
                holder.timeText.setText("请假时间：" + MapUtils.getString(dataList.get(position), "CreateTime"));
                //园长是否审核
                String audited = MapUtils.getString(dataList.get(position), "isAgree");

                if ("1".equals(audited) || audited == "1") {
                    holder.approveButton.setText("已审核");
                    holder.approveButton.setBackgroundResource(R.mipmap.icon_audited);
                    String teacherName = MapUtils.getString(dataList.get(position), "teacherName");
                    holder.teacherNameText.setVisibility(View.VISIBLE);
                    holder.teacherNameText.setText(teacherName + "园长已审核通过");
                    holder.teacherNameText.setTextColor(getResources().getColor(R.color.main_color));
                    Drawable pass = getResources().getDrawable(R.mipmap.icon_adopt);
                    pass.setBounds(0, 0, pass.getIntrinsicWidth(), pass.getIntrinsicHeight());
                    holder.teacherNameText.setCompoundDrawables(pass, null, null, null);

                    String applyTime = MapUtils.getString(leaveList2.get(0), "createTime");
                    holder.teacherTimeText.setText("申请时间：" + applyTime);
                } else if ("2".equals(audited) || audited == "2") {
                    holder.approveButton.setText("已审核");
                    holder.approveButton.setBackgroundResource(R.mipmap.icon_audited);
                    String teacherName = MapUtils.getString(dataList.get(position), "teacherName");
                    holder.teacherNameText.setVisibility(View.VISIBLE);
                    holder.teacherNameText.setText(teacherName + "园长未审核通过");
                    holder.teacherNameText.setTextColor(getResources().getColor(R.color.holo_red_light));
                    Drawable pass = getResources().getDrawable(R.mipmap.icon_refuse);
                    pass.setBounds(0, 0, pass.getIntrinsicWidth(), pass.getIntrinsicHeight());
                    holder.teacherNameText.setCompoundDrawables(pass, null, null, null);

                    String applyTime = MapUtils.getString(leaveList2.get(0), "createTime");
                    holder.teacherTimeText.setText("申请时间：" + applyTime);
                } else {
                    holder.approveButton.setText("未审核");
                    holder.approveButton.setBackgroundResource(R.mipmap.icon_notaudited);

                    String applyTime = MapUtils.getString(leaveList2.get(0), "createTime");
                    holder.teacherTimeText.setText("申请时间：" + applyTime);

                    holder.approveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final int clickedPosition = (int) v.getTag();
                            new PopupDialog.PopupBuilder
                                    (QingjiaDetailActivity.this)
                                    .setTitle("是否同意" + MapUtils.getString(dataList.get(clickedPosition), "name") + "教师提交的请假申请？")
                                    .setStyle(PopupDialog.PopupStyle.PopUp)
                                    .addItem(new PopupItem(getResources().getString(R.string.pop_Agree), PopupItem.ItemType.Normal, new PopupItem.ItemClickListener() {
                                        @Override
                                        public void onClick() {
                                            String leaveId = MapUtils.getString(dataList.get(clickedPosition), "leaveID");
                                            submitApproval("1", leaveId);
                                        }
                                    }))
                                    .addItem(new PopupItem(getResources().getString(R.string.pop_Refuse), PopupItem.ItemType.Warning, new PopupItem.ItemClickListener() {
                                        @Override
                                        public void onClick() {
                                            String leaveId = MapUtils.getString(dataList.get(clickedPosition), "leaveID");
                                            submitApproval("2", leaveId);
                                        }
                                    }))
                                    .addItem(new PopupItem(getResources().getString(R.string.pop_cancle), PopupItem.ItemType.Cancel))
                                    .build().show();
                        }
                    });
                    holder.teacherNameText.setVisibility(View.GONE);
                    holder.teacherTimeText.setVisibility(View.GONE);
                }
            }

            String isIn = MapUtils.getString(dataList.get(position), "isin");

            if ("0".equals(isIn)) {
                holder.signButton.setVisibility(View.VISIBLE);

                holder.signButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final int clickedPosition = (int) v.getTag();
                        final ConfirmDialog confirmDialog = new ConfirmDialog(context);
                        confirmDialog.setMessage("是否对" + MapUtils.getString(dataList.get(clickedPosition), "name") + "教师进行手签操作？");
                        confirmDialog.dialog.show();

                        confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void ok() {
                                final String accountId = MapUtils.getString(dataList.get(clickedPosition), "userID");
                                new HttpTask(context, new LeaveSignRequest(userId, accountId, schoolId, appType, "1", approveFlag, remark, extraInfo, appKey, timeSpan, mobileType, mobileSerialNumber), new HttpCallbacks.ResponseCallback<String>() {
                                    @Override
                                    public void onResponse(String s) {
                                        Map map = JsonUtil.fromJson(s, Map.class);
                                        try {
                                            if (ApiClient.checkStatus(map)) {
                                                ToastUtil.show(context, MapUtils.getString(dataList.get(clickedPosition), "name") + "手签成功");
                                                Intent intent = new Intent();
                                                intent.putExtra("from","leaveExam");
                                                intent.setAction("refresh.teacherqingjia.fragment");
                                                context.sendBroadcast(intent);
                                            } else {
                                                ToastUtil.show(context, MapUtils.getString(dataList.get(clickedPosition), "name") + "手签失败");
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, true).start();
                            }
                        });
                    }
                });
            } else {
                holder.signButton.setVisibility(View.GONE);
            }

            return view;
        }
    }

    class LeaveItemHolder {
        CircleImageView avatar;
        TextView nameText;
        TextView reasonText;
        TextView dateText;
        TextView dateSectionText;
        TextView parentText;
        TextView timeText;
        TextView teacherNameText;
        TextView teacherTimeText;
        Button approveButton;
        Button signButton;
    }
}
