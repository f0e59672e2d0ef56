package com.zalveno.ztgarden.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

public class WindowHelper {

    /** Lets the screen's content show under a translucent status bar. */
    public static void setTransparentStatus(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
