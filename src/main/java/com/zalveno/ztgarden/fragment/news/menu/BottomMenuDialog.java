/*
 * Builds a bottom menu from a layout. One inflated text row per BottomMenuItem goes into the items
 * container, and a cancel row goes into a separate container. setMenuItems must be called before
 * the dialog is created, because the items are read only in onCreateDialog. Each row's click goes
 * straight to its item's listener, while the cancel row only dismisses.
 */
package com.zalveno.ztgarden.fragment.news.menu;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalveno.ztgarden.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of choices at the bottom of the screen, with 取消 under them.
 */
public class BottomMenuDialog extends DialogFragment {
    private List<BottomMenuItem> menuItems = new ArrayList<BottomMenuItem>();

    /**
     * The given list is stored as it is, not copied. If no items are set, the dialog shows only
     * the cancel row.
     */
    public void setMenuItems(List<BottomMenuItem> menuItems) {
        this.menuItems = menuItems;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.app_dialog);
        dialog.setContentView(R.layout.dialog_popup);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout items = (LinearLayout) dialog.findViewById(R.id.popup_items);
        for (BottomMenuItem item : menuItems) {
            addItem(dialog, items, item.getText()).setOnClickListener(item.getOnClickListener());
        }
        addItem(dialog, (LinearLayout) dialog.findViewById(R.id.popup_cancel_items), getString(R.string.cancel))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
        return dialog;
    }

    private TextView addItem(Dialog dialog, LinearLayout parent, String text) {
        // The row is inflated against the parent so it gets matching layout parameters, but it is
        // not attached yet. It is then added explicitly and returned so the caller can set its
        // click handler.
        TextView view = (TextView) dialog.getLayoutInflater().inflate(R.layout.dialog_popup_item, parent, false);
        view.setText(text);
        parent.addView(view);
        return view;
    }
}
