package com.zalveno.ztgarden.activity;

import com.zalveno.ztgarden.videorecording.SendSmallVideoActivity;

/**
 * The video picked in the local video list (the intent's data, a file address), sent to the class
 * circle as the small-video screen sends a recorded clip.
 */
public class VideoItemActivity extends SendSmallVideoActivity {
}
