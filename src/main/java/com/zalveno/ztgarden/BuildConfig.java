package com.zalveno.ztgarden;

public final class BuildConfig {
  public static final boolean debug = false;
  public static final String applicationId = "com.zalveno.ztgarden";
  public static final String buildType = "release";
  public static final String flavor = "";
  public static final int versionCode = 21;
  public static final String versionName = "1.2.0";
}
