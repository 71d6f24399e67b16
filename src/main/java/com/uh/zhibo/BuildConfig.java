package com.uh.zhibo;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.uh.zhibo";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "storeYingyongbao";
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = "2.0.2_worldtv_YingYongBao";
}
