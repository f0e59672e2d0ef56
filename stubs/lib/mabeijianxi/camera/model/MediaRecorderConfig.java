package mabeijianxi.camera.model;

/**
 * Stand-in for the small-video recorder's settings (mabeijianxi small-video-record), built
 * through its Buidler (sic).
 */
public class MediaRecorderConfig {

    public AutoVBRMode compressMode;
    public AutoVBRMode bitrateMode;
    public int width;
    public int height;
    public int recordTimeMax;
    public int recordTimeMin;
    public int maxFrameRate;
    public int minFrameRate;
    public int captureThumbnailsTime;

    public static class Buidler {
        private final MediaRecorderConfig config = new MediaRecorderConfig();

        public Buidler doH264Compress(AutoVBRMode mode) {
            config.compressMode = mode;
            return this;
        }

        public Buidler setMediaBitrateConfig(AutoVBRMode mode) {
            config.bitrateMode = mode;
            return this;
        }

        public Buidler smallVideoWidth(int width) {
            config.width = width;
            return this;
        }

        public Buidler smallVideoHeight(int height) {
            config.height = height;
            return this;
        }

        public Buidler recordTimeMax(int millis) {
            config.recordTimeMax = millis;
            return this;
        }

        public Buidler recordTimeMin(int millis) {
            config.recordTimeMin = millis;
            return this;
        }

        public Buidler maxFrameRate(int rate) {
            config.maxFrameRate = rate;
            return this;
        }

        public Buidler minFrameRate(int rate) {
            config.minFrameRate = rate;
            return this;
        }

        public Buidler captureThumbnailsTime(int time) {
            config.captureThumbnailsTime = time;
            return this;
        }

        public MediaRecorderConfig build() {
            return config;
        }
    }
}
