/*
 * App and splash position IDs; GDTMain starts its appId from APPID.
 */
package com.valrano.adsdk.gdt;

public class Constants {
  public  static final  String APPID = "YOUR_GDT_APP_ID";

  public  static final  String SplashPosID = "YOUR_SPLASH_POS_ID";
}
