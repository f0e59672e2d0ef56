/*
 * Only the nested builder can create this dialog, as the constructor is private. The builder sets
 * the message and cancelability on one instance and hands that same instance out.
 */
package com.zalveno.ztgarden.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.zalveno.ztgarden.R;

/**
 * A spinner with a message, shown while the app waits.
 */
public class ProgressDialog2 extends Dialog {

    /**
     * The layout is set here, so the builder can find the message view right away.
     */
    private ProgressDialog2(Context context) {
        super(context, R.style.app_dialog);
        setContentView(R.layout.dialog_progress);
    }

    public static class ProgressDialogBuilder {
        private final ProgressDialog2 dialog;

        public ProgressDialogBuilder(Context context) {
            dialog = new ProgressDialog2(context);
        }

        public ProgressDialogBuilder setMessage(String message) {
            ((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
            return this;
        }

        public ProgressDialogBuilder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        /**
         * Returns the same instance on each call, so building twice gives one dialog, not two.
         */
        public ProgressDialog2 build() {
            return dialog;
        }
    }
}
