/*
 * Shows the names of the classes stored under "classList" in the fragment's arguments, in a plain
 * ListView built in code. A broadcast receiver is registered while the view exists. On each
 * broadcast it replaces that argument with the "classlist" of the school at the stored schoolTag
 * index in MainActivity.schoolList, then redraws the list. The arguments bundle is the state
 * shared between the first display and later school switches.
 */
package com.zalveno.ztgarden.fragment.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.activity.MainActivity;
import com.zalveno.ztgarden.util.AppHelper;
import com.zalveno.ztgarden.util.MapUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The chat tab's class page: the classes it is given, then those of each school switched to.
 */
public class ClassNewsFragment extends Fragment {

    private ListView list;

    /** On a school switch, as the class circle and the address book do, lists the new school's classes. */
    private final BroadcastReceiver changeSchoolReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // When no school index is stored, index 0 is used. The new list is written back into
            // the arguments, so a later onCreateView also shows the switched school's classes.
            getArguments().putSerializable("classList", (Serializable) MainActivity.schoolList
                    .get(new AppHelper(context).getInt(PrefKeys.schoolTag, 0)).get("classlist"));
            showClasses();
        }
    };

    public static Fragment getInstance() {
        return new ClassNewsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new ListView(getActivity());
        showClasses();
        // This is paired with the unregister in onDestroyView. Broadcasts therefore arrive only
        // while list exists for showClasses to fill.
        getActivity().registerReceiver(changeSchoolReceiver, new IntentFilter("change.school.kidfragment"));
        return list;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(changeSchoolReceiver);
    }

    private void showClasses() {
        List<String> names = new ArrayList<>();
        // If the entry is missing, the list is shown empty with no error. Otherwise each class
        // adds its "className" in list order.
        List<Map> classList = (List<Map>) getArguments().getSerializable("classList");
        if (classList != null) {
            for (Map schoolClass : classList) {
                names.add(MapUtils.getString(schoolClass, "className"));
            }
        }
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
    }
}
