/*
 * Drag state is shared between the long-press listener and onTouchEvent. A long press stores the
 * row's position and view; while a position is stored, moves shift that view by translationY
 * instead of scrolling. A lift or cancel puts the row back, clears the drag and, on a lift over
 * another row, reports the move.
 */
package com.zalveno.ztgarden.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A list whose rows are reordered by dragging: a long press lifts a row, it follows the finger,
 * and where it is let go the listener is told its old and new position.
 */
public class CanDragListView extends ListView {

    public interface OnChangeListener {
        void onChange(int from, int to);
    }

    private OnChangeListener listener;
    /**
     * INVALID_POSITION means no drag is in progress; any other value means dragView is the lifted
     * row.
     */
    private int dragPosition = INVALID_POSITION;
    private View dragView;
    /**
     * Taken at each DOWN before a long press, since the long press fires later within the same
     * gesture.
     */
    private float downY;

    public CanDragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                dragPosition = position;
                dragView = view;
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When no row is lifted, the list scrolls and clicks as usual.
        if (dragPosition == INVALID_POSITION) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downY = event.getY();
            }
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // The offset is measured from the press: pressed at y 200 with the finger now at 260,
            // the row is drawn 60 px lower.
            dragView.setTranslationY(event.getY() - downY);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            int from = dragPosition;
            dragView.setTranslationY(0);
            // The target is the row under the finger at release; between or outside the rows this
            // is INVALID_POSITION.
            int to = pointToPosition((int) event.getX(), (int) event.getY());
            dragPosition = INVALID_POSITION;
            // ListView saw this gesture's DOWN and earlier events, so a copied CANCEL lets it
            // clear its pressed state and touch tracking; the copy is recycled afterwards.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            // Only a lift over a different row reports, e.g. row 2 dropped on row 5 gives
            // onChange(2, 5); a cancel, a drop on the same row or a drop outside the rows reports
            // nothing. Positions count any header rows.
            if (event.getAction() == MotionEvent.ACTION_UP && to != INVALID_POSITION && to != from && listener != null) {
                listener.onChange(from, to);
            }
        }
        // Every event of a drag is consumed here.
        return true;
    }
}
