/*
 * Builds a centred vertical layout in code, a spinner above white text. It is hidden until
 * setStart shows it with a message, and setStop hides it again.
 */
package com.zalveno.ztgarden.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The loading sign laid over a live picture: a spinner and a message while the stream starts.
 */
public class LeChangeProgressDialog extends LinearLayout {
    private final TextView messageView;

    public LeChangeProgressDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        addView(messageView);
        // Starts hidden, so nothing covers the picture until setStart is called.
        setVisibility(GONE);
    }

    public void setStart(String message) {
        messageView.setText(message);
        setVisibility(VISIBLE);
    }

    /**
     * Only hides the view; the old message stays until the next setStart replaces it.
     */
    public void setStop() {
        setVisibility(GONE);
    }
}
