/*
 * Fills a message layout with a title, message and an update button whose tap closes the dialog
 * and then runs the caller's listener. When the update is not forced, the dialog can also be
 * cancelled and shows a second button that only closes it.
 */
package com.zalveno.ztgarden.update;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalveno.ztgarden.R;

/**
 * Tells of a new version and offers its download. A forced update has no way to put it off.
 */
public class UpdateDialog extends Dialog {

    public UpdateDialog(Context context, String title, String message, boolean force, final View.OnClickListener onUpdate) {
        super(context, R.style.app_dialog);
        setContentView(R.layout.dialog_message);
        // A forced dialog cannot be dismissed with the back key or an outside touch, so the update
        // button is the only way out.
        setCancelable(!force);
        TextView titleView = (TextView) findViewById(R.id.dialog_title);
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.dialog_message)).setText(message);
        Button update = (Button) findViewById(R.id.dialog_ok);
        update.setText(R.string.update_now);
        update.setVisibility(View.VISIBLE);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener runs. A null onUpdate therefore throws
                // only at tap time, after the dialog is already gone.
                dismiss();
                onUpdate.onClick(v);
            }
        });
        // Only an optional update gets the later button; a forced one leaves that button with the
        // visibility the layout sets.
        if (!force) {
            Button later = (Button) findViewById(R.id.dialog_cancel);
            later.setText(R.string.update_later);
            later.setVisibility(View.VISIBLE);
            later.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }
}
