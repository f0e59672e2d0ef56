package com.zalveno.ztgarden.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zalveno.ztgarden.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A grid of teachers to pick several from: the cells whose positions are in the caller's
 * selection list are marked.
 */
public class TeacherPhotoGridAdapter extends KidGridAdapter {
    private final ArrayList<Integer> selectedPositions;

    public TeacherPhotoGridAdapter(Context context, List<Map> items, ArrayList<Integer> selectedPositions,
                                   String photoKey, String nameKey) {
        super(context, items, photoKey, nameKey);
        this.selectedPositions = selectedPositions;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        view.setBackgroundResource(selectedPositions.contains(position) ? R.color.main_color : android.R.color.transparent);
        return view;
    }
}
