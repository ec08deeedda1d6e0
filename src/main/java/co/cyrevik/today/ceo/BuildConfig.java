package co.cyrevik.today.ceo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "co.cyrevik.today.ceo.gcoin.release";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "gcoin";
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = "1.0.4-RELEASE";
}
