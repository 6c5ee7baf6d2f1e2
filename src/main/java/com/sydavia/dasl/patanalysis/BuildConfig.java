package com.sydavia.dasl.patanalysis;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.sydavia.dasl.patanalysis";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "pro";
  public static final int VERSION_CODE = 39;
  public static final String VERSION_NAME = "3.0.31";
}
