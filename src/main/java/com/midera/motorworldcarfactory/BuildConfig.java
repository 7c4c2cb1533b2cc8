package com.midera.motorworldcarfactory;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.midera.motorworlddinofactory";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "dino";
  public static final int VERSION_CODE = 245;
  public static final String VERSION_NAME = "1.2.1";
  public static final boolean SANDBOX = false;
}
