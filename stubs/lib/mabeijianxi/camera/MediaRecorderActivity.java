package mabeijianxi.camera;

import android.app.Activity;
import android.widget.Toast;

import mabeijianxi.camera.model.MediaRecorderConfig;

/**
 * Stand-in for the small-video recorder's screen (mabeijianxi small-video-record). The camera
 * device is not here, so nothing is recorded and the screen named to follow a recording is not
 * opened; the user is told so.
 */
public class MediaRecorderActivity {

    public static void goSmallVideoRecorder(Activity activity, String overActivityName, String moduleName,
                                            MediaRecorderConfig config) {
        Toast.makeText(activity, "本机没有录像设备", Toast.LENGTH_SHORT).show();
    }
}
