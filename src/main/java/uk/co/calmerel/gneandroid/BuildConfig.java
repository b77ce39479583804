package uk.co.calmerel.gneandroid;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public final static boolean DEBUG = false;
  public final static String APPLICATION_ID = "uk.co.calmerel.gneandroid";
  public final static String BUILD_TYPE = "release";
  public final static String FLAVOR = "";
  @Deprecated
  public final static String PACKAGE_NAME = "uk.co.calmerel.gneandroid";
  public final static int VERSION_CODE = 152;
  public final static String VERSION_NAME = "";
}
