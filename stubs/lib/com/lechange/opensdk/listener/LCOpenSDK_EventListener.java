/*
 * Player and window-gesture callbacks for an app to override; onSlipBegin is the only hook that
 * returns a value, and it gives false unless overridden.
 */
package com.lechange.opensdk.listener;

/**
 * Stand-in for the LeChange player's events: playing, stream data, and the taps, zooms and
 * slides on its window. Each does nothing unless overridden.
 */
public class LCOpenSDK_EventListener {

    public enum Direction {
        Left, Right, Up, Down, Left_up, Left_down, Right_up, Right_down
    }

    public enum ZoomType {
        ZOOM_IN, ZOOM_OUT
    }

    public void onPlayerResult(int index, String code, int type) {
    }

    public void onStreamCallback(int index, byte[] data, int len) {
    }

    public void onPlayBegan(int index) {
    }

    public void onPlayFinished(int index) {
    }

    public void onPlayerTime(int index, long time) {
    }

    public void onWindowDBClick(int index, float x, float y) {
    }

    public void onControlClick(int index, float x, float y) {
    }

    public void onZoomBegin(int index) {
    }

    public void onZooming(int index, float factor) {
    }

    public void onZoomEnd(int index, ZoomType zoomType) {
    }

    public boolean onSlipBegin(int index, Direction dir, float x, float y) {
        return false;
    }

    public void onSlipping(int index, Direction dir, float x, float y, float distanceX, float distanceY) {
    }

    public void onSlipEnd(int index, Direction dir, float x, float y) {
    }
}
