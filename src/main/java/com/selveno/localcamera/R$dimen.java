/*
 * Static int dimension identifiers; the private constructor prevents instances, and the fields are
 * not final.
 */
package com.selveno.localcamera;

public final class R$dimen {
  public static int camera_dp10 = 0x7f070059;

  public static int camera_dp15 = 0x7f07005a;

  public static int camera_dp44 = 0x7f07005b;

  public static int camera_dp45 = 0x7f07005c;

  public static int camera_dp49 = 0x7f07005d;

  public static int camera_dp5 = 0x7f07005e;

  public static int camera_dp59 = 0x7f07005f;

  public static int camera_dp75 = 0x7f070060;

  public static int camera_font_15sp = 0x7f070061;

  private R$dimen() {}
}
