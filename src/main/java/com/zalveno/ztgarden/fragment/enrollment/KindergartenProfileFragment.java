/*
 * Edits the kindergarten introduction section of an enrollment page template. The screen has a
 * title field, a content field kept within 400 characters with a live counter, a start button and
 * an add button. onCreate reads the user and school identifiers and the section list from the
 * arguments, and pulls the banner URL list out of entry 0. onViewCreated wires the views and fills
 * the title and content from the same entry after their watchers are attached. The start button
 * asks for confirmation before turning gray, and the add button opens a three-item popup (photo,
 * album, cancel).
 */
package com.zalveno.ztgarden.fragment.enrollment;

import android.app.Activity;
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
import android.widget.TextView;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.dialog.MessageDialogBuilder;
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
 * 1.幼儿园简介
 */

public class KindergartenProfileFragment extends TitleBarFragment {
    private static final String TAG = "FragmentOne";
    private static KindergartenProfileFragment instance;
    private Button addButton;
    private TextView contentCounter;
    private EditText contentEdit;
    private ImageView deleteIcon;

    private EditText titleEdit;
    private Button startButton;
    /**
     * Upper bound on the content length enforced by contentWatcher; the counter label uses the
     * literal 400, so changing this value alone still leaves "/400" on screen.
     */
    private int maxLength = 400;
    private int minLength = 100;
    private String schoolName, userName;
    private String userId, schoolId, userRegion, sessionToken;
    private String introduction, aboutUs;
    private ArrayList<Map> contentList = new ArrayList<>();

    /**
     * Banner URLs taken from the banners value of entry 0 in onCreate.
     */
    private List<String> bannerUrls = new ArrayList<>();
    private List<Map> gardenList = new ArrayList<>();
    private List<StringList> bannerAdapters = new ArrayList<>();

    /**
     * Public no-argument constructor, which the system needs to re-create the fragment; arguments
     * arrive only through newInstance.
     */
    public KindergartenProfileFragment() {
    }


    /**
     * Stores the list under "gardenList"; the cast requires a Serializable list such as ArrayList,
     * or a ClassCastException is thrown.
     */
    public static KindergartenProfileFragment newInstance(List<Map> gardenList) {
        Bundle args = new Bundle();
        args.putSerializable("gardenList", (Serializable) gardenList);
        KindergartenProfileFragment fragment = new KindergartenProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fragment_one, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userId = helper.getString(PrefKeys.userId, "");
        int schoolTag = helper.getInt(PrefKeys.schoolTag, 0);
        // The key is the schoolId key plus the selected index, so tag 3 reads PrefKeys.schoolId
        // followed by "3"; 0 is used when no tag is stored.
        schoolId = helper.getString(PrefKeys.schoolId + schoolTag, "");
        UserInfo2 mUserInfo = new UserInfo2();
        sessionToken = mUserInfo.getSessionToken();
        userName = mUserInfo.getUserName();
        userRegion = mUserInfo.getUserRegion();

        Bundle bundle = getArguments();
        if (bundle != null) {
            gardenList = (List<Map>) bundle.getSerializable("gardenList");
        }

        // Runs once per key of the entry-0 map, and each pass clears the list and adds a
        // StringList built from the same banners value, so a map with 5 keys still ends with one
        // adapter; an empty map skips the loop, and get(0) below then throws.
        for (int b = 0; b < gardenList.get(0).size(); b++) {
            bannerAdapters.clear();
            bannerAdapters.add(new StringList((List) gardenList.get(0).get("banners")));
        }
        // Needs a non-empty entry 0 with a banners list; bannerUrls then takes that single
        // adapter's items.
        bannerUrls = bannerAdapters.get(0).getItems();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        startButton = (Button) view.findViewById(R.id.bt_start);
        contentEdit = (EditText) view.findViewById(R.id.et_content);
        contentCounter = (TextView) view.findViewById(R.id.tv_content_num);
        deleteIcon = (ImageView) view.findViewById(R.id.iv_DeleteText);
        addButton = (Button) view.findViewById(R.id.bt_about_add);
        addButton.setOnClickListener(this);
        deleteIcon.setOnClickListener(this);
        // All three views report clicks to onClick, which tells them apart by view id.
        startButton.setOnClickListener(this);

        titleEdit = (EditText) view.findViewById(R.id.et_title);

        // Attached before the text is set at the end of this method, so the loaded content already
        // updates the counter and is trimmed if it is too long.
        contentEdit.addTextChangedListener(contentWatcher);

        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    deleteIcon.setVisibility(View.GONE);
                } else {
                    deleteIcon.setVisibility(View.VISIBLE);
                }
            }
        });

        // Entry 0 supplies the title (aboutUS) and the content (kindergartenIntroduction); setting
        // them last lets both watchers react to the loaded values.
        String title = MapUtils.getString(gardenList.get(0), "aboutUS");
        String content = MapUtils.getString(gardenList.get(0), "kindergartenIntroduction");
        String template_name = MapUtils.getString(gardenList.get(0), "templateName");
        String template_id = MapUtils.getString(gardenList.get(0), "templateId");

        titleEdit.setText(title);
        contentEdit.setText(content);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.iv_DeleteText:
                // Clears only the title; the title watcher then hides the icon.
                titleEdit.setText("");
                break;
            case R.id.bt_start:
                // Asks for confirmation first; the positive button swaps the start button's
                // background to the gray circle drawable, and the negative button does nothing.
                new MessageDialogBuilder(activity)
                        .create().setMessage(" 是否关闭？").setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startButton.setBackground(getResources().getDrawable(R.drawable.bg_gray_circle));
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                break;
            case R.id.bt_about_add:
                showRightButton(addButton);
                break;
            default:
                break;
        }
    }


    @Override
    public String getPageName() {
        return "FragmentOne";
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Created with the fragment, so it reads maxLength and the views when it is called;
     * onViewCreated binds contentEdit and contentCounter before attaching it, so both are set by
     * the first text change.
     */
    TextWatcher contentWatcher = new TextWatcher() {
        private CharSequence temp;
        private int selectionStart;
        private int selectionEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Keeps the new text for afterTextChanged, which always follows this call, so temp is
            // set before it is read.
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // number is the room left, and 400 - number gives back the length: 120 characters give
            // number 280 and the label "120/400".
            int number = maxLength - s.length();
            contentCounter.setText(400 - number + "/400");

            selectionStart = contentEdit.getSelectionStart();
            selectionEnd = contentEdit.getSelectionEnd();
            // 超出最大长度时删掉刚输入的字符
            if (temp.length() > maxLength) {
                // Deletes the characters past maxLength from just before the selection end, where
                // the ones just typed are, or from the end when the cursor is at the start (content
                // loaded too long). The cursor is put back where they were.
                int excess = s.length() - maxLength;
                // For 403 characters, excess is 3; with the cursor at 250, the range 247 to 250 is
                // deleted and the cursor is set to 247, while a cursor at 1 (under 3) deletes 400
                // to 403 instead.
                int tempSelection = selectionEnd >= excess ? selectionEnd - excess : maxLength;
                s.delete(tempSelection, tempSelection + excess);
                // s.delete and setText re-enter this watcher, but the text is then 400 long, so
                // the trim branch is skipped and the calls stop.
                contentEdit.setText(s);
                contentEdit.setSelection(tempSelection);

            }
        }
    };

    /**
     * 弹出拍照/相册选择的popwindow
     */
    public void showRightButton(View v) {
        // Both normal items carry empty handlers, so choosing photo or album runs no code here;
        // the cancel item has no handler.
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
