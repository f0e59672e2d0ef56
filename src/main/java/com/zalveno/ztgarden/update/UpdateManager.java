package com.zalveno.ztgarden.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zalveno.ztgarden.BuildConfig;

/**
 * Offers the server's newer version of the app; the download opens in the browser.
 */
public class UpdateManager {
    private final Context context;

    public UpdateManager(Context context) {
        this.context = context;
    }

    /**
     * Shows the update dialog when serviceCode, the server's version code, is above this build's;
     * forceUpdate 1 makes the update required.
     */
    public void checkUpdate(Integer forceUpdate, Integer serviceCode, final String downloadUrl, String message, String latestVersion) {
        if (serviceCode == null || serviceCode <= BuildConfig.versionCode) {
            return;
        }
        new UpdateDialog(context, "发现新版本 " + latestVersion, message, forceUpdate != null && forceUpdate == 1,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
                    }
                }).show();
    }
}
