package com.bririlin.warship;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.worldofbattleships.warofpacificrim";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "game";
  public static final int VERSION_CODE = 166;
  public static final String VERSION_NAME = "1.6.6";
}
