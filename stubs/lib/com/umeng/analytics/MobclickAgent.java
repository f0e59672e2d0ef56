package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics service, which can't be had here: page and sign-in events go
 * nowhere.
 */
public class MobclickAgent {

    public enum EScenarioType {
        E_UM_NORMAL
    }

    public static void setScenarioType(Context context, EScenarioType type) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onProfileSignIn(String userId) {
    }

    public static void onProfileSignOff() {
    }
}
