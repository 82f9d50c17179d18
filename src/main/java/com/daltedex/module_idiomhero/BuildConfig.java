package com.daltedex.module_idiomhero;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.daltedex.module_idiomhero";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 6661;
  public static final String VERSION_NAME = "6.6.6.1";
  public static final String GIT_BRANCH = "idiomhero/tag_6668_ultimate_201125";
  public static final String GIT_LAST_COMMIT_ID = "20eb1c4a";
}
