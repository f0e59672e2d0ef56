package com.zalveno.ztgarden.fragment.news;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalveno.ztgarden.util.MapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The chat tab's class page: the classes it is given.
 */
public class ClassNewsFragment extends Fragment {

    public static Fragment getInstance() {
        return new ClassNewsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        List<String> names = new ArrayList<>();
        List<Map> classList = (List<Map>) getArguments().getSerializable("classList");
        if (classList != null) {
            for (Map schoolClass : classList) {
                names.add(MapUtils.getString(schoolClass, "className"));
            }
        }
        ListView list = new ListView(getActivity());
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        return list;
    }
}
