package com.zalveno.ztgarden.util;

import android.view.View;

public class SafeClickListener {

    /** Ignores a second tap that comes within a second of the one before. */
    public abstract static class OnSafeClickListener implements View.OnClickListener {
        private static final long INTERVAL = 1000;
        private long lastClick;

        @Override
        public void onClick(View view) {
            long now = System.currentTimeMillis();
            if (now - lastClick >= INTERVAL) {
                lastClick = now;
                onSafeClick(view);
            }
        }

        public abstract void onSafeClick(View view);
    }
}
