/*
 * Shows and edits the kindergarten style text taken from entry 4 of the garden list passed to
 * newInstance. The list travels as a Serializable fragment argument, is restored in onCreate, and
 * is read in onActivityCreated, which runs after onViewCreated has bound the edit box, so the text
 * lands in an existing view. A TextWatcher ties the clear icon's visibility to whether the box
 * holds text, and the add button opens a three-item take-photo, album and cancel popup. onCreate
 * also loads user and school values through the inherited helper and UserInfo2.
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
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.fragment.TitleBarFragment;
import com.zalveno.ztgarden.fragment.enrollment.model.StringList;
import com.zalveno.ztgarden.popwindow.PopupDialog;
import com.zalveno.ztgarden.popwindow.PopupItem;
import com.zalveno.ztgarden.util.MapUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 园所风格编辑碎片
 */
public class GardenerStyleFragment extends TitleBarFragment {

    private static final String TAG = "FragmentFive";

    /** 编辑框 提示用户输入园所风格*/
    private EditText titleEdit;

    /** 清除园所风格的按钮 */
    private ImageView clearTitleButton;

    private Button addButton;

    /** 缓存中存储的园所Id */
    private String cachedTemplate;

    /** 用户登录名*/
    private String userAccount;

    /** 用户令牌*/
    private String userToken;

    /** 用户昵称*/
    private String userNickname;

    /** 缓存中存储的用户Id */
    private String cachedStyle;

    /** 保存用户添加的风格列表*/
    private ArrayList<Map> gardenItems = new ArrayList<>();

    /** 获取到的所有园所信息 */
    private List<Map> gardenList = new ArrayList<>();

    /** 附件列表*/
    private List<StringList> attachmentItems = new ArrayList<>();

    /**
     * 获取GardenerStyleFragment
     * @param  gardenList
     * @return GardenerStyleFragment
     */
    public static GardenerStyleFragment newInstance(List<Map> gardenList){
        // Keeping the list in the argument Bundle lets getArguments return it again when the
        // framework recreates the fragment. The cast to Serializable throws ClassCastException
        // here if the caller's List implementation is not Serializable; an ArrayList passes.
        Bundle args = new Bundle();
        args.putSerializable("gardenList", (Serializable) gardenList);
        GardenerStyleFragment fragment = new GardenerStyleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both reads go through the inherited helper with an empty-string default; cachedStyle
        // receives the value stored under PrefKeys.userId, whatever its name suggests.
        cachedStyle = helper.getString(PrefKeys.userId, "");
        // schoolTag defaults to 0 and selects which school entry is read, because the key for
        // cachedTemplate combines PrefKeys.schoolId with this tag.
        int schoolTag = helper.getInt(PrefKeys.schoolTag, 0);
        cachedTemplate = helper.getString(PrefKeys.schoolId + schoolTag, "");

        /*********************************************************************
         * 获取登录用户信息
         *********************************************************************/
        UserInfo2 mUserInfo2 = new UserInfo2();
        userAccount = mUserInfo2.getAccount();
        userToken = mUserInfo2.getToken();
        userNickname = mUserInfo2.getNickname();

        // Without arguments gardenList keeps its empty initial list; if the Bundle lacks the
        // gardenList key, getSerializable returns null and gardenList becomes null. Either case
        // fails later at gardenList.get(4).
        Bundle args = getArguments();
        if (args != null) {
            gardenList = (List<Map>) args.getSerializable("gardenList");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_fragment_five,
                container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both views use this fragment as their click listener, so taps arrive in onClick and are
        // told apart by view id.
        clearTitleButton = (ImageView) view.findViewById(R.id.iv_DeleteText);
        addButton = (Button) view.findViewById(R.id.bt_about_add);
        addButton.setOnClickListener(this);
        clearTitleButton.setOnClickListener(this);
        titleEdit = (EditText) view.findViewById(R.id.et_title);
        //这里监听表头中是否有字符
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, including the programmatic setText calls in
                // onActivityCreated and onClick, so the clear icon hides once the box is emptied
                // and shows as soon as text is loaded.
                if (s.length() == 0) {
                    clearTitleButton.setVisibility(View.GONE);
                } else {
                    clearTitleButton.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // TitleBarFragment's onClick runs first for every click; the switch then handles only the
        // two ids bound in onViewCreated, and any other id falls to default.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_DeleteText:
                // Clearing the text also hides the clear icon through the TextWatcher's
                // afterTextChanged.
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
        // Entry 4 is the style record, so the list needs at least five elements; an empty list
        // throws IndexOutOfBoundsException here. The value under gardenerStyle becomes the edit
        // box text.
        String title = MapUtils.getString(gardenList.get(4), "gardenerStyle");
        String templateName =  MapUtils.getString(gardenList.get(4), "templateName");
        String templateId =  MapUtils.getString(gardenList.get(4), "templateId");
        titleEdit.setText(title);
    }

    /**
     * 弹出拍照/相册选择菜单
     */
    public void showRightButton(View view) {
        // Items are added in order: take photo, album, then a cancel item, and the popup is shown
        // at once. The labels come from string resources, so getResources needs the fragment to be
        // attached, which holds when this runs from the add button's click.
        PopupDialog popupMenu = new PopupDialog.PopupBuilder(activity)
                .setStyle(PopupDialog.PopupStyle.PopUp)
                .addItem(new PopupItem(getResources().getString(R.string.pop_takePhoto),
                        PopupItem.ItemType.Normal, new PopupItem.ItemClickListener() {
                    @Override
                    public void onClick() {
                    }
                }))
                .addItem(new PopupItem(getResources().getString(R.string.pop_album),
                        PopupItem.ItemType.Normal, new PopupItem.ItemClickListener() {
                    @Override
                    public void onClick() {
                    }
                }))
                .addItem(new PopupItem(getResources().getString(R.string.pop_cancle),
                        PopupItem.ItemType.Cancel)).build();
        popupMenu.show();
    }

    @Override
    public String getPageName() {
        // Returns the same text as TAG.
        return "FragmentFive";
    }

}
