package co.cyrevik.today.ceo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * Custom permission name that gates delivery of cloud messages to this package; it must match
   * the manifest declaration.
   */
  public static final class permission {
    public static final String C2D_MESSAGE = "co.cyrevik.today.ceo.permission.C2D_MESSAGE";
  }
}
