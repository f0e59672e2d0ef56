/*
 * Runs the login screen. It restores the saved account and password, shows warnings that earlier
 * disconnects or logins on another device left in preferences, and sends a RegisterRequest through
 * HttpTask when the login button is tapped or the auto-login broadcast arrives. The response
 * callback branches on a status string. On "0" it stores version, chat-token and profile data in
 * preferences, connects RongIM, turns the school/class/kid tree into nested maps for MainActivity,
 * and finishes. The static autoLogin flag picks loginType for each request, and onDestroy resets
 * it and unregisters the receiver registered in onCreate.
 */
package com.zalveno.ztgarden.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.zalveno.ztgarden.App;
import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.dialog.ConfirmDialog;
import com.zalveno.ztgarden.dialog.MessageDialogBuilder;
import com.zalveno.ztgarden.dialog.ProgressDialog2;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.e.request.RegisterRequest;
import com.zalveno.ztgarden.util.DeviceUtil;
import com.zalveno.ztgarden.util.Navigator;
import com.zalveno.ztgarden.util.PhoneValidator;
import com.zalveno.ztgarden.util.SafeClickListener;
import com.zalveno.ztgarden.util.StringUtils;
import com.zalveno.ztgarden.util.ToastUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginActivity extends CommonActivity {
    private Button loginButton;
    private EditText accountInput, passwordInput;
    private TextView noAccountText;
    private ImageView passwordVisibleIcon, clearAccountIcon, clearPasswordIcon;
    /**
     * Records which input type the iv_visible toggle last applied: false means the masked password
     * variant, true the visible one.
     */
    private boolean passwordVisible = false;
    /**
     * Replaced by a new dialog on every login call. The 5 second timer and the response callback
     * both dismiss whichever instance the field holds when they run.
     */
    private ProgressDialog2 loadingDialog;
    /**
     * The first four are filled from a fresh UserInfo2 in initViews, and protocolVersion is fixed
     * at "1.0". All five go, by position, into every RegisterRequest.
     */
    private String appKey, timeSpan, mobileType, appType, protocolVersion = "1.0";
    /**
     * Read from DeviceUtil in initViews, copied into preferences there, and sent with every login
     * request.
     */
    private String deviceUuid, deviceToken;
    /**
     * Static, so the value is shared by every instance. login rewrites it from autoLogin each
     * time, before the request object is built.
     */
    private static String loginType = "0";      // 登录类型：自动登录/普通登录
    //1：自动登录 0：正常登录
    public static boolean autoLogin = false;
    /**
     * Copied from the inputs on each button click and reused by the broadcast receiver. Until the
     * first click they hold null.
     */
    private String loginAccount, loginPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById there looks up views
        // in this content.
        setContentView(R.layout.activity_login);
        initViews();
        // 监听自动登录
        IntentFilter filter = new IntentFilter();
        filter.addAction("auto.class.loginactivity");
        // Must stay paired with the unregisterReceiver call in onDestroy. Unregistering a receiver
        // that was never registered throws IllegalArgumentException.
        registerReceiver(autoLoginReceiver, filter);
    }

    /**
     * Binds the views, restores saved credentials, reads device identifiers and attaches
     * listeners. Passing this to setOnClickListener routes icon and text clicks to onClick below.
     */
    public void initViews() {
        loginButton = (Button) findViewById(R.id.login_btn);
        accountInput = (EditText) findViewById(R.id.zhanghao);
        passwordInput = (EditText) findViewById(R.id.mima);
        noAccountText = (TextView) findViewById(R.id.tv_noAccount);
        passwordVisibleIcon = (ImageView) findViewById(R.id.iv_visible);
        clearAccountIcon = (ImageView) findViewById(R.id.iv_DeleteText1);
        clearPasswordIcon = (ImageView) findViewById(R.id.iv_DeleteText2);
        passwordVisibleIcon.setOnClickListener(this);
        noAccountText.setOnClickListener(this);
        clearAccountIcon.setOnClickListener(this);
        clearPasswordIcon.setOnClickListener(this);
        findViewById(R.id.forget_password).setOnClickListener(this);

        // 获取上次保存的账号密码
        String username = preferences.getString(PrefKeys.username, "");
        String password = preferences.getString(PrefKeys.password, "");
        // Only non-empty stored values overwrite the fields. The text watchers are attached after
        // this point, so these setText calls do not change the clear icons.
        if (!StringUtils.isEmpty(username)) {
            accountInput.setText(username);
        }
        if (!StringUtils.isEmpty(password)) {
            passwordInput.setText(password);
        }

        // The four request fields come from this one instance and stay the same for every request
        // this activity sends.
        UserInfo2 userInfo = new UserInfo2();
        mobileType = userInfo.getChannelId();
        appKey = userInfo.getClientType();
        timeSpan = userInfo.getDeviceId();
        appType = userInfo.getAppVersion();
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field hides the clear icon; any length of one or more shows it. Tapping
                // the icon sets the text to "", which fires this watcher and hides the icon again.
                if (editable.length() == 0) {
                    clearAccountIcon.setVisibility(View.GONE);
                } else {
                    clearAccountIcon.setVisibility(View.VISIBLE);
                }
            }
        });
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() == 0) {
                    clearPasswordIcon.setVisibility(View.GONE);
                } else {
                    clearPasswordIcon.setVisibility(View.VISIBLE);
                }
            }
        });

        // 判断融云是否断开
        String RC = preferences.getString(PrefKeys.disconnected, "");
        // Only the exact value "DISCONNECTED" shows the dialog. This key is not reset here, so the
        // dialog shows on every creation while that value stays stored.
        if ("DISCONNECTED".equals(RC)) {
            showKickedOutDialog();
        }

        // 判断账号是否被占用
        String IsOccupied = preferences.getString(PrefKeys.singlePointLogins, "");
        if ("SINGLEPOINTLOGINS".equals(IsOccupied)) {
            // The flag is cleared before the dialog opens, so it shows once per stored flag. A
            // successful login with schools also clears it.
            preferences.putString(PrefKeys.singlePointLogins, "");
            showSinglePointDialog();
        }

        // 获取设备uuid
        deviceUuid = DeviceUtil.getDeviceId();
        // 获取设备token
        deviceToken = DeviceUtil.getDeviceMac(context);
        // 设备uuid-存入偏好设定
        preferences.putString(PrefKeys.mobileInfo, deviceUuid);
        // 设备token-存入偏好设定
        preferences.putString(PrefKeys.mobileSerialNumber, deviceToken);

        // Reads the current text into the shared fields, then checks connectivity before sending
        // anything. With no connected network no request is made, and a dialog offers the Wi-Fi
        // settings instead.
        loginButton.setOnClickListener(new SafeClickListener.OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                loginAccount = accountInput.getEditableText().toString();
                loginPassword = passwordInput.getEditableText().toString();
                if (isNetworkAvailable()) {
                    login(loginAccount, loginPassword);
                } else {
                    ToastUtil.show(context, getResources().getString(R.string.no_network));
                    openNetworkSettings();
                }
            }
        });
    }

    // 自动登录
    private BroadcastReceiver autoLoginReceiver = new BroadcastReceiver() {
        // Fires on the action registered in onCreate and logs in with the credentials from the
        // last button click. Exceptions are printed, not rethrown.
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                login(loginAccount, loginPassword);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public void showKickedOutDialog() {
        // The button's listener has an empty body, so the dialog only informs.
        new MessageDialogBuilder(context)
                .create()
                .setTitle("提示")
                .setMessage("当前账号已经在其他设备登录，您已经被迫下线!")
                .setPositiveButton("知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    public void showSinglePointDialog() {
        // The message is built when the method is called, from the loginTime and mobileType
        // preferences. A missing key leaves an empty string in the sentence.
        MessageDialogBuilder dialogBuilder = new MessageDialogBuilder(context);
        dialogBuilder.create()
                .setTitle("提示")
                .setMessage("您的乐园通账号于" + preferences.getString(PrefKeys.loginTime, "") + "在"
                        + preferences.getString(PrefKeys.mobileType, "") + "设备上登录。如果这不是您的操作，您的乐园通账号和密码已经泄漏。请尽快登录乐园通修改密码。或致电0123456789冻结账号")
                .setPositiveButton(getResources().getString(R.string.yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; then this switch handles the ids wired in
        // initViews.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_noAccount:
                new MessageDialogBuilder(context)
                        .create()
                        .setMessage("当前还没有开通在线注册服务，请联系园所获取账号！")
                        .setPositiveButton("知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                break;
            case R.id.iv_visible:
                // Each tap flips the flag and swaps both the icon and the input type.
                // TYPE_TEXT_VARIATION_VISIBLE_PASSWORD shows the characters, and
                // TYPE_TEXT_VARIATION_PASSWORD masks them.
                if (!passwordVisible) {
                    passwordVisible = true;
                    passwordVisibleIcon.setImageResource(R.mipmap.btn_visible);
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passwordVisible = false;
                    passwordVisibleIcon.setImageResource(R.mipmap.btn_invisible);
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                break;
            case R.id.forget_password:
                Navigator.openForgetPassword(context);
                break;
            case R.id.iv_DeleteText1:
                accountInput.setText("");
                break;
            case R.id.iv_DeleteText2:
                passwordInput.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * Used only to schedule the dialog timeout in showLoadingDialog; handleMessage adds nothing to
     * the base behaviour. Created as a field, it binds to the looper of the thread that builds the
     * activity.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    // 登录请求
    private void login(final String accountName, final String password) {

        // The dialog is shown before validation, so the invalid-account branch below must dismiss
        // it itself.
        showLoadingDialog();

        // The account must pass PhoneValidator. If not, a toast, a shake and a dismiss follow, and
        // no request is sent.
        if (!PhoneValidator.isValid(accountName)) {
            ToastUtil.show(context, getResources().getString(R.string.validation_username));
            shakeLoginView();
            loadingDialog.dismiss();
            return;
        }

        if (!LoginActivity.autoLogin) {
            // 正常登录
            loginType = "0";
        } else {
            // 自动登录
            loginType = "1";
        }
        // Runs when HttpTask delivers the body. JSONObject.getString turns a numeric status into
        // text, so a body with status 0 matches the "0" branch just like "0" in quotes.
        HttpCallbacks.ResponseCallback<String> callback = new HttpCallbacks.ResponseCallback<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject resultJson = new JSONObject(response);
                    final String status = resultJson.getString("status");
                    if ("0".equals(status)) {
                        // 关闭登录动画
                        loadingDialog.dismiss();
                        // A missing or non-numeric field throws JSONException, which the catch
                        // below handles. Preferences already written before the throw stay
                        // written.
                        Integer versionCode = resultJson.getInt("latest_versioncode");
                        Integer updateForce = resultJson.getInt("updateqiangzhi");
                        String dlUrl = resultJson.getString("dl_url");
                        String token = resultJson.getString("token");
                        String updateMsg = resultJson.getString("updateMsg");
                        // 版本号
                        preferences.putInt(PrefKeys.serviceCode, versionCode.intValue());
                        // 是否强制升级
                        preferences.putInt(PrefKeys.forceUpdate, updateForce.intValue());
                        // 版本更新地址
                        preferences.putString(PrefKeys.downloadUrl, dlUrl);
                        // 融云token
                        preferences.putString(PrefKeys.token, token);
                        // 版本更新说明
                        preferences.putString(PrefKeys.updateMessage, updateMsg);

                        // 连接融云服务器
                        connectRongIM(token);

                        JSONObject infoNode = resultJson.getJSONObject("info");
                        String userid = infoNode.getString("userid");
                        String name = infoNode.getString("name");
                        String age = infoNode.getString("age");
                        String NationalName = infoNode.getString("NationalName");
                        String photo = infoNode.getString("photo");
                        String sexString = infoNode.getString("sex");
                        // The value "0" is stored as the female label; any other value, including
                        // an empty string, becomes the male label.
                        if (sexString.equals("0")) {
                            sexString = "女";
                        } else {
                            sexString = "男";
                        }
                        String duty = infoNode.getString("duty");
                        String schoolRole = infoNode.getString("schoolRole");

                        // 用户id
                        preferences.putString(PrefKeys.userId, userid);
                        // 用户名称
                        preferences.putString(PrefKeys.name, name);
                        // 用户年龄
                        preferences.putString(PrefKeys.age, age);
                        // 用户民族
                        preferences.putString(PrefKeys.nationalName, NationalName);
                        // 头像url
                        preferences.putString(PrefKeys.photo, photo);
                        // 用户性别
                        preferences.putString(PrefKeys.sex, sexString);
                        // 用户职责
                        preferences.putString(PrefKeys.duty, duty);
                        // 班级权限
                        preferences.putString(PrefKeys.schoolRole, schoolRole);

                        JSONArray schoollist = infoNode.getJSONArray("schoollist");
                        // 保存子账号拥有的园所数据
                        List<Map<String, Object>> schoolMapList = new ArrayList<Map<String, Object>>();
                        // 遍历园所数据
                        for (int i = 0; i < schoollist.length(); i++) {
                            JSONObject schoolNode = schoollist.getJSONObject(i);
                            String schoolID = schoolNode.getString("schoolID");
                            String schoolName = schoolNode.getString("schoolName");
                            // 存储园所ID和园所名称
                            preferences.putString(PrefKeys.schoolId + i, schoolID);
                            preferences.putString(PrefKeys.schoolName + i, schoolName);
                            // 保存园所名下的班级
                            List<Map<String, Object>> classmapList = new ArrayList<Map<String, Object>>();
                            JSONArray classList = schoolNode.getJSONArray("classlist");
                            //遍历班级数据
                            for (int j = 0; j < classList.length(); j++) {
                                JSONObject classNode = classList.getJSONObject(j);
                                String classID = classNode.getString("classID");
                                String className = classNode.getString("className");
                                String backGround = classNode.getString("showclassCover");
                                // 班级幼儿列表数据
                                List<Map<String, Object>> kidmapList = new ArrayList<Map<String, Object>>();
                                // Each kid becomes a map with kidName, kidID and kidPhoto,
                                // collected under the class map's kidList key.
                                JSONArray kidList = classNode.getJSONArray("kidList");
                                for (int k = 0; k < kidList.length(); k++) {
                                    JSONObject kidNode = kidList.getJSONObject(k);
                                    //kidInfo
                                    String kidName = kidNode.getString("kidName");
                                    String kidID = kidNode.getString("kidID");
                                    String kidPhoto = kidNode.getString("kidPhoto");
                                    Map<String, Object> kidmap = new HashMap<String, Object>();
                                    kidmap.put("kidName", kidName);
                                    kidmap.put("kidID", kidID);
                                    kidmap.put("kidPhoto", kidPhoto);
                                    kidmapList.add(kidmap);
                                }
                                Map<String, Object> classmap = new HashMap<String, Object>();
                                classmap.put("classID", classID);
                                classmap.put("className", className);
                                classmap.put("showclassCover", backGround);
                                classmap.put("kidList", kidmapList);
                                classmapList.add(classmap);
                            }
                            // 给班级列表加上"全园"选择
                            Map<String, Object> wholeSchoolMap = new HashMap<String, Object>();
                            wholeSchoolMap.put("classID", "0");
                            wholeSchoolMap.put("className", "全园");
                            // Inserted at index 0, so position 0 is always the whole-school entry
                            // with classID "0" and the real classes shift up by one. For example,
                            // two classes give a list of three. This entry has no showclassCover
                            // or kidList key.
                            classmapList.add(0, wholeSchoolMap);
                            // 重置选中的班级
                            preferences.putInt(PrefKeys.classTag, 0);
                            Map<String, Object> schoolMap = new HashMap<String, Object>();
                            schoolMap.put("schoolID", schoolID);
                            schoolMap.put("schoolName", schoolName);
                            schoolMap.put("classlist", classmapList);
                            schoolMapList.add(schoolMap);
                        }
                        // 重置选中的园所
                        preferences.putInt(PrefKeys.schoolTag, 0);
                        // 存储用户的账号
                        preferences.putString(PrefKeys.username, accountName);
                        // 存储用户的密码
                        preferences.putString(PrefKeys.password, password);
                        preferences.putString(PrefKeys.autoLogin, "1");
                        // Only an account with at least one school moves on to MainActivity, which
                        // receives the nested maps, and this activity finishes. With none, a toast
                        // shows and the screen stays.
                        if (schoollist.length() > 0) {
                            // 清除单点登录标示为空
                            preferences.putString(PrefKeys.singlePointLogins, "");
                            // 有园所时进入主页面
                            MainActivity.start6(context, schoolMapList);
                            finish();
                        } else {
                            ToastUtil.show(context, getResources().getString(R.string.no_school));
                        }
                    } else if ("-2".equals(status)) {
                        // Only the "0", "-2" and final else branches dismiss the dialog directly.
                        // In the other branches it stays until the 5 second timer in
                        // showLoadingDialog closes it.
                        ToastUtil.show(context, "账号信息不存在！");
                        loadingDialog.dismiss();
                    } else if ("-6".equals(status)) {
                        // 不做处理
                    } else if ("-7".equals(status)) {
                        // This status opens the equipment verification screen with the entered
                        // account.
                        Navigator.openVerificationEquipment(context, accountName);
                    } else if ("-8".equals(status)) {
                        // 您的账号存在风险，已停止使用，请尽快联系园所！
                        ToastUtil.show(context, "您的账号存在风险，已停止使用，请尽快联系园所！");
                    } else if ("-9".equals(status)) {
                        // 您的账号存在风险，已停止使用，请尽快联系园所！
                        ToastUtil.show(context, "您的账号存在风险，已停止使用，请尽快联系园所！");
                    } else if ("-10".equals(status)) {
                        // 您的账号存在风险，已停止使用，请尽快联系园所！
                        ToastUtil.show(context, "您的账号存在风险，已停止使用，请尽快联系园所！");
                    } else {
                        // 登录失败
                        ToastUtil.show(context, getResources().getString(R.string.username_or_pwd_fail));
                        // Any status not handled above shakes the form and closes the dialog so
                        // the user can retry.
                        shakeLoginView();
                        loadingDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // 读取失败
                    preferences.putString(PrefKeys.username, accountName);
                    // On a parse failure the account is kept but the stored password is emptied,
                    // so the next initViews fills in only the account field.
                    preferences.putString(PrefKeys.password, "");
                    ToastUtil.show(context, getResources().getString(R.string.loading_fail));
                }
            }
        };
        // RegisterRequest takes its arguments by position, so their order here decides which value
        // goes in which request field. start() sends the request, and the callback above runs when
        // the response arrives.
        HttpTask task = new HttpTask(context, new RegisterRequest(
                accountName, password, appType, appKey, timeSpan,
                mobileType, protocolVersion, deviceUuid, deviceToken, loginType),
                callback);
        task.start();
    }

    // 连接融云
    private void connectRongIM(String token) {
        // onSuccess casts the result to String and stores it as the chat user id, then turns on
        // App debug mode. onError and onTokenIncorrect leave preferences unchanged.
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(Object o) {
                String chatID = (String) o;
                saveChatUserId(chatID);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }

            @Override
            public void onTokenIncorrect() {
            }

            public void saveChatUserId(String chatID) {
                preferences.putString(PrefKeys.chatUserId, chatID);
                App.setDebug(true);
            }
        });
    }

    /**
     * 判断手机是否有网
     */
    public boolean isNetworkAvailable() {
        // Returns true at the first NetworkInfo entry whose state is CONNECTED. A null
        // ConnectivityManager, a null array or an empty array all give false.
        Context mContext = getApplicationContext();
        boolean flag = false;
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null && info.length > 0) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == android.net.NetworkInfo.State.CONNECTED) {
                        flag = true;
                        break;
                    }
                }
            }
        }
        return flag;
    }

    // 打开网络设置
    private void openNetworkSettings() {
        ConfirmDialog confirmDialog = new ConfirmDialog(context);
        confirmDialog.setMessage(getResources().getString(R.string.no_network));
        confirmDialog.dialog.show();
        // The listener is set after show, which works because ok only runs when the user taps
        // confirm later.
        confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void ok() {
                Intent intent;
                // Any SDK version above 10 opens the Wi-Fi settings action. Older versions target
                // the WirelessSettings component directly. Either way this activity finishes after
                // the settings screen starts.
                if (Build.VERSION.SDK_INT > 10) {
                    intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                } else {
                    intent = new Intent();
                    ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                    intent.setComponent(comp);
                    intent.setAction("android.intent.action.VIEW");
                }
                startActivity(intent);
                finish();
            }
        });
    }

    // 抖动登录画面
    public void shakeLoginView() {
        // findViewById(R.id.deng_lu)-->拿到登录layout
        // Shake方法就是抖动功能
        // duration()值为抖动动画持续时间
        // playOn()指定抖动的View组件，这里是播放在findViewById(R.id.deng_lu)登录layout
        // 也就是整个登录布局，这样整个登录画面都抖动，如果想让单个的组件进行抖动可以指定具体的组件UI
        YoYo.with(Techniques.Shake)
                .duration(700)
                .playOn(findViewById(R.id.deng_lu));
    }

    // 登录动画
    public void showLoadingDialog() {
        // 自定义ProgressDialog2.ProgressDialogBuilder动画效果
        loadingDialog = new ProgressDialog2.ProgressDialogBuilder(this)
                .setMessage(getResources().getString(R.string.login_loggingIn))
                .setCancelable(false)
                .build();
        loadingDialog.show();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 5秒钟后关闭登录动画
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        }, 5000);
    }

    @Override
    protected void onDestroy() {
        // Clearing the static autoLogin flag means the next instance starts with normal login
        // until something sets it again. Unregistering balances the registration in onCreate.
        super.onDestroy();
        passwordVisible = false;
        autoLogin = false;
        unregisterReceiver(autoLoginReceiver);
    }

}
