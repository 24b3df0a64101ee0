package com.zk120.an;

/**
 * 自动生成的类。不要修改！
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zk120.an";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "yingyongbao";
  public static final int VERSION_CODE = 509192;
  public static final String VERSION_NAME = "5.9.19";
  public static final String BUGLY_APPID = "YOUR_BUGLY_APP_ID";
}
