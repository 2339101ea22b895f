package com.yk.zph;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.yk.zph";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "zph";
  public static final int VERSION_CODE = 20180712;
  public static final String VERSION_NAME = "1.0.0";
}
