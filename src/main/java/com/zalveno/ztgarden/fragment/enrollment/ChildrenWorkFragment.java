/*
 * Shows one editable text field for the children's-work section of an enrollment page template,
 * filled from entry 5 of the section list passed in the arguments. onCreate reads the user and
 * school identifiers and that list. onViewCreated wires the views, and onActivityCreated, which
 * runs after it, sets the text. A clear icon is shown while the field holds text and hidden when
 * it is empty, and the add button opens a three-item popup (photo, album, cancel).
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
import com.zalveno.ztgarden.popwindow.PopupDialog;
import com.zalveno.ztgarden.popwindow.PopupItem;
import com.zalveno.ztgarden.util.MapUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 招生页 模板 幼儿作品
 */
public class ChildrenWorkFragment extends TitleBarFragment {

    private static final String TAG = "FragmentSix";

    private Button addButton;
    private ImageView deleteIcon;
    private EditText titleEdit;

    private String userId;
    private String gardenId;
    private String sessionToken;
    private String userName;
    private String userRegion;

    private ArrayList<Map> pageContent = new ArrayList<>();
    /**
     * Section maps from the arguments; only entry 5 is read, so at least six entries are needed.
     */
    private List<Map> gardenList = new ArrayList<>();
    private List<StringList> bannerAdapters = new ArrayList<>();

    /**
     * Puts the list in the arguments under "gardenList"; the cast requires a Serializable list
     * such as ArrayList, or a ClassCastException is thrown.
     */
    public static ChildrenWorkFragment newInstance(List<Map> gardenList) {
        Bundle args = new Bundle();
        args.putSerializable("gardenList", (Serializable) gardenList);
        ChildrenWorkFragment fragment = new ChildrenWorkFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userId = helper.getString(PrefKeys.userId, "");
        int index = helper.getInt(PrefKeys.schoolTag, 0);
        // The key is the schoolId key plus the selected index, so index 1 reads PrefKeys.schoolId
        // followed by "1"; 0 is used when no index is stored.
        gardenId = helper.getString(PrefKeys.schoolId + index, "");
        UserInfo2 mUserInfo = new UserInfo2();
        sessionToken = mUserInfo.getSessionToken();
        userName = mUserInfo.getUserName();
        userRegion = mUserInfo.getUserRegion();

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Replaces the empty default list; without this key, the field becomes null.
            gardenList = (List<Map>) bundle.getSerializable("gardenList");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false; the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_fragment_six, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        deleteIcon = (ImageView) view.findViewById(R.id.iv_DeleteText);
        addButton = (Button) view.findViewById(R.id.bt_about_add);
        // Clicks on both views go to onClick below, which switches on the view id.
        addButton.setOnClickListener(this);
        deleteIcon.setOnClickListener(this);

        titleEdit = (EditText) view.findViewById(R.id.et_title);

        // Registered before onActivityCreated fills the field, so the initial text already sets
        // the icon state.
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // No text hides the clear icon; one or more characters show it.
                if (s.length() == 0) {
                    deleteIcon.setVisibility(View.GONE);
                } else {
                    deleteIcon.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public String getPageName() {
        return "FragmentSix";
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first; only the clear icon and the add button are
        // matched below.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_DeleteText:
                // Emptying the field triggers the watcher, which hides the clear icon.
                titleEdit.setText("");
                break;
            case R.id.bt_about_add:
                showRightButton(addButton);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Needs gardenList to hold at least six maps, or get(5) throws; the childrenWork value of
        // entry 5 becomes the field text.
        String content = MapUtils.getString(gardenList.get(5), "childrenWork");
        String template_name = MapUtils.getString(gardenList.get(5), "templateName");
        String template_id = MapUtils.getString(gardenList.get(5), "templateId");

        titleEdit.setText(content);
    }

    /**
     * 弹出拍照/相册选择的popwindow
     */
    public void showRightButton(View v) {
        // Both normal items carry empty handlers, so picking the photo or album entry runs no code
        // in this fragment; the cancel item is given no handler.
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
