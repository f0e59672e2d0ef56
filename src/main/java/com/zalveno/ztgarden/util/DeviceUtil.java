/*
 * Supplies two device identifiers: a UUID built from the build properties, and the Wi-Fi adapter's
 * reported hardware address, or an empty string when there is none.
 */
package com.zalveno.ztgarden.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.util.UUID;

public class DeviceUtil {

    /** An id made from the device's build properties, the same on every start. */
    public static String getDeviceId() {
        String build = Build.MANUFACTURER + Build.MODEL + Build.DEVICE + Build.FINGERPRINT;
        // nameUUIDFromBytes gives a name-based UUID, so the same build strings always map to the
        // same id.
        return UUID.nameUUIDFromBytes(build.getBytes()).toString();
    }

    public static String getDeviceMac(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        // A missing Wi-Fi service, no connection info, or no address each give "" rather than
        // null.
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }
}
