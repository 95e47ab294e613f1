package com.jallerex.attendance;

/**
 * 自动生成的Build Configuration类。请不要手动修改。 本类可以用于检查编译时构建类型
 * APPLICATION_ID : 即gradle语法中的applicationId 
 * BUILD_TYPE : 即编译类型，比如debug，或者release 
 * FLAVOR : 即针对的渠道
 **/
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.jallerex.attendance";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "wandoujia";
  public static final int VERSION_CODE = 13;
  public static final String VERSION_NAME = "1.0.11";
  public static final boolean DEBUG_MODE = false;
}
