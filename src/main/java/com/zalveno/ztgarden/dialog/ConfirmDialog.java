/*
 * Wraps a Dialog with the dialog_confirm layout. The message is set through setMessage, and OK
 * first closes the dialog, then runs the optional listener.
 */
package com.zalveno.ztgarden.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalveno.ztgarden.R;

/**
 * Asks the user to confirm a message; OK calls the listener, Cancel only closes.
 */
public class ConfirmDialog {
    /**
     * Public so callers show and dismiss the dialog themselves, since no show method is given.
     */
    public final Dialog dialog;
    private final TextView messageView;
    private ConfirmListener listener;

    public interface ConfirmListener {
        void ok();
    }

    public ConfirmDialog(Context context) {
        dialog = new Dialog(context, R.style.app_dialog);
        dialog.setContentView(R.layout.dialog_confirm);
        messageView = (TextView) dialog.findViewById(R.id.dialog_message);
        dialog.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener runs, so a listener that opens another
                // dialog is not covered by this one.
                dialog.dismiss();
                // With no listener set, OK only closes the dialog, like Cancel.
                if (listener != null) {
                    listener.ok();
                }
            }
        });
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setConfirmListener(ConfirmListener listener) {
        this.listener = listener;
    }
}
