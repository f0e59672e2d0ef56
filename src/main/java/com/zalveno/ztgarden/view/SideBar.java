/*
 * Splits its height into 26 equal slices, one letter each. onTouchEvent maps the finger's y to a
 * slice and reports a letter only when the slice changes, so sliding within one letter reports it
 * once. A lift or cancel clears the touched slice and hides the text view; the listener and the
 * text view are each optional.
 */
package com.zalveno.ztgarden.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The letters A to Z down the side of a list. Touching or sliding over a letter reports it and
 * shows it in the given text view until the finger lifts.
 */
public class SideBar extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private OnTouchingLetterChangedListener listener;
    private TextView textView;
    /**
     * Index of the last reported letter, or -1 when none; because it is reset on lift, the next
     * touch reports even the same letter again.
     */
    private int touched = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF666666);
        paint.setTextAlign(Paint.Align.CENTER);
        // 12 scaled pixels, so the letters follow the user's font-size setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The baseline sits three quarters of the way down each slice: at height 520 a slice is
        // 20, so A's baseline is at 15 and B's at 35.
        float cell = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell * 0.75f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            touched = -1;
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }
            return true;
        }
        // At height 520, y 130 gives 130 / 520 * 26 = 6.5, cut to 6, which is "G". Just above the
        // top, y -10 gives -0.5, cut to 0, which is still "A"; below the bottom the index is 26 or
        // more and is ignored.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        if (index != touched && index >= 0 && index < LETTERS.length) {
            touched = index;
            if (listener != null) {
                listener.onTouchingLetterChanged(LETTERS[index]);
            }
            if (textView != null) {
                textView.setText(LETTERS[index]);
                textView.setVisibility(View.VISIBLE);
            }
        }
        // Returning true keeps the whole gesture, moves included, coming to this view.
        return true;
    }
}
