/*
 * Lets the user edit a title and six short feature entries, each feature entry capped at maxLength
 * characters with a live counter. newInstance stores a list of maps in the arguments, and onCreate
 * reads it back along with stored account values. onViewCreated binds the views and attaches
 * listeners, then onActivityCreated fills the boxes from the map at index 1, so the views must
 * exist before that step. Each feature box has two watchers: a numbered one that updates its
 * counter and trims overlong text, and an inline one that shows its delete icon only while the box
 * has text. Tapping an icon clears its box through onClick, and that clear fires the same
 * watchers.
 */
package com.zalveno.ztgarden.fragment.enrollment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.fragment.TitleBarFragment;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 学校特色编辑页面
 */
public class CharacteristicsFragment extends TitleBarFragment {
    /**
     * Returned by getPageName as this page's name.
     */
    private static final String TAG = "FragmentTwo";

    /**
     * The title box has a clear icon, and each numbered feature box is paired with the delete icon
     * and the counter of the same number. onClick and the watchers rely on that pairing.
     */
    private EditText titleEdit;
    private EditText characteristic1Edit;
    private EditText characteristic2Edit;
    private EditText characteristic3Edit;
    private EditText characteristic4Edit;
    private EditText characteristic5Edit;
    private EditText characteristic6Edit;
    private ImageView clearTitleIcon;
    private ImageView deleteIcon1;
    private ImageView deleteIcon2;
    private ImageView deleteIcon3;
    private ImageView deleteIcon4;
    private ImageView deleteIcon5;
    private ImageView deleteIcon6;
    private Button startButton;
    private TextView count1Text;
    private TextView count2Text;
    private TextView count3Text;
    private TextView count4Text;
    private TextView count5Text;
    private TextView count6Text;
    /**
     * These account fields are filled once in onCreate from stored preferences and a UserInfo2
     * instance.
     */
    private String accountToken;
    private String accountSecret;
    private String appKey;
    private String deviceId;
    private String deviceModel;
    /**
     * Character cap used by the six counting watchers. Their counter text computes 10 - num, which
     * equals the current length only while this stays 10. For example, length 7 gives num 3 and
     * shows 7/10.
     */
    private int maxLength = 10;
    /**
     * Replaced in onCreate by the list from the arguments. onActivityCreated reads the element at
     * index 1, so the list needs at least two entries; with this empty default, get(1) throws.
     */
    private List<Map> gardenList = new ArrayList<Map>();
    private ArrayList<Map> pendingItems = new ArrayList<Map>();

    /**
     * Builds the fragment with the list stored in its arguments, where onCreate picks it up, and
     * the arguments are kept when the system recreates the fragment. The list must implement
     * Serializable, as ArrayList does, or the cast throws ClassCastException.
     */
    public static CharacteristicsFragment newInstance(List<Map> dataList) {
        Bundle args = new Bundle();
        args.putSerializable("gardenList", (Serializable) dataList);
        CharacteristicsFragment fragment = new CharacteristicsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the soft keyboard opens, the hosting activity's window pans instead of resizing,
        // which keeps the focused box in view. The mode applies to the whole activity window, not
        // only to this fragment.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        accountToken = helper.getString(PrefKeys.userId, "");
        int schoolId = helper.getInt(PrefKeys.schoolTag, 0);
        // The secret is stored under a key made of PrefKeys.schoolId followed by the number saved
        // under schoolTag. With schoolTag 3 the key ends in 3, and with no saved number it ends in
        // 0.
        accountSecret = helper.getString(PrefKeys.schoolId + schoolId, "");
        UserInfo2 userInfo2 = new UserInfo2();
        appKey = userInfo2.getDeviceId();
        deviceId = userInfo2.getDeviceModel();
        deviceModel = userInfo2.getAppVersion();
        //获取上个页面传过来的参数
        final Bundle bundle = getArguments();//先得到Fragment的Bundle
        if (bundle != null) {//获取传参过来的信息
            // Unchecked cast of the list stored by newInstance; with no arguments, the empty
            // default list remains.
            gardenList = (List<Map>) bundle.getSerializable("gardenList");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fragment_two, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        startButton = view.findViewById(R.id.bt_start);
        // The start button only shows a toast; it does not read or send the entered text.
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.show(activity, "启动成功");
            }
        });


        titleEdit = (EditText) view.findViewById(R.id.et_title);
        clearTitleIcon = (ImageView) view.findViewById(R.id.iv_DeleteText);
        characteristic1Edit = (EditText) view.findViewById(R.id.et_tese1);
        count1Text = (TextView) view.findViewById(R.id.tv_tese_num1);
        deleteIcon1 = (ImageView) view.findViewById(R.id.iv_tese_delete1);
        characteristic2Edit = (EditText) view.findViewById(R.id.et_tese2);
        count2Text = (TextView) view.findViewById(R.id.tv_tese_num2);
        deleteIcon2 = (ImageView) view.findViewById(R.id.iv_tese_delete2);
        characteristic3Edit = (EditText) view.findViewById(R.id.et_tese3);
        count3Text = (TextView) view.findViewById(R.id.tv_tese_num3);
        deleteIcon3 = (ImageView) view.findViewById(R.id.iv_tese_delete3);
        characteristic4Edit = (EditText) view.findViewById(R.id.et_tese4);
        count4Text = (TextView) view.findViewById(R.id.tv_tese_num4);
        deleteIcon4 = (ImageView) view.findViewById(R.id.iv_tese_delete4);
        characteristic5Edit = (EditText) view.findViewById(R.id.et_tese5);
        count5Text = (TextView) view.findViewById(R.id.tv_tese_num5);
        deleteIcon5 = (ImageView) view.findViewById(R.id.iv_tese_delete5);
        characteristic6Edit = (EditText) view.findViewById(R.id.et_tese6);
        count6Text = (TextView) view.findViewById(R.id.tv_tese_num6);
        deleteIcon6 = (ImageView) view.findViewById(R.id.iv_tese_delete6);
        // The fragment itself is the click listener for all seven icons, and onClick tells them
        // apart by view id.
        deleteIcon1.setOnClickListener(this);
        deleteIcon2.setOnClickListener(this);
        deleteIcon3.setOnClickListener(this);
        deleteIcon4.setOnClickListener(this);
        deleteIcon5.setOnClickListener(this);
        deleteIcon6.setOnClickListener(this);
        clearTitleIcon.setOnClickListener(this);
        // Shows the title's clear icon only while the title has text, including text set from code
        // in onActivityCreated.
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
                    clearTitleIcon.setVisibility(View.GONE);
                } else {
                    clearTitleIcon.setVisibility(View.VISIBLE);
                }
            }
        });
        // watcher1 is added before the icon watcher, so on each change the counter and trimming
        // run first. When trimming calls setText, both watchers run again for the new text.
        characteristic1Edit.addTextChangedListener(watcher1);
        characteristic1Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    deleteIcon1.setVisibility(View.GONE);
                } else {
                    deleteIcon1.setVisibility(View.VISIBLE);
                }
            }
        });
        characteristic2Edit.addTextChangedListener(watcher2);
        characteristic2Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    deleteIcon2.setVisibility(View.GONE);
                } else {
                    deleteIcon2.setVisibility(View.VISIBLE);
                }
            }
        });
        characteristic3Edit.addTextChangedListener(watcher3);
        characteristic3Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    deleteIcon3.setVisibility(View.GONE);
                } else {
                    deleteIcon3.setVisibility(View.VISIBLE);
                }
            }
        });
        characteristic4Edit.addTextChangedListener(watcher4);
        characteristic4Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    deleteIcon4.setVisibility(View.GONE);
                } else {
                    deleteIcon4.setVisibility(View.VISIBLE);
                }
            }
        });
        characteristic5Edit.addTextChangedListener(watcher5);
        characteristic5Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    deleteIcon5.setVisibility(View.GONE);
                } else {
                    deleteIcon5.setVisibility(View.VISIBLE);
                }
            }
        });
        characteristic6Edit.addTextChangedListener(watcher6);
        characteristic6Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    deleteIcon6.setVisibility(View.GONE);
                } else {
                    deleteIcon6.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first, so the base class receives every click before the icon ids are
        // checked here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_DeleteText:
                // Clearing with setText fires the box's watchers, so the icon hides again; for a
                // feature box the counter also drops to 0/10.
                titleEdit.setText("");
                break;
            case R.id.iv_tese_delete1:
                characteristic1Edit.setText("");
                break;
            case R.id.iv_tese_delete2:
                characteristic2Edit.setText("");
                break;
            case R.id.iv_tese_delete3:
                characteristic3Edit.setText("");
                break;
            case R.id.iv_tese_delete4:
                characteristic4Edit.setText("");
                break;
            case R.id.iv_tese_delete5:
                characteristic5Edit.setText("");
                break;
            case R.id.iv_tese_delete6:
                characteristic6Edit.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // All four values come from the map at index 1 of the list given to newInstance.
        String schoolCharacteristics = MapUtils.getString(gardenList.get(1), "schoolCharacteristics");
        String str = MapUtils.getString(gardenList.get(1), "characteristics");
        String templateName = MapUtils.getString(gardenList.get(1), "templateName");
        String templateId = MapUtils.getString(gardenList.get(1), "templateId");
        // An empty value leaves all six boxes untouched. A non-empty value must be at least two
        // characters long, since its first and last characters are cut off as brackets before the
        // split.
        if (!"".equals(str)) {
            // 去掉首尾的括号后按逗号拆分
            str = str.substring(1, str.length() - 1);
            // Example: [art, music, sport] becomes "art, music, sport" and splits into three
            // parts, which are trimmed and fill boxes 1 to 3 while boxes 4 to 6 keep their text.
            // [] gives one empty part, so box 1 gets empty text.
            String[] newstr = str.split(",");
            // Parts past the sixth are skipped. Each setText fires the box's watchers, so a loaded
            // part longer than maxLength is cut to 10 characters and the counter and delete icon
            // update at once.
            for (int i = 0, leng = newstr.length; i < leng; i++) {
                String spitstr= (newstr[i]).toString().trim();
                if (i == 0) {
                    characteristic1Edit.setText(spitstr);
                }
                if (i == 1) {
                    characteristic2Edit.setText(spitstr);
                }
                if (i == 2) {
                    characteristic3Edit.setText(spitstr);
                }
                if (i == 3) {
                    characteristic4Edit.setText(spitstr);
                }
                if (i == 4) {
                    characteristic5Edit.setText(spitstr);
                }
                if (i == 5) {
                    characteristic6Edit.setText(spitstr);
                }
            }
        }
        // The title is set after the feature boxes, and no watcher limits its length.
        titleEdit.setText(schoolCharacteristics);

    }

    @Override
    public String getPageName() {
        return TAG;
    }

    //第一个编辑框字数改变的监听器
    TextWatcher watcher1 = new TextWatcher() {
        // Holds the sequence seen in onTextChanged; afterTextChanged compares its length with
        // maxLength to decide whether to trim.
        private CharSequence temp;//监听前的文本
        private int editStart;//光标开始位置
        private int editEnd;//光标结束位置

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The subtraction runs before the string is appended. With 4 characters, num is 6, so
            // the counter reads 4/10.
            int num = maxLength - s.length();//计算剩余字数
            count1Text.setText(10 - num + "/10");
            editStart = characteristic1Edit.getSelectionStart();
            editEnd = characteristic1Edit.getSelectionEnd();
            // Over the limit, the characters past maxLength are removed from just before the
            // cursor, or from the end when the cursor is at the start (a text loaded too long), and
            // the cursor is put back where they were. The delete and the following setText re-enter
            // this watcher, which then finds the length within maxLength.
            if (temp.length() > maxLength) {
                // Example: typing an eleventh character at the end leaves length 11 and the cursor
                // at 11. Then excess is 1 and tempSelection is 10, so the character at index 10 is
                // removed and the cursor stays at 10.
                int excess = s.length() - maxLength;
                int tempSelection = editEnd >= excess ? editEnd - excess : maxLength;
                s.delete(tempSelection, tempSelection + excess);
                characteristic1Edit.setText(s);
                characteristic1Edit.setSelection(tempSelection);
            }
        }
    };

    //第二个编辑框字数改变的监听器
    TextWatcher watcher2 = new TextWatcher() {
        private CharSequence temp;//监听前的文本
        private int editStart;//光标开始位置
        private int editEnd;//光标结束位置

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Same counting and trimming as the first box, bound to box 2's field and counter;
            // each watcher instance keeps its own temp and cursor fields.
            int num = maxLength - s.length();//计算剩余字数
            count2Text.setText(10 - num + "/10");
            editStart = characteristic2Edit.getSelectionStart();
            editEnd = characteristic2Edit.getSelectionEnd();
            if (temp.length() > maxLength) {
                int excess = s.length() - maxLength;
                // Example: with 9 characters, pasting 4 leaves the cursor at 7 and the length at
                // 13. Then excess is 3 and tempSelection is 4, so indexes 4 to 6 are removed, only
                // the first pasted character stays, and the cursor returns to 4.
                int tempSelection = editEnd >= excess ? editEnd - excess : maxLength;
                s.delete(tempSelection, tempSelection + excess);
                characteristic2Edit.setText(s);
                characteristic2Edit.setSelection(tempSelection);
            }
        }
    };

    //第三个编辑框字数改变的监听器
    TextWatcher watcher3 = new TextWatcher() {
        private CharSequence temp;//监听前的文本
        private int editStart;//光标开始位置
        private int editEnd;//光标结束位置

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Same counting and trimming as the first box, bound to box 3's field and counter.
            int num = maxLength - s.length();//计算剩余字数
            count3Text.setText(10 - num + "/10");
            editStart = characteristic3Edit.getSelectionStart();
            editEnd = characteristic3Edit.getSelectionEnd();
            if (temp.length() > maxLength) {
                int excess = s.length() - maxLength;
                // When editEnd is below excess, for example a 12-character text with the cursor at
                // 0, tempSelection becomes maxLength, so the 2 characters at indexes 10 and 11 are
                // removed and the cursor is set to 10.
                int tempSelection = editEnd >= excess ? editEnd - excess : maxLength;
                s.delete(tempSelection, tempSelection + excess);
                characteristic3Edit.setText(s);
                characteristic3Edit.setSelection(tempSelection);
            }
        }
    };

    //第四个编辑框字数改变的监听器
    TextWatcher watcher4 = new TextWatcher() {
        private CharSequence temp;//监听前的文本
        private int editStart;//光标开始位置
        private int editEnd;//光标结束位置

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Same counting and trimming as the first box, bound to box 4's field and counter.
            int num = maxLength - s.length();//计算剩余字数
            count4Text.setText(10 - num + "/10");
            editStart = characteristic4Edit.getSelectionStart();
            editEnd = characteristic4Edit.getSelectionEnd();
            if (temp.length() > maxLength) {
                int excess = s.length() - maxLength;
                int tempSelection = editEnd >= excess ? editEnd - excess : maxLength;
                s.delete(tempSelection, tempSelection + excess);
                characteristic4Edit.setText(s);
                characteristic4Edit.setSelection(tempSelection);
            }
        }
    };

    //第五个编辑框字数改变的监听器
    TextWatcher watcher5 = new TextWatcher() {
        private CharSequence temp;//监听前的文本
        private int editStart;//光标开始位置
        private int editEnd;//光标结束位置

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Same counting and trimming as the first box, bound to box 5's field and counter.
            int num = maxLength - s.length();//计算剩余字数
            count5Text.setText(10 - num + "/10");
            editStart = characteristic5Edit.getSelectionStart();
            editEnd = characteristic5Edit.getSelectionEnd();
            if (temp.length() > maxLength) {
                int excess = s.length() - maxLength;
                int tempSelection = editEnd >= excess ? editEnd - excess : maxLength;
                s.delete(tempSelection, tempSelection + excess);
                characteristic5Edit.setText(s);
                characteristic5Edit.setSelection(tempSelection);
            }
        }
    };

    //第六个编辑框字数改变的监听器
    TextWatcher watcher6 = new TextWatcher() {
        private CharSequence temp;//监听前的文本
        private int editStart;//光标开始位置
        private int editEnd;//光标结束位置

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Same counting and trimming as the first box, bound to box 6's field and counter.
            int num = maxLength - s.length();//计算剩余字数
            count6Text.setText(10 - num + "/10");
            editStart = characteristic6Edit.getSelectionStart();
            editEnd = characteristic6Edit.getSelectionEnd();
            if (temp.length() > maxLength) {
                int excess = s.length() - maxLength;
                int tempSelection = editEnd >= excess ? editEnd - excess : maxLength;
                s.delete(tempSelection, tempSelection + excess);
                characteristic6Edit.setText(s);
                characteristic6Edit.setSelection(tempSelection);
            }
        }
    };
}
