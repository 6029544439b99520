package com.solvora;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.solvora.in";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "carsin";
  public static final int VERSION_CODE = 115;
  public static final String VERSION_NAME = "1.1.20";
  public static final boolean CRASHLYTICS_ENABLED = true;
  public static final String FLAVOR_carsar = "carsar";
  public static final String FLAVOR_carsco = "carsco";
  public static final String FLAVOR_carsec = "carsec";
  public static final String FLAVOR_carsin = "carsin";
  public static final String FLAVOR_carspe = "carspe";
  public static final boolean FULL_LOGS = false;
  public static final String BASE_PATH_AR = "https://ar.dealer-portal.example/lite/crm/v1/api/";
  public static final String BASE_PATH_CO = "https://co.dealer-portal.example/lite/crm/v1/api/";
  public static final String BASE_PATH_EC = "https://ec.dealer-portal.example/lite/crm/v1/api/";
  public static final String BASE_PATH_IMAGES_AR = "upload-ar.dealer-portal.example";
  public static final String BASE_PATH_IMAGES_CO = "upload-co.dealer-portal.example";
  public static final String BASE_PATH_IMAGES_EC = "upload-ec.dealer-portal.example";
  public static final String BASE_PATH_IMAGES_IN = "upload-in.dealer-portal.example";
  public static final String BASE_PATH_IMAGES_PE = "upload-pe.dealer-portal.example";
  public static final String BASE_PATH_IN = "https://in.dealer-portal.example/lite/crm/v1/api/";
  public static final String BASE_PATH_PE = "https://pe.dealer-portal.example/lite/crm/v1/api/";
}
