package com.zk120.an;

/**
 * 自动生成的类。不要修改！
 */
public final class Manifest {
  /**
   * Each permission name is prefixed with the application id, com.zk120.an, so it belongs to this
   * package alone.
   */
  public static final class permission {
    /**
     *集成 JPush SDK 所需权限
     */
    public static final String JPUSH_MESSAGE="com.zk120.an.permission.JPUSH_MESSAGE";
    /**
     * ------------------------------------------------------------
     *集成 MiPush SDK 所需权限
     */
    public static final String MIPUSH_RECEIVE="com.zk120.an.permission.MIPUSH_RECEIVE";
  }
}
