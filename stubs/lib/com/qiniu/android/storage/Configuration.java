package com.qiniu.android.storage;

/**
 * Stand-in for the Qiniu cloud storage SDK's upload settings (com.qiniu.android). The uploads of
 * the UploadManager stand-in go to the app's server stand-in in one piece, so these are kept
 * but not used.
 */
public class Configuration {

    public int chunkSize;
    public int putThreshold;
    public int connectTimeout;
    public boolean useHttps;
    public int responseTimeout;

    public static class Builder {
        private final Configuration configuration = new Configuration();

        public Builder chunkSize(int size) {
            configuration.chunkSize = size;
            return this;
        }

        public Builder putThreshhold(int size) {
            configuration.putThreshold = size;
            return this;
        }

        public Builder connectTimeout(int seconds) {
            configuration.connectTimeout = seconds;
            return this;
        }

        public Builder useHttps(boolean useHttps) {
            configuration.useHttps = useHttps;
            return this;
        }

        public Builder responseTimeout(int seconds) {
            configuration.responseTimeout = seconds;
            return this;
        }

        public Configuration build() {
            return configuration;
        }
    }
}
