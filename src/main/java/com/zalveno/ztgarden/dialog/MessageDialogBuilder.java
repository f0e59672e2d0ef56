/*
 * Fills a Dialog built on the dialog_message layout by chained calls, then shows it. Title and
 * buttons are made visible only when set.
 */
package com.zalveno.ztgarden.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalveno.ztgarden.R;

/**
 * A message with up to two buttons; either button closes the dialog, then calls its listener.
 */
public class MessageDialogBuilder {
    private final Dialog dialog;

    public MessageDialogBuilder(Context context) {
        dialog = new Dialog(context, R.style.app_dialog);
        dialog.setContentView(R.layout.dialog_message);
    }

    /**
     * Builds nothing: the dialog exists from the constructor, so this only keeps the chain going.
     */
    public MessageDialogBuilder create() {
        return this;
    }

    public MessageDialogBuilder setTitle(String title) {
        TextView titleView = (TextView) dialog.findViewById(R.id.dialog_title);
        titleView.setText(title);
        // Shown only when a title is set.
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public MessageDialogBuilder setMessage(String message) {
        ((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
        return this;
    }

    public MessageDialogBuilder setPositiveButton(String text, View.OnClickListener listener) {
        return setButton(R.id.dialog_ok, text, listener);
    }

    public MessageDialogBuilder setNegativeButton(String text, View.OnClickListener listener) {
        return setButton(R.id.dialog_cancel, text, listener);
    }

    /**
     * Both buttons share this path: set the text, make the button visible, and wrap the listener.
     */
    private MessageDialogBuilder setButton(int id, String text, final View.OnClickListener listener) {
        Button button = (Button) dialog.findViewById(id);
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, and a null listener leaves the button as a plain close.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return this;
    }

    /**
     * Shows the dialog built so far; buttons never set keep the layout's state.
     */
    public void show() {
        dialog.show();
    }
}
