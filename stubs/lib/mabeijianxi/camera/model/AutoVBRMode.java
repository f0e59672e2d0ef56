package mabeijianxi.camera.model;

/**
 * Stand-in for the small-video recorder's automatic bit-rate setting (mabeijianxi
 * small-video-record).
 */
public class AutoVBRMode {
}
