/*
 * Builds a bottom-anchored dialog of tappable text rows. PopupBuilder creates the dialog
 * immediately, and each addItem inflates a row into one of two containers of that dialog's layout:
 * cancel items go to one container, all other items to the other. A tap dismisses the dialog
 * before calling the item's listener. build hands back the dialog, which the caller still has to
 * show.
 */
package com.zalveno.ztgarden.popwindow;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalveno.ztgarden.R;

/**
 * A sheet of choices at the bottom of the screen; a choice closes it, then runs its listener.
 */
public class PopupDialog extends Dialog {

    public enum PopupStyle {
        PopUp
    }

    /**
     * Private, so instances come only from PopupBuilder. The content view is set before the window
     * is sized, which anchors the sheet to the bottom at full width with its height following its
     * rows.
     */
    private PopupDialog(Context context) {
        super(context, R.style.app_dialog);
        setContentView(R.layout.dialog_popup);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static class PopupBuilder {
        private final PopupDialog dialog;
        private final LayoutInflater inflater;

        /**
         * The dialog exists from the start, so every setTitle and addItem edits the same layout.
         * Calling build more than once returns the same instance.
         */
        public PopupBuilder(Context context) {
            dialog = new PopupDialog(context);
            inflater = LayoutInflater.from(context);
        }

        public PopupBuilder setStyle(PopupStyle style) {
            return this;
        }

        public PopupBuilder setTitle(String title) {
            // Makes the title view visible; when setTitle is not called, the view keeps whatever
            // visibility the layout gives it.
            TextView titleView = (TextView) dialog.findViewById(R.id.popup_title);
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
            return this;
        }

        public PopupBuilder addItem(final PopupItem item) {
            // Cancel items go into their own container, and Normal and Warning items share the
            // other. Rows within each container appear in the order they were added.
            LinearLayout items = (LinearLayout) dialog.findViewById(
                    item.type == PopupItem.ItemType.Cancel ? R.id.popup_cancel_items : R.id.popup_items);
            // The row is inflated against its container so the container's layout parameters
            // apply, but it is not attached until addView below.
            TextView view = (TextView) inflater.inflate(R.layout.dialog_popup_item, items, false);
            view.setText(item.text);
            if (item.type == PopupItem.ItemType.Warning) {
                view.setTextColor(view.getResources().getColor(R.color.warning_text));
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first lets a listener open another dialog. An item with no
                    // listener just closes the sheet.
                    dialog.dismiss();
                    if (item.listener != null) {
                        item.listener.onClick();
                    }
                }
            });
            items.addView(view);
            return this;
        }

        public PopupDialog build() {
            return dialog;
        }
    }
}
