package com.evbeto.appmarket;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.evbeto.appmarket";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "official_1";
  public static final int VERSION_CODE = 7;
  public static final String VERSION_NAME = "1.0.4";
  public static final String GIONEE_PUSH_APP_KEY = "appmarket";
  public static final Boolean DEBUG_PLAY = false;
  public static final String TRIPLE = "333311111111111111111111";
}
