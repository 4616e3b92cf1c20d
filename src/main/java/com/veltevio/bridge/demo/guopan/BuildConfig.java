package com.veltevio.bridge.demo.guopan;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.veltevio.sdk.dangle";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "dangle";
  public static final int VERSION_CODE = 999990;
  public static final String VERSION_NAME = "9.9.9.9.9.0";
}
