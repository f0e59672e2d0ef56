/*
 * Edits a text taken from the map at position 11 of the list passed to newInstance and shows a
 * picture loaded from that map. onCreate restores the list from the arguments, and onViewCreated
 * finds the views and wires the clear button and the title watcher. onActivityCreated runs once
 * those views exist, then fills the title and starts the image load. The clear button shows only
 * while the title has text.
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

import com.bumptech.glide.Glide;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.fragment.TitleBarFragment;
import com.zalveno.ztgarden.util.MapUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 合作共赢
 */

public class JoinUsFragment extends TitleBarFragment {

    private static final String TAG = "FragmentTwelve";
    private ImageView clearButton;
    private EditText titleEdit;
    private List<Map> gardenList = new ArrayList<Map>();
    private ImageView joinUsImage;

    public static JoinUsFragment newInstance(List<Map> list) {
        Bundle args = new Bundle();
        // The cast requires a serializable list implementation such as ArrayList; otherwise it
        // throws ClassCastException.
        args.putSerializable("gardenList", (Serializable) list);
        JoinUsFragment fragment = new JoinUsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments gardenList stays empty, and the get(11) calls in onActivityCreated
            // then throw.
            gardenList = (List<Map>) args.getSerializable("gardenList");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fragment_twelve, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        clearButton = (ImageView) view.findViewById(R.id.iv_DeleteText);
        joinUsImage = (ImageView) view.findViewById(R.id.iv_join_us);

        clearButton.setOnClickListener(this);
        titleEdit = (EditText) view.findViewById(R.id.et_title);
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
                // onClick, so the button follows the title's content.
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
        String joinUsText = MapUtils.getString(gardenList.get(11), "joinUsOnline");
        String templateName = MapUtils.getString(gardenList.get(11), "templateName");
        String templateId = MapUtils.getString(gardenList.get(11), "templateId");
        String joinUsImageUrl = MapUtils.getString(gardenList.get(11), "prevUrl");
        // Glide loads the prevUrl address asynchronously into joinUsImage; the request is tied to
        // the activity's lifecycle and stops with it.
        Glide.with(activity).load(joinUsImageUrl).into(joinUsImage);

        // Fires the title watcher, so the clear button appears only when the stored text is
        // non-empty.
        titleEdit.setText(joinUsText);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_DeleteText:
                // Emptying the title makes the watcher hide this button.
                titleEdit.setText("");
                break;
        }
    }

    @Override
    public String getPageName() {
        return TAG;
    }
}
