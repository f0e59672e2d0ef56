/*
 * Builds a choice list pinned to the bottom of the screen, entirely in code. A white vertical
 * LinearLayout holds a ListView of the given names above a centred cancel text, and the window is
 * set to full width at the bottom. Item taps come back to the dialog itself. The dialog closes,
 * then passes the tap unchanged to the ChoiceListener given at construction. The cancel row only
 * closes the dialog.
 */
package com.zalveno.ztgarden.fragment.enrollment.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * A dialog at the bottom of the screen listing the given choices above a cancel row; tapping a
 * choice closes it and hands the choice to the listener.
 */
public class ChoiceDialog extends Dialog implements AdapterView.OnItemClickListener {

    public interface ChoiceListener {
        /**
         * The arguments are passed straight through from the ListView, so position is the index
         * into the names list given to the constructor.
         */
        void onChoose(AdapterView<?> parent, View view, int position, long id);
    }

    private final ChoiceListener listener;

    public ChoiceDialog(Activity activity, int themeResId, ChoiceListener listener, List<String> names) {
        super(activity, themeResId);
        this.listener = listener;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        ListView listView = new ListView(activity);
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(this);
        root.addView(listView);
        TextView cancel = new TextView(activity);
        cancel.setText("取消");
        cancel.setGravity(Gravity.CENTER);
        // Converts 14 dp to pixels with truncation. At a density of 3.0 this gives 42 px above and
        // below the cancel text, and at 2.75 it gives 38.
        int padding = (int) (activity.getResources().getDisplayMetrics().density * 14);
        cancel.setPadding(0, padding, 0, padding);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(cancel);
        setContentView(root);
        Window window = getWindow();
        // Bottom gravity plus full width and wrap-content height make the dialog span the screen
        // and grow only as tall as the list and the cancel row.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The dialog is already closing when the listener runs, so the listener does not need to
        // dismiss it.
        dismiss();
        listener.onChoose(parent, view, position, id);
    }
}
