package com.zalveno.ztgarden.util;

/**
 * A video of the phone's media store: its title, file, size in bytes, thumbnail file and length in
 * milliseconds.
 */
public class VideoInfo {
    private String name;
    private String path;
    private long size;
    private String thumbPath;
    private long time;

    public VideoInfo(String name, String path, long size, String thumbPath, long time) {
        this.name = name;
        this.path = path;
        this.size = size;
        this.thumbPath = thumbPath;
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getTime() {
        return time;
    }
}
