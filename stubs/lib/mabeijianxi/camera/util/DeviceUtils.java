package mabeijianxi.camera.util;

import android.os.Build;

/**
 * Stand-in for the small-video recorder's device check (mabeijianxi small-video-record).
 */
public class DeviceUtils {

    /** Whether this is a ZTE phone, whose external storage is mounted at /sdcard-ext. */
    public static boolean isZte() {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains("zte");
    }
}
