package com.zalveno.ztgarden;

public final class Permissions {

  /**
   * Each permission name starts with the application id com.zalveno.ztgarden and must stay in
   * step with it.
   */
  public static final class PushPermission {

    public static final String c2dMessagePermission = "com.zalveno.ztgarden.permission.C2D_MESSAGE";
    public static final String jpushMessagePermission = "com.zalveno.ztgarden.permission.JPUSH_MESSAGE";
    public static final String miPushReceivePermission = "com.zalveno.ztgarden.permission.MIPUSH_RECEIVE";
  }
}
