/*
 * Shows one child's record: photo, personal details and contacts, split into main and other
 * contacts. launch puts the child map into the intent as the "data" extra, and initData reads it
 * back along with its relationshipList. initViews then fills the views and builds the two contact
 * grids. Tapping a contact asks for confirmation and opens an SMS composer, and a long press asks
 * for confirmation and places a phone call. The edit button and the album link pass the same map
 * onward, and a broadcast can close the screen from elsewhere.
 */
package com.zalveno.ztgarden.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.adapter.ContactGridAdapter;
import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.dialog.ConfirmDialog;
import com.zalveno.ztgarden.util.StringUtils;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.Navigator;
import com.zalveno.ztgarden.view.ParentGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DocumentManageDetailActivity extends CommonActivity {
    private TextView editButton; // 编辑按钮

    // 孩子图像信息
    private ImageView headView;

    private TextView nameView;
    private TextView birthView;
    private TextView ageView;
    private TextView sexView;
    private TextView nationView;
    private TextView halalView;
    private TextView classNameView;
    private TextView schoolView;
    private TextView addressView;

    // 联系人
    private ParentGridView mainContactGrid;
    private ParentGridView otherContactGrid;

    /**
     * Child map from the "data" extra; its keys (Name, PhotoUrl, Brithday, relationshipList and
     * the others) are read exactly as spelled in initViews.
     */
    private Map student;
    private List<Map> relationships;

    /**
     * Filled once in initViews; list positions match grid positions, which the listeners use to
     * look up each contact's name and mobile.
     */
    private List mainContacts = new ArrayList();
    private List otherContacts = new ArrayList();

    /**
     * Loading, empty-URL and failed images all fall back to head_man. RGB_565 uses 2 bytes per
     * pixel instead of the 4 of ARGB_8888, and corners are rounded with radius 10.
     */
    private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;
    protected com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    private ImageButton backButton;

    private String viewerFlag;
    /**
     * Reassigned for each non-empty contact group, so after initViews it holds the other-contacts
     * adapter whenever both groups exist.
     */
    private ContactGridAdapter contactAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_detail);
        // 头像显示配置，需在加载头像之前创建
        displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.head_man)
                .showImageForEmptyUri(R.mipmap.head_man)
                .showImageOnFail(R.mipmap.head_man)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(10))
                .build();
        // initData must come before initViews, which reads student and relationships.
        initData();
        initViews();

        // 注册广播接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction("close.activity.documentManageDetailActivity");
        // Registered through context and held until onDestroy, so any sender of the close action
        // can finish this screen while it is open.
        context.registerReceiver(closeReceiver, filter);
    }

    @Override
    public void initData() {
        super.initData();
        // Without the extra student is null and the next line throws, so the screen must be
        // started through launch or by an intent carrying a Serializable map under "data".
        student = (Map) getIntent().getSerializableExtra("data");
        // A map without relationshipList leaves this null, and the split loop in initViews then
        // throws.
        relationships = (List<Map>) student.get("relationshipList");
        // Role "1" hides the edit button in initViews.
        viewerFlag = preferences.getString(PrefKeys.schoolRole, "");
    }

    //广播接收器
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            try {
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The cast throws ClassCastException unless the map implements Serializable; a HashMap does.
     */
    public static void launch(Context context, Map student) {
        Intent intent = new Intent(context, DocumentManageDetailActivity.class);
        intent.putExtra("data", (Serializable) student);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(closeReceiver);
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitleText(getResources().getString(R.string.home_FileManagementDetails));

        // 编辑
        editButton = (TextView) findViewById(R.id.title_bar_right_send);
        // 角色标识为1时隐藏编辑按钮
        if ("1".equals(viewerFlag)) {
            editButton.setVisibility(View.GONE);
        } else {
            editButton.setVisibility(View.VISIBLE);
        }
        editButton.setText(getResources().getString(R.string.home_ModifyInformation));
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The editor receives the same map; this screen fills its views only once, in
                // initViews.
                Intent intent = new Intent(context, UpdateDocumentManageActivity.class);
                intent.putExtra("data", (Serializable) student);
                startActivity(intent);
            }
        });
        // 宝贝相册
        findViewById(R.id.tv_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // kidID is normalized by StringUtils.toIntString and parsed with Integer.valueOf,
                // which throws NumberFormatException if the result is not a plain integer.
                Navigator.openAlbum(context, MapUtils.getString(student, "Name"), Integer.valueOf(StringUtils.toIntString(MapUtils.getString(student, "kidID"))));
            }
        });

        // 孩子基本信息
        nameView = (TextView) findViewById(R.id.tv_name);
        headView = (ImageView) findViewById(R.id.iv_head);
        birthView = (TextView) findViewById(R.id.tv_birth);
        ageView = (TextView) findViewById(R.id.tv_age);
        sexView = (TextView) findViewById(R.id.tv_sex);
        nationView = (TextView) findViewById(R.id.tv_min_zu);
        halalView = (TextView) findViewById(R.id.tv_qingzhen);
        classNameView = (TextView) findViewById(R.id.tv_ban_ji);
        schoolView = (TextView) findViewById(R.id.tv_school);
        addressView = (TextView) findViewById(R.id.tv_address);

        // 列表
        mainContactGrid = (ParentGridView) findViewById(R.id.parent_manage_gridview);
        otherContactGrid = (ParentGridView) findViewById(R.id.parent_second_manage_gridview);
        otherContactGrid.setFocusable(false);
        mainContactGrid.setFocusable(false);
        // In both grids a single tap leads to SMS and a long press leads to a call.
        mainContactGrid.setOnItemClickListener(new MainContactSmsListener());
        mainContactGrid.setOnItemLongClickListener(new MainContactCallListener());
        otherContactGrid.setOnItemClickListener(new OtherContactSmsListener());
        otherContactGrid.setOnItemLongClickListener(new OtherContactCallListener());

        nameView.setText(MapUtils.getString(student, "Name"));
        // A null or empty PhotoUrl shows the head_man placeholder, as set up in displayOptions.
        imageLoader.displayImage(MapUtils.getString(student, "PhotoUrl"), headView, displayOptions);
        birthView.setText(MapUtils.getString(student, "Brithday"));
        ageView.setText(MapUtils.getString(student, "ageStr"));
        nationView.setText(MapUtils.getString(student, "National"));
        // IsHalalFood goes through toIntString before it is compared with "1", while Sex below is
        // compared with the raw text "1.0". Any other value, including a missing key, shows 否 and
        // 女.
        String tempIsHalal = StringUtils.toIntString(MapUtils.getString(student, "IsHalalFood"));
        String address = MapUtils.getString(student, "address");
        if ("1".equals(tempIsHalal)) {
            halalView.setText("是");
        } else {
            halalView.setText("否");
        }
        if ("1.0".equals(MapUtils.getString(student, "Sex"))) {
            sexView.setText("男");
        } else {
            sexView.setText("女");
        }
        classNameView.setText(MapUtils.getString(student, "ClassName"));
        schoolView.setText(MapUtils.getString(student, "SchoolName"));
        addressView.setText(address);

        // 区分主联系人
        for (int i = 0; i < relationships.size(); i++) {
            // A contact counts as main only when isMainContact reads exactly "1.0", as a number
            // stored as the double 1 does. The text "1" or a missing key sends the contact to
            // otherContacts.
            if ("1.0".equals(MapUtils.getString(relationships.get(i), "isMainContact"))) {
                mainContacts.add(relationships.get(i));
            } else {
                otherContacts.add(relationships.get(i));
            }
        }

        // 主联系人
        if (mainContacts.size() > 0) {
            // An empty group leaves its grid without an adapter, so that grid shows nothing.
            contactAdapter = new ContactGridAdapter(context, mainContacts);
            mainContactGrid.setAdapter(contactAdapter);
        }

        // 次联系
        if (otherContacts.size() > 0) {
            contactAdapter = new ContactGridAdapter(context, otherContacts);
            otherContactGrid.setAdapter(contactAdapter);
        }
    }

    @Override
    public void postInit() {
        super.postInit();
    }

    /* 联系人-主联系人(短信) */
    class MainContactSmsListener implements AdapterView.OnItemClickListener {
        /**
         * Position i indexes mainContacts, the list this grid's adapter was built from, so the
         * dialog and the SMS both use the tapped contact.
         */
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
            ConfirmDialog dia = new ConfirmDialog(context);
            dia.setMessage("确定给" + MapUtils.getString((Map) mainContacts.get(i), "name") + "发送短信?");
            // Setting the listener right after show is enough, because ok() can run only after the
            // user confirms, later on the main thread.
            dia.dialog.show();
            dia.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void ok() {
                    // ACTION_SENDTO with an smsto: URI opens a messaging app addressed to the
                    // mobile number; nothing is sent until the user sends it there.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(
                            "smsto:" + MapUtils.getString((Map) mainContacts.get(i), "mobile")));
                    context.startActivity(intent);
                }
            });
        }
    }

    /* 联系人-主联系人(电话) */
    class MainContactCallListener implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {
            ConfirmDialog dia = new ConfirmDialog(context);
            dia.setMessage("确定拨打" + MapUtils.getString((Map) mainContacts.get(i), "name") + "的电话?");
            dia.dialog.show();
            dia.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void ok() {
                    Intent intent = new Intent();
                    // ACTION_CALL places the call without showing a dialer first and needs the
                    // CALL_PHONE permission.
                    intent.setAction(Intent.ACTION_CALL);
                    intent.setData(Uri.parse(
                            "tel:" + MapUtils.getString((Map) mainContacts.get(i), "mobile")));
                    context.startActivity(intent);
                }
            });
            // Returning true consumes the long press, so the tap listener's SMS dialog does not
            // open as well.
            return true;
        }
    }

    /* 联系人-次联系人(短信) */
    class OtherContactSmsListener implements AdapterView.OnItemClickListener {
        /**
         * Same flow as MainContactSmsListener, but it indexes otherContacts to match the second
         * grid.
         */
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
            ConfirmDialog dia = new ConfirmDialog(context);
            dia.setMessage("确定给" + MapUtils.getString((Map) otherContacts.get(i), "name") + "发送短信?");
            dia.dialog.show();
            dia.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void ok() {
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(
                            "smsto:" + MapUtils.getString((Map) otherContacts.get(i), "mobile")));
                    context.startActivity(intent);
                }
            });

        }
    }

    /* 联系人-次联系人(电话) */
    class OtherContactCallListener implements AdapterView.OnItemLongClickListener {
        /**
         * Same flow as MainContactCallListener, but it indexes otherContacts; it also returns true
         * so no SMS dialog follows.
         */
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {
            ConfirmDialog dia = new ConfirmDialog(context);
            dia.setMessage("确定拨打" + MapUtils.getString((Map) otherContacts.get(i), "name") + "的电话?");
            dia.dialog.show();
            dia.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void ok() {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_CALL);
                    intent.setData(Uri.parse(
                            "tel:" + MapUtils.getString((Map) otherContacts.get(i), "mobile")));
                    context.startActivity(intent);
                }
            });
            return true;
        }
    }
}
