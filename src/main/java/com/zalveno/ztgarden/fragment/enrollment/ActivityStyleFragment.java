/*
 * Shows one editable text field for the activity-style section of an enrollment page template,
 * plus a clear icon and an add button. onCreate reads the user and school identifiers and the
 * section list from the arguments. onViewCreated wires the views, and onActivityCreated, which
 * runs after it, fills the field from entry 6 of that list. loadPageContent can refill the same
 * field from a server response instead. The clear icon is shown while the field holds text and
 * hidden when it is empty, and the add button opens a three-item popup (photo, album, cancel).
 */
package com.zalveno.ztgarden.fragment.enrollment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.fragment.TitleBarFragment;
import com.zalveno.ztgarden.fragment.enrollment.model.StringList;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.e.request.SimpleSchoolRequest;
import com.zalveno.ztgarden.popwindow.PopupDialog;
import com.zalveno.ztgarden.popwindow.PopupItem;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.ToastUtil;
import com.zalveno.ztgarden.util.MapUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 招生页 模板 活动风采
 */
public class ActivityStyleFragment extends TitleBarFragment {

    private static final String TAG = "FragmentSeven";

    private Button addButton;
    private ImageView deleteIcon;
    private EditText titleEdit;

    private String userId;
    private String gardenId;
    private String sessionToken;
    private String userName;
    private String userRegion;
    private String schoolCode;

    /**
     * Copy of the section list from the latest successful server response; loadPageContent clears
     * it before refilling, so entries never pile up across loads.
     */
    private ArrayList<Map> pageContent = new ArrayList<>();
    /**
     * Section maps passed through the arguments, one per template section; this fragment reads
     * only entry 6, so it needs at least seven entries.
     */
    private List<Map> gardenList = new ArrayList<>();
    private List<StringList> bannerAdapters = new ArrayList<>();

    /**
     * Stores the list under the "gardenList" argument key so it comes back when the fragment is
     * re-created; the cast means the caller must pass a Serializable list such as ArrayList, or a
     * ClassCastException is thrown here.
     */
    public static ActivityStyleFragment newInstance(List<Map> gardenList) {
        Bundle args = new Bundle();
        args.putSerializable("gardenList", (Serializable) gardenList);
        ActivityStyleFragment fragment = new ActivityStyleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Identifiers are read through helper with empty-string defaults; they feed the request
        // built in loadPageContent.
        userId = helper.getString(PrefKeys.userId, "");
        int index = helper.getInt(PrefKeys.schoolTag, 0);
        // The school id key is the base key joined with the selected index, so index 2 reads
        // PrefKeys.schoolId followed by "2"; index 0 is used when none is stored.
        gardenId = helper.getString(PrefKeys.schoolId + index, "");
        schoolCode = helper.getString(PrefKeys.mobileSerialNumber, "");
        UserInfo2 mUserInfo = new UserInfo2();
        sessionToken = mUserInfo.getSessionToken();
        userName = mUserInfo.getUserName();
        userRegion = mUserInfo.getUserRegion();

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Replaces the empty default list; if the arguments lack this key, the field becomes
            // null.
            gardenList = (List<Map>) bundle.getSerializable("gardenList");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_fragment_seven, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        deleteIcon = (ImageView) view.findViewById(R.id.iv_DeleteText);
        addButton = (Button) view.findViewById(R.id.bt_about_add);
        // Both views report clicks to this fragment's onClick, which tells them apart by view id.
        addButton.setOnClickListener(this);
        deleteIcon.setOnClickListener(this);

        titleEdit = (EditText) view.findViewById(R.id.et_title);

        // Attached before onActivityCreated sets the initial text, so that first fill already sets
        // the icon's visibility.
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text hides the clear icon, since there is nothing to clear; one or more
                // characters show it.
                if (s.length() == 0) {
                    deleteIcon.setVisibility(View.GONE);
                } else {
                    deleteIcon.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // Precondition: gardenList holds at least seven maps, or get(6) throws; the activityStyle
        // value of entry 6 becomes the field text.
        String content = MapUtils.getString(gardenList.get(6), "activityStyle");
        String template_name = MapUtils.getString(gardenList.get(6), "templateName");
        String template_id = MapUtils.getString(gardenList.get(6), "templateId");

        titleEdit.setText(content);
    }

    @Override
    public String getPageName() {
        return "FragmentSeven";
    }

    /**
     * Fetches the section list for the current user and school and refills the field from it; the
     * request carries the values read in onCreate, so it must run after onCreate.
     */
    private void loadPageContent() {
        SimpleSchoolRequest request = new SimpleSchoolRequest(userId, gardenId, sessionToken, userName, userRegion, schoolCode);
        HttpTask task = new HttpTask(activity, request, new HttpCallbacks.ResponseCallback<String>() {
            @Override
            public void onResponse(String o) {
                Map response = JsonUtil.fromJson(o, Map.class);
                try {
                    // ApiClient.checkStatus decides success; on failure only a toast is shown and
                    // pageContent keeps its previous entries.
                    if (ApiClient.checkStatus(response)) {
                        List<Map> serverGarden = MapUtils.normalizeList((List) response.get("schoolPageContent"));
                        // Cleared before addAll so the list mirrors just this response.
                        pageContent.clear();
                        pageContent.addAll(serverGarden);
                        // Index 6 again: a response with fewer than seven sections throws here,
                        // and the catch below only prints the trace, leaving pageContent already
                        // replaced but the field unchanged.
                        String content = MapUtils.getString(pageContent.get(6), "activityStyle");
                        String template_name = MapUtils.getString(pageContent.get(6), "templateName");
                        String template_id = MapUtils.getString(pageContent.get(6), "templateId");

                        titleEdit.setText(content);
                    } else {
                        ToastUtil.show(activity, "获取幼儿作品失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Starts the request; the result arrives later through the callback above, not as a return
        // value.
        task.start();
    }


    @Override
    public void onClick(View view) {
        // The base class sees every click first; the switch then handles only this layout's two
        // views.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_DeleteText:
                // Clearing the field fires the watcher, which hides this icon.
                titleEdit.setText("");
                break;
            case R.id.bt_about_add:
                showRightButton(addButton);
                break;
            default:
                break;
        }
    }

    /**
     * 弹出拍照/相册选择的popwindow
     */
    public void showRightButton(View v) {
        // The two normal items have empty click handlers, so choosing photo or album runs no code
        // here; the cancel item is given no handler.
        new PopupDialog.PopupBuilder(activity)
                .setStyle(PopupDialog.PopupStyle.PopUp)
                .addItem(new PopupItem(getResources().getString(R.string.pop_takePhoto), PopupItem.ItemType.Normal, new PopupItem.ItemClickListener() {
                    @Override
                    public void onClick() {
                    }
                }))
                .addItem(new PopupItem(getResources().getString(R.string.pop_album), PopupItem.ItemType.Normal, new PopupItem.ItemClickListener() {
                    @Override
                    public void onClick() {
                    }
                }))
                .addItem(new PopupItem(getResources().getString(R.string.pop_cancle), PopupItem.ItemType.Cancel)).build().show();
    }

}
