/*
 * Shows the list of kids passed in the arguments as a grid. KidGridAdapter builds each cell from
 * the "PhotoUrl" and "kidName" keys. ArrivedFragment reuses all of this and overrides only the
 * page name.
 */
package com.zalveno.ztgarden.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.adapter.KidGridAdapter;

import java.util.List;
import java.util.Map;

/**
 * 未签到: the kids of the day's list handed in under "tag_lists", photo and name each.
 */
public class NotArrivedFragment extends TitleBarFragment {
    public static final String TAG = "NotArrivedFragment";

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_today_yidao, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout's button row is hidden, so this screen only lists.
        view.findViewById(R.id.ll_btn).setVisibility(View.GONE);
        // Read in onViewCreated, after the grid exists. The argument must be a serializable List
        // of Maps under "tag_lists".
        List<Map> kids = (List<Map>) getArguments().getSerializable("tag_lists");
        ((GridView) view.findViewById(R.id.yidao_gridview)).setAdapter(new KidGridAdapter(activity, kids, "PhotoUrl", "kidName"));
    }
}
