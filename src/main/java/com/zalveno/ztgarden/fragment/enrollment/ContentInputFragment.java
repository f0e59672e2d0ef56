/*
 * Edits a title and a body text taken from the map at position 9 of the list passed to
 * newInstance. onCreate restores that list from the arguments, and onViewCreated finds the fields
 * and attaches the watchers. onActivityCreated runs after the views exist and fills both fields
 * from the map. The title watcher shows the clear button only while the title has text, and
 * onClick empties the title. The body watcher keeps a live character count and trims the body back
 * to maxLength.
 */
package com.zalveno.ztgarden.fragment.enrollment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.fragment.TitleBarFragment;
import com.zalveno.ztgarden.util.MapUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContentInputFragment extends TitleBarFragment {

    private static final String TAG = "FragmentTen";
    private ImageView clearButton;
    private EditText titleEdit;
    private EditText contentEdit;
    private TextView countView;
    private List<Map> gardenList = new ArrayList<Map>();
    /**
     * Body length cap used by contentWatcher; the counter label there writes 400 literally, so the
     * label and this cap agree only while this stays 400.
     */
    private int maxLength = 400;

    public static ContentInputFragment newInstance(List<Map> list) {
        Bundle args = new Bundle();
        // The list is cast to Serializable, so it must be a serializable implementation such as
        // ArrayList, or the cast throws ClassCastException.
        args.putSerializable("gardenList", (Serializable) list);
        ContentInputFragment fragment = new ContentInputFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments gardenList stays the empty list, and the get(9) calls in
            // onActivityCreated then throw.
            gardenList = (List<Map>) args.getSerializable("gardenList");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fragment_ten, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        clearButton = (ImageView) view.findViewById(R.id.iv_DeleteText);
        clearButton.setOnClickListener(this);
        titleEdit = (EditText) view.findViewById(R.id.et_title);
        contentEdit = (EditText) view.findViewById(R.id.et_content);
        countView = (TextView) view.findViewById(R.id.tv_content_num);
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
                // Runs after every edit, including the setText calls in onActivityCreated and
                // onClick, so the clear button always follows the title's content; GONE also
                // removes the button from the layout.
                if (s.length() == 0) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String calendarText = MapUtils.getString(gardenList.get(9), "enrollStudentsInfo");
        String templateName = MapUtils.getString(gardenList.get(9), "templateName");
        String templateId = MapUtils.getString(gardenList.get(9), "templateId");
        String content = MapUtils.getString(gardenList.get(9), "enrollStudentContent");
        // Setting the title fires its watcher, so the clear button starts visible only for a
        // non-empty stored title; setting the body runs contentWatcher, which trims a stored body
        // longer than maxLength.
        titleEdit.setText(calendarText);
        contentEdit.setText(content);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_DeleteText:
                // Emptying the field triggers the title watcher, which then hides this button.
                titleEdit.setText("");
                break;
        }
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    TextWatcher contentWatcher = new TextWatcher() {

        private CharSequence lastText;
        private int selectionEnd;
        private int selectionStart;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Keeps the text as it stands after the change for the length check in
            // afterTextChanged, which Android calls after this method.
            lastText = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            int remainNumber = maxLength - s.length();
            // maxLength minus remainNumber is just the current length, so a body of 250 characters
            // shows 250/400.
            countView.setText((400 - remainNumber) + "/400");

            selectionStart = contentEdit.getSelectionStart();
            selectionEnd = contentEdit.getSelectionEnd();

            // Over the limit, the excess characters just before the selection end (or at the end of
            // the text when there are not enough before it) are removed and the field is reset. The
            // caret position is kept in tempSelection so it can be put back after setText.
            if (lastText.length() > maxLength) {
                int excess = s.length() - maxLength;
                // Example with maxLength 400: a paste leaves 410 characters with the caret at 300,
                // so excess is 10, characters 290 to 300 are removed and the caret returns to 290.
                // With the caret at 5, fewer than 10 characters precede it, so deleteEnd is 410,
                // the last 10 characters go and the caret lands at 400.
                int deleteEnd = selectionEnd >= excess ? selectionEnd : s.length();
                s.delete(deleteEnd - excess, deleteEnd);
                int tempSelection = deleteEnd - excess;
                // After trimming, the length equals maxLength, so any watcher call this reset
                // triggers finds nothing over the limit and does not trim again.
                contentEdit.setText(s);
                contentEdit.setSelection(tempSelection);
            }
        }
    };
}
