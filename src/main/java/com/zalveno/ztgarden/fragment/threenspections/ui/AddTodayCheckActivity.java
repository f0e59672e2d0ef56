/*
 * A form that adds one check record for a kid. The class and kid come from intent extras, the date
 * can be stepped between minDate and today, and three spinners pick shift, arrival or departure,
 * and reason. Symptoms come back from a separate result screen. onCreate must call initData before
 * initViews, because initViews prints the year, month, day and names that initData sets. The
 * spinner listeners store label strings, the send click maps those labels to numeric codes, and
 * submitCheck posts them with AddCheckRequest. On success it broadcasts close actions to the
 * picker screens and finishes.
 */
package com.zalveno.ztgarden.fragment.threenspections.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.activity.CommonActivity;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.net.request.AddCheckRequest;
import com.zalveno.ztgarden.util.DateUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.Navigator;
import com.zalveno.ztgarden.util.StringUtils;
import com.zalveno.ztgarden.util.ToastUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddTodayCheckActivity extends CommonActivity {
	private static final String TAG = "AddTodayCheckActivity";
	/**
	 * Class map from the "data" extra; initData reads classId and className from it.
	 */
	private Map data;
	private Map checkInfo;
	private HashSet<String> symptomSet;

	/**
	 * 三检相关
	 */
	private TextView dateView = null; // 日期
	private TextView symptomView; // 症状
	private TextView kidView; // 幼儿
	private TextView classView; // 班级
	private EditText remarksEdit; // 备注
	private Spinner shiftSpinner; // 晨晚间
	private Spinner enterLeaveSpinner; // 离校或入园
	private Spinner reasonSpinner; // 检查原因
	private ArrayAdapter<String> shiftAdapter;
	private ArrayAdapter<String> reasonAdapter;
	private ArrayAdapter<String> enterLeaveAdapter;
	/**
	 * Kid map from the "kidList" extra, holding kidId and kidName.
	 */
	private Map kidInfo;
	private String className;
	private String kidName;
	/**
	 * Today, fixed when the screen starts; it is the upper bound for nextDay.
	 */
	private String nowDate = "";
	private String todayDate = "";
	private int classId;
	private int kidId;

	private int year = 0;
	private int month = 0;
	private int day = 0;

	private int checkType;
	/**
	 * Codes set by the send click just before submitCheck reads them.
	 */
	private int solution;
	private String enterLeave;
	private int entrust;
	private String reason;

	/**
	 * Static and shared, in yyyy-MM-dd form. It is passed to the class and kid pickers, sent as the
	 * check's date, and reset to today in initData.
	 */
	public static String currentDate = "";
	private static final int REQUEST_SYMPTOM_LIST = 120;
	/**
	 * Request code for the symptom screen, matched in onActivityResult.
	 */
	private static final int REQUEST_SYMPTOM = 121;
	private ProgressDialog progressDialog;
	private TextView sendButton; // 提交按钮
	private ImageView backButton; // 返回按钮

	private String userId;
	private String schoolId;
	private String appType;
	private String appKey;
	private String timeSpan;
	private String mobileSerialNumber;
	/**
	 * Lower bound for previousDay, compared with DateUtil.compareDate.
	 */
	private String minDate = "2000-01-01";

	private String shift;
	/**
	 * Array order fixes the codes: the first entry gives 1, the second 2, and any other 3.
	 */
	private static final String[] SHIFT_NAMES = new String[]{"晨检", "午检", "晚检"};
	/**
	 * The first reason gives entrust 1, the second 2, and the third 3.
	 */
	private static final String[] CHECK_REASONS = new String[]{"需要观察", "委托吃药", "传染病预防"};
	private static final String[] ENTER_LEAVE_OPTIONS = new String[]{"入园观察", "离园返家"};// 0入园1离园
	Map params = new HashMap();
	private int[] shiftValues = new int[]{1, 2, 3};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_add_check);

		initData();
		initViews();
		initSpinners();
	}

	@Override
	public void initData() {
		super.initData();
		Date now = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// SimpleDateFormat with no locale uses the device's default locale and time zone.
		currentDate = dateFormat.format(now);
		todayDate = currentDate;
		nowDate = currentDate;
		// Each part is parsed to an int, so a month written "03" is shown as 3.
		year = Integer.parseInt(currentDate.split("-")[0]);
		month = Integer.parseInt(currentDate.split("-")[1]);
		day = Integer.parseInt(currentDate.split("-")[2]);

		userId = preferences.getString(PrefKeys.userId, "");
		int schoolTag = preferences.getInt(PrefKeys.schoolTag, 0);
		schoolId = preferences.getString(PrefKeys.schoolId + schoolTag, "");
		mobileSerialNumber = preferences.getString(PrefKeys.mobileSerialNumber, "");
		UserInfo2 userInfo2 = new UserInfo2();
		appType = userInfo2.getAppId();
		appKey = userInfo2.getDeviceId();
		timeSpan = userInfo2.getAppKey();

		data = (Map) getIntent().getSerializableExtra("data");
		kidInfo = (Map) getIntent().getSerializableExtra("kidList");
		// classId and kidId must be numeric strings, or parseInt throws and the screen does not
		// start.
		classId = Integer.parseInt(MapUtils.getString(data, "classId"));
		className = MapUtils.getString(data, "className");

		kidId = Integer.parseInt(MapUtils.getString(kidInfo, "kidId"));
		kidName = MapUtils.getString(kidInfo, "kidName");

	}

	@Override
	public void initViews() {
		super.initViews();

		this.dateView = (TextView) this.findViewById(R.id.tv_today);
		// Shows the year, month and day, each followed by its Chinese unit character.
		dateView.setText(year + "年" + month + "月" + day + "日");
		this.findViewById(R.id.btn_prev_day).setOnClickListener(this);
		this.findViewById(R.id.btn_next_day).setOnClickListener(this);
		symptomView = (TextView) this.findViewById(R.id.tv_symptom);
		symptomView.setOnClickListener(this);

		kidView = (TextView) this.findViewById(R.id.tv_choose_kid);
		kidView.setOnClickListener(this);

		classView = (TextView) this.findViewById(R.id.tv_choose_class);
		classView.setOnClickListener(this);

		remarksEdit = (EditText) this.findViewById(R.id.et_Remarks);

		classView.setText(className);
		kidView.setText(kidName);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.tv_choose_class: {
				// Both pickers receive the date currently shown, not necessarily today.
				Navigator.openChooseClass(context, currentDate);
				break;
			}
			case R.id.tv_choose_kid: {
				Navigator.openChooseKid(context, classId, currentDate);
				break;
			}
			case R.id.tv_symptom: {
				Navigator.openSymptomForResult(activity, REQUEST_SYMPTOM);
				break;
			}
			case R.id.btn_prev_day: {
				// Stepping starts from the shared currentDate, so the shown date and the submitted
				// date stay equal.
				previousDay(currentDate);
				break;
			}
			case R.id.btn_next_day: {
				nextDay(currentDate);
				break;
			}
			case R.id.title_bar_right_send: {

				// Turns the stored spinner labels into request codes; any label other than the
				// first two maps to 3, and the same fallback applies to entrust below.
				if (shift.equals("晨检")) {
					checkType = 1;
				} else if (shift.equals("午检")) {
					checkType = 2;
				} else {
					checkType = 3;
				}

				if (enterLeave.equals("入园观察")) {
					solution = 1;
				} else {
					solution = 2;
				}

				if (reason.equals("需要观察")) {
					entrust = 1;
				} else if (reason.equals("委托吃药")) {
					entrust = 2;
				} else {
					entrust = 3;
				}
				submitCheck();
				break;
			}
		}

	}

	private void previousDay(String cd) {
		// Steps back only while the date is after minDate, so minDate is the earliest reachable
		// day; on minDate itself the compare is 0 and a toast shows instead.
		int i = DateUtil.compareDate(cd, minDate);
		if (i > 0) {
			currentDate = DateUtil.getPreviousDay(cd);
			todayDate = currentDate;
			year = Integer.parseInt(currentDate.split("-")[0]);
			month = Integer.parseInt(currentDate.split("-")[1]);
			day = Integer.parseInt(currentDate.split("-")[2]);
			dateView.setText(year + "年" + month + "月" + day + "日");

		} else {
			ToastUtil.show(context, "无更早数据");
		}
	}

	private void nextDay(String cd) {
		// Steps forward only while the date is before nowDate, so the latest reachable day is the
		// day the screen opened.
		int i = DateUtil.compareDate(cd, nowDate);
		if (i < 0) {
			currentDate = DateUtil.getNextDay(cd);
			todayDate = currentDate;
			year = Integer.parseInt(currentDate.split("-")[0]);
			month = Integer.parseInt(currentDate.split("-")[1]);
			day = Integer.parseInt(currentDate.split("-")[2]);
			dateView.setText(year + "年" + month + "月" + day + "日");
		} else {
			ToastUtil.show(context, "还未到达明天");
		}
	}

	@Override
	public void initSpinners() {
		super.initSpinners();
		setTitleText("添加今日三检");

		backButton = (ImageButton) findViewById(R.id.title_bar_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaves without submitting anything.
				AddTodayCheckActivity.this.finish();

			}
		});

		sendButton = (TextView) findViewById(R.id.title_bar_right_send);
		// Taps on send reach onClick through the title_bar_right_send case.
		sendButton.setOnClickListener(this);

		//晨午检
		shiftSpinner = (Spinner) findViewById(R.id.sp_one);
		shiftAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, SHIFT_NAMES);
		shiftAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		shiftSpinner.setAdapter(shiftAdapter);
		shiftSpinner.setOnItemSelectedListener(new SpinnerOneListener());
		shiftSpinner.setVisibility(View.VISIBLE);

		//是否入园
		enterLeaveSpinner = (Spinner) findViewById(R.id.sp_two);
		enterLeaveAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ENTER_LEAVE_OPTIONS);
		enterLeaveAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		enterLeaveSpinner.setAdapter(enterLeaveAdapter);
		enterLeaveSpinner.setOnItemSelectedListener(new SpinnerTwoListener());
		enterLeaveSpinner.setVisibility(View.VISIBLE);

		//检查原因
		reasonSpinner = (Spinner) findViewById(R.id.sp_three);
		reasonAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, CHECK_REASONS);
		reasonAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		reasonSpinner.setAdapter(reasonAdapter);
		reasonSpinner.setOnItemSelectedListener(new SpinnerThreeListener());
		reasonSpinner.setVisibility(View.VISIBLE);

	}

	//晨午检
	class SpinnerOneListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
			// The position indexes the same array the adapter shows, so the stored label matches
			// the strings compared in onClick.
			shift = SHIFT_NAMES[position];
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {

		}
	}

	//是否入园
	class SpinnerTwoListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
			enterLeave = ENTER_LEAVE_OPTIONS[position];
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {

		}
	}

	//检查原因
	class SpinnerThreeListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
			reason = CHECK_REASONS[position];
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {

		}
	}

	// 提交数据
	private void submitCheck() {
		// Checks run in order class, kid, symptom; the first empty one shows a toast and nothing
		// is sent.
		String classText = classView.getText().toString();
		String kidText = kidView.getText().toString();
		String symptomText = symptomView.getText().toString();
		String describe = remarksEdit.getEditableText().toString();
		if (StringUtils.isEmpty(classText)) {
			ToastUtil.show(context, "请选择班级");
		} else if (StringUtils.isEmpty(kidText)) {
			ToastUtil.show(context, "请选择孩子");
		} else if (StringUtils.isEmpty(symptomText)) {
			ToastUtil.show(context, "请选择症状");
		} else {
			// params is a field, so it is reused across submits, and each put overwrites the
			// earlier value. exceptionType is always 1; the check is for the day shown.
			params.put("date", currentDate);
			params.put("checkType", checkType);
			params.put("classId", classId);
			params.put("className", className);
			params.put("kidId", kidId);
			params.put("kidName", kidName);
			params.put("exceptionType", 1);
			params.put("symptom", symptomText);
			params.put("exceptionDescription", describe);
			params.put("solution", solution);
			params.put("entrust", entrust);

			// The request carries the credentials read in initData together with the params map.
			HttpTask task = new HttpTask(context, new AddCheckRequest(userId, schoolId, appType, params, appKey, timeSpan, mobileSerialNumber), new HttpCallbacks.ResponseCallback<String>() {
				@Override
				public void onResponse(String statusisOK) {
					try {
						JSONObject jaObject = new JSONObject(statusisOK);
						// Status "0" means success. The picker screens are then told by broadcast
						// to close, and this screen finishes. A missing status throws
						// JSONException, which is printed and shown as a failure.
						if (jaObject.getString("status").equals("0")) {
							ToastUtil.show(context, "添加三检成功！");

							Intent intent2 = new Intent();
							intent2.setAction("close.activity.ChooseClassActivity");
							context.sendBroadcast(intent2);

							Intent intent3 = new Intent();
							intent3.setAction("close.activity.ChooseKidActivity");
							context.sendBroadcast(intent3);

							Intent intent4 = new Intent();
							intent4.setAction("close.activity.SymptomActivity");
							context.sendBroadcast(intent4);

							finish();

						} else {
							ToastUtil.show(context, "添加三检失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.show(context, "添加三检失败");
					}
				}
			});
			task.start();
		}
	}

	/**
	 * Both maps must be Serializable, or the cast throws ClassCastException; they go under "data"
	 * and "kidList", the keys initData reads.
	 */
	public static void start7(Context context, Map data, Map kid) {
		Intent intent = new Intent(context, AddTodayCheckActivity.class);
		intent.putExtra("data", (Serializable) data);
		intent.putExtra("kidList", (Serializable) kid);
		context.startActivity(intent);
	}

	/**
	 * Puts the list and the set under the extras "disList" and "hashSet".
	 */
	public static void startWithSymptoms(Context context, List<Map> dataList, HashSet<String> hashSet) {
		Intent intent = new Intent(context, AddTodayCheckActivity.class);
		intent.putExtra("disList", (Serializable) dataList);
		intent.putExtra("hashSet", hashSet);
		context.startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQUEST_SYMPTOM: {
				// A cancelled result leaves the current symptom text unchanged.
				if (resultCode != RESULT_OK) break;
				ArrayList symptomList = (ArrayList) data.getExtras().getSerializable("symptomlist");
				// Joins the symptom names with "、", so two names A and B give "A、B".
				symptomView.setText(TextUtils.join("、", symptomList));
				break;
			}
			default:
				break;
		}
	}

	/**
	 * 隐藏输入法
	 */
	private void hideKeyboard() {
		InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS lets the toggle hide the keyboard unless it was forced open.
		inputMgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
