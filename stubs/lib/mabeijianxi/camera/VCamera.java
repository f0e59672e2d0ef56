package mabeijianxi.camera;

import android.content.Context;

/**
 * Stand-in for the small-video recorder's set-up (mabeijianxi small-video-record), a camera
 * device that is not here: it keeps the cache folder and the debug flag.
 */
public class VCamera {

    private static String videoCachePath;
    private static boolean debugMode;

    public static void setVideoCachePath(String path) {
        videoCachePath = path;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void initialize(Context context) {
    }
}
