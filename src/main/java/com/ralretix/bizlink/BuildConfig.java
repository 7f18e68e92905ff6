package com.ralretix.bizlink;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.ralretix.bizlink";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "production";
  public static final int VERSION_CODE = 22;
  public static final String VERSION_NAME = "7.6";
  public static final String APPID = "YOUR_APP_ID";
  public static final String SECURITY_CONFIG = "com.security.BizLink";
  public static final String SMPHOST = "smp.example";
  public static final String URL = "https://services.example/mobilews/mobilewrap.asmx";
}
