package com.lechange.opensdk.media;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import com.lechange.opensdk.listener.LCOpenSDK_EventListener;
import com.lechange.opensdk.listener.LCOpenSDK_EventListener.Direction;
import com.lechange.opensdk.listener.LCOpenSDK_EventListener.ZoomType;

/**
 * Stand-in for the LeChange live player window, whose cameras can't be had here: a black window
 * in the given container. Playing answers on the main thread that play began (no picture comes);
 * with the touch listener on, taps, double taps, pinches and slides on the window reach the
 * listener as the player's gestures do.
 */
public class LCOpenSDK_PlayWindow {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ViewGroup container;
    private View window;
    private int index;
    private boolean playing;
    private LCOpenSDK_EventListener listener = new LCOpenSDK_EventListener();

    public void initPlayWindow(Context context, ViewGroup container, int index) {
        this.container = container;
        this.index = index;
        window = new View(context);
        window.setBackgroundColor(Color.BLACK);
        container.addView(window, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void uninitPlayWindow() {
        if (container != null) {
            container.removeView(window);
        }
    }

    public void setWindowListener(LCOpenSDK_EventListener listener) {
        this.listener = listener;
    }

    /**
     * The token, device, channel and bateMode are ignored, no stream is fetched as in the SDK, and
     * 0 is returned at once. A stopRtspReal before the posted runnable runs keeps onPlayBegan from
     * firing.
     */
    public int playRtspReal(String token, String deviceId, int channelId, int bateMode) {
        playing = true;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (playing) {
                    listener.onPlayBegan(index);
                }
            }
        });
        return 0;
    }

    public int stopRtspReal() {
        playing = false;
        return 0;
    }

    /**
     * Nothing is played or recorded here, so this and stopRecord only return 0.
     */
    public int stopAudio() {
        return 0;
    }

    public int stopRecord() {
        return 0;
    }

    /** No picture comes from the stand-in, so there is nothing to zoom. */
    public void doScale(float factor) {
    }

    /** No picture comes from the stand-in, so there is nothing to move. */
    public void doTranslate(float x, float y) {
    }

    public void openTouchListener() {
        final ScaleGestureDetector scale = new ScaleGestureDetector(window.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    private float total = 1;

                    @Override
                    public boolean onScaleBegin(ScaleGestureDetector detector) {
                        total = 1;
                        listener.onZoomBegin(index);
                        return true;
                    }

                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        total *= detector.getScaleFactor();
                        listener.onZooming(index, detector.getScaleFactor());
                        return true;
                    }

                    @Override
                    public void onScaleEnd(ScaleGestureDetector detector) {
                        listener.onZoomEnd(index, total >= 1 ? ZoomType.ZOOM_IN : ZoomType.ZOOM_OUT);
                    }
                });
        final GestureDetector gestures = new GestureDetector(window.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                listener.onControlClick(index, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                listener.onWindowDBClick(index, e.getX(), e.getY());
                return true;
            }
        });
        window.setOnTouchListener(new View.OnTouchListener() {
            private float startX;
            private float startY;
            private boolean sliding;

            @Override
            public boolean onTouch(View v, MotionEvent e) {
                scale.onTouchEvent(e);
                gestures.onTouchEvent(e);
                float dx = e.getX() - startX;
                float dy = e.getY() - startY;
                switch (e.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = e.getX();
                        startY = e.getY();
                        sliding = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (scale.isInProgress() || e.getPointerCount() > 1) {
                            break;
                        }
                        if (!sliding && Math.hypot(dx, dy) > 30) {
                            sliding = true;
                            listener.onSlipBegin(index, direction(dx, dy), e.getX(), e.getY());
                        } else if (sliding) {
                            listener.onSlipping(index, direction(dx, dy), e.getX(), e.getY(), dx, dy);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (sliding) {
                            listener.onSlipEnd(index, direction(dx, dy), e.getX(), e.getY());
                        }
                        break;
                }
                return true;
            }
        });
    }

    /** The direction of a slide: straight when it keeps within 22.5 degrees of an axis. */
    private static Direction direction(float dx, float dy) {
        boolean horizontal = Math.abs(dy) < Math.abs(dx) * 0.414f;
        boolean vertical = Math.abs(dx) < Math.abs(dy) * 0.414f;
        if (vertical) {
            return dy < 0 ? Direction.Up : Direction.Down;
        }
        if (dx < 0) {
            return horizontal ? Direction.Left : dy < 0 ? Direction.Left_up : Direction.Left_down;
        }
        return horizontal ? Direction.Right : dy < 0 ? Direction.Right_up : Direction.Right_down;
    }
}
