/*
 * Shows one registered child's details and lets the user edit name, birthday, sex, grade, class
 * and head photo, save the changes, or delete the child. At startup it loads the child record
 * (with its family members) and the school's grade list. The grade list feeds both the grade
 * picker and the class picker, and the chosen grade and class end up in gradeId and classId.
 * Saving sends UpdateBabyRequest in one of two ways. If a new photo was cropped, SaveBabyTask
 * uploads cropFile first and then sends the request; otherwise it is sent directly. Photos pass
 * from the camera or album through the crop activity and back through onActivityResult, using the
 * two fixed files under external storage. A RefreshEvent with this screen's module string reloads
 * the record.
 */
package com.zalveno.ztgarden.fragment.signup.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.activity.CommonActivity;
import com.zalveno.ztgarden.adapter.BaseListAdapter;
import com.zalveno.ztgarden.fragment.news.menu.BottomMenuDialog;
import com.zalveno.ztgarden.fragment.news.menu.BottomMenuItem;
import com.zalveno.ztgarden.fragment.news.menu.BottomMenuItemListener;
import com.zalveno.ztgarden.fragment.recipefragment.model.RefreshEvent;
import com.zalveno.ztgarden.view.ParentListView;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.e.request.DeleteBabyRequest;
import com.zalveno.ztgarden.e.request.UserSessionRequest;
import com.zalveno.ztgarden.e.request.SignupKidRequest;
import com.zalveno.ztgarden.e.request.UpdateBabyRequest;
import com.zalveno.ztgarden.popwindow.PopupDialog;
import com.zalveno.ztgarden.popwindow.PopupItem;
import com.zalveno.ztgarden.popwindow.list.ListItem;
import com.zalveno.ztgarden.popwindow.list.ListPopWindow;
import com.zalveno.ztgarden.util.BitmapUtil;
import com.zalveno.ztgarden.util.CacheCleaner;
import com.zalveno.ztgarden.util.EventBusUtil;
import com.zalveno.ztgarden.util.FileUploader;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.Navigator;
import com.zalveno.ztgarden.util.StringUtils;
import com.zalveno.ztgarden.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 查看已报名宝宝详情
 */
public class RegisteredBabyDetailActivity extends CommonActivity implements ListPopWindow.BottomClickListener, ListPopWindow.ItemClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Tag for the permission grant and denial logs below.
     */
    private static final String TAG = "RegisteredBabyDetailActivity";
    private static final int CAMERA_PERMISSION_REQUEST = 122;
    /**
     * Request code used when the album item lacks storage access; onPermissionsGranted matches it
     * to open the picker.
     */
    private static final int ALBUM_PERMISSION_REQUEST = 123;
    /**
     * Crop height in pixels given to startCrop. The width is derived there as 140*3/4 = 105 in
     * integer arithmetic, for a 3:4 output.
     */
    private static final int CROP_SIZE = 140;

    private String schoolId;
    private String appType;
    private String appKey;
    private String timeSpan;
    private String mobileType;
    private String mobileSerialNumber;
    /**
     * Child id from the "id" intent extra. It is used by the load, delete and add-parent actions,
     * and sent as "id" in the update body.
     */
    private String babyId;
    private InputMethodManager inputMethodManager;
    private ProgressDialog progressDialog;
    /**
     * Content URI for cameraFile, built in takePhoto and handed to the camera as its output
     * target.
     */
    private Uri photoUri;
    private RadioButton maleRadio;
    private RadioButton femaleRadio;
    /**
     * Grades from loadGradeList; each map carries gradeName, gradeId and a classList. It stays
     * null until that request succeeds, which showGradeListPop checks before building anything.
     */
    private List<Map> gradeClassList;
    /**
     * Classes of the grade most recently opened by showClassPopup.
     */
    private List<Map> classList;
    private ListPopWindow gradePopup;
    /**
     * Filled from the child record by loadBabyInfo, then replaced by the grade picker; saveBaby
     * sends it as "gradeId".
     */
    private String gradeId;
    /**
     * Filled from the child record, then set by a class pick or cleared by a grade change;
     * saveBaby refuses to save while it is empty.
     */
    private String classId;
    /**
     * Set in initTitleBar to a fixed file under the external "images" directory. The camera writes
     * the full picture here, so each capture overwrites the last one.
     */
    File cameraFile;//相机拍照的文件
    /**
     * The crop activity writes its result here. onActivityResult re-encodes it, SaveBabyTask
     * uploads it, and a successful photo save deletes it.
     */
    File cropFile;//裁剪后的图

    //UI引用
    private ImageButton shareButton;
    private ImageView headImage;
    private EditText nameEdit;
    private TextView birthText;
    private TextView gradeText;
    private TextView classText;
    private TextView sourceText;
    private LinearLayout addParentLayout;
    private ParentListView familyList;
    private FamilyListAdapter familyAdapter;
    private LayoutInflater inflater;
    private DisplayImageOptions headOptions;
    private DisplayImageOptions boyHeadOptions;
    /**
     * Child record from the last successful loadBabyInfo.
     */
    private Map kidInfo;
    private String userId;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Backing list for familyAdapter, cleared and refilled on each load. Its positions are the
     * ones the family list click passes to Navigator.
     */
    private ArrayList<Map> familyData = new ArrayList<>();
    private int pageSize = 10;
    private int pageNum = 1;
    /**
     * Update body built by saveBaby. SaveBabyTask adds "photoUrl" to this same map from the upload
     * callback, and the map outlives a single save, so later puts overwrite earlier values.
     */
    Map params = new HashMap();
    /**
     * Becomes true only after a crop result has been written back to cropFile; saveBaby uses it to
     * choose the upload path.
     */
    private boolean photoChanged = false;
    /**
     * 1 or 0 as chosen by the radio group, sent as "sex"; it stays 1 until some button is checked.
     */
    private Integer sex = 1;
    /**
     * Index in gradeClassList of the grade picked on this screen. It is -1 until the user picks a
     * grade, even after loadBabyInfo has filled gradeId, so the class picker stays locked until
     * then.
     */
    private Integer gradeIndex = -1;
    private List<List<Map<String, String>>> gradeClassCache = new ArrayList<>();
    private final int defaultResultCode = 200;
    /**
     * Request codes for startActivityForResult; onActivityResult switches on camera (1), album (2)
     * and crop (3).
     */
    private final int cameraRequestCode = 1;
    private final int defaultRequestCode = 100;
    private final int albumRequestCode = 2;
    private final int cropRequestCode = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. initData fills the credentials before initTitleBar starts the network
        // loads, and initView must run before initTitleBar because the latter attaches a listener
        // to familyList. Registering with the bus here pairs with the unregister in onDestroy.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registered_detail);
        initData();
        initView();
        initTitleBar();
        EventBusUtil.register(this);
    }

    @Override
    public void initData() {
        super.initData();
        // userId is read from the PrefKeys.userId preference, while appType comes from UserInfo.
        // Both are sent with every request.
        userId = preferences.getString(PrefKeys.userId, "");
        // The school id key is PrefKeys.schoolId with the stored tag appended, so a tag of 2 reads
        // a different key than the default tag 0.
        int schoolTag = preferences.getInt(PrefKeys.schoolTag, 0);
        schoolId = preferences.getString(PrefKeys.schoolId + schoolTag, "");
        mobileSerialNumber = preferences.getString(PrefKeys.mobileSerialNumber, "");
        // A fresh UserInfo2 supplies four request values under different field names: getUserId
        // into appType, getAppToken into appKey, getClientId into timeSpan and getDeviceId into
        // mobileType.
        UserInfo2 userInfo = new UserInfo2();
        appType = userInfo.getUserId();
        appKey = userInfo.getAppToken();
        timeSpan = userInfo.getClientId();
        mobileType = userInfo.getDeviceId();
        // This is null when the extra is absent, and that null would then be sent in every
        // request.
        babyId = getIntent().getStringExtra("id");
        // Display options for the child's photo: default_photo for an empty URL, while loading and
        // on failure, cached in memory and on disk, with corners rounded by 10.
        headOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.default_photo)
                .showImageOnLoading(R.mipmap.default_photo)
                .showImageOnFail(R.mipmap.default_photo)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(10))
                .build();
        // Display options for family member photos in the list rows: the head_boy_mid placeholder
        // and a larger rounding radius of 90.
        boyHeadOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.head_boy_mid)
                .showImageOnLoading(R.mipmap.head_boy_mid)
                .showImageOnFail(R.mipmap.head_boy_mid)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(90))
                .build();
    }

    @Override
    public void initView() {
        super.initView();
        headImage = (ImageView) findViewById(R.id.iv_head);
        nameEdit = (EditText) findViewById(R.id.et_name);
        gradeText = (TextView) findViewById(R.id.tv_grade);
        classText = (TextView) findViewById(R.id.tv_class);
        sourceText = (TextView) findViewById(R.id.tv_from);
        birthText = (TextView) findViewById(R.id.tv_birth);
        addParentLayout = (LinearLayout) findViewById(R.id.ll_add_parent);
        // The activity itself is the click listener, so these four views and the title button all
        // land in onClick below.
        addParentLayout.setOnClickListener(this);
        headImage.setOnClickListener(this);
        birthText.setOnClickListener(this);
        gradeText.setOnClickListener(this);
        classText.setOnClickListener(this);
        familyList = (ParentListView)findViewById(R.id.lv_family_list);
        // The inflater is kept for FamilyListAdapter, which inflates rows through it.
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The adapter starts empty; loadBabyInfo gives it data and attaches it to the list.
        familyAdapter = new FamilyListAdapter(activity);
        RadioGroup group = (RadioGroup) findViewById(R.id.radioGroup);
        maleRadio = (RadioButton) findViewById(R.id.btn1);
        femaleRadio = (RadioButton) findViewById(R.id.btn2);
        // Maps the checked button's text to sex: the button labelled "男" gives 1 and any other
        // gives 0. It also fires when loadBabyInfo checks a button, which is how the loaded sex
        // reaches the field.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                RadioButton rb = (RadioButton)radioGroup.findViewById(checkId);
                String name = rb.getText().toString();
                if("男".equals(name)){
                    sex = 1;
                }else{
                    sex = 0;
                }
            }
        });
    }

    @Override
    public void initTitleBar(){
        super.initTitleBar();
        setTitleText("宝宝信息");
        // The right title button opens the edit/delete menu through onClick.
        shareButton = (ImageButton)findViewById(R.id.title_bar_right);
        shareButton.setImageDrawable(getResources().getDrawable(R.mipmap.nav_btn_share));
        shareButton.setOnClickListener(this);
        // A row tap opens the parent detail screen with the tapped position and the whole
        // familyData list.
        familyList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String tId = MapUtils.getString(familyData.get(position), "id");
                Navigator.openParentDetails(activity, position, familyData);
            }
        });
        //获取image目录对象
        File dir= new File(Environment.getExternalStorageDirectory(),"images");
        //保证目录不重复创建，不存在则创建
        if(!dir.exists()){
            dir.mkdirs();
        }
        //保存拍照生成的图片
        if(dir!=null){
            // The file names are fixed, so the camera and crop files are reused on every photo
            // change.
            cameraFile=new File(dir,getCameraFileName());
            cropFile = new File(dir,getCropFileName());
        }
        // Both loads start only after cameraFile and cropFile exist. The grade list must arrive
        // before the grade popup can show any rows.
        loadBabyInfo();
        loadGradeList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        // Only this module string triggers a reload; events for other modules are ignored.
        if("refresh.RegisteredBabyDetailActivity".equals(event.getModule().toString())){
            loadBabyInfo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from delivering events to a destroyed activity.
        EventBusUtil.unregister(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.title_bar_right:
                Popwindow(shareButton);
                break;
            case R.id.ll_add_parent:
                Navigator.openAddParent(activity, babyId);
                break;
            case R.id.iv_head:
                Popwindows(headImage);
                break;
            case R.id.tv_birth:
                showBirthPicker();
                break;
            case R.id.tv_grade:
                showGradeListPop(gradeText);
                break;
            case R.id.tv_class:
                // The class picker needs a grade index, and only a grade pick on this screen sets
                // one.
                if(gradeIndex == -1){
                    ToastUtil.show(activity, "宝宝想在哪个年级生活呢？");
                }else{
                    showClassPopup(gradeIndex);
                }
                break;
            default:
                break;
        }
    }

    public void showGradeListPop(View view){
        List<ListItem> list = new ArrayList<ListItem>();
        // Returns with no popup while the grade list is still loading or failed to load.
        if (gradeClassList == null) return;
        // One row per grade in list order, so a row's position equals its index in gradeClassList,
        // which onItemClick2 relies on.
        for (int i = 0; i < this.gradeClassList.size(); i++) {
            list.add(new ListItem("" + MapUtils.getString(this.gradeClassList.get(i), "gradeName"), 0));
        }
        // The activity serves as both the row listener and the bottom-button listener.
        gradePopup = new ListPopWindow(activity, this, this, view,
                list, "取消", "选择年级");
        gradePopup.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onItemClick2(View view, int position) {
        // position indexes gradeClassList directly, since showGradeListPop built the rows in that
        // order.
        String name = MapUtils.getString(gradeClassList.get(position), "gradeName");
        String id = MapUtils.getString(gradeClassList.get(position), "gradeId");
        gradeText.setText(name);
        // Changing grade clears classId and the class text until a class is picked.
        if (!id.equals(gradeId)) {
            classId = null;
            classText.setText("");
        }
        gradeId = id;
        // Storing the index unlocks the class picker for this grade.
        gradeIndex = position;
        gradePopup.dismiss();
    }

    @Override
    public void onBottomClick() {
        // The bottom cancel button only closes the grade popup and changes nothing.
        gradePopup.dismiss();
    }

    public void showClassPopup(int i){
        BottomMenuDialog dialog = new BottomMenuDialog();
        // Reads the "classList" of the chosen grade. Class entries use the key "classID", while
        // the child record uses "classId".
        classList = MapUtils.normalizeList((List<Map>)gradeClassList.get(i).get("classList"));
        List<BottomMenuItem> itemList2 = new ArrayList<BottomMenuItem>();
        for(int j=0;j<classList.size();j++){
            // Each item captures its own name and id in final locals, so a tap sets the text and
            // the id as a matching pair.
            final String className = MapUtils.getString(classList.get(j), "className");
            final String classIdValue = MapUtils.getString(classList.get(j), "classID");
            BottomMenuItem item = new BottomMenuItem();
            item.setText(className);
            itemList2.add(item);
            item.setOnClickListener(new BottomMenuItemListener(dialog, item) {
                @Override
                public void onClick(View v, BottomMenuItem content) {
                    classText.setText(className);
                    classId = classIdValue;
                }
            });
        }
        dialog.setMenuItems(itemList2);
        dialog.show(activity.getFragmentManager(), "BottomMenuFragment");
    }

    public void showBirthPicker(){
        // Confirming a date only updates birthText; saveBaby later reads the birthday back from
        // that text.
        TimePickerView birthPicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener(){
            @Override
            public void onTimeSelect(Date date, View v) {
                String birthDate = formatBirthDate(date);
                birthText.setText(birthDate);
            }
        })
                .setType(new boolean[] {true, true, true, false, false, false})
                .setCancelText("取消")
                .setSubmitText("确定")
                .setContentSize(16)
                .setTitleSize(16)
                .setTitleText("选择时间")
                .setOutSideCancelable(true)
                .isCyclic(true)
                .setTextColorCenter(0xFF000000)
                .setTitleColor(0xFF000000)
                .setSubmitColor(getResources().getColor(R.color.pop_item_text_normal_color))
                .setCancelColor(getResources().getColor(R.color.pop_item_text_normal_color))
                .isCenterLabel(false)
                .build();
        // The picker always opens on today, not on the birthday currently shown.
        birthPicker.setDate(Calendar.getInstance());
        birthPicker.show();
    }

    public String formatBirthDate(Date date){
        // Produces a four-digit year, then a two-digit month and day joined by hyphens, using the
        // device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String birthDate = sdf.format(date);
        return birthDate;
    }

    /**
     * 点击显示编辑/删除宝宝信息菜单
     */
    public void Popwindow(View view) {
        // Edit saves the current form through saveBaby, and delete calls deleteBaby with no
        // further confirmation. Cancel has no listener and only closes the menu.
        new PopupDialog.PopupBuilder(activity)
                .setStyle(PopupDialog.PopupStyle.PopUp)
                .addItem(new PopupItem(getResources().getString(R.string.pop_edit),
                        PopupItem.ItemType.Normal, new PopupItem.ItemClickListener() {
                    @Override
                    public void onClick() {
                        saveBaby();
                    }
                }))
                .addItem(new PopupItem(getResources().getString(R.string.pop_delete),
                        PopupItem.ItemType.Normal, new PopupItem.ItemClickListener() {
                    @Override
                    public void onClick() {
                        deleteBaby();
                    }
                }))
                .addItem(new PopupItem(getResources().getString(R.string.pop_cancle),
                        PopupItem.ItemType.Cancel))
                .build()
                .show();
    }

    private void deleteBaby(){
        // Sends the delete for babyId with the same credentials as every other request.
        HttpTask task = new HttpTask(activity, new DeleteBabyRequest(userId, schoolId, appType, appKey, timeSpan, mobileType, babyId, mobileSerialNumber), new HttpCallbacks.ResponseCallback<String>() {
            @Override
            public void onResponse(String result) {
                Map map = JsonUtil.fromJson(result, Map.class);
                try {
                    // On a success status the screen closes without posting a RefreshEvent. A
                    // parse exception is only logged, with no toast.
                    if(ApiClient.checkStatus(map)){
                        ToastUtil.show(activity, "删除宝宝信息成功");
                        finish();
                    }else{
                        ToastUtil.show(activity, "删除宝宝信息失败");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, true);
        task.start();
    }

    private void loadBabyInfo(){
        // Runs at startup and on each matching RefreshEvent.
        HttpTask task = new HttpTask(activity, new SignupKidRequest(userId, schoolId, appType, appKey, timeSpan, mobileType, babyId, mobileSerialNumber), new HttpCallbacks.ResponseCallback<String>() {
            @Override
            public void onResponse(String result) {
                Map map = JsonUtil.fromJson(result, Map.class);
                try {
                    if(ApiClient.checkStatus(map)){
                        List<Map> families = MapUtils.normalizeList((List<Map>)map.get("familyList"));
                        kidInfo = MapUtils.normalizeMap((Map)map.get("kidInfo"));
                        // The list is cleared before refilling, so a reload replaces the family
                        // rows instead of appending to them.
                        familyData.clear();
                        familyData.addAll(families);
                        familyAdapter.setData(familyData);
                        familyList.setAdapter(familyAdapter);
                        String babyName = MapUtils.getString(kidInfo, "name");
                        String babyHeadPhotoUrl = MapUtils.getString(kidInfo, "photoUrl");
                        String babyClass = MapUtils.getString(kidInfo, "className");
                        String babyGrade = MapUtils.getString(kidInfo, "gradeName");
                        String babyBirth = MapUtils.getString(kidInfo, "birthday");
                        String babySex = MapUtils.getString(kidInfo, "sex");
                        String source = MapUtils.getString(kidInfo, "shareInfo");
                        // Server values overwrite any grade or class picked but not yet saved.
                        gradeId = MapUtils.getString(kidInfo, "gradeId");
                        classId = MapUtils.getString(kidInfo, "classId");
                        nameEdit.setText(babyName);
                        birthText.setText(babyBirth);
                        classText.setText(babyClass);
                        gradeText.setText(babyGrade);
                        imageLoader.displayImage("" + babyHeadPhotoUrl,
                                headImage, headOptions);
                        sourceText.setText(source);
                        // Both "1" and "1.0" count as male, which covers a numeric 1 that reaches
                        // the map as a decimal. Any other value, empty included, checks the female
                        // button.
                        if("1".equals(babySex) || "1.0".equals(babySex)){
                            maleRadio.setChecked(true);
                        }else{
                            femaleRadio.setChecked(true);
                        }
                    }else{
                        ToastUtil.show(activity, "获取已报名详情失败");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, true);
        task.start();
    }

    private void loadGradeList(){
        // Loads the school's grades with their classes for the two pickers.
        HttpTask task = new HttpTask(activity, new UserSessionRequest(userId, schoolId, appType, appKey, timeSpan, mobileSerialNumber), new HttpCallbacks.ResponseCallback<String>() {
            @Override
            public void onResponse(String result) {
                Map map = JsonUtil.fromJson(result, Map.class);
                try {
                    if(ApiClient.checkStatus(map)){
                        // Only stores the list; no view changes until the grade popup is opened.
                        // On failure the field keeps its old value.
                        gradeClassList = MapUtils.normalizeList((List<Map>)map.get("gradeClassList"));
                    }else{
                        ToastUtil.show(activity, "获取年级列表失败");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, true);
        task.start();
    }

    /**
     * 点击切换相片
     */
    public void Popwindows(View view) {
        // Camera needs CAMERA and WRITE_EXTERNAL_STORAGE, while the album needs only
        // READ_EXTERNAL_STORAGE. When access is missing, EasyPermissions asks with the matching
        // request code, and the grant callbacks below continue the flow.
        new PopupDialog.PopupBuilder(activity)
                .setStyle(PopupDialog.PopupStyle.PopUp)
                .addItem(new PopupItem(getResources().getString(R.string.pop_takePhoto),
                        PopupItem.ItemType.Normal, new PopupItem.ItemClickListener() {
                    @AfterPermissionGranted(CAMERA_PERMISSION_REQUEST)
                    @Override
                    public void onClick() {
                        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        if (EasyPermissions.hasPermissions((Context) activity, perms)) {
                            takePhoto();
                        } else {
                            EasyPermissions.requestPermissions(activity, getString(R.string.rationale_camera),
                                    CAMERA_PERMISSION_REQUEST, perms);
                        }
                    }
                }))
                .addItem(new PopupItem(getResources().getString(R.string.pop_album),
                        PopupItem.ItemType.Normal, new PopupItem.ItemClickListener() {
                    @AfterPermissionGranted(CAMERA_PERMISSION_REQUEST)
                    @Override
                    public void onClick() {
                        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE};
                        if (EasyPermissions.hasPermissions((Context) activity, perms)) {
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            // The chooser wraps the pick intent, and its result still arrives
                            // under albumRequestCode.
                            startActivityForResult(Intent.createChooser(intent, "选择图片"), albumRequestCode);
                        } else {
                            EasyPermissions.requestPermissions(activity, getString(R.string.rationale_photos),
                                    ALBUM_PERMISSION_REQUEST, perms);
                        }
                    }
                }))
                .addItem(new PopupItem(getResources().getString(R.string.pop_cancle),
                        PopupItem.ItemType.Cancel))
                .build()
                .show();
    }

    @AfterPermissionGranted(CAMERA_PERMISSION_REQUEST)
    private void takePhotoIfPermitted() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions((Context) activity, perms)) {
            takePhoto();
        }
    }

    //拍照调用系统相机
    @SuppressLint("NewApi")
    public void takePhoto() {
        // The authority string must match the app's FileProvider declaration, or this call throws.
        photoUri = FileProvider.getUriForFile(activity, "com.zalveno.ztgarden.fileprovider", cameraFile);
        Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Write access is granted in one of three ways. API 21 and later use the flag alone. API
        // 16 to 20 also attach the URI as ClipData so the flag applies to it. Older versions grant
        // the URI to every activity that can handle the capture intent.
        if (Build.VERSION.SDK_INT >= 21) {
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }else if (Build.VERSION.SDK_INT >= 16) {
            intent.setClipData(ClipData.newUri(getContentResolver(), "A photo", photoUri));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }else {
            List<ResolveInfo> resolveInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resolveInfoList) {
                grantUriPermission(resolveInfo.activityInfo.packageName, photoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }
        // With EXTRA_OUTPUT the camera writes the full picture into cameraFile, which is why the
        // camera result case ignores the returned data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, cameraRequestCode);
    }

    //接收Activity的返回值
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 0 is RESULT_CANCELED; a cancelled result skips every case and also the super
        // call.
        if(resultCode != 0){
            switch (requestCode) {
                //如果是调用相机拍照
                case cameraRequestCode:
                    // The crop reads the picture from cameraFile through a file URI; startCrop
                    // converts that URI on newer systems.
                    startCrop(getCameraUri(), CROP_SIZE);
                    break;
                case albumRequestCode:
                    if(data != null){
                        // The picked image's URI comes from the returned data; a null data leaves
                        // the photo unchanged.
                        startCrop(data.getData(), CROP_SIZE);
                    }
                    break;
                //裁剪图片结果
                case cropRequestCode:
                    // The image is read from cropFile, so a crop result with null data is still used.
                    if (cropFile.exists()) {
                        try {
                            Uri imageUri = Uri.fromFile(cropFile);
                            // The bitmap is decoded from cropFile and then written back over that
                            // same file before it is shown.
                            Bitmap bitmap = BitmapUtil.decodeUri(activity,imageUri);
                            FileOutputStream out = new FileOutputStream(cropFile);
                            // This re-encodes cropFile as JPEG at PrefKeys.defaultValue. The
                            // stream is flushed when compress returns true and is always closed.
                            try {
                                if (bitmap.compress(Bitmap.CompressFormat.JPEG, PrefKeys.defaultValue, out)) {
                                    out.flush();
                                }
                            } finally {
                                out.close();
                            }
                            // The flag is set only once the write succeeded; an exception above
                            // leaves the previous photo and flag in place.
                            photoChanged = true;
                            headImage.setImageBitmap(bitmap);
                            headImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    break;
                default:break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 剪裁图片
     */
    @SuppressLint("NewApi")
    private void startCrop(Uri uri, int size) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // On API 23 and later a file-scheme URI is swapped for a FileProvider content URI of
        // cameraFile, with read access granted to the crop activity.
        if(Build.VERSION.SDK_INT >= 23 && uri.getScheme() != null && uri.getScheme().startsWith("file")){
            uri = FileProvider.getUriForFile(activity, "com.zalveno.ztgarden.fileprovider", cameraFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // A 3:4 aspect ratio; with size 140 the output is 105 by 140 pixels.
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 4);
        intent.putExtra("outputX", size*3/4);
        intent.putExtra("outputY", size);
        intent.putExtra("scale", true);
        // The crop result goes to cropFile, and with return-data false no bitmap comes back in the
        // intent. That is why the crop case reads the file.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getCropUri());
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, cropRequestCode);
    }

    /**
     * 拍照后原始图片的Uri
     */
    private Uri getCameraUri() {
        // A file URI for cameraFile, the input that startCrop takes for a camera result.
        return Uri.fromFile(cameraFile);
    }

    /**
     * 裁剪后图片的Uri
     */
    private Uri getCropUri() {
        // A file URI for cropFile, given to the crop activity as its output target.
        return Uri.fromFile(cropFile);
    }


    /**
     * 用户相片名称
     */
    private String getCameraFileName() {
        // A fixed name, so each capture replaces the previous one.
        return "bghkidhead.jpg";
    }

    /**
     * 裁剪后相片名称
     */
    private String getCropFileName() {
        // A fixed name, so each crop replaces the previous one.
        return "bghkidheadcrop.jpg";
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied and runs any annotated method for the request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.d(TAG, "授权成功:"+requestCode+":"+perms.size());
        // A storage grant asked for by the album item opens the album, as a tap with it does.
        if (requestCode == ALBUM_PERMISSION_REQUEST) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(Intent.createChooser(intent, "选择图片"), albumRequestCode);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.d(TAG, "授权失败:"+requestCode+":"+perms.size());
        // When any permission was permanently refused, a dialog offers the app settings screen.
        // Otherwise a denial only logs.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    private void saveBaby(){
        String name = nameEdit.getEditableText().toString();
        String birth = birthText.getText().toString();
        // The sex value is copied at save time, so a later radio change does not affect this
        // request.
        Integer sex2 = sex;
        // Name, birthday and class are checked in that order; a grade change clears the class until
        // one is picked.
        if(StringUtils.isEmpty(name)){
            ToastUtil.show(activity, "请输入姓名");
        }else if(StringUtils.isEmpty(birth)){
            ToastUtil.show(activity, "请输入生日");
        }else if(StringUtils.isEmpty(classId)){
            ToastUtil.show(activity, "未选择班级");
        }else{
            // Fills the shared params map. The photo path adds "photoUrl" to it later, from the
            // upload callback.
            params.put("id", babyId);
            params.put("name", name);
            params.put("sex", sex2);
            params.put("birthday", birth);
            params.put("schoolId", schoolId);
            params.put("gradeId", gradeId);
            params.put("classId", classId);

            // A new cropped photo must be uploaded before the update can carry its URL, so that
            // path runs in the background. Otherwise the update is sent directly.
            if (photoChanged) {
                new SaveBabyTask().execute();
            }else{
                HttpTask t = new HttpTask(activity, new UpdateBabyRequest(userId, schoolId, appType,
                        params, appKey, timeSpan, mobileSerialNumber), new HttpCallbacks.ResponseCallback<String>() {
                    @Override
                    public void onResponse(String result) {
                        try {
                            JSONObject obj = new JSONObject(result);
                            // This path reads "status" with JSONObject and treats "0" as success.
                            // The upload path uses ApiClient.checkStatus instead. A reply without
                            // "status" throws JSONException, shown as a failure.
                            if (obj.getString("status").equals("0")) {
                                ToastUtil.show(activity, "修改宝宝信息成功！");
                                // Posting before finish lets subscribers reload the child record,
                                // including this screen while it is still registered.
                                EventBusUtil.post(new RefreshEvent("refresh.RegisteredBabyDetailActivity"));
                                finish();
                            }else{
                                ToastUtil.show(activity, "修改宝宝信息失败");
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                            ToastUtil.show(activity, "修改宝宝信息失败");
                        }
                    }
                });
                t.start();
            }
        }
    }

    /**
     * 异步上传头像并保存用户信息
     */
    class SaveBabyTask extends AsyncTask<Void, Void, String> {
        /**
         * Stays null when the upload reports failure, so onPostExecute shows the failure toast.
         */
        private String result;

        @Override
        protected String doInBackground(Void... voids) {
            try {
                final FileUploader uploader = new FileUploader(activity);
                // One-element holders let the upload callback hand its outcome to this background
                // thread, which reads them after await.
                final Boolean[] uploadSuccess = new Boolean[1];
                final CountDownLatch latch = new CountDownLatch(1);
                uploader.uploadFile(cropFile, "signup", "1", new FileUploader.UploadCallback() {
                    @Override
                    public void onResult(String url, Boolean success, int result) {
                        uploadSuccess[0] = success;
                        // The URL is stored even when the upload failed, but the update is sent
                        // only when success is true.
                        RegisteredBabyDetailActivity.this.params.put("photoUrl", url);
                        latch.countDown();
                    }
                });
                // await has no timeout, so this task ends only after onResult has run.
                latch.await();
                // A null success from the callback throws on unboxing; the catch below turns that
                // into a null result.
                if (uploadSuccess[0]) {
                    // Runs the update synchronously on the background thread, with the params map
                    // that now holds photoUrl.
                    result = ApiClient.execute(new UpdateBabyRequest(userId, schoolId, appType,
                            params, appKey, timeSpan, mobileSerialNumber));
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
            // A non-cancelable dialog keeps the form from being used while the upload and update
            // run.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("正在上传修改信息....");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            if (result == null) {
                ToastUtil.show(activity, "修改宝宝信息失败!");
            } else {
                // A result equal to "timeout" gets its own toast and is not parsed as JSON.
                if (result.equals("timeout")) {
                    ToastUtil.show(activity, "修改宝宝信息超时!");
                } else {
                    Map map = JsonUtil.fromJson(result, Map.class);
                    try {
                        if (ApiClient.checkStatus(map)) {
                            ToastUtil.show(activity, "修改宝宝信息成功");
                            // On success the task clears the cache, deletes both photo files,
                            // posts the refresh and closes the screen.
                            CacheCleaner.clear();
                            cameraFile.delete();
                            cropFile.delete();
                            EventBusUtil.post(new RefreshEvent("refresh.RegisteredBabyDetailActivity"));
                            finish();
                        } else {
                            ToastUtil.show(activity, "修改宝宝信息失败!");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * Renders one row per family member from the list given by setData, showing the photo and
     * relationship name.
     */
    class FamilyListAdapter extends BaseListAdapter {
        protected Context context;

        public FamilyListAdapter(Context context){
            super(context);
            this.context=context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are reused: a new row is inflated and given a holder only when there is no view
            // to recycle.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.registered_family_list_item, null);
                holder = new ViewHolder();
                holder.photo = (ImageView)convertView.findViewById(R.id.iv_parent);
                holder.nameView = (TextView)convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Each row loads its photo with the round boy placeholder options.
            String headerUrl = MapUtils.getString(dataList.get(position), "photoUrl");
            imageLoader.displayImage("" +
                            headerUrl,
                    holder.photo, boyHeadOptions);
            // The row label is the member's relationship name, not their personal name.
            holder.nameView.setText(MapUtils.getString(dataList.get(position), "relationshipName"));
            return convertView;
        }
    }

    /**
     * Caches the two row views in the row's tag, so recycled rows skip the findViewById calls.
     */
    class ViewHolder{
        TextView nameView;
        ImageView photo;
    }


}
