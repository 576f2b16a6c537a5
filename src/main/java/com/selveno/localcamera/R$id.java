/*
 * Static int view identifiers, one per field; the private constructor keeps the class from being
 * instantiated.
 */
package com.selveno.localcamera;

public final class R$id {
  public static int back = 0x7f0900f9;

  public static int camera_tab = 0x7f090165;

  public static int camera_view = 0x7f090166;

  public static int close = 0x7f0901c9;

  public static int front = 0x7f0902f7;

  public static int record_time = 0x7f09066e;

  public static int reverse = 0x7f090698;

  public static int shoot_btn = 0x7f09074a;

  public static int shoot_btn_text = 0x7f09074b;

  public static int status_holder = 0x7f0907af;

  private R$id() {}
}
