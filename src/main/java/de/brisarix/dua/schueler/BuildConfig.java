package de.brisarix.dua.schueler;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "de.brisarix.dua.schueler";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "defaultFlavor";
  public static final int VERSION_CODE = 3271;
  public static final String VERSION_NAME = "4.5.0";
}
